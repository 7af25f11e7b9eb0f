/*
 * Room database over the Event table. getDatabase returns one shared instance per process, built
 * on the first call under a lock, with a second INSTANCE check inside it.
 */
package com.gallevik.myfest.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.gallevik.myfest.models.Event

@Database(entities = [Event::class], version = 1, exportSchema = false)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun eventDao(): EventDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase = INSTANCE ?: synchronized(this) {
            // No migrations are given, so a version change drops and recreates the tables and
            // loses stored events.
            INSTANCE ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "myfest_database")
                .fallbackToDestructiveMigration(true)
                .build()
                .also { INSTANCE = it }
        }
    }
}

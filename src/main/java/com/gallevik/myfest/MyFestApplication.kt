/*
 * Holds the app-wide database and event repository, each built lazily on first access, and
 * initializes NotificationCenter once when the application process starts.
 */
package com.gallevik.myfest

import android.app.Application
import com.gallevik.myfest.db.AppDatabase
import com.gallevik.myfest.repository.EventRepository
import com.gallevik.notifymanager.NotificationCenter

class MyFestApplication : Application() {
    val database by lazy { AppDatabase.getDatabase(this) }
    val repository by lazy { EventRepository(database.eventDao()) }

    override fun onCreate() {
        super.onCreate()
        NotificationCenter.init(this)
    }
}

/*
 * Concrete Room database for AppDatabase. The open delegate creates the events table and Room's
 * master table, onOpen starts invalidation tracking, and eventDao hands out a single EventDao_Impl
 * built lazily. Tracking covers only events, so observers are notified after writes to it, and
 * clearAllTables empties that table.
 */
package com.gallevik.myfest.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.RoomOpenDelegateMarker
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

// Lo que room-compiler 2.7 generaría para AppDatabase (esta compilación no ejecuta el procesador de anotaciones).
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Built on the first eventDao call and reused after that.
   */
  private val _eventDao: Lazy<EventDao> = lazy { EventDao_Impl(this) }

  public override fun eventDao(): EventDao = _eventDao.value

  protected override fun createOpenDelegate(): RoomOpenDelegateMarker = object : RoomOpenDelegate(1, IDENTITY_HASH, IDENTITY_HASH) {
    public override fun createAllTables(connection: SQLiteConnection) {
      // code is the primary key, not id. Every column except the seven nullable ones is NOT NULL.
      connection.execSQL("CREATE TABLE IF NOT EXISTS `events` (`code` TEXT NOT NULL, `id` TEXT NOT NULL, `name` TEXT NOT NULL, `date` INTEGER NOT NULL, `province` TEXT NOT NULL, `district` TEXT NOT NULL, `eventAddress` TEXT NOT NULL, `deliveryAddress` TEXT NOT NULL, `coAdminEmail` TEXT NOT NULL, `creatorEmail` TEXT NOT NULL, `contactSuppliers` INTEGER NOT NULL, `isPremiumSupplier` INTEGER NOT NULL, `gifts` TEXT NOT NULL, `guests` TEXT NOT NULL, `generalContributions` TEXT NOT NULL, `isActive` INTEGER NOT NULL, `isPassed` INTEGER NOT NULL, `qrYapeUri` TEXT, `qrPlinUri` TEXT, `phonePayment` TEXT, `customInviteMessage` TEXT, `inviteGreeting` TEXT, `inviteBody` TEXT, `inviteMediaUri` TEXT, `involvedEmails` TEXT NOT NULL, PRIMARY KEY(`code`))")
      connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
      // Row 42 stores the identity hash, which Room compares on later opens to spot a schema
      // change made without a version bump.
      connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
    }

    public override fun dropAllTables(connection: SQLiteConnection) {
      connection.execSQL("DROP TABLE IF EXISTS `events`")
    }

    public override fun onCreate(connection: SQLiteConnection) {
    }

    public override fun onOpen(connection: SQLiteConnection) {
      internalInitInvalidationTracker(connection)
    }

    public override fun onPreMigrate(connection: SQLiteConnection) {
    }

    public override fun onPostMigrate(connection: SQLiteConnection) {
    }

    // Accepts any existing schema without reading its columns.
    public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult = RoomOpenDelegate.ValidationResult(true, null)
  }

  /**
   * Only events is tracked; the two empty maps declare no shadow tables and no views.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(this, mutableMapOf(), mutableMapOf(), "events")

  public override fun clearAllTables() {
    // false means the schema has no foreign keys, so none need deferring while rows are deleted.
    super.performClear(false, "events")
  }

  private companion object {
    const val IDENTITY_HASH: String = "a3f1c0de5b7e4f21a9d6c8b2e4f0a1c7"
  }
}

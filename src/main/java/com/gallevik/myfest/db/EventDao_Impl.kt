/*
 * Implements EventDao over the `events` table of a Room database, turning Event objects into SQL
 * rows and back. Writes go through three statement adapters built once in init, whose bind methods
 * copy each Event field into a numbered placeholder. Reads prepare a SELECT, look up each column
 * by name and rebuild Event objects row by row. Booleans are stored as 0/1 integers, the gift,
 * guest, contributor and email lists as text through the shared __converters instance, and
 * optional text fields as SQL NULL. getAllEvents returns a Flow that re-queries when `events`
 * changes, while every other method runs once inside performSuspending.
 */
package com.gallevik.myfest.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.gallevik.myfest.models.Contributor
import com.gallevik.myfest.models.Event
import com.gallevik.myfest.models.Gift
import com.gallevik.myfest.models.Guest
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Each DAO method either hands an Event to one of the adapters below or runs its own SQL on a
 * connection lent by __db. No state is kept between calls apart from the adapters and converters
 * created at construction.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class EventDao_Impl(
  __db: RoomDatabase,
) : EventDao {
  /**
   * Supplies connections for every method; the adapters hold no connection of their own and only
   * receive one when insert or handle is called.
   */
  private val __db: RoomDatabase

  /**
   * One Converters instance is shared by both adapters that write lists and by both readers. A
   * list written by fromGiftList in bind is read back with toGiftList from the same object, so
   * each from/to pair must stay inverse or stored lists will not round-trip.
   */
  private val __converters: Converters = Converters()

  /**
   * Used only by insertEvent; its SQL text and bind method are fixed at construction.
   */
  private val __insertAdapterOfEvent: EntityInsertAdapter<Event>

  /**
   * Deletes by the `code` column alone, so only an Event's code has to match a stored row; its
   * other fields are ignored.
   */
  private val __deleteAdapterOfEvent: EntityDeleteOrUpdateAdapter<Event>

  /**
   * Used by updateEvent; the target row is found by the Event's current code.
   */
  private val __updateAdapterOfEvent: EntityDeleteOrUpdateAdapter<Event>
  init {
    this.__db = __db
    // The column list in createQuery and the numbered binds below must line up. Placeholder 1 is
    // `code`, 4 is `date`, 13 to 15 are the three list columns and 25 is `involvedEmails`, so
    // adding or reordering a column means changing both places.
    this.__insertAdapterOfEvent = object : EntityInsertAdapter<Event>() {
      // With OR REPLACE, a new row that clashes with an existing one on a unique or primary key
      // constraint makes SQLite delete the old row and insert this one. Inserting an Event whose
      // key is already stored therefore overwrites it instead of failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `events` (`code`,`id`,`name`,`date`,`province`,`district`,`eventAddress`,`deliveryAddress`,`coAdminEmail`,`creatorEmail`,`contactSuppliers`,`isPremiumSupplier`,`gifts`,`guests`,`generalContributions`,`isActive`,`isPassed`,`qrYapeUri`,`qrPlinUri`,`phonePayment`,`customInviteMessage`,`inviteGreeting`,`inviteBody`,`inviteMediaUri`,`involvedEmails`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Event) {
        statement.bindText(1, entity.code)
        statement.bindText(2, entity.id)
        statement.bindText(3, entity.name)
        // date is bound as a raw Long. deleteExpiredEvents and markEventsAsPassed compare against
        // this same number, so callers must use one time unit throughout.
        statement.bindLong(4, entity.date)
        statement.bindText(5, entity.province)
        statement.bindText(6, entity.district)
        statement.bindText(7, entity.eventAddress)
        statement.bindText(8, entity.deliveryAddress)
        statement.bindText(9, entity.coAdminEmail)
        statement.bindText(10, entity.creatorEmail)
        // SQLite has no boolean type, so each flag is written as 1 or 0; the readers treat any
        // non-zero value as true.
        val _tmp: Int = if (entity.contactSuppliers) 1 else 0
        statement.bindLong(11, _tmp.toLong())
        val _tmp_1: Int = if (entity.isPremiumSupplier) 1 else 0
        statement.bindLong(12, _tmp_1.toLong())
        // Each list is flattened to one text value per column. The readers call the matching
        // to...List method on the same __converters to rebuild it.
        val _tmp_2: String = __converters.fromGiftList(entity.gifts)
        statement.bindText(13, _tmp_2)
        val _tmp_3: String = __converters.fromGuestList(entity.guests)
        statement.bindText(14, _tmp_3)
        val _tmp_4: String = __converters.fromContributorList(entity.generalContributions)
        statement.bindText(15, _tmp_4)
        val _tmp_5: Int = if (entity.isActive) 1 else 0
        statement.bindLong(16, _tmp_5.toLong())
        val _tmp_6: Int = if (entity.isPassed) 1 else 0
        statement.bindLong(17, _tmp_6.toLong())
        // The optional fields in slots 18 to 24 are bound as SQL NULL when absent. The readers
        // detect this with isNull and restore null.
        val _tmp_7: String? = entity.qrYapeUri
        if (_tmp_7 == null) {
          statement.bindNull(18)
        } else {
          statement.bindText(18, _tmp_7)
        }
        val _tmp_8: String? = entity.qrPlinUri
        if (_tmp_8 == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmp_8)
        }
        val _tmp_9: String? = entity.phonePayment
        if (_tmp_9 == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmp_9)
        }
        val _tmp_10: String? = entity.customInviteMessage
        if (_tmp_10 == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmp_10)
        }
        val _tmp_11: String? = entity.inviteGreeting
        if (_tmp_11 == null) {
          statement.bindNull(22)
        } else {
          statement.bindText(22, _tmp_11)
        }
        val _tmp_12: String? = entity.inviteBody
        if (_tmp_12 == null) {
          statement.bindNull(23)
        } else {
          statement.bindText(23, _tmp_12)
        }
        val _tmp_13: String? = entity.inviteMediaUri
        if (_tmp_13 == null) {
          statement.bindNull(24)
        } else {
          statement.bindText(24, _tmp_13)
        }
        // Unlike the optional fields, involvedEmails is always written as the text fromStringList
        // returns, never as NULL.
        val _tmp_14: String = __converters.fromStringList(entity.involvedEmails)
        statement.bindText(25, _tmp_14)
      }
    }
    this.__deleteAdapterOfEvent = object : EntityDeleteOrUpdateAdapter<Event>() {
      protected override fun createQuery(): String = "DELETE FROM `events` WHERE `code` = ?"

      // Binds only the code, so deleting an Event whose code is not stored removes no rows and
      // raises no error.
      protected override fun bind(statement: SQLiteStatement, entity: Event) {
        statement.bindText(1, entity.code)
      }
    }
    this.__updateAdapterOfEvent = object : EntityDeleteOrUpdateAdapter<Event>() {
      // OR ABORT makes a constraint violation stop this statement with an error instead of
      // replacing or skipping rows. Placeholders 1 to 25 set every column in the same order as the
      // insert, and placeholder 26 is the WHERE key.
      protected override fun createQuery(): String = "UPDATE OR ABORT `events` SET `code` = ?,`id` = ?,`name` = ?,`date` = ?,`province` = ?,`district` = ?,`eventAddress` = ?,`deliveryAddress` = ?,`coAdminEmail` = ?,`creatorEmail` = ?,`contactSuppliers` = ?,`isPremiumSupplier` = ?,`gifts` = ?,`guests` = ?,`generalContributions` = ?,`isActive` = ?,`isPassed` = ?,`qrYapeUri` = ?,`qrPlinUri` = ?,`phonePayment` = ?,`customInviteMessage` = ?,`inviteGreeting` = ?,`inviteBody` = ?,`inviteMediaUri` = ?,`involvedEmails` = ? WHERE `code` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Event) {
        statement.bindText(1, entity.code)
        statement.bindText(2, entity.id)
        statement.bindText(3, entity.name)
        statement.bindLong(4, entity.date)
        statement.bindText(5, entity.province)
        statement.bindText(6, entity.district)
        statement.bindText(7, entity.eventAddress)
        statement.bindText(8, entity.deliveryAddress)
        statement.bindText(9, entity.coAdminEmail)
        statement.bindText(10, entity.creatorEmail)
        val _tmp: Int = if (entity.contactSuppliers) 1 else 0
        statement.bindLong(11, _tmp.toLong())
        val _tmp_1: Int = if (entity.isPremiumSupplier) 1 else 0
        statement.bindLong(12, _tmp_1.toLong())
        val _tmp_2: String = __converters.fromGiftList(entity.gifts)
        statement.bindText(13, _tmp_2)
        val _tmp_3: String = __converters.fromGuestList(entity.guests)
        statement.bindText(14, _tmp_3)
        val _tmp_4: String = __converters.fromContributorList(entity.generalContributions)
        statement.bindText(15, _tmp_4)
        val _tmp_5: Int = if (entity.isActive) 1 else 0
        statement.bindLong(16, _tmp_5.toLong())
        val _tmp_6: Int = if (entity.isPassed) 1 else 0
        statement.bindLong(17, _tmp_6.toLong())
        val _tmp_7: String? = entity.qrYapeUri
        if (_tmp_7 == null) {
          statement.bindNull(18)
        } else {
          statement.bindText(18, _tmp_7)
        }
        val _tmp_8: String? = entity.qrPlinUri
        if (_tmp_8 == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmp_8)
        }
        val _tmp_9: String? = entity.phonePayment
        if (_tmp_9 == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmp_9)
        }
        val _tmp_10: String? = entity.customInviteMessage
        if (_tmp_10 == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmp_10)
        }
        val _tmp_11: String? = entity.inviteGreeting
        if (_tmp_11 == null) {
          statement.bindNull(22)
        } else {
          statement.bindText(22, _tmp_11)
        }
        val _tmp_12: String? = entity.inviteBody
        if (_tmp_12 == null) {
          statement.bindNull(23)
        } else {
          statement.bindText(23, _tmp_12)
        }
        val _tmp_13: String? = entity.inviteMediaUri
        if (_tmp_13 == null) {
          statement.bindNull(24)
        } else {
          statement.bindText(24, _tmp_13)
        }
        val _tmp_14: String = __converters.fromStringList(entity.involvedEmails)
        statement.bindText(25, _tmp_14)
        // The WHERE value is the same code bound in slot 1, so an update can never change an
        // Event's code. An Event carrying a new code matches no row and nothing is written;
        // changing a code takes a delete of the old row plus an insert.
        statement.bindText(26, entity.code)
      }
    }
  }

  /**
   * The flags passed to performSuspending mean not read-only and in a transaction, so the insert
   * runs on a writable connection and is committed or rolled back as a whole.
   */
  public override suspend fun insertEvent(event: Event): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfEvent.insert(_connection, event)
  }

  /**
   * handle returns the number of rows it touched, but that count is dropped here, so callers
   * cannot tell whether an Event with that code existed.
   */
  public override suspend fun deleteEvent(event: Event): Unit = performSuspending(__db, false,
      true) { _connection ->
    __deleteAdapterOfEvent.handle(_connection, event)
  }

  /**
   * Uses the same transaction setup as insertEvent. An Event whose code matches no row is a silent
   * no-op, because the affected-row count is not returned.
   */
  public override suspend fun updateEvent(event: Event): Unit = performSuspending(__db, false,
      true) { _connection ->
    __updateAdapterOfEvent.handle(_connection, event)
  }

  /**
   * createFlow watches the `events` table named in the array. The query runs when the Flow is
   * collected and again after writes invalidate that table, each time emitting a fresh list, which
   * is empty when the table has no rows.
   */
  public override fun getAllEvents(): Flow<List<Event>> {
    val _sql: String = "SELECT * FROM events"
    return createFlow(__db, false, arrayOf("events")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are found by name rather than by position, so the Event constructor call below
        // does not depend on the table's column order. A missing column throws before any row is
        // read.
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfProvince: Int = getColumnIndexOrThrow(_stmt, "province")
        val _columnIndexOfDistrict: Int = getColumnIndexOrThrow(_stmt, "district")
        val _columnIndexOfEventAddress: Int = getColumnIndexOrThrow(_stmt, "eventAddress")
        val _columnIndexOfDeliveryAddress: Int = getColumnIndexOrThrow(_stmt, "deliveryAddress")
        val _columnIndexOfCoAdminEmail: Int = getColumnIndexOrThrow(_stmt, "coAdminEmail")
        val _columnIndexOfCreatorEmail: Int = getColumnIndexOrThrow(_stmt, "creatorEmail")
        val _columnIndexOfContactSuppliers: Int = getColumnIndexOrThrow(_stmt, "contactSuppliers")
        val _columnIndexOfIsPremiumSupplier: Int = getColumnIndexOrThrow(_stmt,
            "isPremiumSupplier")
        val _columnIndexOfGifts: Int = getColumnIndexOrThrow(_stmt, "gifts")
        val _columnIndexOfGuests: Int = getColumnIndexOrThrow(_stmt, "guests")
        val _columnIndexOfGeneralContributions: Int = getColumnIndexOrThrow(_stmt,
            "generalContributions")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfIsPassed: Int = getColumnIndexOrThrow(_stmt, "isPassed")
        val _columnIndexOfQrYapeUri: Int = getColumnIndexOrThrow(_stmt, "qrYapeUri")
        val _columnIndexOfQrPlinUri: Int = getColumnIndexOrThrow(_stmt, "qrPlinUri")
        val _columnIndexOfPhonePayment: Int = getColumnIndexOrThrow(_stmt, "phonePayment")
        val _columnIndexOfCustomInviteMessage: Int = getColumnIndexOrThrow(_stmt,
            "customInviteMessage")
        val _columnIndexOfInviteGreeting: Int = getColumnIndexOrThrow(_stmt, "inviteGreeting")
        val _columnIndexOfInviteBody: Int = getColumnIndexOrThrow(_stmt, "inviteBody")
        val _columnIndexOfInviteMediaUri: Int = getColumnIndexOrThrow(_stmt, "inviteMediaUri")
        val _columnIndexOfInvolvedEmails: Int = getColumnIndexOrThrow(_stmt, "involvedEmails")
        // Rows are gathered into a new list on each run, so an emitted list is never changed by a
        // later emission.
        val _result: MutableList<Event> = mutableListOf()
        // step advances one row per call and returns false after the last one. The loop therefore
        // adds every row once, in whatever order SQLite returns them, since the query has no ORDER
        // BY.
        while (_stmt.step()) {
          val _item: Event
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDate: Long
          _tmpDate = _stmt.getLong(_columnIndexOfDate)
          val _tmpProvince: String
          _tmpProvince = _stmt.getText(_columnIndexOfProvince)
          val _tmpDistrict: String
          _tmpDistrict = _stmt.getText(_columnIndexOfDistrict)
          val _tmpEventAddress: String
          _tmpEventAddress = _stmt.getText(_columnIndexOfEventAddress)
          val _tmpDeliveryAddress: String
          _tmpDeliveryAddress = _stmt.getText(_columnIndexOfDeliveryAddress)
          val _tmpCoAdminEmail: String
          _tmpCoAdminEmail = _stmt.getText(_columnIndexOfCoAdminEmail)
          val _tmpCreatorEmail: String
          _tmpCreatorEmail = _stmt.getText(_columnIndexOfCreatorEmail)
          val _tmpContactSuppliers: Boolean
          val _tmp: Int
          // Reading the flag as Long and comparing it with zero turns a stored 1 into true and a
          // stored 0 into false, reversing the bind step.
          _tmp = _stmt.getLong(_columnIndexOfContactSuppliers).toInt()
          _tmpContactSuppliers = _tmp != 0
          val _tmpIsPremiumSupplier: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsPremiumSupplier).toInt()
          _tmpIsPremiumSupplier = _tmp_1 != 0
          val _tmpGifts: List<Gift>
          val _tmp_2: String
          // The list columns are read with getText and no isNull check, because both writers
          // always fill them with converter text.
          _tmp_2 = _stmt.getText(_columnIndexOfGifts)
          _tmpGifts = __converters.toGiftList(_tmp_2)
          val _tmpGuests: List<Guest>
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfGuests)
          _tmpGuests = __converters.toGuestList(_tmp_3)
          val _tmpGeneralContributions: List<Contributor>
          val _tmp_4: String
          _tmp_4 = _stmt.getText(_columnIndexOfGeneralContributions)
          _tmpGeneralContributions = __converters.toContributorList(_tmp_4)
          val _tmpIsActive: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_5 != 0
          val _tmpIsPassed: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfIsPassed).toInt()
          _tmpIsPassed = _tmp_6 != 0
          // Each optional column is checked with isNull first, so a stored NULL comes back as null
          // instead of being read as text.
          val _tmpQrYapeUri: String?
          if (_stmt.isNull(_columnIndexOfQrYapeUri)) {
            _tmpQrYapeUri = null
          } else {
            _tmpQrYapeUri = _stmt.getText(_columnIndexOfQrYapeUri)
          }
          val _tmpQrPlinUri: String?
          if (_stmt.isNull(_columnIndexOfQrPlinUri)) {
            _tmpQrPlinUri = null
          } else {
            _tmpQrPlinUri = _stmt.getText(_columnIndexOfQrPlinUri)
          }
          val _tmpPhonePayment: String?
          if (_stmt.isNull(_columnIndexOfPhonePayment)) {
            _tmpPhonePayment = null
          } else {
            _tmpPhonePayment = _stmt.getText(_columnIndexOfPhonePayment)
          }
          val _tmpCustomInviteMessage: String?
          if (_stmt.isNull(_columnIndexOfCustomInviteMessage)) {
            _tmpCustomInviteMessage = null
          } else {
            _tmpCustomInviteMessage = _stmt.getText(_columnIndexOfCustomInviteMessage)
          }
          val _tmpInviteGreeting: String?
          if (_stmt.isNull(_columnIndexOfInviteGreeting)) {
            _tmpInviteGreeting = null
          } else {
            _tmpInviteGreeting = _stmt.getText(_columnIndexOfInviteGreeting)
          }
          val _tmpInviteBody: String?
          if (_stmt.isNull(_columnIndexOfInviteBody)) {
            _tmpInviteBody = null
          } else {
            _tmpInviteBody = _stmt.getText(_columnIndexOfInviteBody)
          }
          val _tmpInviteMediaUri: String?
          if (_stmt.isNull(_columnIndexOfInviteMediaUri)) {
            _tmpInviteMediaUri = null
          } else {
            _tmpInviteMediaUri = _stmt.getText(_columnIndexOfInviteMediaUri)
          }
          val _tmpInvolvedEmails: List<String>
          val _tmp_7: String
          _tmp_7 = _stmt.getText(_columnIndexOfInvolvedEmails)
          _tmpInvolvedEmails = __converters.toStringList(_tmp_7)
          // Arguments are positional and must follow the Event constructor order, which here
          // matches the insert's column order from code through involvedEmails.
          _item = Event(_tmpCode,_tmpId,_tmpName,_tmpDate,_tmpProvince,_tmpDistrict,_tmpEventAddress,_tmpDeliveryAddress,_tmpCoAdminEmail,_tmpCreatorEmail,_tmpContactSuppliers,_tmpIsPremiumSupplier,_tmpGifts,_tmpGuests,_tmpGeneralContributions,_tmpIsActive,_tmpIsPassed,_tmpQrYapeUri,_tmpQrPlinUri,_tmpPhonePayment,_tmpCustomInviteMessage,_tmpInviteGreeting,_tmpInviteBody,_tmpInviteMediaUri,_tmpInvolvedEmails)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when a column lookup or a
        // converter throws, and the exception still reaches the collector.
        _stmt.close()
      }
    }
  }

  public override suspend fun getEventByCode(code: String): Event? {
    val _sql: String = "SELECT * FROM events WHERE code = ?"
    // The flags passed to performSuspending mean read-only and no transaction; a single lookup
    // needs no write access.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // Starts at 1 because SQLite numbers statement parameters from 1.
      var _argIndex: Int = 1
      try {
        // The code is bound as a parameter rather than pasted into the SQL, so any characters in
        // it are compared literally.
        _stmt.bindText(_argIndex, code)
        val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfProvince: Int = getColumnIndexOrThrow(_stmt, "province")
        val _columnIndexOfDistrict: Int = getColumnIndexOrThrow(_stmt, "district")
        val _columnIndexOfEventAddress: Int = getColumnIndexOrThrow(_stmt, "eventAddress")
        val _columnIndexOfDeliveryAddress: Int = getColumnIndexOrThrow(_stmt, "deliveryAddress")
        val _columnIndexOfCoAdminEmail: Int = getColumnIndexOrThrow(_stmt, "coAdminEmail")
        val _columnIndexOfCreatorEmail: Int = getColumnIndexOrThrow(_stmt, "creatorEmail")
        val _columnIndexOfContactSuppliers: Int = getColumnIndexOrThrow(_stmt, "contactSuppliers")
        val _columnIndexOfIsPremiumSupplier: Int = getColumnIndexOrThrow(_stmt,
            "isPremiumSupplier")
        val _columnIndexOfGifts: Int = getColumnIndexOrThrow(_stmt, "gifts")
        val _columnIndexOfGuests: Int = getColumnIndexOrThrow(_stmt, "guests")
        val _columnIndexOfGeneralContributions: Int = getColumnIndexOrThrow(_stmt,
            "generalContributions")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _columnIndexOfIsPassed: Int = getColumnIndexOrThrow(_stmt, "isPassed")
        val _columnIndexOfQrYapeUri: Int = getColumnIndexOrThrow(_stmt, "qrYapeUri")
        val _columnIndexOfQrPlinUri: Int = getColumnIndexOrThrow(_stmt, "qrPlinUri")
        val _columnIndexOfPhonePayment: Int = getColumnIndexOrThrow(_stmt, "phonePayment")
        val _columnIndexOfCustomInviteMessage: Int = getColumnIndexOrThrow(_stmt,
            "customInviteMessage")
        val _columnIndexOfInviteGreeting: Int = getColumnIndexOrThrow(_stmt, "inviteGreeting")
        val _columnIndexOfInviteBody: Int = getColumnIndexOrThrow(_stmt, "inviteBody")
        val _columnIndexOfInviteMediaUri: Int = getColumnIndexOrThrow(_stmt, "inviteMediaUri")
        val _columnIndexOfInvolvedEmails: Int = getColumnIndexOrThrow(_stmt, "involvedEmails")
        val _result: Event?
        if (_stmt.step()) {
          val _tmpCode: String
          _tmpCode = _stmt.getText(_columnIndexOfCode)
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDate: Long
          _tmpDate = _stmt.getLong(_columnIndexOfDate)
          val _tmpProvince: String
          _tmpProvince = _stmt.getText(_columnIndexOfProvince)
          val _tmpDistrict: String
          _tmpDistrict = _stmt.getText(_columnIndexOfDistrict)
          val _tmpEventAddress: String
          _tmpEventAddress = _stmt.getText(_columnIndexOfEventAddress)
          val _tmpDeliveryAddress: String
          _tmpDeliveryAddress = _stmt.getText(_columnIndexOfDeliveryAddress)
          val _tmpCoAdminEmail: String
          _tmpCoAdminEmail = _stmt.getText(_columnIndexOfCoAdminEmail)
          val _tmpCreatorEmail: String
          _tmpCreatorEmail = _stmt.getText(_columnIndexOfCreatorEmail)
          val _tmpContactSuppliers: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfContactSuppliers).toInt()
          _tmpContactSuppliers = _tmp != 0
          val _tmpIsPremiumSupplier: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsPremiumSupplier).toInt()
          _tmpIsPremiumSupplier = _tmp_1 != 0
          val _tmpGifts: List<Gift>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfGifts)
          _tmpGifts = __converters.toGiftList(_tmp_2)
          val _tmpGuests: List<Guest>
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfGuests)
          _tmpGuests = __converters.toGuestList(_tmp_3)
          val _tmpGeneralContributions: List<Contributor>
          val _tmp_4: String
          _tmp_4 = _stmt.getText(_columnIndexOfGeneralContributions)
          _tmpGeneralContributions = __converters.toContributorList(_tmp_4)
          val _tmpIsActive: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIsActive = _tmp_5 != 0
          val _tmpIsPassed: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfIsPassed).toInt()
          _tmpIsPassed = _tmp_6 != 0
          val _tmpQrYapeUri: String?
          if (_stmt.isNull(_columnIndexOfQrYapeUri)) {
            _tmpQrYapeUri = null
          } else {
            _tmpQrYapeUri = _stmt.getText(_columnIndexOfQrYapeUri)
          }
          val _tmpQrPlinUri: String?
          if (_stmt.isNull(_columnIndexOfQrPlinUri)) {
            _tmpQrPlinUri = null
          } else {
            _tmpQrPlinUri = _stmt.getText(_columnIndexOfQrPlinUri)
          }
          val _tmpPhonePayment: String?
          if (_stmt.isNull(_columnIndexOfPhonePayment)) {
            _tmpPhonePayment = null
          } else {
            _tmpPhonePayment = _stmt.getText(_columnIndexOfPhonePayment)
          }
          val _tmpCustomInviteMessage: String?
          if (_stmt.isNull(_columnIndexOfCustomInviteMessage)) {
            _tmpCustomInviteMessage = null
          } else {
            _tmpCustomInviteMessage = _stmt.getText(_columnIndexOfCustomInviteMessage)
          }
          val _tmpInviteGreeting: String?
          if (_stmt.isNull(_columnIndexOfInviteGreeting)) {
            _tmpInviteGreeting = null
          } else {
            _tmpInviteGreeting = _stmt.getText(_columnIndexOfInviteGreeting)
          }
          val _tmpInviteBody: String?
          if (_stmt.isNull(_columnIndexOfInviteBody)) {
            _tmpInviteBody = null
          } else {
            _tmpInviteBody = _stmt.getText(_columnIndexOfInviteBody)
          }
          val _tmpInviteMediaUri: String?
          if (_stmt.isNull(_columnIndexOfInviteMediaUri)) {
            _tmpInviteMediaUri = null
          } else {
            _tmpInviteMediaUri = _stmt.getText(_columnIndexOfInviteMediaUri)
          }
          val _tmpInvolvedEmails: List<String>
          val _tmp_7: String
          _tmp_7 = _stmt.getText(_columnIndexOfInvolvedEmails)
          _tmpInvolvedEmails = __converters.toStringList(_tmp_7)
          _result =
              Event(_tmpCode,_tmpId,_tmpName,_tmpDate,_tmpProvince,_tmpDistrict,_tmpEventAddress,_tmpDeliveryAddress,_tmpCoAdminEmail,_tmpCreatorEmail,_tmpContactSuppliers,_tmpIsPremiumSupplier,_tmpGifts,_tmpGuests,_tmpGeneralContributions,_tmpIsActive,_tmpIsPassed,_tmpQrYapeUri,_tmpQrPlinUri,_tmpPhonePayment,_tmpCustomInviteMessage,_tmpInviteGreeting,_tmpInviteBody,_tmpInviteMediaUri,_tmpInvolvedEmails)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes rows whose date is strictly below currentTime. For currentTime 1000, an event dated
   * 999 is deleted and one dated exactly 1000 stays. The delete runs inside a write transaction.
   */
  public override suspend fun deleteExpiredEvents(currentTime: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM events WHERE date < ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, currentTime)
      // A DELETE produces no result rows, so one step call executes it fully; the number of
      // removed rows is not reported.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun markEventsAsPassed(thresholdTime: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE events SET isPassed = 1 WHERE date < ? AND isPassed = 0"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, thresholdTime)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Empties the whole table in one write transaction. A Flow from getAllEvents that is being
   * collected will then emit an empty list.
   */
  public override suspend fun clearAllEvents(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM events"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Returns no classes because Converters is created directly in __converters instead of being
     * supplied by the database.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

/*
 * Maps HearingSession objects to and from rows of the hearing_sessions table through one
 * RoomDatabase. Writes run through performSuspending in a read-write transaction. Three adapters,
 * built once per instance, bind every entity field by position, and their insert and update
 * statements abort on a constraint conflict. List reads return Flows from createFlow, which re-run
 * their query whenever hearing_sessions is reported changed, so a write through any method here
 * leads to a fresh emission for each collector. Every read finds its columns by name and rebuilds
 * each HearingSession field by field, turning the stored 0/1 flag back into a Boolean, while the
 * lookup by id runs once and yields null when no row matches.
 */
package com.example.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.HearingSession
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Each instance keeps its RoomDatabase and creates the three statement adapters once, at
 * construction. Every method gets its connection as the lambda argument of performSuspending or
 * createFlow and uses it only inside that block.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION_ON_GENERIC_TYPE_VARIABLE")
public class HearingDao_Impl(
  private val __db: RoomDatabase,
) : HearingDao {
  /**
   * Shared by insertHearing and insertHearings. The 17 placeholders must stay in the same order as
   * the column list in createQuery, because bind fills them by position from 1 to 17.
   */
  private val __insertAdapterOfHearingSession: EntityInsertAdapter<HearingSession> =
      object : EntityInsertAdapter<HearingSession>() {
    // OR ABORT makes a conflict, such as an id that already exists, fail the statement with an
    // exception instead of replacing the row. nullif(?, 0) turns an id of 0 into NULL so the table
    // assigns the key. For example, id 0 inserts with a newly assigned key, while id 7 is stored
    // as 7, or fails if a row with id 7 already exists.
    protected override fun createQuery(): String =
        "INSERT OR ABORT INTO `hearing_sessions` (`id`,`title`,`caseNumber`,`courtBranch`,`judgeName`,`clientName`,`clientPhone`,`clientRole`,`opposingParty`,`courtDateShamsi`,`courtTime`,`dateTimeTimestamp`,`sessionType`,`defenseNotes`,`reminderMinutesBefore`,`isCompleted`,`sessionOutcome`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    // Binds the fields in the exact column order of the INSERT text; reordering either side alone
    // would store values in the wrong columns.
    protected override fun bind(statement: SQLiteStatement, entity: HearingSession) {
      statement.bindLong(1, entity.id)
      statement.bindText(2, entity.title)
      statement.bindText(3, entity.caseNumber)
      statement.bindText(4, entity.courtBranch)
      statement.bindText(5, entity.judgeName)
      statement.bindText(6, entity.clientName)
      statement.bindText(7, entity.clientPhone)
      statement.bindText(8, entity.clientRole)
      statement.bindText(9, entity.opposingParty)
      statement.bindText(10, entity.courtDateShamsi)
      statement.bindText(11, entity.courtTime)
      statement.bindLong(12, entity.dateTimeTimestamp)
      statement.bindText(13, entity.sessionType)
      statement.bindText(14, entity.defenseNotes)
      // The Int is widened to Long because SQLiteStatement binds integers only as 64-bit values.
      statement.bindLong(15, entity.reminderMinutesBefore.toLong())
      // The Boolean is stored as 1 or 0. Every reader in this class treats any nonzero value as
      // true.
      val _tmp: Int = if (entity.isCompleted) 1 else 0
      statement.bindLong(16, _tmp.toLong())
      statement.bindText(17, entity.sessionOutcome)
    }
  }

  /**
   * Deletes by id only, so every other field of the passed entity is ignored. A copy with outdated
   * fields but the right id still removes the row.
   */
  private val __deleteAdapterOfHearingSession: EntityDeleteOrUpdateAdapter<HearingSession> =
      object : EntityDeleteOrUpdateAdapter<HearingSession>() {
    protected override fun createQuery(): String = "DELETE FROM `hearing_sessions` WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: HearingSession) {
      // If no row has this id, the statement affects zero rows and raises no error.
      statement.bindLong(1, entity.id)
    }
  }

  /**
   * Rewrites all 17 columns of the row whose id matches, so every field of the passed entity
   * replaces what is stored.
   */
  private val __updateAdapterOfHearingSession: EntityDeleteOrUpdateAdapter<HearingSession> =
      object : EntityDeleteOrUpdateAdapter<HearingSession>() {
    // OR ABORT fails the statement with an exception on a constraint conflict and leaves the row
    // unchanged.
    protected override fun createQuery(): String =
        "UPDATE OR ABORT `hearing_sessions` SET `id` = ?,`title` = ?,`caseNumber` = ?,`courtBranch` = ?,`judgeName` = ?,`clientName` = ?,`clientPhone` = ?,`clientRole` = ?,`opposingParty` = ?,`courtDateShamsi` = ?,`courtTime` = ?,`dateTimeTimestamp` = ?,`sessionType` = ?,`defenseNotes` = ?,`reminderMinutesBefore` = ?,`isCompleted` = ?,`sessionOutcome` = ? WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: HearingSession) {
      statement.bindLong(1, entity.id)
      statement.bindText(2, entity.title)
      statement.bindText(3, entity.caseNumber)
      statement.bindText(4, entity.courtBranch)
      statement.bindText(5, entity.judgeName)
      statement.bindText(6, entity.clientName)
      statement.bindText(7, entity.clientPhone)
      statement.bindText(8, entity.clientRole)
      statement.bindText(9, entity.opposingParty)
      statement.bindText(10, entity.courtDateShamsi)
      statement.bindText(11, entity.courtTime)
      statement.bindLong(12, entity.dateTimeTimestamp)
      statement.bindText(13, entity.sessionType)
      statement.bindText(14, entity.defenseNotes)
      statement.bindLong(15, entity.reminderMinutesBefore.toLong())
      val _tmp: Int = if (entity.isCompleted) 1 else 0
      statement.bindLong(16, _tmp.toLong())
      statement.bindText(17, entity.sessionOutcome)
      // The same entity.id fills both the SET value at position 1 and the WHERE value at position
      // 18, so the key never changes. For example, an entity with id 12 runs SET id = 12 ... WHERE
      // id = 12.
      statement.bindLong(18, entity.id)
    }
  }

  /**
   * The arguments false, true request a writable connection inside a transaction.
   * insertAndReturnId returns the rowid of the new row, which is the assigned key when the
   * entity's id was 0.
   */
  public override suspend fun insertHearing(hearing: HearingSession): Long = performSuspending(__db,
      false, true) { _connection ->
    val _result: Long = __insertAdapterOfHearingSession.insertAndReturnId(_connection, hearing)
    // The lambda's last expression becomes the value that performSuspending returns to the caller.
    _result
  }

  /**
   * The whole list is inserted inside one transaction. If any item conflicts, the exception
   * propagates and the transaction is not committed, so the earlier rows from this call are not
   * kept. An empty list inserts nothing.
   */
  public override suspend fun insertHearings(hearings: List<HearingSession>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfHearingSession.insert(_connection, hearings)
  }

  /**
   * handle reports how many rows it affected, but that count is discarded here, so the caller
   * cannot tell whether a row was deleted.
   */
  public override suspend fun deleteHearing(hearing: HearingSession): Unit =
      performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfHearingSession.handle(_connection, hearing)
  }

  /**
   * The affected-row count is discarded. A hearing whose id is not in the table is neither
   * inserted nor reported as missing.
   */
  public override suspend fun updateHearing(hearing: HearingSession): Unit =
      performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfHearingSession.handle(_connection, hearing)
  }

  /**
   * Each emission is a new list of all rows in ascending dateTimeTimestamp order. The query sets
   * no order among rows that share a timestamp.
   */
  public override fun getAllHearings(): Flow<List<HearingSession>> {
    val _sql: String = "SELECT * FROM hearing_sessions ORDER BY dateTimeTimestamp ASC"
    // The false means no transaction wraps the read. Naming hearing_sessions makes the Flow run
    // the query again after any write to that table through this database, including every write
    // method in this class.
    return createFlow(__db, false, arrayOf("hearing_sessions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the statement even if a column lookup or a row conversion throws.
      try {
        // Columns are found by name, so their physical order in the table does not matter. A
        // missing column throws instead of reading the wrong data.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfCaseNumber: Int = getColumnIndexOrThrow(_stmt, "caseNumber")
        val _columnIndexOfCourtBranch: Int = getColumnIndexOrThrow(_stmt, "courtBranch")
        val _columnIndexOfJudgeName: Int = getColumnIndexOrThrow(_stmt, "judgeName")
        val _columnIndexOfClientName: Int = getColumnIndexOrThrow(_stmt, "clientName")
        val _columnIndexOfClientPhone: Int = getColumnIndexOrThrow(_stmt, "clientPhone")
        val _columnIndexOfClientRole: Int = getColumnIndexOrThrow(_stmt, "clientRole")
        val _columnIndexOfOpposingParty: Int = getColumnIndexOrThrow(_stmt, "opposingParty")
        val _columnIndexOfCourtDateShamsi: Int = getColumnIndexOrThrow(_stmt, "courtDateShamsi")
        val _columnIndexOfCourtTime: Int = getColumnIndexOrThrow(_stmt, "courtTime")
        val _columnIndexOfDateTimeTimestamp: Int = getColumnIndexOrThrow(_stmt,
            "dateTimeTimestamp")
        val _columnIndexOfSessionType: Int = getColumnIndexOrThrow(_stmt, "sessionType")
        val _columnIndexOfDefenseNotes: Int = getColumnIndexOrThrow(_stmt, "defenseNotes")
        val _columnIndexOfReminderMinutesBefore: Int = getColumnIndexOrThrow(_stmt,
            "reminderMinutesBefore")
        val _columnIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
        val _columnIndexOfSessionOutcome: Int = getColumnIndexOrThrow(_stmt, "sessionOutcome")
        // A query with no matching rows yields an empty list, not null.
        val _result: MutableList<HearingSession> = mutableListOf()
        // step returns false once the last row has been read, which ends the loop.
        while (_stmt.step()) {
          val _item: HearingSession
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpCaseNumber: String
          _tmpCaseNumber = _stmt.getText(_columnIndexOfCaseNumber)
          val _tmpCourtBranch: String
          _tmpCourtBranch = _stmt.getText(_columnIndexOfCourtBranch)
          val _tmpJudgeName: String
          _tmpJudgeName = _stmt.getText(_columnIndexOfJudgeName)
          val _tmpClientName: String
          _tmpClientName = _stmt.getText(_columnIndexOfClientName)
          val _tmpClientPhone: String
          _tmpClientPhone = _stmt.getText(_columnIndexOfClientPhone)
          val _tmpClientRole: String
          _tmpClientRole = _stmt.getText(_columnIndexOfClientRole)
          val _tmpOpposingParty: String
          _tmpOpposingParty = _stmt.getText(_columnIndexOfOpposingParty)
          val _tmpCourtDateShamsi: String
          _tmpCourtDateShamsi = _stmt.getText(_columnIndexOfCourtDateShamsi)
          val _tmpCourtTime: String
          _tmpCourtTime = _stmt.getText(_columnIndexOfCourtTime)
          val _tmpDateTimeTimestamp: Long
          _tmpDateTimeTimestamp = _stmt.getLong(_columnIndexOfDateTimeTimestamp)
          val _tmpSessionType: String
          _tmpSessionType = _stmt.getText(_columnIndexOfSessionType)
          val _tmpDefenseNotes: String
          _tmpDefenseNotes = _stmt.getText(_columnIndexOfDefenseNotes)
          val _tmpReminderMinutesBefore: Int
          // The column is read as a 64-bit integer and narrowed with toInt, so only values within
          // Int range come back as they were written.
          _tmpReminderMinutesBefore = _stmt.getLong(_columnIndexOfReminderMinutesBefore).toInt()
          val _tmpIsCompleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsCompleted).toInt()
          // Any nonzero value means completed. For example, 1 gives true and 0 gives false.
          _tmpIsCompleted = _tmp != 0
          val _tmpSessionOutcome: String
          _tmpSessionOutcome = _stmt.getText(_columnIndexOfSessionOutcome)
          // Arguments are passed by position and must follow the order of HearingSession's primary
          // constructor parameters.
          _item =
              HearingSession(_tmpId,_tmpTitle,_tmpCaseNumber,_tmpCourtBranch,_tmpJudgeName,_tmpClientName,_tmpClientPhone,_tmpClientRole,_tmpOpposingParty,_tmpCourtDateShamsi,_tmpCourtTime,_tmpDateTimeTimestamp,_tmpSessionType,_tmpDefenseNotes,_tmpReminderMinutesBefore,_tmpIsCompleted,_tmpSessionOutcome)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed on every path before control leaves the block.
        _stmt.close()
      }
    }
  }

  /**
   * Only rows with isCompleted = 0 appear, in ascending timestamp order. There is no time filter,
   * so a past hearing that is not marked completed is still listed.
   */
  public override fun getUpcomingHearings(): Flow<List<HearingSession>> {
    val _sql: String =
        "SELECT * FROM hearing_sessions WHERE isCompleted = 0 ORDER BY dateTimeTimestamp ASC"
    // The Flow watches the same table, so marking a hearing completed triggers a new emission
    // without that row.
    return createFlow(__db, false, arrayOf("hearing_sessions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfCaseNumber: Int = getColumnIndexOrThrow(_stmt, "caseNumber")
        val _columnIndexOfCourtBranch: Int = getColumnIndexOrThrow(_stmt, "courtBranch")
        val _columnIndexOfJudgeName: Int = getColumnIndexOrThrow(_stmt, "judgeName")
        val _columnIndexOfClientName: Int = getColumnIndexOrThrow(_stmt, "clientName")
        val _columnIndexOfClientPhone: Int = getColumnIndexOrThrow(_stmt, "clientPhone")
        val _columnIndexOfClientRole: Int = getColumnIndexOrThrow(_stmt, "clientRole")
        val _columnIndexOfOpposingParty: Int = getColumnIndexOrThrow(_stmt, "opposingParty")
        val _columnIndexOfCourtDateShamsi: Int = getColumnIndexOrThrow(_stmt, "courtDateShamsi")
        val _columnIndexOfCourtTime: Int = getColumnIndexOrThrow(_stmt, "courtTime")
        val _columnIndexOfDateTimeTimestamp: Int = getColumnIndexOrThrow(_stmt,
            "dateTimeTimestamp")
        val _columnIndexOfSessionType: Int = getColumnIndexOrThrow(_stmt, "sessionType")
        val _columnIndexOfDefenseNotes: Int = getColumnIndexOrThrow(_stmt, "defenseNotes")
        val _columnIndexOfReminderMinutesBefore: Int = getColumnIndexOrThrow(_stmt,
            "reminderMinutesBefore")
        val _columnIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
        val _columnIndexOfSessionOutcome: Int = getColumnIndexOrThrow(_stmt, "sessionOutcome")
        val _result: MutableList<HearingSession> = mutableListOf()
        // The row mapping is the same in all four readers, so a column change must be applied to
        // each of them.
        while (_stmt.step()) {
          val _item: HearingSession
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpCaseNumber: String
          _tmpCaseNumber = _stmt.getText(_columnIndexOfCaseNumber)
          val _tmpCourtBranch: String
          _tmpCourtBranch = _stmt.getText(_columnIndexOfCourtBranch)
          val _tmpJudgeName: String
          _tmpJudgeName = _stmt.getText(_columnIndexOfJudgeName)
          val _tmpClientName: String
          _tmpClientName = _stmt.getText(_columnIndexOfClientName)
          val _tmpClientPhone: String
          _tmpClientPhone = _stmt.getText(_columnIndexOfClientPhone)
          val _tmpClientRole: String
          _tmpClientRole = _stmt.getText(_columnIndexOfClientRole)
          val _tmpOpposingParty: String
          _tmpOpposingParty = _stmt.getText(_columnIndexOfOpposingParty)
          val _tmpCourtDateShamsi: String
          _tmpCourtDateShamsi = _stmt.getText(_columnIndexOfCourtDateShamsi)
          val _tmpCourtTime: String
          _tmpCourtTime = _stmt.getText(_columnIndexOfCourtTime)
          val _tmpDateTimeTimestamp: Long
          _tmpDateTimeTimestamp = _stmt.getLong(_columnIndexOfDateTimeTimestamp)
          val _tmpSessionType: String
          _tmpSessionType = _stmt.getText(_columnIndexOfSessionType)
          val _tmpDefenseNotes: String
          _tmpDefenseNotes = _stmt.getText(_columnIndexOfDefenseNotes)
          val _tmpReminderMinutesBefore: Int
          _tmpReminderMinutesBefore = _stmt.getLong(_columnIndexOfReminderMinutesBefore).toInt()
          val _tmpIsCompleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsCompleted).toInt()
          _tmpIsCompleted = _tmp != 0
          val _tmpSessionOutcome: String
          _tmpSessionOutcome = _stmt.getText(_columnIndexOfSessionOutcome)
          _item =
              HearingSession(_tmpId,_tmpTitle,_tmpCaseNumber,_tmpCourtBranch,_tmpJudgeName,_tmpClientName,_tmpClientPhone,_tmpClientRole,_tmpOpposingParty,_tmpCourtDateShamsi,_tmpCourtTime,_tmpDateTimeTimestamp,_tmpSessionType,_tmpDefenseNotes,_tmpReminderMinutesBefore,_tmpIsCompleted,_tmpSessionOutcome)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Both bounds are inclusive. With startOfDay 1000 and endOfDay 1999, rows stamped 1000 and 1999
   * are returned and 2000 is not. If startOfDay is greater than endOfDay, the list is empty.
   */
  public override fun getHearingsForDay(startOfDay: Long, endOfDay: Long):
      Flow<List<HearingSession>> {
    val _sql: String =
        "SELECT * FROM hearing_sessions WHERE dateTimeTimestamp >= ? AND dateTimeTimestamp <= ? ORDER BY dateTimeTimestamp ASC"
    return createFlow(__db, false, arrayOf("hearing_sessions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The indices 1 and 2 follow the order of the ? placeholders in the SQL text: the lower
      // bound first, then the upper bound.
      var _argIndex: Int = 1
      try {
        // Binding happens inside the Flow's block, so every re-run of the query uses the same
        // startOfDay and endOfDay captured at call time.
        _stmt.bindLong(_argIndex, startOfDay)
        _argIndex = 2
        _stmt.bindLong(_argIndex, endOfDay)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfCaseNumber: Int = getColumnIndexOrThrow(_stmt, "caseNumber")
        val _columnIndexOfCourtBranch: Int = getColumnIndexOrThrow(_stmt, "courtBranch")
        val _columnIndexOfJudgeName: Int = getColumnIndexOrThrow(_stmt, "judgeName")
        val _columnIndexOfClientName: Int = getColumnIndexOrThrow(_stmt, "clientName")
        val _columnIndexOfClientPhone: Int = getColumnIndexOrThrow(_stmt, "clientPhone")
        val _columnIndexOfClientRole: Int = getColumnIndexOrThrow(_stmt, "clientRole")
        val _columnIndexOfOpposingParty: Int = getColumnIndexOrThrow(_stmt, "opposingParty")
        val _columnIndexOfCourtDateShamsi: Int = getColumnIndexOrThrow(_stmt, "courtDateShamsi")
        val _columnIndexOfCourtTime: Int = getColumnIndexOrThrow(_stmt, "courtTime")
        val _columnIndexOfDateTimeTimestamp: Int = getColumnIndexOrThrow(_stmt,
            "dateTimeTimestamp")
        val _columnIndexOfSessionType: Int = getColumnIndexOrThrow(_stmt, "sessionType")
        val _columnIndexOfDefenseNotes: Int = getColumnIndexOrThrow(_stmt, "defenseNotes")
        val _columnIndexOfReminderMinutesBefore: Int = getColumnIndexOrThrow(_stmt,
            "reminderMinutesBefore")
        val _columnIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
        val _columnIndexOfSessionOutcome: Int = getColumnIndexOrThrow(_stmt, "sessionOutcome")
        val _result: MutableList<HearingSession> = mutableListOf()
        while (_stmt.step()) {
          val _item: HearingSession
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpCaseNumber: String
          _tmpCaseNumber = _stmt.getText(_columnIndexOfCaseNumber)
          val _tmpCourtBranch: String
          _tmpCourtBranch = _stmt.getText(_columnIndexOfCourtBranch)
          val _tmpJudgeName: String
          _tmpJudgeName = _stmt.getText(_columnIndexOfJudgeName)
          val _tmpClientName: String
          _tmpClientName = _stmt.getText(_columnIndexOfClientName)
          val _tmpClientPhone: String
          _tmpClientPhone = _stmt.getText(_columnIndexOfClientPhone)
          val _tmpClientRole: String
          _tmpClientRole = _stmt.getText(_columnIndexOfClientRole)
          val _tmpOpposingParty: String
          _tmpOpposingParty = _stmt.getText(_columnIndexOfOpposingParty)
          val _tmpCourtDateShamsi: String
          _tmpCourtDateShamsi = _stmt.getText(_columnIndexOfCourtDateShamsi)
          val _tmpCourtTime: String
          _tmpCourtTime = _stmt.getText(_columnIndexOfCourtTime)
          val _tmpDateTimeTimestamp: Long
          _tmpDateTimeTimestamp = _stmt.getLong(_columnIndexOfDateTimeTimestamp)
          val _tmpSessionType: String
          _tmpSessionType = _stmt.getText(_columnIndexOfSessionType)
          val _tmpDefenseNotes: String
          _tmpDefenseNotes = _stmt.getText(_columnIndexOfDefenseNotes)
          val _tmpReminderMinutesBefore: Int
          _tmpReminderMinutesBefore = _stmt.getLong(_columnIndexOfReminderMinutesBefore).toInt()
          val _tmpIsCompleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsCompleted).toInt()
          _tmpIsCompleted = _tmp != 0
          val _tmpSessionOutcome: String
          _tmpSessionOutcome = _stmt.getText(_columnIndexOfSessionOutcome)
          _item =
              HearingSession(_tmpId,_tmpTitle,_tmpCaseNumber,_tmpCourtBranch,_tmpJudgeName,_tmpClientName,_tmpClientPhone,_tmpClientRole,_tmpOpposingParty,_tmpCourtDateShamsi,_tmpCourtTime,_tmpDateTimeTimestamp,_tmpSessionType,_tmpDefenseNotes,_tmpReminderMinutesBefore,_tmpIsCompleted,_tmpSessionOutcome)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Unlike the list readers, this reads once when called and does not report later changes.
   */
  public override suspend fun getHearingById(id: Long): HearingSession? {
    val _sql: String = "SELECT * FROM hearing_sessions WHERE id = ?"
    // The arguments true, false request a read-only connection with no transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        // The single placeholder takes the requested id.
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfCaseNumber: Int = getColumnIndexOrThrow(_stmt, "caseNumber")
        val _columnIndexOfCourtBranch: Int = getColumnIndexOrThrow(_stmt, "courtBranch")
        val _columnIndexOfJudgeName: Int = getColumnIndexOrThrow(_stmt, "judgeName")
        val _columnIndexOfClientName: Int = getColumnIndexOrThrow(_stmt, "clientName")
        val _columnIndexOfClientPhone: Int = getColumnIndexOrThrow(_stmt, "clientPhone")
        val _columnIndexOfClientRole: Int = getColumnIndexOrThrow(_stmt, "clientRole")
        val _columnIndexOfOpposingParty: Int = getColumnIndexOrThrow(_stmt, "opposingParty")
        val _columnIndexOfCourtDateShamsi: Int = getColumnIndexOrThrow(_stmt, "courtDateShamsi")
        val _columnIndexOfCourtTime: Int = getColumnIndexOrThrow(_stmt, "courtTime")
        val _columnIndexOfDateTimeTimestamp: Int = getColumnIndexOrThrow(_stmt,
            "dateTimeTimestamp")
        val _columnIndexOfSessionType: Int = getColumnIndexOrThrow(_stmt, "sessionType")
        val _columnIndexOfDefenseNotes: Int = getColumnIndexOrThrow(_stmt, "defenseNotes")
        val _columnIndexOfReminderMinutesBefore: Int = getColumnIndexOrThrow(_stmt,
            "reminderMinutesBefore")
        val _columnIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
        val _columnIndexOfSessionOutcome: Int = getColumnIndexOrThrow(_stmt, "sessionOutcome")
        // Only the first result row is read. If no row has the id, the result is null and no
        // exception is thrown.
        val _result: HearingSession?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpCaseNumber: String
          _tmpCaseNumber = _stmt.getText(_columnIndexOfCaseNumber)
          val _tmpCourtBranch: String
          _tmpCourtBranch = _stmt.getText(_columnIndexOfCourtBranch)
          val _tmpJudgeName: String
          _tmpJudgeName = _stmt.getText(_columnIndexOfJudgeName)
          val _tmpClientName: String
          _tmpClientName = _stmt.getText(_columnIndexOfClientName)
          val _tmpClientPhone: String
          _tmpClientPhone = _stmt.getText(_columnIndexOfClientPhone)
          val _tmpClientRole: String
          _tmpClientRole = _stmt.getText(_columnIndexOfClientRole)
          val _tmpOpposingParty: String
          _tmpOpposingParty = _stmt.getText(_columnIndexOfOpposingParty)
          val _tmpCourtDateShamsi: String
          _tmpCourtDateShamsi = _stmt.getText(_columnIndexOfCourtDateShamsi)
          val _tmpCourtTime: String
          _tmpCourtTime = _stmt.getText(_columnIndexOfCourtTime)
          val _tmpDateTimeTimestamp: Long
          _tmpDateTimeTimestamp = _stmt.getLong(_columnIndexOfDateTimeTimestamp)
          val _tmpSessionType: String
          _tmpSessionType = _stmt.getText(_columnIndexOfSessionType)
          val _tmpDefenseNotes: String
          _tmpDefenseNotes = _stmt.getText(_columnIndexOfDefenseNotes)
          val _tmpReminderMinutesBefore: Int
          _tmpReminderMinutesBefore = _stmt.getLong(_columnIndexOfReminderMinutesBefore).toInt()
          val _tmpIsCompleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsCompleted).toInt()
          _tmpIsCompleted = _tmp != 0
          val _tmpSessionOutcome: String
          _tmpSessionOutcome = _stmt.getText(_columnIndexOfSessionOutcome)
          _result =
              HearingSession(_tmpId,_tmpTitle,_tmpCaseNumber,_tmpCourtBranch,_tmpJudgeName,_tmpClientName,_tmpClientPhone,_tmpClientRole,_tmpOpposingParty,_tmpCourtDateShamsi,_tmpCourtTime,_tmpDateTimeTimestamp,_tmpSessionType,_tmpDefenseNotes,_tmpReminderMinutesBefore,_tmpIsCompleted,_tmpSessionOutcome)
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
   * Removes every row in one statement inside a write transaction. Collectors of the three Flows
   * then receive empty lists.
   */
  public override suspend fun clearAllHearings(): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM hearing_sessions"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // A DELETE yields no rows, so a single step runs it to completion. Its result is not
      // checked.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  // Removes the bundled sample hearings, matched by their case numbers or client names.
  public override suspend fun deleteDummyHearings(): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String =
        "DELETE FROM hearing_sessions WHERE caseNumber IN ('کلاسه ۱۰۸/۰۳', 'کلاسه ۴۲/۰۳', 'کلاسه ۲۱/۰۲') OR clientName IN ('دکتر محمدرضا شایگان', 'مهندس سارا فریدونی', 'حاج اصغر کریمی')"
    // A row is deleted if either its caseNumber or its clientName appears in the lists. Matching
    // is exact text equality, so a value that differs in any character is kept.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // One step runs the whole DELETE, and the number of removed rows is not returned.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Changes only isCompleted and sessionOutcome; all other columns keep their stored values. An
   * unknown id changes nothing and raises no error. Setting isCompleted to true removes the row
   * from the next emission of getUpcomingHearings.
   */
  public override suspend fun updateHearingOutcome(
    id: Long,
    isCompleted: Boolean,
    outcome: String,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE hearing_sessions SET isCompleted = ?, sessionOutcome = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    // The flag is converted to 1 or 0 before binding, the same encoding the adapters write and the
    // readers decode.
    val _tmp: Int = if (isCompleted) 1 else 0
    try {
      // The indices follow the order of the placeholders in the SQL: the flag at 1, the outcome at
      // 2, and the id in the WHERE clause at 3.
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, outcome)
      _argIndex = 3
      _stmt.bindLong(_argIndex, id)
      // An UPDATE returns no rows, so one step applies it. The outcome string replaces the stored
      // one as given, even when it is empty.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Offers the class's required type converters without needing an instance.
   */
  public companion object {
    /**
     * Returns an empty list because every column maps directly to a Long, Int, Boolean or String,
     * so this class needs no type converter classes.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

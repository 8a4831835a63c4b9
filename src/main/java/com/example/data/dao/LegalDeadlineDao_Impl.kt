/*
 * Stores LegalDeadline rows in legal_deadlines and reads them back, as the LegalDeadlineDao
 * implementation. Entity writes go through insert, update and delete adapters, which
 * performSuspending runs in a writable transaction. toggleActionTaken instead changes one flag by
 * id without loading the row. The two list queries share __queryDeadlines, a createFlow Flow that
 * runs again whenever the table is written, and the bulk deletes share __execute. Booleans are
 * stored as 1 or 0, and daysCount is stored as an integer column and read back into an Int.
 */
package com.example.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.LegalDeadline
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION_ON_GENERIC_TYPE_VARIABLE")
public class LegalDeadlineDao_Impl(
  private val __db: RoomDatabase,
) : LegalDeadlineDao {
  private val __insertAdapterOfLegalDeadline: EntityInsertAdapter<LegalDeadline> =
      object : EntityInsertAdapter<LegalDeadline>() {
    // A zero id is bound as NULL through nullif, so SQLite assigns a fresh rowid. REPLACE deletes
    // a row with the same id before inserting.
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `legal_deadlines` (`id`,`title`,`caseNumber`,`clientName`,`deadlineType`,`noticeDateShamsi`,`daysCount`,`dueDateShamsi`,`dueTimestamp`,`isActionTaken`,`notes`,`legalArticle`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"

    // daysCount is widened from Int to Long for binding, and isActionTaken becomes 1 or 0. The
    // read side in __queryDeadlines reverses both conversions.
    protected override fun bind(statement: SQLiteStatement, entity: LegalDeadline) {
      statement.bindLong(1, entity.id)
      statement.bindText(2, entity.title)
      statement.bindText(3, entity.caseNumber)
      statement.bindText(4, entity.clientName)
      statement.bindText(5, entity.deadlineType)
      statement.bindText(6, entity.noticeDateShamsi)
      statement.bindLong(7, entity.daysCount.toLong())
      statement.bindText(8, entity.dueDateShamsi)
      statement.bindLong(9, entity.dueTimestamp)
      statement.bindLong(10, if (entity.isActionTaken) 1L else 0L)
      statement.bindText(11, entity.notes)
      statement.bindText(12, entity.legalArticle)
    }
  }

  /**
   * Matches on id alone; an id with no row deletes nothing.
   */
  private val __deleteAdapterOfLegalDeadline: EntityDeleteOrUpdateAdapter<LegalDeadline> =
      object : EntityDeleteOrUpdateAdapter<LegalDeadline>() {
    protected override fun createQuery(): String = "DELETE FROM `legal_deadlines` WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: LegalDeadline) {
      statement.bindLong(1, entity.id)
    }
  }

  /**
   * UPDATE OR ABORT stops on a constraint violation and keeps the row unchanged.
   */
  private val __updateAdapterOfLegalDeadline: EntityDeleteOrUpdateAdapter<LegalDeadline> =
      object : EntityDeleteOrUpdateAdapter<LegalDeadline>() {
    protected override fun createQuery(): String =
        "UPDATE OR ABORT `legal_deadlines` SET `id` = ?,`title` = ?,`caseNumber` = ?,`clientName` = ?,`deadlineType` = ?,`noticeDateShamsi` = ?,`daysCount` = ?,`dueDateShamsi` = ?,`dueTimestamp` = ?,`isActionTaken` = ?,`notes` = ?,`legalArticle` = ? WHERE `id` = ?"

    // Bindings follow the SET list, and the id appears again at 13 for the WHERE clause. An id
    // that has no row updates nothing.
    protected override fun bind(statement: SQLiteStatement, entity: LegalDeadline) {
      statement.bindLong(1, entity.id)
      statement.bindText(2, entity.title)
      statement.bindText(3, entity.caseNumber)
      statement.bindText(4, entity.clientName)
      statement.bindText(5, entity.deadlineType)
      statement.bindText(6, entity.noticeDateShamsi)
      statement.bindLong(7, entity.daysCount.toLong())
      statement.bindText(8, entity.dueDateShamsi)
      statement.bindLong(9, entity.dueTimestamp)
      statement.bindLong(10, if (entity.isActionTaken) 1L else 0L)
      statement.bindText(11, entity.notes)
      statement.bindText(12, entity.legalArticle)
      statement.bindLong(13, entity.id)
    }
  }

  /**
   * Returns the rowid of the stored row: a fresh one for id 0, or the passed id when it was set.
   */
  public override suspend fun insertDeadline(deadline: LegalDeadline): Long =
      performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfLegalDeadline.insertAndReturnId(_connection, deadline)
    _result
  }

  /**
   * One transaction covers the whole list, so a failure stores none of it.
   */
  public override suspend fun insertDeadlines(deadlines: List<LegalDeadline>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfLegalDeadline.insert(_connection, deadlines)
  }

  public override suspend fun updateDeadline(deadline: LegalDeadline): Unit =
      performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfLegalDeadline.handle(_connection, deadline)
  }

  /**
   * Neither this method nor updateDeadline reports how many rows it changed.
   */
  public override suspend fun deleteDeadline(deadline: LegalDeadline): Unit =
      performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfLegalDeadline.handle(_connection, deadline)
  }

  /**
   * Soonest due first, by dueTimestamp. Deadlines with the same timestamp come back in no set
   * order.
   */
  public override fun getAllDeadlines(): Flow<List<LegalDeadline>> =
      __queryDeadlines("SELECT * FROM legal_deadlines ORDER BY dueTimestamp ASC")

  /**
   * Keeps only rows whose flag is stored as 0. After toggleActionTaken with true, the row leaves
   * this list on the Flow's next emission.
   */
  public override fun getActiveDeadlines(): Flow<List<LegalDeadline>> =
      __queryDeadlines("SELECT * FROM legal_deadlines WHERE isActionTaken = 0 ORDER BY dueTimestamp ASC")

  /**
   * Removes every deadline in one statement.
   */
  public override suspend fun clearAllDeadlines(): Unit = __execute("DELETE FROM legal_deadlines")

  /**
   * The % on both sides matches the word anywhere in the title. Any deadline whose title contains
   * it is removed, wherever the word appears.
   */
  public override suspend fun deleteDummyDeadlines(): Unit =
      __execute("DELETE FROM legal_deadlines WHERE title LIKE '%آزمایشی%'")

  /**
   * Writes the flag directly by id, so no row is read first, and an id with no row changes
   * nothing. The write touches legal_deadlines, so both list Flows emit again.
   */
  public override suspend fun toggleActionTaken(id: Long, isTaken: Boolean): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement =
        _connection.prepare("UPDATE legal_deadlines SET isActionTaken = ? WHERE id = ?")
    try {
      // Uses the same 1/0 encoding as the adapters, so the isActionTaken = 0 filter in
      // getActiveDeadlines keeps matching.
      _stmt.bindLong(1, if (isTaken) 1L else 0L)
      _stmt.bindLong(2, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  // Runs one statement that takes no arguments and returns no rows.
  private suspend fun __execute(_sql: String): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    // The finally block closes the statement even when step throws.
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  // A Flow that re-runs the SELECT * query whenever legal_deadlines is written.
  private fun __queryDeadlines(_sql: String): Flow<List<LegalDeadline>> =
      createFlow(__db, false, arrayOf("legal_deadlines")) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    // The whole read sits inside try, so the statement is closed even when a column lookup throws.
    try {
      // Each index is found by name once per run of the query, and a missing column throws.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfCaseNumber: Int = getColumnIndexOrThrow(_stmt, "caseNumber")
      val _columnIndexOfClientName: Int = getColumnIndexOrThrow(_stmt, "clientName")
      val _columnIndexOfDeadlineType: Int = getColumnIndexOrThrow(_stmt, "deadlineType")
      val _columnIndexOfNoticeDateShamsi: Int = getColumnIndexOrThrow(_stmt, "noticeDateShamsi")
      val _columnIndexOfDaysCount: Int = getColumnIndexOrThrow(_stmt, "daysCount")
      val _columnIndexOfDueDateShamsi: Int = getColumnIndexOrThrow(_stmt, "dueDateShamsi")
      val _columnIndexOfDueTimestamp: Int = getColumnIndexOrThrow(_stmt, "dueTimestamp")
      val _columnIndexOfIsActionTaken: Int = getColumnIndexOrThrow(_stmt, "isActionTaken")
      val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
      val _columnIndexOfLegalArticle: Int = getColumnIndexOrThrow(_stmt, "legalArticle")
      val _result: MutableList<LegalDeadline> = mutableListOf()
      // Loops until step returns false; a query with no rows yields an empty list.
      while (_stmt.step()) {
        _result.add(
            LegalDeadline(
                _stmt.getLong(_columnIndexOfId),
                _stmt.getText(_columnIndexOfTitle),
                _stmt.getText(_columnIndexOfCaseNumber),
                _stmt.getText(_columnIndexOfClientName),
                _stmt.getText(_columnIndexOfDeadlineType),
                _stmt.getText(_columnIndexOfNoticeDateShamsi),
                _stmt.getLong(_columnIndexOfDaysCount).toInt(),
                _stmt.getText(_columnIndexOfDueDateShamsi),
                _stmt.getLong(_columnIndexOfDueTimestamp),
                _stmt.getLong(_columnIndexOfIsActionTaken) != 0L,
                _stmt.getText(_columnIndexOfNotes),
                _stmt.getText(_columnIndexOfLegalArticle)))
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Returns an empty list because every field is stored as a Long, as text, or as a 1/0 integer.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

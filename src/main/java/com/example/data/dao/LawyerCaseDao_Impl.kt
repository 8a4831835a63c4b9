/*
 * Stores LawyerCase rows in the lawyer_cases table of a RoomDatabase and reads them back, as the
 * LawyerCaseDao implementation. Writes go through three adapter objects. Each one holds one SQL
 * statement and binds an entity's fields to its placeholders. The suspend write methods run these
 * adapters in a writable transaction through performSuspending. The two list queries are Flows
 * from createFlow that run again whenever lawyer_cases changes, while getCaseById is a one-off
 * read-only lookup. Every read turns its stepped SELECT * statement into LawyerCase objects
 * through __readLawyerCases.
 */
package com.example.data.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.LawyerCase
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION_ON_GENERIC_TYPE_VARIABLE")
public class LawyerCaseDao_Impl(
  private val __db: RoomDatabase,
) : LawyerCaseDao {
  /**
   * Both insertCase and insertCases use this adapter, so a single insert and a batch insert follow
   * the same replace-on-conflict rule.
   */
  private val __insertAdapterOfLawyerCase: EntityInsertAdapter<LawyerCase> =
      object : EntityInsertAdapter<LawyerCase>() {
    // A zero id is bound as NULL through nullif, so SQLite assigns a fresh rowid. REPLACE deletes
    // a row with the same id before inserting.
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `lawyer_cases` (`id`,`caseTitle`,`caseNumber`,`clientName`,`clientPhone`,`clientRole`,`opposingParty`,`courtBranch`,`category`,`totalFeeToman`,`paidFeeToman`,`status`,`importantNotes`,`createdAtTimestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)"

    // Placeholder numbers follow the column list in the query, from 1 for id to 14 for
    // createdAtTimestamp. Moving a column in one place but not the other stores values under the
    // wrong column.
    protected override fun bind(statement: SQLiteStatement, entity: LawyerCase) {
      statement.bindLong(1, entity.id)
      statement.bindText(2, entity.caseTitle)
      statement.bindText(3, entity.caseNumber)
      statement.bindText(4, entity.clientName)
      statement.bindText(5, entity.clientPhone)
      statement.bindText(6, entity.clientRole)
      statement.bindText(7, entity.opposingParty)
      statement.bindText(8, entity.courtBranch)
      statement.bindText(9, entity.category)
      statement.bindLong(10, entity.totalFeeToman)
      statement.bindLong(11, entity.paidFeeToman)
      statement.bindText(12, entity.status)
      statement.bindText(13, entity.importantNotes)
      statement.bindLong(14, entity.createdAtTimestamp)
    }
  }

  /**
   * Matches only on id, so the other fields of the passed entity do not matter. An id with no row
   * deletes nothing.
   */
  private val __deleteAdapterOfLawyerCase: EntityDeleteOrUpdateAdapter<LawyerCase> =
      object : EntityDeleteOrUpdateAdapter<LawyerCase>() {
    protected override fun createQuery(): String = "DELETE FROM `lawyer_cases` WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: LawyerCase) {
      statement.bindLong(1, entity.id)
    }
  }

  /**
   * UPDATE OR ABORT stops the statement on a constraint violation and leaves the row as it was.
   */
  private val __updateAdapterOfLawyerCase: EntityDeleteOrUpdateAdapter<LawyerCase> =
      object : EntityDeleteOrUpdateAdapter<LawyerCase>() {
    protected override fun createQuery(): String =
        "UPDATE OR ABORT `lawyer_cases` SET `id` = ?,`caseTitle` = ?,`caseNumber` = ?,`clientName` = ?,`clientPhone` = ?,`clientRole` = ?,`opposingParty` = ?,`courtBranch` = ?,`category` = ?,`totalFeeToman` = ?,`paidFeeToman` = ?,`status` = ?,`importantNotes` = ?,`createdAtTimestamp` = ? WHERE `id` = ?"

    // Binds the id twice. At 1 it rewrites the id with the same value, and at 15 it picks the row
    // in the WHERE clause. An entity whose id has no row changes nothing and raises no error.
    protected override fun bind(statement: SQLiteStatement, entity: LawyerCase) {
      statement.bindLong(1, entity.id)
      statement.bindText(2, entity.caseTitle)
      statement.bindText(3, entity.caseNumber)
      statement.bindText(4, entity.clientName)
      statement.bindText(5, entity.clientPhone)
      statement.bindText(6, entity.clientRole)
      statement.bindText(7, entity.opposingParty)
      statement.bindText(8, entity.courtBranch)
      statement.bindText(9, entity.category)
      statement.bindLong(10, entity.totalFeeToman)
      statement.bindLong(11, entity.paidFeeToman)
      statement.bindText(12, entity.status)
      statement.bindText(13, entity.importantNotes)
      statement.bindLong(14, entity.createdAtTimestamp)
      statement.bindLong(15, entity.id)
    }
  }

  /**
   * Returns the rowid SQLite gave the row. That is a new one when id is 0; otherwise it is the
   * passed id, which REPLACE keeps.
   */
  public override suspend fun insertCase(lawyerCase: LawyerCase): Long = performSuspending(__db,
      false, true) { _connection ->
    val _result: Long = __insertAdapterOfLawyerCase.insertAndReturnId(_connection, lawyerCase)
    _result
  }

  /**
   * The whole list is written inside one transaction, so a failure part way leaves none of it
   * stored.
   */
  public override suspend fun insertCases(cases: List<LawyerCase>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfLawyerCase.insert(_connection, cases)
  }

  /**
   * The count of changed rows is dropped, so a caller cannot tell whether any row matched the id.
   */
  public override suspend fun updateCase(lawyerCase: LawyerCase): Unit =
      performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfLawyerCase.handle(_connection, lawyerCase)
  }

  /**
   * Deletes by the entity's id, and the deleted count is not returned either.
   */
  public override suspend fun deleteCase(lawyerCase: LawyerCase): Unit =
      performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfLawyerCase.handle(_connection, lawyerCase)
  }

  /**
   * Newest first. The id DESC tie-break puts cases that share a timestamp in a fixed order, with
   * the higher id first.
   */
  public override fun getAllCases(): Flow<List<LawyerCase>> {
    val _sql: String = "SELECT * FROM lawyer_cases ORDER BY createdAtTimestamp DESC, id DESC"
    // The false argument is the inTransaction flag. The table array tells Room which writes should
    // run this query again and emit a fresh list.
    return createFlow(__db, false, arrayOf("lawyer_cases")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The statement is closed on every exit, including when a column lookup throws.
      try {
        __readLawyerCases(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Read-only and outside a transaction, since it runs a single SELECT.
   */
  public override suspend fun getCaseById(id: Long): LawyerCase? {
    val _sql: String = "SELECT * FROM lawyer_cases WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, id)
        // LIMIT 1 together with firstOrNull yields null when no row has this id.
        __readLawyerCases(_stmt).firstOrNull()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The query is bound once for each of the three placeholders. It is matched with LIKE as
   * given, so the caller adds any % wildcards.
   */
  public override fun searchCases(query: String): Flow<List<LawyerCase>> {
    // Unlike getAllCases there is no id tie-break, so matches with equal timestamps can come back
    // in any order. A query of "%" matches every row, while an empty string matches only rows
    // where one of the three fields is empty.
    val _sql: String =
        "SELECT * FROM lawyer_cases WHERE caseNumber LIKE ? OR clientName LIKE ? OR opposingParty LIKE ? ORDER BY createdAtTimestamp DESC"
    // Each time the table changes, the same query string is bound again to all three placeholders.
    return createFlow(__db, false, arrayOf("lawyer_cases")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, query)
        _stmt.bindText(2, query)
        _stmt.bindText(3, query)
        __readLawyerCases(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every case with one statement. step runs it once, and its false result (no rows) is
   * ignored.
   */
  public override suspend fun clearAllCases(): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM lawyer_cases")
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * SQLite's LIKE ignores ASCII case, so a case number starting with test- is removed too. The %
   * also matches nothing, so a bare TEST- goes as well.
   */
  public override suspend fun deleteDummyCases(): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _stmt: SQLiteStatement =
        _connection.prepare("DELETE FROM lawyer_cases WHERE caseNumber LIKE 'TEST-%'")
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  // Reads every row of a prepared SELECT * statement. Columns are looked up by name.
  private fun __readLawyerCases(_stmt: SQLiteStatement): MutableList<LawyerCase> {
    // Each index is looked up once before the loop. The lookup throws if the statement's result
    // lacks the column, for example when a query selects fewer columns than SELECT *.
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfCaseTitle: Int = getColumnIndexOrThrow(_stmt, "caseTitle")
    val _columnIndexOfCaseNumber: Int = getColumnIndexOrThrow(_stmt, "caseNumber")
    val _columnIndexOfClientName: Int = getColumnIndexOrThrow(_stmt, "clientName")
    val _columnIndexOfClientPhone: Int = getColumnIndexOrThrow(_stmt, "clientPhone")
    val _columnIndexOfClientRole: Int = getColumnIndexOrThrow(_stmt, "clientRole")
    val _columnIndexOfOpposingParty: Int = getColumnIndexOrThrow(_stmt, "opposingParty")
    val _columnIndexOfCourtBranch: Int = getColumnIndexOrThrow(_stmt, "courtBranch")
    val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
    val _columnIndexOfTotalFeeToman: Int = getColumnIndexOrThrow(_stmt, "totalFeeToman")
    val _columnIndexOfPaidFeeToman: Int = getColumnIndexOrThrow(_stmt, "paidFeeToman")
    val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
    val _columnIndexOfImportantNotes: Int = getColumnIndexOrThrow(_stmt, "importantNotes")
    val _columnIndexOfCreatedAtTimestamp: Int = getColumnIndexOrThrow(_stmt, "createdAtTimestamp")
    val _result: MutableList<LawyerCase> = mutableListOf()
    // Each step moves to the next row and returns false after the last one, so an empty result
    // gives an empty list.
    while (_stmt.step()) {
      // The arguments are positional and must match LawyerCase's constructor order. Several
      // neighbouring parameters are Strings, so swapping two of them would still compile and mix
      // up fields.
      _result.add(
          LawyerCase(
              _stmt.getLong(_columnIndexOfId),
              _stmt.getText(_columnIndexOfCaseTitle),
              _stmt.getText(_columnIndexOfCaseNumber),
              _stmt.getText(_columnIndexOfClientName),
              _stmt.getText(_columnIndexOfClientPhone),
              _stmt.getText(_columnIndexOfClientRole),
              _stmt.getText(_columnIndexOfOpposingParty),
              _stmt.getText(_columnIndexOfCourtBranch),
              _stmt.getText(_columnIndexOfCategory),
              _stmt.getLong(_columnIndexOfTotalFeeToman),
              _stmt.getLong(_columnIndexOfPaidFeeToman),
              _stmt.getText(_columnIndexOfStatus),
              _stmt.getText(_columnIndexOfImportantNotes),
              _stmt.getLong(_columnIndexOfCreatedAtTimestamp)))
    }
    return _result
  }

  public companion object {
    /**
     * Returns an empty list because every column maps straight to a Long or to text, so no
     * converter types are involved.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

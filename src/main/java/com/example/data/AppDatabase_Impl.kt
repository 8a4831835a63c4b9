/*
 * Implements the abstract database by giving Room the schema it must create, drop and check, and
 * the DAO objects it hands out. When Room opens the file, it works through the delegate returned
 * by createOpenDelegate. A fresh file gets createAllTables, and an existing one is checked by
 * onValidateSchema against the column lists written here. onOpen then starts change tracking for
 * the three tables named in createInvalidationTracker. When an entity changes, the table
 * definitions in createAllTables, the expected columns in onValidateSchema and the table names in
 * the tracker and in clearAllTables must all be kept in step.
 */
package com.example.data

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import com.example.data.dao.HearingDao
import com.example.data.dao.HearingDao_Impl
import com.example.data.dao.LawyerCaseDao
import com.example.data.dao.LawyerCaseDao_Impl
import com.example.data.dao.LegalDeadlineDao
import com.example.data.dao.LegalDeadlineDao_Impl
import kotlin.reflect.KClass
import kotlin.Lazy

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Each DAO is built on first use and then reused for the life of this database object; Kotlin's
   * default lazy is synchronized, so concurrent first calls still share one instance.
   */
  private val _hearingDao: Lazy<HearingDao> = lazy {
    HearingDao_Impl(this)
  }

  private val _legalDeadlineDao: Lazy<LegalDeadlineDao> = lazy {
    LegalDeadlineDao_Impl(this)
  }

  private val _lawyerCaseDao: Lazy<LawyerCaseDao> = lazy {
    LawyerCaseDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Version 1 here must equal the version in the @Database annotation; the first hash is the one
    // createAllTables stores in room_master_table, and Room compares the stored value with it on
    // later opens.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "7b48edd544e5be2f8021ad2d51495a0b", "5a11c511b06d85013343574855037dbc") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Every column is NOT NULL and each id is an autoincrementing primary key; flag columns
        // such as isCompleted and all timestamps are stored as INTEGER. IF NOT EXISTS lets the
        // statement run against a file that already holds the table.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `hearing_sessions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `caseNumber` TEXT NOT NULL, `courtBranch` TEXT NOT NULL, `judgeName` TEXT NOT NULL, `clientName` TEXT NOT NULL, `clientPhone` TEXT NOT NULL, `clientRole` TEXT NOT NULL, `opposingParty` TEXT NOT NULL, `courtDateShamsi` TEXT NOT NULL, `courtTime` TEXT NOT NULL, `dateTimeTimestamp` INTEGER NOT NULL, `sessionType` TEXT NOT NULL, `defenseNotes` TEXT NOT NULL, `reminderMinutesBefore` INTEGER NOT NULL, `isCompleted` INTEGER NOT NULL, `sessionOutcome` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `legal_deadlines` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `caseNumber` TEXT NOT NULL, `clientName` TEXT NOT NULL, `deadlineType` TEXT NOT NULL, `noticeDateShamsi` TEXT NOT NULL, `daysCount` INTEGER NOT NULL, `dueDateShamsi` TEXT NOT NULL, `dueTimestamp` INTEGER NOT NULL, `isActionTaken` INTEGER NOT NULL, `notes` TEXT NOT NULL, `legalArticle` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `lawyer_cases` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `caseTitle` TEXT NOT NULL, `caseNumber` TEXT NOT NULL, `clientName` TEXT NOT NULL, `clientPhone` TEXT NOT NULL, `clientRole` TEXT NOT NULL, `opposingParty` TEXT NOT NULL, `courtBranch` TEXT NOT NULL, `category` TEXT NOT NULL, `totalFeeToman` INTEGER NOT NULL, `paidFeeToman` INTEGER NOT NULL, `status` TEXT NOT NULL, `importantNotes` TEXT NOT NULL, `createdAtTimestamp` INTEGER NOT NULL)")
        // Row 42 is the single row Room reads the identity hash from; INSERT OR REPLACE overwrites
        // it if present, so only one hash is stored.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7b48edd544e5be2f8021ad2d51495a0b')")
      }

      // Drops only the three entity tables and leaves room_master_table in place.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `hearing_sessions`")
        connection.execSQL("DROP TABLE IF EXISTS `legal_deadlines`")
        connection.execSQL("DROP TABLE IF EXISTS `lawyer_cases`")
      }

      // No extra work follows first creation, so a new file starts with empty tables.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Runs on each open so that the tracker from createInvalidationTracker is attached to this
      // connection and can report writes to the three tables.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Runs before any migration step; this class declares no migrations of its own, as
      // createAutoMigrations returns an empty list.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected shape of each table, reads the live shape from the connection and
      // compares the two, in the order hearing_sessions, legal_deadlines, lawyer_cases. The first
      // mismatch returns a failed result whose message prints both shapes. Success is returned
      // only when all three tables match.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsHearingSessions: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The arguments are column name, SQL type, not-null flag, position in the primary key and
        // default value; id gets 1 because it is the sole primary-key column, and every other
        // column gets 0.
        _columnsHearingSessions.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHearingSessions.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsHearingSessions.put("caseNumber", TableInfo.Column("caseNumber", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHearingSessions.put("courtBranch", TableInfo.Column("courtBranch", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHearingSessions.put("judgeName", TableInfo.Column("judgeName", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHearingSessions.put("clientName", TableInfo.Column("clientName", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHearingSessions.put("clientPhone", TableInfo.Column("clientPhone", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHearingSessions.put("clientRole", TableInfo.Column("clientRole", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHearingSessions.put("opposingParty", TableInfo.Column("opposingParty", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHearingSessions.put("courtDateShamsi", TableInfo.Column("courtDateShamsi", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHearingSessions.put("courtTime", TableInfo.Column("courtTime", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHearingSessions.put("dateTimeTimestamp", TableInfo.Column("dateTimeTimestamp",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHearingSessions.put("sessionType", TableInfo.Column("sessionType", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHearingSessions.put("defenseNotes", TableInfo.Column("defenseNotes", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHearingSessions.put("reminderMinutesBefore", TableInfo.Column("reminderMinutesBefore",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHearingSessions.put("isCompleted", TableInfo.Column("isCompleted", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHearingSessions.put("sessionOutcome", TableInfo.Column("sessionOutcome", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // No foreign keys or indices are declared, so the live table must have none either for the
        // comparison to pass.
        val _foreignKeysHearingSessions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesHearingSessions: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoHearingSessions: TableInfo = TableInfo("hearing_sessions", _columnsHearingSessions,
            _foreignKeysHearingSessions, _indicesHearingSessions)
        // read builds a TableInfo from the table as it exists on this connection, so the check
        // runs against the real file rather than the entity.
        val _existingHearingSessions: TableInfo = read(connection, "hearing_sessions")
        // If a column is added, removed, retyped or made nullable in createAllTables without the
        // same change here, this comparison fails.
        if (!_infoHearingSessions.equals(_existingHearingSessions)) {
          return ValidationResult(false,
              "hearing_sessions(com.example.data.model.HearingSession).\n Expected:\n${_infoHearingSessions}\n Found:\n${_existingHearingSessions}")
        }
        val _columnsLegalDeadlines: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLegalDeadlines.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLegalDeadlines.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLegalDeadlines.put("caseNumber", TableInfo.Column("caseNumber", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLegalDeadlines.put("clientName", TableInfo.Column("clientName", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLegalDeadlines.put("deadlineType", TableInfo.Column("deadlineType", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLegalDeadlines.put("noticeDateShamsi", TableInfo.Column("noticeDateShamsi", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLegalDeadlines.put("daysCount", TableInfo.Column("daysCount", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLegalDeadlines.put("dueDateShamsi", TableInfo.Column("dueDateShamsi", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLegalDeadlines.put("dueTimestamp", TableInfo.Column("dueTimestamp", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLegalDeadlines.put("isActionTaken", TableInfo.Column("isActionTaken", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLegalDeadlines.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLegalDeadlines.put("legalArticle", TableInfo.Column("legalArticle", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLegalDeadlines: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLegalDeadlines: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLegalDeadlines: TableInfo = TableInfo("legal_deadlines", _columnsLegalDeadlines,
            _foreignKeysLegalDeadlines, _indicesLegalDeadlines)
        val _existingLegalDeadlines: TableInfo = read(connection, "legal_deadlines")
        if (!_infoLegalDeadlines.equals(_existingLegalDeadlines)) {
          return ValidationResult(false,
              "legal_deadlines(com.example.data.model.LegalDeadline).\n Expected:\n${_infoLegalDeadlines}\n Found:\n${_existingLegalDeadlines}")
        }
        val _columnsLawyerCases: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLawyerCases.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLawyerCases.put("caseTitle", TableInfo.Column("caseTitle", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLawyerCases.put("caseNumber", TableInfo.Column("caseNumber", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLawyerCases.put("clientName", TableInfo.Column("clientName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLawyerCases.put("clientPhone", TableInfo.Column("clientPhone", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLawyerCases.put("clientRole", TableInfo.Column("clientRole", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLawyerCases.put("opposingParty", TableInfo.Column("opposingParty", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLawyerCases.put("courtBranch", TableInfo.Column("courtBranch", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLawyerCases.put("category", TableInfo.Column("category", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLawyerCases.put("totalFeeToman", TableInfo.Column("totalFeeToman", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLawyerCases.put("paidFeeToman", TableInfo.Column("paidFeeToman", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLawyerCases.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLawyerCases.put("importantNotes", TableInfo.Column("importantNotes", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLawyerCases.put("createdAtTimestamp", TableInfo.Column("createdAtTimestamp",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLawyerCases: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLawyerCases: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLawyerCases: TableInfo = TableInfo("lawyer_cases", _columnsLawyerCases,
            _foreignKeysLawyerCases, _indicesLawyerCases)
        val _existingLawyerCases: TableInfo = read(connection, "lawyer_cases")
        if (!_infoLawyerCases.equals(_existingLawyerCases)) {
          return ValidationResult(false,
              "lawyer_cases(com.example.data.model.LawyerCase).\n Expected:\n${_infoLawyerCases}\n Found:\n${_existingLawyerCases}")
        }
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * There are no shadow tables and no views, so the tracker maps nothing extra and watches just
   * the three entity tables by name.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "hearing_sessions",
        "legal_deadlines", "lawyer_cases")
  }

  /**
   * Empties all three tables; the false flag is consistent with no table declaring foreign keys,
   * as the empty sets in onValidateSchema show.
   */
  public override fun clearAllTables() {
    super.performClear(false, "hearing_sessions", "legal_deadlines", "lawyer_cases")
  }

  /**
   * Room uses this map to check that each DAO's required type converters were supplied; each entry
   * is whatever list the DAO implementation reports.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(HearingDao::class, HearingDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(LegalDeadlineDao::class, LegalDeadlineDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(LawyerCaseDao::class, LawyerCaseDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * There are no auto-migration specs here and no auto-migrations below, which fits a schema still
   * at version 1.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs:
      Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns the lazily built DAO, so repeated calls give the same object.
   */
  public override fun hearingDao(): HearingDao = _hearingDao.value

  public override fun legalDeadlineDao(): LegalDeadlineDao = _legalDeadlineDao.value

  public override fun lawyerCaseDao(): LawyerCaseDao = _lawyerCaseDao.value
}

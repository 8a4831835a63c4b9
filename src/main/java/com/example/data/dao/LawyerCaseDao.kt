/*
 * Room data access for lawyer_cases: list reads are Flow streams that refresh on table changes,
 * and single lookups and writes are suspend calls. searchCases uses its argument directly as the
 * LIKE pattern for caseNumber, clientName and opposingParty, so substring search needs the caller
 * to add wildcards, for example "%12%". Without them, only whole values match.
 */
package com.example.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.data.model.LawyerCase
import kotlinx.coroutines.flow.Flow

@Dao
interface LawyerCaseDao {
    /**
     * Newest cases first. The id DESC tie-break orders cases with equal createdAtTimestamp by
     * descending id.
     */
    @Query("SELECT * FROM lawyer_cases ORDER BY createdAtTimestamp DESC, id DESC")
    fun getAllCases(): Flow<List<LawyerCase>>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM lawyer_cases WHERE id = :id LIMIT 1")
    suspend fun getCaseById(id: Long): LawyerCase?

    @Query("SELECT * FROM lawyer_cases WHERE caseNumber LIKE :query OR clientName LIKE :query OR opposingParty LIKE :query ORDER BY createdAtTimestamp DESC")
    fun searchCases(query: String): Flow<List<LawyerCase>>

    /**
     * Under REPLACE, a case with an existing id is deleted and reinserted rather than merged.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCase(lawyerCase: LawyerCase): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCases(cases: List<LawyerCase>)

    @Update
    suspend fun updateCase(lawyerCase: LawyerCase)

    @Delete
    suspend fun deleteCase(lawyerCase: LawyerCase)

    @Query("DELETE FROM lawyer_cases")
    suspend fun clearAllCases()

    /**
     * Deletes only cases whose caseNumber begins with TEST-.
     */
    @Query("DELETE FROM lawyer_cases WHERE caseNumber LIKE 'TEST-%'")
    suspend fun deleteDummyCases()
}

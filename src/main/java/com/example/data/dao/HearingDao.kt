/*
 * Room data access for hearing_sessions: list reads return Flow streams that emit again when the
 * table changes, while lookups and writes are one-shot suspend calls. Every list is sorted by
 * dateTimeTimestamp ascending, so the earliest hearing comes first. getHearingsForDay includes
 * both bounds, so a hearing stamped exactly at endOfDay is returned.
 */
package com.example.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.data.model.HearingSession
import kotlinx.coroutines.flow.Flow

@Dao
interface HearingDao {
    @Query("SELECT * FROM hearing_sessions ORDER BY dateTimeTimestamp ASC")
    fun getAllHearings(): Flow<List<HearingSession>>

    @Query("SELECT * FROM hearing_sessions WHERE id = :id LIMIT 1")
    suspend fun getHearingById(id: Long): HearingSession?

    @Query("SELECT * FROM hearing_sessions WHERE dateTimeTimestamp >= :startOfDay AND dateTimeTimestamp <= :endOfDay ORDER BY dateTimeTimestamp ASC")
    fun getHearingsForDay(startOfDay: Long, endOfDay: Long): Flow<List<HearingSession>>

    /**
     * Upcoming here means only isCompleted = 0, whatever the date, so a past hearing stays listed
     * until it is marked completed.
     */
    @Query("SELECT * FROM hearing_sessions WHERE isCompleted = 0 ORDER BY dateTimeTimestamp ASC")
    fun getUpcomingHearings(): Flow<List<HearingSession>>

    /**
     * REPLACE deletes a row with a clashing id and inserts the new one. The returned value is the
     * row id, which is newly generated when id is 0.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertHearing(hearing: HearingSession): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertHearings(hearings: List<HearingSession>)

    @Update
    suspend fun updateHearing(hearing: HearingSession)

    @Delete
    suspend fun deleteHearing(hearing: HearingSession)

    @Query("DELETE FROM hearing_sessions")
    suspend fun clearAllHearings()

    /**
     * Removes rows whose caseNumber starts with TEST-, for example TEST-7 but not XTEST-7.
     */
    @Query("DELETE FROM hearing_sessions WHERE caseNumber LIKE 'TEST-%'")
    suspend fun deleteDummyHearings()

    /**
     * Writes only these two columns and leaves the other fields as they are. An id with no row
     * changes nothing.
     */
    @Query("UPDATE hearing_sessions SET isCompleted = :isCompleted, sessionOutcome = :outcome WHERE id = :id")
    suspend fun updateHearingOutcome(id: Long, isCompleted: Boolean, outcome: String)
}

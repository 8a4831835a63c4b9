/*
 * Room data access for legal_deadlines, with lists streamed as Flow in ascending dueTimestamp
 * order so that the soonest deadline is first.
 */
package com.example.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.example.data.model.LegalDeadline
import kotlinx.coroutines.flow.Flow

@Dao
interface LegalDeadlineDao {
    @Query("SELECT * FROM legal_deadlines ORDER BY dueTimestamp ASC")
    fun getAllDeadlines(): Flow<List<LegalDeadline>>

    /**
     * Active means isActionTaken = 0, so a deadline that has passed stays listed until an action
     * is recorded.
     */
    @Query("SELECT * FROM legal_deadlines WHERE isActionTaken = 0 ORDER BY dueTimestamp ASC")
    fun getActiveDeadlines(): Flow<List<LegalDeadline>>

    /**
     * REPLACE swaps out any row with the same id, and the generated id is returned when id is 0.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDeadline(deadline: LegalDeadline): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDeadlines(deadlines: List<LegalDeadline>)

    @Update
    suspend fun updateDeadline(deadline: LegalDeadline)

    @Delete
    suspend fun deleteDeadline(deadline: LegalDeadline)

    @Query("DELETE FROM legal_deadlines")
    suspend fun clearAllDeadlines()

    /**
     * The pattern has % on both sides, so the marker text can appear anywhere in the title.
     */
    @Query("DELETE FROM legal_deadlines WHERE title LIKE '%آزمایشی%'")
    suspend fun deleteDummyDeadlines()

    /**
     * Sets the flag to the value the caller passes instead of flipping it, so the caller decides
     * the new state.
     */
    @Query("UPDATE legal_deadlines SET isActionTaken = :isTaken WHERE id = :id")
    suspend fun toggleActionTaken(id: Long, isTaken: Boolean)
}

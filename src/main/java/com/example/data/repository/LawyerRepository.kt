/*
 * Gives one data layer over three DAOs, for hearings, legal deadlines and cases, by passing each
 * call straight to the matching DAO with arguments and results unchanged. Read streams are Flow
 * properties, writes and lookups are suspend functions run from a coroutine, and one method
 * reaches all three DAOs to remove sample rows.
 */
package com.example.data.repository

import com.example.data.dao.HearingDao
import com.example.data.dao.LawyerCaseDao
import com.example.data.dao.LegalDeadlineDao
import com.example.data.model.HearingSession
import com.example.data.model.LawyerCase
import com.example.data.model.LegalDeadline
import kotlinx.coroutines.flow.Flow

/**
 * The Flow properties below are each fetched from their DAO once, during construction, so every
 * reader of a property shares that same Flow object.
 */
class LawyerRepository(
    private val hearingDao: HearingDao,
    private val legalDeadlineDao: LegalDeadlineDao,
    private val lawyerCaseDao: LawyerCaseDao
) {
    // Hearings
    val allHearings: Flow<List<HearingSession>> = hearingDao.getAllHearings()
    val upcomingHearings: Flow<List<HearingSession>> = hearingDao.getUpcomingHearings()

    suspend fun getHearingById(id: Long) = hearingDao.getHearingById(id)
    suspend fun insertHearing(hearing: HearingSession) = hearingDao.insertHearing(hearing)
    suspend fun insertHearings(hearings: List<HearingSession>) = hearingDao.insertHearings(hearings)
    suspend fun updateHearing(hearing: HearingSession) = hearingDao.updateHearing(hearing)
    suspend fun deleteHearing(hearing: HearingSession) = hearingDao.deleteHearing(hearing)
    suspend fun clearAllHearings() = hearingDao.clearAllHearings()
    suspend fun updateHearingOutcome(id: Long, isCompleted: Boolean, outcome: String) =
        hearingDao.updateHearingOutcome(id, isCompleted, outcome)

    // Legal Deadlines
    val allDeadlines: Flow<List<LegalDeadline>> = legalDeadlineDao.getAllDeadlines()
    val activeDeadlines: Flow<List<LegalDeadline>> = legalDeadlineDao.getActiveDeadlines()

    suspend fun insertDeadline(deadline: LegalDeadline) = legalDeadlineDao.insertDeadline(deadline)
    suspend fun insertDeadlines(deadlines: List<LegalDeadline>) = legalDeadlineDao.insertDeadlines(deadlines)
    suspend fun updateDeadline(deadline: LegalDeadline) = legalDeadlineDao.updateDeadline(deadline)
    suspend fun deleteDeadline(deadline: LegalDeadline) = legalDeadlineDao.deleteDeadline(deadline)
    suspend fun clearAllDeadlines() = legalDeadlineDao.clearAllDeadlines()
    /**
     * The id and flag are forwarded exactly as given to the DAO's toggleActionTaken; no flipping
     * of the current value is done in this method.
     */
    suspend fun toggleDeadlineAction(id: Long, isTaken: Boolean) =
        legalDeadlineDao.toggleActionTaken(id, isTaken)

    // Cases
    val allCases: Flow<List<LawyerCase>> = lawyerCaseDao.getAllCases()
    /**
     * Unlike the properties above, this calls the DAO on every call, so each query string gets its
     * own Flow.
     */
    fun searchCases(query: String): Flow<List<LawyerCase>> = lawyerCaseDao.searchCases(query)
    suspend fun getCaseById(id: Long) = lawyerCaseDao.getCaseById(id)
    suspend fun insertCase(lawyerCase: LawyerCase) = lawyerCaseDao.insertCase(lawyerCase)
    suspend fun insertCases(cases: List<LawyerCase>) = lawyerCaseDao.insertCases(cases)
    suspend fun updateCase(lawyerCase: LawyerCase) = lawyerCaseDao.updateCase(lawyerCase)
    suspend fun deleteCase(lawyerCase: LawyerCase) = lawyerCaseDao.deleteCase(lawyerCase)
    suspend fun clearAllCases() = lawyerCaseDao.clearAllCases()

    // Dummy Data Cleanup
    suspend fun removeDummySampleData() {
        // The three deletes run one after another, cases, then hearings, then deadlines, with no
        // transaction around them here; if one throws, the later ones never run.
        lawyerCaseDao.deleteDummyCases()
        hearingDao.deleteDummyHearings()
        legalDeadlineDao.deleteDummyDeadlines()
    }

}

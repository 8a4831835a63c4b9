/*
 * Holds the screen state for hearings, legal deadlines and cases, and forwards user actions to
 * LawyerRepository. Repository query flows become StateFlows through stateIn, and filteredCases
 * and dashboardStats are combined from them. The deadline calculator keeps its inputs in private
 * MutableStateFlows, and each setter recomputes calculatorResult synchronously. Writes run as
 * coroutines in viewModelScope, so they finish after the call returns and show up through the
 * repository flows. Hearing writes also schedule or cancel a court reminder.
 */
package com.example.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.AppDatabase
import com.example.data.model.HearingSession
import com.example.data.model.LawyerCase
import com.example.data.model.LegalDeadline
import com.example.data.repository.LawyerRepository
import com.example.util.BackupData
import com.example.util.BackupRestoreManager
import com.example.util.CourtReminderScheduler
import com.example.util.DeadlineCalculationResult
import com.example.util.JalaliCalendarHelper
import com.example.util.JalaliDate
import com.example.util.LegalDeadlineCalculator
import com.example.util.NotificationHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class VakilyarViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Assigned in the init block below. Kotlin runs initializers in declaration order, so that
     * block must stay above every property that reads repository.
     */
    private val repository: LawyerRepository

    init {
        val db = AppDatabase.getInstance(application)
        repository = LawyerRepository(db.hearingDao(), db.legalDeadlineDao(), db.lawyerCaseDao())
        
        // Ensure NotificationChannel is initialized
        NotificationHelper.createNotificationChannel(application)
        
        // Remove dummy sample records
        viewModelScope.launch {
            // Launched without waiting, so construction is not blocked; any exception is discarded
            // so a failed cleanup cannot cancel viewModelScope.
            try {
                repository.removeDummySampleData()
            } catch (_: Exception) {
                // Ignore deletion errors
            }
        }
    }

    // ================= State of active tab =================
    private val _currentTab = MutableStateFlow(0)
    /**
     * The index is stored as given, with no range check.
     */
    val currentTab: StateFlow<Int> = _currentTab.asStateFlow()

    fun setTab(index: Int) {
        _currentTab.value = index
    }

    // ================= Flow states from Repository =================
    val allHearings: StateFlow<List<HearingSession>> = repository.allHearings
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Each repository flow is collected only while the UI observes it, and kept for 5000 ms after
     * the last observer leaves, so a quick resubscribe such as a rotation does not restart the
     * query. An empty list stands in until the first emission.
     */
    val upcomingHearings: StateFlow<List<HearingSession>> = repository.upcomingHearings
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allDeadlines: StateFlow<List<LegalDeadline>> = repository.allDeadlines
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val activeDeadlines: StateFlow<List<LegalDeadline>> = repository.activeDeadlines
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allCases: StateFlow<List<LawyerCase>> = repository.allCases
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // ================= Filtering states for Cases =================
    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    fun updateSearchQuery(query: String) {
        _searchQuery.value = query
    }

    /**
     * Re-filters whenever either the case list or the query emits. A blank or whitespace-only
     * query returns every case. Otherwise a case matches if any of four fields contains the query
     * ignoring case, e.g. "12" matches caseNumber "1402/12".
     */
    val filteredCases: StateFlow<List<LawyerCase>> = allCases.combine(_searchQuery) { cases, query ->
        if (query.isBlank()) cases
        else {
            cases.filter {
                it.caseTitle.contains(query, ignoreCase = true) ||
                        it.caseNumber.contains(query, ignoreCase = true) ||
                        it.clientName.contains(query, ignoreCase = true) ||
                        it.courtBranch.contains(query, ignoreCase = true)
            }
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // ================= Derived Stats for Dashboard =================
    val dashboardStats: StateFlow<DashboardStats> = combine(upcomingHearings, activeDeadlines, allCases) { hearings, deadlines, cases ->
        var totalRev = 0L
        // The sums are kept as Long, so large fee totals do not overflow an Int.
        cases.forEach { totalRev += it.totalFeeToman }
        var paidRev = 0L
        cases.forEach { paidRev += it.paidFeeToman }
        
        // Only cases whose status is exactly that literal are left out of the open count; any
        // other spelling is counted as open.
        DashboardStats(
            hearings.size,
            deadlines.size,
            cases.filter { it.status != "مختومه" }.size,
            totalRev,
            paidRev
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), DashboardStats())

    // ================= Calculator State Variables =================
    private val _selectedNoticeDate = MutableStateFlow(JalaliCalendarHelper.todayJalali())
    /**
     * Defaults to today's Jalali date, read once when the view model is built.
     */
    val selectedNoticeDate: StateFlow<JalaliDate> = _selectedNoticeDate.asStateFlow()

    private val _selectedDeadlineTypeIndex = MutableStateFlow(0)
    val selectedDeadlineTypeIndex: StateFlow<Int> = _selectedDeadlineTypeIndex.asStateFlow()

    /**
     * Starts at 20, but setDeadlineTypeIndex replaces it with the selected type's defaultDays.
     */
    private val _customDaysCount = MutableStateFlow(20)
    val customDaysCount: StateFlow<Int> = _customDaysCount.asStateFlow()

    private val _calculatorResult = MutableStateFlow<DeadlineCalculationResult?>(null)
    val calculatorResult: StateFlow<DeadlineCalculationResult?> = _calculatorResult.asStateFlow()

    /**
     * Fills calculatorResult at construction. It must come after the calculator flows above,
     * because recalculateDeadline reads them.
     */
    init {
        recalculateDeadline()
    }

    fun setNoticeDate(date: JalaliDate) {
        _selectedNoticeDate.value = date
        recalculateDeadline()
    }

    /**
     * Choosing a standard type resets the day count to that type's default. An index with no entry
     * keeps the current count. So days set before picking a type are lost, while days set after
     * picking are kept.
     */
    fun setDeadlineTypeIndex(index: Int) {
        _selectedDeadlineTypeIndex.value = index
        val standard = LegalDeadlineCalculator.STANDARD_DEADLINES.getOrNull(index)
        if (standard != null) {
            _customDaysCount.value = standard.defaultDays
        }
        recalculateDeadline()
    }

    fun setCustomDays(days: Int) {
        _customDaysCount.value = days
        recalculateDeadline()
    }

    /**
     * Uses the current day count, not the standard default, so an edited value wins. When the
     * index has no standard entry, the generic title is used.
     */
    private fun recalculateDeadline() {
        val index = _selectedDeadlineTypeIndex.value
        val std = LegalDeadlineCalculator.STANDARD_DEADLINES.getOrNull(index)
        val typeTitle = std?.title ?: "موعد قانونی"
        
        val result = LegalDeadlineCalculator.calculateDeadline(
            _selectedNoticeDate.value,
            _customDaysCount.value,
            typeTitle
        )
        _calculatorResult.value = result
    }

    // ================= Database Actions =================

    // Hearings actions
    fun addHearing(hearing: HearingSession) {
        viewModelScope.launch {
            val newId = repository.insertHearing(hearing)
            // The copy carries the row id returned by the insert, so the reminder is keyed like
            // the one deleteHearing cancels. The offset converts minutes to milliseconds: 30
            // minutes gives 1,800,000 ms.
            CourtReminderScheduler.scheduleReminder(getApplication(), hearing.copy(id = newId), hearing.reminderMinutesBefore * 60_000L)
            // Show a notification confirming the hearing
            NotificationHelper.showHearingNotification(
                context = getApplication(),
                notificationId = hearing.hashCode(),
                title = hearing.title,
                courtInfo = hearing.courtBranch,
                timeText = "${hearing.courtDateShamsi} ساعت ${hearing.courtTime}"
            )
        }
    }

    fun updateHearing(hearing: HearingSession) {
        viewModelScope.launch {
            repository.updateHearing(hearing)
            // Schedules again with the edited fields under the hearing's existing id.
            CourtReminderScheduler.scheduleReminder(getApplication(), hearing, hearing.reminderMinutesBefore * 60_000L)
        }
    }

    fun deleteHearing(hearing: HearingSession) {
        viewModelScope.launch {
            repository.deleteHearing(hearing)
            // Cancels by the id of the deleted hearing, which matches the id used when it was
            // scheduled.
            CourtReminderScheduler.cancelReminder(getApplication(), hearing.id)
        }
    }

    fun recordHearingOutcome(id: Long, outcome: String) {
        viewModelScope.launch {
            repository.updateHearingOutcome(id, true, outcome)
        }
    }

    // Deadlines actions
    fun addDeadline(deadline: LegalDeadline) {
        viewModelScope.launch {
            repository.insertDeadline(deadline)
        }
    }

    fun toggleDeadlineAction(id: Long, isTaken: Boolean) {
        viewModelScope.launch {
            repository.toggleDeadlineAction(id, isTaken)
        }
    }

    fun deleteDeadline(deadline: LegalDeadline) {
        viewModelScope.launch {
            repository.deleteDeadline(deadline)
        }
    }

    fun saveCalculatedDeadlineToDb(
        caseNumber: String,
        clientName: String,
        notes: String
    ) {
        // Does nothing when no calculation result exists.
        val result = _calculatorResult.value ?: return
        
        // Final deadline expires at 11:59 PM
        val finalDeadlineMillis = JalaliCalendarHelper.jalaliToEpochMillis(
            result.finalCalculatedDate.year,
            result.finalCalculatedDate.month,
            result.finalCalculatedDate.day,
            23, 59
        )

        // The type is looked up again from the current index, so legalArticle follows the selected
        // type. Both title and deadlineType take the result's title, and the fallback article is
        // used when the index has no entry.
        val std = LegalDeadlineCalculator.STANDARD_DEADLINES.getOrNull(_selectedDeadlineTypeIndex.value)
        
        val deadline = LegalDeadline(
            title = result.deadlineTypeTitle,
            caseNumber = caseNumber,
            clientName = clientName,
            deadlineType = result.deadlineTypeTitle,
            noticeDateShamsi = result.noticeDate.format(),
            daysCount = result.daysCount,
            dueDateShamsi = result.finalCalculatedDate.format(),
            dueTimestamp = finalDeadlineMillis,
            notes = notes,
            legalArticle = std?.legalArticle ?: "قانون آیین دادرسی مدنی"
        )
        
        // Goes through addDeadline, so the insert is asynchronous. This class schedules no
        // reminder for deadlines.
        addDeadline(deadline)
    }

    // Cases actions
    fun addCase(lawyerCase: LawyerCase) {
        viewModelScope.launch {
            repository.insertCase(lawyerCase)
        }
    }

    fun updateCase(lawyerCase: LawyerCase) {
        viewModelScope.launch {
            repository.updateCase(lawyerCase)
        }
    }

    fun deleteCase(lawyerCase: LawyerCase) {
        viewModelScope.launch {
            repository.deleteCase(lawyerCase)
        }
    }

    /**
     * replaceExisting is passed straight to BackupRestoreManager. Restored rows reach the UI
     * through the repository flows above.
     */
    fun restoreBackup(backupData: BackupData, replaceExisting: Boolean) {
        viewModelScope.launch {
            BackupRestoreManager.restoreData(repository, backupData, replaceExisting)
        }
    }
}

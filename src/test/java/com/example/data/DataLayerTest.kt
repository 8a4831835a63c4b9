/*
 * Exercises the Room repository directly, and VakilyarViewModel, against the app's database
 * singleton under Robolectric. Repository calls run in runBlocking on the test thread. View model
 * work resumes on the main looper and is waited for with awaitMain. Rows carry a tag built from
 * nanoTime, so each test finds its own rows even though the database is shared and never cleared
 * here.
 */
package com.example.data

import android.app.AlarmManager
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.example.data.model.HearingSession
import com.example.data.model.LawyerCase
import com.example.data.model.LegalDeadline
import com.example.data.repository.LawyerRepository
import com.example.ui.viewmodel.VakilyarViewModel
import com.example.util.JalaliDate
import java.util.Calendar
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val db = AppDatabase.getInstance(app)
    private val repo = LawyerRepository(db.hearingDao(), db.legalDeadlineDao(), db.lawyerCaseDao())
    private val tag = "U${System.nanoTime()}"

    // Runs the main looper (where the view model's coroutines resume) until block gives a value.
    private fun <T> awaitMain(block: () -> T?): T {
        // Runs up to 250 rounds of idling the looper and sleeping 20 ms, about five seconds in
        // all, before giving up. block must return null to keep waiting.
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            block()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun caseGoesInIsFoundChangesAndGoesOut() = runBlocking {
        val id = repo.insertCase(LawyerCase(caseTitle = "ملک", caseNumber = "$tag-1", clientName = "رضا $tag"))
        // first with a predicate waits for the first emission that holds the new id, so the
        // assertion does not race the flow.
        assertEquals("ملک", repo.allCases.first { list -> list.any { it.id == id } }.first { it.id == id }.caseTitle)
        repo.updateCase(repo.getCaseById(id)!!.copy(status = "مختومه", paidFeeToman = 500L))
        assertEquals(500L, repo.getCaseById(id)!!.paidFeeToman)
        // searchCases takes a LIKE pattern, so the caller supplies the % wildcards. The tag inside
        // the client name limits the match to this row.
        assertEquals(listOf(id), repo.searchCases("%رضا $tag%").first().map { it.id })
        assertTrue(repo.searchCases("%nothing-$tag%").first().isEmpty())
        repo.deleteCase(repo.getCaseById(id)!!)
        assertNull(repo.getCaseById(id))
    }

    @Test
    fun hearingGoesInChangesAndGoesOut() = runBlocking {
        val id = repo.insertHearing(
            HearingSession(title = "استماع", caseNumber = tag, courtBranch = "شعبه ۱", clientName = "x",
                courtDateShamsi = "1404/01/02", courtTime = "09:30", dateTimeTimestamp = 1L)
        )
        repo.updateHearingOutcome(id, true, "صدور رأی")
        assertEquals("صدور رأی", repo.getHearingById(id)!!.sessionOutcome)
        repo.updateHearing(repo.getHearingById(id)!!.copy(judgeName = "قاضی"))
        // After the outcome update the hearing is expected to be gone from upcomingHearings but
        // still present in allHearings.
        assertTrue(repo.upcomingHearings.first().none { it.id == id })
        assertEquals("قاضی", repo.allHearings.first().first { it.id == id }.judgeName)
        repo.deleteHearing(repo.getHearingById(id)!!)
        assertNull(repo.getHearingById(id))
    }

    @Test
    fun deadlineTogglesAndGoesOut() = runBlocking {
        val deadline = LegalDeadline(title = "اعتراض", caseNumber = tag, deadlineType = "اعتراض",
            noticeDateShamsi = "1403/12/10", daysCount = 7, dueDateShamsi = "1403/12/17", dueTimestamp = 5L)
        val id = repo.insertDeadline(deadline)
        assertTrue(repo.activeDeadlines.first().any { it.id == id })
        repo.toggleDeadlineAction(id, true)
        assertTrue(repo.activeDeadlines.first().none { it.id == id })
        val stored = repo.allDeadlines.first().first { it.id == id }
        // Comparing the whole row checks that every other field round-trips unchanged and that the
        // toggle changed only isActionTaken.
        assertEquals(deadline.copy(id = id, isActionTaken = true), stored)
        repo.updateDeadline(stored.copy(notes = "لایحه"))
        assertEquals("لایحه", repo.allDeadlines.first().first { it.id == id }.notes)
        repo.deleteDeadline(stored)
        assertTrue(repo.allDeadlines.first().none { it.id == id })
    }

    @Test
    fun calculatedDeadlineIsSavedWithItsDueDate() {
        val vm = VakilyarViewModel(app)
        // 1403 is a leap year, since (1403 + 12) % 33 % 4 is 1. So Esfand has 30 days, and
        // 1403/12/10 plus 21 days reaches 1404/01/01.
        vm.setNoticeDate(JalaliDate(1403, 12, 10))
        vm.setCustomDays(21)
        vm.saveCalculatedDeadlineToDb(tag, "موکل", "")
        val saved = awaitMain { runBlocking { repo.allDeadlines.first() }.firstOrNull { it.caseNumber == tag } }
        // The nominal end 1404/01/01 is a Friday, so the due date is Saturday 1404/01/02 = 2025-03-22.
        assertEquals("1404/01/02", saved.dueDateShamsi)
        assertEquals("1403/12/10", saved.noticeDateShamsi)
        // The due timestamp is expected at 23:59 device time on the due day; clear() zeroes the
        // seconds and milliseconds.
        val expected = Calendar.getInstance().apply { clear(); set(2025, Calendar.MARCH, 22, 23, 59) }
        assertEquals(expected.timeInMillis, saved.dueTimestamp)
    }

    @Test
    fun addedHearingHasAnAlarmUntilDeleted() {
        val vm = VakilyarViewModel(app)
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // Three days ahead leaves the reminder time, 60 minutes earlier, still in the future.
        val at = System.currentTimeMillis() + 3 * 86_400_000L
        vm.addHearing(
            HearingSession(title = "دفاع", caseNumber = tag, courtBranch = "شعبه ۲", clientName = "y",
                courtDateShamsi = "1405/01/01", courtTime = "10:00", dateTimeTimestamp = at, reminderMinutesBefore = 60)
        )
        val hearing = awaitMain { runBlocking { repo.allHearings.first() }.firstOrNull { it.caseNumber == tag } }
        // A 60-minute reminder is expected as an alarm at the hearing time minus 3,600,000 ms.
        awaitMain { alarms.scheduledAlarms.firstOrNull { it.triggerAtMs == at - 3_600_000L } }
        vm.deleteHearing(hearing)
        // awaitMain needs a non-null value, so the absence of the alarm is turned into true.
        awaitMain { if (alarms.scheduledAlarms.none { it.triggerAtMs == at - 3_600_000L }) true else null }
        assertNull(runBlocking { repo.getHearingById(hearing.id) })
    }
}

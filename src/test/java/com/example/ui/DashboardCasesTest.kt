/*
 * Runs MainActivity on a tall Robolectric screen over emptied tables, inserts rows through the
 * DAOs, and checks the screen through the compose semantics tree. The tests cover the dashboard,
 * the cases tab, PDF sharing and the website dialog. The screen picks up database changes
 * asynchronously, so each check first waits for a text with waitForText. Started activities are
 * read from the activity's shadow, which queues every intent, so the queue is drained just before
 * the action whose intent is checked.
 */
package com.example.ui

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.example.MainActivity
import com.example.data.AppDatabase
import com.example.data.model.HearingSession
import com.example.data.model.LawyerCase
import com.example.data.model.LegalDeadline
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// A tall screen keeps every dashboard item composed, so no scrolling is needed.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class DashboardCasesTest {

    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so the database is looked up only after the rule has launched the activity.
     */
    private val db get() = AppDatabase.getInstance(composeRule.activity)

    /**
     * Shared by the tests, with a fixed timestamp. The dashboard test still expects it, and its
     * copy, to count as upcoming hearings.
     */
    private val hearing = HearingSession(
        title = "جلسه استماع شهود", caseNumber = "8801", courtBranch = "شعبه ۱۲",
        clientName = "موکل جلسه", courtDateShamsi = "1405/04/12", courtTime = "09:30",
        dateTimeTimestamp = 1_000L
    )

    /**
     * Runs before each test, after the rule has started the activity, so every count and list
     * below sees only that test's rows.
     */
    @Before
    fun clearTables() {
        runBlocking {
            db.hearingDao().clearAllHearings()
            db.legalDeadlineDao().clearAllDeadlines()
            db.lawyerCaseDao().clearAllCases()
        }
    }

    private fun waitForText(text: String, present: Boolean = true) = composeRule.waitUntil(5000) {
        // Polls for up to 5 s until the text's presence matches present. With present false, it
        // waits for the text to disappear.
        composeRule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() == present
    }

    private fun drainStartedActivities() {
        // nextStartedActivity removes one entry per call, so looping until null empties the queue.
        while (shadowOf(composeRule.activity).nextStartedActivity != null) Unit
    }

    private fun assertPdfSharedAndWritten(prefix: String) {
        composeRule.waitForIdle()
        val chooser = shadowOf(composeRule.activity).nextStartedActivity
        // The share goes through a chooser that wraps the send intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // getParcelableExtra with one argument is deprecated on newer API levels.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", send.type)
        // single requires exactly one file with the prefix in cacheDir/pdfs, which is why the PDF
        // test deletes that folder first.
        val pdf = File(composeRule.activity.cacheDir, "pdfs").listFiles()!!.single { it.name.startsWith(prefix) }
        assertTrue(pdf.length() > 0)
    }

    @Test
    fun dashboardShowsCountsAndTickTogglesDeadline() {
        val deadline = LegalDeadline(
            title = "مهلت واخواهی دادنامه ۷۷", deadlineType = "واخواهی", noticeDateShamsi = "1405/04/01",
            daysCount = 20, dueDateShamsi = "1405/04/21", dueTimestamp = 2_000L
        )
        runBlocking {
            db.hearingDao().insertHearing(hearing)
            db.hearingDao().insertHearing(hearing.copy(title = "جلسه رسیدگی دوم"))
            db.hearingDao().insertHearing(hearing.copy(title = "جلسه برگزار شده", isCompleted = true))
            db.legalDeadlineDao().insertDeadline(deadline)
            db.legalDeadlineDao().insertDeadline(deadline.copy(title = "مهلت اقدام شده", isActionTaken = true))
            db.lawyerCaseDao().insertCase(LawyerCase(caseTitle = "الزام به تنظیم سند", caseNumber = "5501", clientName = "موکل یک", totalFeeToman = 5_000_000, paidFeeToman = 2_000_000))
            db.lawyerCaseDao().insertCase(LawyerCase(caseTitle = "مطالبه وجه", caseNumber = "5502", clientName = "موکل دو", totalFeeToman = 1_500_000, status = "مختومه"))
        }

        // 6,500,000 is the total fee of both cases, 5,000,000 plus 1,500,000. Waiting for it first
        // lets every inserted row reach the screen.
        waitForText("۶,۵۰۰,۰۰۰ تومان")
        // Each count is paired with its label through a sibling: two hearings not completed, one
        // deadline without action, and one case not closed.
        composeRule.onNode(hasText("۲") and hasAnySibling(hasText("جلسه پیش‌رو"))).assertExists()
        composeRule.onNode(hasText("۱") and hasAnySibling(hasText("مهلت باز"))).assertExists()
        composeRule.onNode(hasText("۱") and hasAnySibling(hasText("پرونده فعال"))).assertExists()
        // Paid is 2,000,000, and 6,500,000 minus 2,000,000 gives the 4,500,000 checked next.
        composeRule.onNodeWithText("۲,۰۰۰,۰۰۰ تومان").assertExists()
        // The remainder is total minus paid over every case, closed ones included.
        composeRule.onNodeWithText("۴,۵۰۰,۰۰۰ تومان").assertExists()
        composeRule.onNodeWithText("جلسه رسیدگی دوم").assertExists()
        // The completed hearing is expected to be absent from the dashboard list.
        composeRule.onAllNodesWithText("جلسه برگزار شده").assertCountEquals(0)

        // The toggle next to the deadline title marks it done. The deadline then leaves the list
        // and the open count drops to 0.
        composeRule.onNode(isToggleable() and hasAnySibling(hasText(deadline.title))).performClick()
        waitForText(deadline.title, present = false)
        composeRule.onNode(hasText("۰") and hasAnySibling(hasText("مهلت باز"))).assertExists()
        val stored = runBlocking { db.legalDeadlineDao().getAllDeadlines().first() }
        assertTrue(stored.single { it.title == deadline.title }.isActionTaken)
    }

    @Test
    fun caseAddedThroughDialogIsSearchedDialledAndDeleted() {
        runBlocking { db.lawyerCaseDao().insertCase(LawyerCase(caseTitle = "مطالبه مهریه", caseNumber = "7702", clientName = "موکل دیگر")) }
        composeRule.onNodeWithText("پرونده‌ها").performClick()
        composeRule.onNodeWithContentDescription("پرونده جدید").performClick()
        // The dialog fields are found by their label text.
        composeRule.onNodeWithText("عنوان پرونده").performTextInput("ابطال سند رسمی")
        composeRule.onNodeWithText("شماره پرونده").performTextInput("7701")
        composeRule.onNodeWithText("نام موکل").performTextInput("موکل نخست")
        composeRule.onNodeWithText("تلفن موکل").performTextInput("0912 123-4567")
        // The last category's chip lies past the row's width.
        composeRule.onNodeWithText("دیوان عدالت").performScrollTo().performClick()
        composeRule.onNodeWithText("ذخیره").performClick()
        waitForText("ابطال سند رسمی")
        waitForText("مطالبه مهریه")
        assertEquals("دیوان عدالت", runBlocking { db.lawyerCaseDao().getAllCases().first() }.single { it.caseNumber == "7701" }.category)

        // The search box is expected to be the only text field on the cases screen. Typing filters
        // out the case whose title lacks the word.
        composeRule.onNode(hasSetTextAction()).performTextInput("ابطال")
        waitForText("مطالبه مهریه", present = false)

        composeRule.onNodeWithText("ابطال سند رسمی").performClick()
        drainStartedActivities()
        composeRule.onNodeWithText("تماس").performClick()
        val dial = shadowOf(composeRule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The space and dash in the typed phone are expected to be dropped from the dial URI.
        assertEquals("tel:09121234567", dial.dataString)

        // The icon opens a confirmation whose button has the same text as the icon's description.
        composeRule.onNodeWithContentDescription("حذف پرونده").performClick()
        composeRule.onNodeWithText("حذف پرونده").performClick()
        waitForText("ابطال سند رسمی", present = false)
        val cases = runBlocking { db.lawyerCaseDao().getAllCases().first() }
        assertTrue(cases.none { it.caseNumber == "7701" })
        assertTrue(cases.any { it.caseNumber == "7702" })
    }

    @Test
    fun schedulePdfAndDossierPdfAreWrittenAndShared() {
        runBlocking {
            db.hearingDao().insertHearing(hearing)
            db.lawyerCaseDao().insertCase(LawyerCase(caseTitle = "دعوای خلع ید", caseNumber = "6601", clientName = "موکل پرونده", totalFeeToman = 3_000_000))
        }
        // Deleting the folder leaves only files written by this test, for the single() in
        // assertPdfSharedAndWritten.
        File(composeRule.activity.cacheDir, "pdfs").deleteRecursively()
        // Waiting for the hearing makes sure the schedule has rows before it is shared. Draining
        // then drops the intents queued so far.
        waitForText(hearing.title)
        drainStartedActivities()

        composeRule.onNodeWithContentDescription("ارسال برنامه جلسات (PDF)").performClick()
        assertPdfSharedAndWritten("Hearings_Schedule_")

        composeRule.onNodeWithText("پرونده‌ها").performClick()
        waitForText("دعوای خلع ید")
        composeRule.onNodeWithText("دعوای خلع ید").performClick()
        // The dossier button is found by PDF appearing within its label.
        composeRule.onNodeWithText("PDF", substring = true).performClick()
        assertPdfSharedAndWritten("Dossier_")
    }

    @Test
    fun websiteDialogCopiesAndOpensTheAddress() {
        composeRule.onNodeWithText("www.site.example").performClick()
        // Copying puts the site address on the clipboard and closes the dialog, so its button is
        // gone afterwards.
        composeRule.onNodeWithText("کپی آدرس سایت").performClick()
        val clipboard = composeRule.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("www.site.example", clipboard.primaryClip!!.getItemAt(0).text.toString())
        composeRule.onAllNodesWithText("کپی آدرس سایت").assertCountEquals(0)

        composeRule.onNodeWithText("www.site.example").performClick()
        drainStartedActivities()
        composeRule.onNodeWithText("ورود به سایت").performClick()
        val view = shadowOf(composeRule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://www.site.example", view.dataString)
    }
}

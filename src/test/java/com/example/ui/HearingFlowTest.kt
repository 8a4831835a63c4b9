/*
 * Drives the hearings screen of MainActivity end to end under Robolectric. It adds a hearing
 * through the form and date picker, then checks the Room row, the scheduled alarm and the
 * notification its receiver posts. It also covers the detail dialog's test notification, outcome
 * recording and confirmed delete, and the dial and SMS intents sent from the card and the dialog.
 * The tests share the app's database singleton, so rows are cleared before inserting, and each
 * instance's title carries System.nanoTime() to pick out its own row. Side effects are observed
 * through shadows of the Application, NotificationManager, AlarmManager and the main looper.
 */
package com.example.ui

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.example.MainActivity
import com.example.data.AppDatabase
import com.example.data.model.HearingSession
import com.example.ui.viewmodel.VakilyarViewModel
import com.example.util.HearingAlarmReceiver
import com.example.util.JalaliCalendarHelper
import com.example.util.JalaliDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HearingFlowTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val dao = AppDatabase.getInstance(app).hearingDao()
    /**
     * JUnit builds a new instance per test, so each test gets its own title, and matching on it
     * finds only that test's row.
     */
    private val title = "جلسه ${System.nanoTime()}"

    // Granted before the activity starts, so no permission request is left among started intents.
    @get:Rule(order = 0)
    val grant = object : ExternalResource() {
        override fun before() = shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @get:Rule(order = 1)
    val composeRule = createAndroidComposeRule<MainActivity>()

    // The bottom bar's item: its label is the text the merged node carries.
    private val hearingsTab = hasText("جلسات") and isSelectable()

    /**
     * A getter, so each read takes the shadow of the NotificationManager the application holds at
     * that moment.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    /**
     * Polls for up to 5 seconds; waitUntil throws a ComposeTimeoutException if the wanted state is
     * not reached.
     */
    private fun waitForText(text: String, present: Boolean = true) = composeRule.waitUntil(5000) {
        // Substring matching lets a row whose merged text contains the title, or a label with a
        // count after it, satisfy the check.
        composeRule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() == present
    }

    // Earlier tests' rows are cleared, so this one is not scrolled out of the list.
    private fun insertHearing(phone: String = "") = runBlocking {
        dao.clearAllHearings()
        // The DAO's insert result is what runBlocking returns, so insertHearing yields the new
        // row's id; the hearing is dated ten days ahead, 10 × 86,400,000 ms.
        dao.insertHearing(
            HearingSession(
                title = title, caseNumber = "۱۴۰۴۱۲", courtBranch = "شعبه ۷ حقوقی", clientName = "مریم رضایی",
                clientPhone = phone, courtDateShamsi = "1405/02/10", courtTime = "10:00",
                dateTimeTimestamp = System.currentTimeMillis() + 10L * 86_400_000L
            )
        )
    }

    /**
     * Switches to the hearings tab, waits for this test's row and taps it to open its detail
     * dialog.
     */
    private fun openHearingDetail() {
        composeRule.onNode(hearingsTab).performClick()
        waitForText(title)
        composeRule.onNodeWithText(title).performClick()
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun hearingAddedWithPickedDateIsListedAndItsAlarmPostsTheReminder() {
        composeRule.onNode(hearingsTab).performClick()
        // The add button is found by its content description, as it carries no text.
        composeRule.onNodeWithContentDescription("افزودن وقت جدید").performClick()
        composeRule.onNodeWithText("عنوان پرونده یا نام نماینده").performTextInput(title)
        composeRule.onNodeWithText("قاضی / مستشار").performTextInput("قاضی صالحی")
        // The later roles' chips lie past the row's width.
        composeRule.onNodeWithText("تجدیدنظرخواه").performScrollTo().performClick()
        // Opens the date picker, moves one month forward, taps day ۱۵ (written in Persian digits)
        // and confirms.
        composeRule.onNodeWithText("تغییر تاریخ").performClick()
        composeRule.onNodeWithContentDescription("ماه بعد").performClick()
        composeRule.onNodeWithText("۱۵").performClick()
        composeRule.onNodeWithText("ثبت تاریخ").performScrollTo().performClick()
        composeRule.onNodeWithText("ثبت و ذخیره رسیدگی").performScrollTo().performClick()

        val today = JalaliCalendarHelper.todayJalali()
        // The expected pick is the 15th of the month after today's, rolling Esfand into Farvardin
        // of the next year; for example today 1404/12/03 gives 1405/01/15.
        val picked = if (today.month == 12) JalaliDate(today.year + 1, 1, 15) else JalaliDate(today.year, today.month + 1, 15)
        // The list shows the date in Persian digits, e.g. "1405/01/15" becomes "۱۴۰۵/۰۱/۱۵".
        val shownDate = JalaliCalendarHelper.toPersianDigits(picked.format())
        composeRule.waitUntil(5000) {
            composeRule.onAllNodes(hasText(title) and hasText(shownDate, substring = true)).fetchSemanticsNodes().isNotEmpty()
        }
        // single throws unless exactly one stored hearing has this title.
        val saved = runBlocking { dao.getAllHearings().first().single { it.title == title } }
        assertEquals(picked.format(), saved.courtDateShamsi)
        assertEquals("قاضی صالحی", saved.judgeName)
        assertEquals("تجدیدنظرخواه", saved.clientRole)

        // The view model sets the alarm through its own Application. (Robolectric keeps the first
        // test's one in the cached view-model factory, so that may not be this test's `app`.) Its
        // intent, sent as the alarm would send it, reaches the receiver the manifest registers.
        val vmApp = ViewModelProvider(composeRule.activity)[VakilyarViewModel::class.java].getApplication<Application>()
        // Reads the alarms of vmApp's AlarmManager, since that is where the view model scheduled
        // them.
        val alarms = shadowOf(vmApp.getSystemService(AlarmManager::class.java))
        // Finds the one scheduled alarm whose PendingIntent carries this hearing's id; the -1
        // default keeps alarms without the extra from matching.
        val reminder = {
            alarms.scheduledAlarms.map { shadowOf(it.operation).savedIntent }
                .singleOrNull { it.getLongExtra(HearingAlarmReceiver.EXTRA_HEARING_ID, -1L) == saved.id }
        }
        // The alarm is set after the insert returns, which can be after the list shows the row.
        composeRule.waitUntil(5000) { shadowOf(Looper.getMainLooper()).idle(); reminder() != null }
        // Sends the alarm's saved intent by hand, then idles the main looper so the receiver runs
        // before the notification is read.
        app.sendBroadcast(reminder())
        shadowOf(Looper.getMainLooper()).idle()
        // The reminder is posted under the hearing's id as an Int.
        val posted = notifications.getNotification(saved.id.toInt())
        assertTrue(posted.extras.getString(Notification.EXTRA_TITLE)!!.contains(title))
    }

    @Test
    fun detailDialogSendsTestNotificationRecordsOutcomeAndDeletesAfterConfirming() {
        val id = insertHearing()
        openHearingDetail()
        composeRule.onNodeWithText("ارسال اعلان آزمایشی یادآور").performScrollTo().performClick()
        // The test notification uses id × 1000 + 1, e.g. hearing 7 gives 7001, so it does not
        // share the reminder's id.
        val test = notifications.getNotification((id * 1000L + 1L).toInt())
        assertTrue(test.extras.getString(Notification.EXTRA_TITLE)!!.contains(title))

        // Typing an outcome and recording it marks the hearing completed, which moves it off the
        // pending tab.
        composeRule.onNodeWithText("نتیجه جلسه / تصمیم شعبه").performScrollTo().performTextInput("صدور قرار کارشناسی")
        composeRule.onNodeWithText("ثبت نتیجه و اتمام جلسه").performScrollTo().performClick()
        // Gone from the pending tab, shown with its outcome on the completed one.
        waitForText(title, present = false)
        // The completed tab's label starts with this text and is followed by a count, hence the
        // substring match.
        composeRule.onNodeWithText("برگزار شده (", substring = true).performClick()
        waitForText("نتیجه: صدور قرار کارشناسی")
        assertTrue(runBlocking { dao.getHearingById(id)!!.isCompleted })

        composeRule.onNodeWithText(title).performClick()
        // Delete takes the icon and then the confirm button; the null lookup afterwards shows the
        // row itself was removed.
        composeRule.onNodeWithContentDescription("حذف جلسه دادرسی").performClick()
        composeRule.onNodeWithText("حذف جلسه").performClick()
        waitForText(title, present = false)
        assertNull(runBlocking { dao.getHearingById(id) })
    }

    @Test
    fun hearingCardDialsTheClientAndOpensTheSmsDialog() {
        // The spaces and hyphen in this number are expected to be dropped from the dial uri.
        insertHearing(phone = "0912 123-4567")
        composeRule.onNode(hearingsTab).performClick()
        waitForText(title)
        composeRule.onNodeWithContentDescription("تماس").performClick()
        // nextStartedActivity takes the oldest started intent not yet read, here the dial intent.
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // "0912 123-4567" is expected to dial as "tel:09121234567".
        assertEquals("tel:09121234567", dial.dataString)
        composeRule.onNodeWithContentDescription("پیامک هوشمند").performClick()
        // The card's SMS button opens a dialog rather than starting an activity.
        composeRule.onNodeWithText("ارسال پیامک رسمی به موکل").assertExists()
    }

    @Test
    fun smsFromDetailDialogOpensTheSmsAppWithNumberAndText() {
        insertHearing(phone = "09121234567")
        openHearingDetail()
        composeRule.onNodeWithText("ارسال پیامک به موکل").performScrollTo().performClick()
        // The send button in the opened dialog starts the SMS app's intent.
        composeRule.onNodeWithText("ارسال").performClick()

        val sms = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, sms.action)
        assertEquals("smsto:09121234567", sms.dataString)
        // The prefilled body, in the sms_body extra, must name the client.
        assertTrue(sms.getStringExtra("sms_body")!!.contains("مریم رضایی"))
    }

    @Test
    fun smsWithNoSmsAppSaysSoAndKeepsTheDialogOpen() {
        insertHearing(phone = "09121234567")
        openHearingDetail()
        composeRule.onNodeWithText("ارسال پیامک به موکل").performScrollTo().performClick()
        // Starting an activity that nothing resolves now throws, as on a device with no SMS app.
        shadowOf(app).checkActivities(true)
        composeRule.onNodeWithText("ارسال").performClick()
        assertEquals("برنامه پیامک روی این دستگاه یافت نشد", ShadowToast.getTextOfLatestToast())
        // The send button still being shown proves the dialog stayed open after the failure.
        composeRule.onNodeWithText("ارسال").assertExists()
    }
}

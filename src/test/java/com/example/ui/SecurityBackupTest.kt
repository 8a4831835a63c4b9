package com.example.ui

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.example.MainActivity
import com.example.data.AppDatabase
import com.example.data.model.HearingSession
import com.example.data.model.LawyerCase
import com.example.data.model.LegalDeadline
import com.example.data.repository.LawyerRepository
import com.example.ui.viewmodel.VakilyarViewModel
import com.example.util.SecurityManager
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SecurityBackupTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val db = AppDatabase.getInstance(app)
    private val repo = LawyerRepository(db.hearingDao(), db.legalDeadlineDao(), db.lawyerCaseDao())
    private val tag = "${System.nanoTime()}"

    // Granted before the activity starts, so the only activity started for a result is the picker.
    // FileProvider keeps in a static map the cache folder of the first test that shared a file in
    // this JVM; each test has its own folder, so the map is emptied.
    @get:Rule(order = 0)
    val setUp = object : ExternalResource() {
        override fun before() {
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
            val cache = FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
            (cache.get(null) as HashMap<*, *>).clear()
        }
    }

    @get:Rule(order = 1)
    val composeRule = createAndroidComposeRule<MainActivity>()

    // The bottom bar's item: its label is the text the merged node carries.
    private val hearingsTab = hasText("جلسات") and isSelectable()

    private fun clearTables() = runBlocking {
        repo.clearAllCases()
        repo.clearAllHearings()
        repo.clearAllDeadlines()
    }

    // Opens the backup dialog and answers its document picker with the given file.
    private fun pickInRestoreDialog(file: File) {
        composeRule.onNodeWithContentDescription("پشتیبان‌گیری و بازیابی").performClick()
        composeRule.onNodeWithText("انتخاب فایل پشتیبان").performClick()
        val activity = shadowOf(composeRule.activity)
        val request = activity.nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
        activity.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        composeRule.waitForIdle()
    }

    @Test
    fun lockNeedsMatchingPinsLocksAndOnlyTheRightPinOpens() {
        composeRule.onNodeWithContentDescription("قفل امنیتی").performClick()
        composeRule.onNodeWithText("رمز عبور").performTextInput("2468")
        composeRule.onNodeWithText("تکرار رمز عبور").performTextInput("2469")
        composeRule.onNodeWithText("فعال‌سازی قفل").performClick()
        composeRule.onNodeWithText("رمز عبور و تکرار آن یکسان نیستند").assertExists()
        assertFalse(SecurityManager(app).isSecurityEnabled())

        composeRule.onNodeWithText("تکرار رمز عبور").performTextClearance()
        composeRule.onNodeWithText("تکرار رمز عبور").performTextInput("2468")
        composeRule.onNodeWithText("فعال‌سازی قفل").performClick()
        composeRule.onNodeWithText("قفل فوری برنامه").performClick()

        composeRule.onNodeWithText("رمز عبور").performTextInput("1111")
        composeRule.onNodeWithText("ورود به برنامه").performClick()
        composeRule.onNodeWithText("رمز عبور نادرست است").assertExists()
        composeRule.onNode(hearingsTab).assertDoesNotExist()

        composeRule.onNodeWithText("رمز عبور").performTextInput("2468")
        composeRule.onNodeWithText("ورود به برنامه").performClick()
        composeRule.onNode(hearingsTab).assertExists()

        // A new activity reads the stored setting and starts on the lock screen.
        composeRule.activityRule.scenario.recreate()
        composeRule.onNodeWithText("برنامه قفل است").assertExists()
        composeRule.onNode(hearingsTab).assertDoesNotExist()
    }

    @Test
    fun backupFileHoldsTheRowsAndReplacingRestoreBringsThemBack() {
        clearTables()
        runBlocking {
            repo.insertCase(LawyerCase(caseTitle = "پرونده $tag", caseNumber = "91", clientName = "علی"))
            repo.insertHearing(
                HearingSession(title = "جلسه $tag", caseNumber = "91", courtBranch = "شعبه ۲", clientName = "علی",
                    courtDateShamsi = "1405/03/01", courtTime = "09:00", dateTimeTimestamp = 1L)
            )
            repo.insertDeadline(
                LegalDeadline(title = "مهلت $tag", deadlineType = "تجدیدنظر", noticeDateShamsi = "1405/01/20",
                    daysCount = 20, dueDateShamsi = "1405/02/09", dueTimestamp = 2L)
            )
        }
        // The dialog backs up what the app's lists hold, so wait until they carry the rows. The
        // view model collects on the main looper, which the condition runs.
        val vm = ViewModelProvider(composeRule.activity)[VakilyarViewModel::class.java]
        val holdsOnlyTaggedRows = {
            vm.allCases.value.map { it.caseTitle } == listOf("پرونده $tag") &&
                vm.allHearings.value.map { it.title } == listOf("جلسه $tag") &&
                vm.allDeadlines.value.map { it.title } == listOf("مهلت $tag")
        }
        composeRule.waitUntil(5000) { shadowOf(Looper.getMainLooper()).idle(); holdsOnlyTaggedRows() }
        // A search left in the cases tab must not shrink the backup.
        composeRule.runOnUiThread { vm.updateSearchQuery("no match") }

        composeRule.onNodeWithContentDescription("پشتیبان‌گیری و بازیابی").performClick()
        composeRule.onNodeWithText("تهیه و ارسال فایل پشتیبان").performClick()
        val share = shadowOf(app).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val uri = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The shared uri names the FileProvider's "backups" path; the file is read directly, as
        // opening a content uri here needs java.io opened to Robolectric.
        assertEquals("content://com.example.fileprovider/backups/${uri.lastPathSegment}", uri.toString())
        val json = File(app.cacheDir, "backups/${uri.lastPathSegment}").readText()
        assertTrue(json.contains("پرونده $tag") && json.contains("جلسه $tag") && json.contains("مهلت $tag"))
        composeRule.onNodeWithContentDescription("بستن").performClick()

        // A row that is not in the backup must go when the restore replaces.
        clearTables()
        runBlocking { repo.insertCase(LawyerCase(caseTitle = "اضافه $tag", caseNumber = "92", clientName = "سارا")) }
        pickInRestoreDialog(File(app.cacheDir, "picked.json").apply { writeText(json) })
        composeRule.onNode(isToggleable()).performScrollTo().performClick()
        composeRule.onNodeWithText("بازیابی اطلاعات").performScrollTo().performClick()
        composeRule.waitUntil(5000) { shadowOf(Looper.getMainLooper()).idle(); holdsOnlyTaggedRows() }
    }

    @Test
    fun fileThatIsNoBackupShowsTheMessage() {
        pickInRestoreDialog(File(app.cacheDir, "notes.txt").apply { writeText("not a backup") })
        composeRule.onNodeWithText("فایل انتخاب‌شده یک نسخه پشتیبان معتبر نیست.").assertExists()
        composeRule.onNodeWithText("بازیابی اطلاعات").assertDoesNotExist()
    }
}

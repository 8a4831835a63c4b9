/*
 * Exercises the deadlines tab of MainActivity under Robolectric. One deadline row is inserted
 * through the app's Room DAO and opened from the list. Its action-taken state is then toggled
 * behind a confirmation and the row deleted behind a second confirmation. Finally the empty list's
 * button must switch the view model's tab. Each stored change is awaited by polling the DAO's
 * flow, so the checks follow what was written to the database rather than what is drawn.
 */
package com.example.ui

import android.Manifest
import android.app.Application
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.example.MainActivity
import com.example.data.AppDatabase
import com.example.data.model.LegalDeadline
import com.example.ui.viewmodel.VakilyarViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class DeadlinesTabTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val dao = AppDatabase.getInstance(app).legalDeadlineDao()
    private val title = "مهلت ${System.nanoTime()}"

    @get:Rule(order = 0)
    val grant = object : ExternalResource() {
        override fun before() = shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @get:Rule(order = 1)
    val composeRule = createAndroidComposeRule<MainActivity>()

    /**
     * Blocks the test thread on the flow's first emission, which is the table's rows at that
     * moment.
     */
    private fun storedDeadlines() = runBlocking { dao.getAllDeadlines().first() }

    @Test
    fun detailTogglesAndDeletesAfterConfirmingAndTheEmptyListOpensTheCalculator() {
        runBlocking {
            // The table is emptied first, so the later single() and isEmpty() checks see only this
            // test's row.
            dao.clearAllDeadlines()
            dao.insertDeadline(
                LegalDeadline(title = title, deadlineType = "تجدیدنظر", noticeDateShamsi = "1405/01/20",
                    daysCount = 20, dueDateShamsi = "1405/02/09", dueTimestamp = 2L)
            )
        }
        // The bottom-bar item is matched by its label together with being selectable.
        composeRule.onNode(hasText("مهلت‌ها") and isSelectable()).performClick()
        composeRule.waitUntil(5000) { composeRule.onAllNodesWithText(title).fetchSemanticsNodes().isNotEmpty() }
        composeRule.onNodeWithText(title).performClick()

        // The hint text is matched as a substring; tapping it opens the confirmation whose button
        // follows.
        composeRule.onNodeWithText("برای تغییر وضعیت، روی این بخش یا چک‌باکس ضربه بزنید", substring = true).performClick()
        composeRule.onNodeWithText("تأیید تغییر").performClick()
        // single() also throws if more than one row is stored, so this requires exactly the
        // inserted row, now marked.
        composeRule.waitUntil(5000) { storedDeadlines().single().isActionTaken }

        composeRule.onNodeWithContentDescription("حذف موعد").performClick()
        composeRule.onNodeWithText("حذف موعد").performClick()
        // Deleting takes two taps, the icon and then the dialog's button of the same text; the row
        // is gone only after both.
        composeRule.waitUntil(5000) { storedDeadlines().isEmpty() }

        composeRule.onNodeWithText("ورود به محاسبه‌گر مواعد").performClick()
        // The empty-list button's effect is read from the activity's view model: currentTab must
        // become 4.
        assertEquals(4, ViewModelProvider(composeRule.activity)[VakilyarViewModel::class.java].currentTab.value)
    }
}

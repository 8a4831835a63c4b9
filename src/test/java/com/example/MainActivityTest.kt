/*
 * Runs MainActivity under Robolectric through the compose rule. One test checks the startup
 * screen: its tab labels, the permission request recorded by the activity's shadow, and a saved
 * image of the screen. The other checks back navigation between tabs through the activity's view
 * model.
 */
package com.example

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import com.example.ui.viewmodel.VakilyarViewModel
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    /**
     * The order follows the tab indices, so clicking the fourth label is expected to set
     * currentTab to 3.
     */
    private val tabLabels = listOf("داشبورد", "جلسات", "مهلت‌ها", "پرونده‌ها", "محاسبه")

    /** The start: five tabs, the notification permission asked, and a PNG of the first screen. */
    @Test
    fun startShowsTheFiveTabsAndSavesTheScreen() {
        composeRule.waitForIdle()
        tabLabels.forEach { composeRule.onNodeWithText(it).assertExists() }
        // The shadow keeps only the last permission request, and single() also fails if that
        // request asked for more than one permission.
        assertEquals(
            Manifest.permission.POST_NOTIFICATIONS,
            shadowOf(composeRule.activity).lastRequestedPermission?.requestedPermissions?.single()
        )

        val root = composeRule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The decor view is drawn at its current size into an ARGB bitmap and stored as a PNG
        // under target, a path relative to the working directory.
        File("target").mkdirs()
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun backReturnsToTheDashboard() {
        val viewModel = ViewModelProvider(composeRule.activity)[VakilyarViewModel::class.java]
        composeRule.onNodeWithText("پرونده‌ها").performClick()
        composeRule.waitForIdle()
        assertEquals(3, viewModel.currentTab.value)
        // Back from a tab other than the first is expected to return to tab 0 rather than close
        // the activity.
        composeRule.activity.onBackPressedDispatcher.onBackPressed()
        composeRule.waitForIdle()
        assertEquals(0, viewModel.currentTab.value)
    }
}

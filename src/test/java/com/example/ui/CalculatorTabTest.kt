/*
 * Drives the calculator tab of MainActivity and checks each tool's output against the calculator
 * objects the tab is expected to use. Fields and buttons are found by test tags, scrolled into
 * view and filled through semantics. Results are matched as substrings anywhere in the unmerged
 * tree, and copy buttons are checked through the clipboard. Expected dates come from today's
 * Jalali date, read once when the test instance is built.
 */
package com.example.ui

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import com.example.MainActivity
import com.example.data.AppDatabase
import com.example.util.JalaliCalendarHelper
import com.example.util.JalaliDate
import com.example.util.LegalDeadlineCalculator
import com.example.util.LegalToolsCalculator
import com.example.util.NumberToPersianWords
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CalculatorTabTest {

    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    private val today = JalaliCalendarHelper.todayJalali()

    @Before
    fun openCalculatorTab() {
        composeRule.onNodeWithText("محاسبه").performClick()
        composeRule.waitForIdle()
    }

    /**
     * %,d turns 50000000 into 50,000,000 in a locale that groups with commas. The digits then
     * become Persian, the form the tab is expected to show.
     */
    private fun toman(amount: Long) = JalaliCalendarHelper.toPersianDigits(String.format("%,d", amount))

    private fun dateText(date: JalaliDate) =
        "${JalaliCalendarHelper.getDayOfWeekPersian(date)}، ${date.formatWithMonthName()}"

    /**
     * substring lets a value be found inside a longer label, and the unmerged tree reaches texts
     * that a parent node merges.
     */
    private fun isShown(text: String) =
        composeRule.onAllNodesWithText(text, substring = true, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    private fun assertShown(text: String) = assertTrue("not shown: $text", isShown(text))

    /**
     * Scrolling first brings nodes below the visible part of the scrolling column into view, so
     * clicks and text input reach them.
     */
    private fun tag(tag: String): SemanticsNodeInteraction = composeRule.onNodeWithTag(tag).performScrollTo()

    private fun type(tag: String, text: String) {
        // Replacement clears what the field held, so a later call does not append to the earlier
        // value.
        tag(tag).performTextReplacement(text)
        composeRule.waitForIdle()
    }

    // Chips sit in sideways rows inside the vertical scroll, so their click action is run directly.
    private fun chip(text: String) {
        composeRule.onNode(hasText(text) and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
        composeRule.waitForIdle()
    }

    private fun copyAndRead(tag: String): String {
        tag(tag).performClick()
        val clipboard = composeRule.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copy action is expected to put one text item on the clipboard. If nothing was
        // copied, primaryClip is null and the !! fails the test.
        return clipboard.primaryClip!!.getItemAt(0).text.toString()
    }

    @Test
    fun tabShowsTodaysResultAndCopiesReport() {
        // With no input, the tab is expected to show 20 days from today for the first standard
        // type.
        val expected = LegalDeadlineCalculator.calculateDeadline(today, 20)
        assertShown(dateText(expected.finalCalculatedDate))
        assertShown(expected.legalExplanation)
        val report = copyAndRead("deadline.copy")
        assertTrue(report.contains(expected.finalCalculatedDate.toPersianString()))
        assertTrue(report.contains(LegalDeadlineCalculator.STANDARD_DEADLINES[0].title))
    }

    @Test
    fun typeAndPickedDateEndingOnFridayAreExtended() {
        val type = LegalDeadlineCalculator.STANDARD_DEADLINES[3]
        chip(type.title)
        // A day 1..7 of this month whose deadline ends on a Friday.
        val notice = (1..7).map { JalaliDate(today.year, today.month, it) }
            .first { JalaliCalendarHelper.isFriday(JalaliCalendarHelper.addDaysToJalali(it, type.defaultDays)) }
        // Any seven consecutive days cover every weekday, so the search above always finds a day.
        // The picker then selects that day by its Persian-digit label.
        composeRule.onNodeWithText("تغییر تاریخ").performScrollTo().performClick()
        composeRule.onNode(hasText(JalaliCalendarHelper.toPersianDigits(notice.day.toString())) and hasClickAction()).performClick()
        composeRule.onNodeWithText("ثبت تاریخ").performClick()
        composeRule.waitForIdle()

        val expected = LegalDeadlineCalculator.calculateDeadline(notice, type.defaultDays, type.title)
        // Checked first so the Friday test cannot pass on a date that needed no extension.
        assertTrue(expected.isExtendedDueToFriday)
        assertShown("پایان مهلت با جمعه مصادف شد")
        assertShown(dateText(expected.finalCalculatedDate))
        assertShown(expected.legalExplanation)
    }

    @Test
    fun daysFieldTakesPersianDigitsAndIgnoresText() {
        type("deadline.days", "۱۵")
        assertShown(dateText(LegalDeadlineCalculator.calculateDeadline(today, 15).finalCalculatedDate))
        // A non-number is ignored, so the result for 15 days stays on screen.
        type("deadline.days", "abc")
        assertShown(dateText(LegalDeadlineCalculator.calculateDeadline(today, 15).finalCalculatedDate))
    }

    @Test
    fun savedDeadlineAppearsInDeadlinesTab() {
        // The table is emptied first so the deadlines list holds only the row saved here.
        runBlocking { AppDatabase.getInstance(composeRule.activity).legalDeadlineDao().clearAllDeadlines() }
        type("deadline.caseNumber", "9911-calc")
        type("deadline.clientName", "موکل محاسبه")
        tag("deadline.save").performClick()
        composeRule.onNodeWithText("مهلت‌ها").performClick()
        // The saved row is expected to read as client name, a bullet and the case number. The save
        // finishes asynchronously, hence the wait of up to 5 s.
        composeRule.waitUntil(5000) { isShown("موکل محاسبه • 9911-calc") }
        val due = LegalDeadlineCalculator.calculateDeadline(today, 20).finalCalculatedDate
        assertShown(JalaliCalendarHelper.toPersianDigits(due.format()))
    }

    @Test
    fun courtFeeFinancialNonFinancialAndBadAmount() {
        // An amount that does not parse is expected to show no result, so the copy button is
        // absent.
        type("courtFee.amount", "abc")
        composeRule.onNodeWithTag("courtFee.copy").assertDoesNotExist()
        type("courtFee.amount", "50,000,000")
        // The test never picks a stage, so BADVI is expected to be the default.
        val fee = LegalToolsCalculator.calculateCourtFee(50_000_000, LegalToolsCalculator.CourtStage.BADVI).courtFeeToman
        assertShown(toman(fee))
        assertTrue(copyAndRead("courtFee.copy").contains(toman(fee)))

        chip("دعوای غیرمالی")
        chip(LegalToolsCalculator.NonFinancialType.DIVORCE.title)
        assertShown(toman(LegalToolsCalculator.NonFinancialType.DIVORCE.feeToman))
    }

    @Test
    fun attorneyTariffFromPersianDigits() {
        // Persian digits with grouping commas are expected to parse as 300,000,000.
        type("tariff.amount", "۳۰۰,۰۰۰,۰۰۰")
        val r = LegalToolsCalculator.calculateAttorneyTariff(300_000_000)
        assertShown(toman(r.totalStatutoryTariffToman))
        assertShown(toman(r.farjamShareToman))
    }

    @Test
    fun lawyerTaxStampForStage() {
        type("taxStamp.amount", "100000000")
        chip(LegalToolsCalculator.TaxStage.BADVI.title)
        val r = LegalToolsCalculator.calculateLawyerTaxStamp(100_000_000, LegalToolsCalculator.TaxStage.BADVI)
        assertShown(toman(r.totalOfficialDeductionsToman))
        assertTrue(copyAndRead("taxStamp.copy").contains(toman(r.taxStampToman)))
    }

    @Test
    fun delayDamageBetweenYears() {
        // Amounts and years mix Latin and Persian digits, and both are expected to be read the
        // same way.
        type("delay.amount", "10,000,000")
        type("delay.dueYear", "1398")
        type("delay.payYear", "۱۴۰۲")
        val r = LegalToolsCalculator.calculateDelayDamage(10_000_000, 1398, 1402)
        assertShown(toman(r.updatedTotalAmountToman))
        assertShown(toman(r.delayDamageOnlyToman))
    }

    @Test
    fun mahrLivingAndDeceasedHusband() {
        type("mahr.amount", "1000000")
        type("mahr.marriageYear", "1390")
        type("mahr.calculationYear", "1403")
        assertShown(toman(LegalToolsCalculator.calculateMahrToDay(1_000_000, 1390, 1403).updatedMahrToman))

        chip("زوج فوت شده")
        // With the deceased option on and no death year entered yet, neither a result nor a copy
        // button is expected.
        composeRule.onNodeWithTag("mahr.copy").assertDoesNotExist()
        type("mahr.deceasedYear", "1396")
        val r = LegalToolsCalculator.calculateMahrToDay(1_000_000, 1390, 1403, isHusbandDeceased = true, husbandDeceasedYear = 1396)
        assertShown(toman(r.updatedMahrToman))

        // 1367 is missing from the index table: its index lies on the line from 1365's to 1370's.
        assertEquals(0.88 + (2.12 - 0.88) * 2 / 5, LegalToolsCalculator.calculateMahrToDay(1_000_000, 1367, 1403).marriageIndex, 1e-9)
    }

    @Test
    fun diyaPresetYearAndHaramMonth() {
        // The preset is picked by its percentage, 33.333, not by its position in the list.
        val preset = LegalToolsCalculator.COMMON_INJURIES.first { it.percentage == 33.333 }
        val year = LegalToolsCalculator.DIYA_YEARS[1]
        chip(preset.name)
        chip("دیه سال ${JalaliCalendarHelper.toPersianDigits(year.year.toString())}")
        chip("ماه حرام")
        // true marks a haram month, and the year's haramToman is also expected on screen.
        val r = LegalToolsCalculator.calculateDiya(preset.percentage, true, year.normalToman)
        assertShown(toman(r.calculatedDiyaToman))
        assertShown(toman(year.haramToman))
    }

    @Test
    fun familyLawPeriodCopied() {
        val period = LegalToolsCalculator.FAMILY_LAW_PERIODS[1]
        chip(period.title)
        assertShown(period.periodDescription)
        // The copied report is expected to carry the period's longer explanation, not only the
        // short description shown.
        assertTrue(copyAndRead("family.copy").contains(period.detailsExplanation))
    }

    @Test
    fun amountInWordsCopied() {
        type("words.amount", "1,500,000")
        val words = NumberToPersianWords.convert(1_500_000)
        assertShown(words)
        // The copied text is the words alone, with nothing added.
        assertEquals(words, copyAndRead("words.copy"))
    }
}

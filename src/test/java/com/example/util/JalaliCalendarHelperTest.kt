/*
 * Checks the Jalali calendar utilities against fixed dates. Conversion to epoch milliseconds and
 * day arithmetic are tested across the Nowruz boundary, along with leap years, month lengths and
 * weekday names. The legal-deadline calculator's Friday rule, parsing with either digit set,
 * formatting and number-to-words are covered too. SecurityManager's stored PIN is checked on the
 * application Context that Robolectric supplies.
 */
package com.example.util

import androidx.test.core.app.ApplicationProvider
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JalaliCalendarHelperTest {
    /**
     * Builds local midnight-based time with a 1-based month; clear() also zeroes seconds and
     * milliseconds, so expected and actual values meet in the JVM's default zone.
     */
    private fun localMillis(year: Int, month: Int, day: Int, hour: Int = 0, minute: Int = 0): Long =
        Calendar.getInstance().apply { clear(); set(year, month - 1, day, hour, minute) }.timeInMillis

    @Test
    fun convertsBothWaysAcrossTheNewYear() {
        val h = JalaliCalendarHelper
        // 1403/01/01 is 20 March 2024; 1403 is a leap year, so its Esfand has 30 days and
        // 1404/01/01 falls on 21 March 2025.
        assertEquals(localMillis(2024, 3, 20, 9, 30), h.jalaliToEpochMillis(1403, 1, 1, 9, 30))
        assertEquals(localMillis(2025, 3, 20), h.jalaliToEpochMillis(1403, 12, 30, 0, 0))
        assertEquals(localMillis(2025, 3, 21), h.jalaliToEpochMillis(1404, 1, 1, 0, 0))
        assertEquals(localMillis(2024, 3, 19), h.jalaliToEpochMillis(1402, 12, 29, 0, 0))
        assertEquals(JalaliDate(1403, 1, 1), h.addDaysToJalali(JalaliDate(1402, 12, 29), 1))
        assertEquals(JalaliDate(1403, 12, 30), h.addDaysToJalali(JalaliDate(1404, 1, 1), -1))
        // 1403 has 366 days, so adding 366 to its first day lands on the first day of 1404.
        assertEquals(JalaliDate(1404, 1, 1), h.addDaysToJalali(JalaliDate(1403, 1, 1), 366))
        assertTrue(h.isLeapYear(1403))
        assertFalse(h.isLeapYear(1402))
        // 1402 is not a leap year, so its Esfand ends on day 29.
        assertEquals(29, h.getMonthLength(1402, 12))
        assertEquals("چهارشنبه", h.getDayOfWeekPersian(JalaliDate(1403, 1, 1)))
        assertTrue(h.isFriday(JalaliDate(1404, 1, 1)))
        // Today, read from the device clock, maps back to the start of today's local date.
        val today = h.todayJalali()
        val now = Calendar.getInstance()
        assertEquals(
            localMillis(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)),
            h.jalaliToEpochMillis(today.year, today.month, today.day, 0, 0)
        )
    }

    @Test
    fun fridayMovesTheDeadlineToSaturday() {
        // 1403/12/10 + 21 days is 1404/01/01, a Friday.
        val moved = LegalDeadlineCalculator.calculateDeadline(JalaliDate(1403, 12, 10), 21)
        assertEquals(JalaliDate(1404, 1, 1), moved.nominalEndDate)
        assertEquals(JalaliDate(1404, 1, 2), moved.finalCalculatedDate)
        assertTrue(moved.isExtendedDueToFriday)
        // The explanation quotes the moved date in Persian digits.
        assertTrue(moved.legalExplanation.contains("۱۴۰۴/۰۱/۰۲"))

        // 1402/12/19 + 10 days is 1402/12/29, a Tuesday.
        val kept = LegalDeadlineCalculator.calculateDeadline(JalaliDate(1402, 12, 19), 10)
        assertEquals(JalaliDate(1402, 12, 29), kept.finalCalculatedDate)
        assertFalse(kept.isExtendedDueToFriday)
        // The Persian name for Tuesday is matched with its zero-width non-joiner, U+200C.
        assertTrue(kept.legalExplanation.contains("سه\u200cشنبه"))
    }

    @Test
    fun parsesDatesAndDigits() {
        val h = JalaliCalendarHelper
        assertEquals(JalaliDate(1403, 12, 30), h.parseJalali("۱۴۰۳/۱۲/۳۰"))
        assertEquals(JalaliDate(1405, 4, 12), h.parseJalali("1405/04/12"))
        // A day 30 in the 29-day Esfand of 1402, month 13, non-numeric text and an empty string
        // each give null.
        assertNull(h.parseJalali("1402/12/30"))
        assertNull(h.parseJalali("1403/13/01"))
        assertNull(h.parseJalali("تاریخ"))
        assertNull(h.parseJalali(""))
        // Both Persian digits and Arabic-Indic digits are turned into ASCII digits.
        assertEquals("09:30 45", h.toEnglishDigits("۰۹:۳۰ ٤٥"))
        assertEquals("۱۲:۰۵", h.toPersianDigits("12:05"))
        assertEquals("1405/04/12", JalaliDate(1405, 4, 12).format())
        assertEquals("۱۴۰۵/۰۴/۱۲", JalaliDate(1405, 4, 12).toPersianString())
        assertEquals("۱۲ تیر ۱۴۰۵", JalaliDate(1405, 4, 12).formatWithMonthName())
    }

    @Test
    fun writesAmountsInWords() {
        assertEquals("صفر", NumberToPersianWords.convert(0))
        assertEquals("یک میلیون و پانصد هزار", NumberToPersianWords.convert(1_500_000))
        // 3,000,021,115 exceeds Int.MAX_VALUE, so convert takes a Long here.
        assertEquals("سه میلیارد و بیست و یک هزار و صد و پانزده", NumberToPersianWords.convert(3_000_021_115))
    }

    @Test
    fun pinIsCheckedAndKept() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        SecurityManager(context).enableSecurity("1234")
        // A fresh instance on the same context sees the enabled lock, so the PIN outlives the
        // object that set it.
        val reopened = SecurityManager(context)
        assertTrue(reopened.isSecurityEnabled())
        assertTrue(reopened.verifyPin("1234"))
        assertFalse(reopened.verifyPin("4321"))
        reopened.disableSecurity()
        assertFalse(SecurityManager(context).isSecurityEnabled())
        // After disableSecurity the old PIN no longer verifies.
        assertFalse(SecurityManager(context).verifyPin("1234"))
    }
}

package com.example.util

import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

/**
 * Jalali calendar arithmetic. Dates are converted through a day number counted from 1970-01-01
 * (Gregorian), using the arithmetical 33-year cycle: eight leap years in every 33, the years whose
 * (year + 12) % 33 is 1, 5, 9, 13, 17, 21, 25 or 29. The first six months have 31 days, the next
 * five 30, and Esfand 29, or 30 in a leap year.
 */
object JalaliCalendarHelper {
    val PERSIAN_MONTH_NAMES = listOf(
        "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
        "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"
    )

    val PERSIAN_WEEKDAY_NAMES = listOf(
        "شنبه", "یکشنبه", "دوشنبه", "سه\u200cشنبه", "چهارشنبه", "پنج\u200cشنبه", "جمعه"
    )

    private const val MILLIS_PER_DAY = 24L * 60 * 60 * 1000

    // Day number (as counted by daysBeforeYear) of 1970-01-01, which is 1348/10/11.
    private const val EPOCH_DAY_OFFSET = 492636L

    fun isLeapYear(year: Int): Boolean = (year + 12) % 33 % 4 == 1

    fun getMonthLength(year: Int, month: Int): Int = when {
        month <= 6 -> 31
        month <= 11 -> 30
        isLeapYear(year) -> 30
        else -> 29
    }

    // Days of all years before the given one, from a fixed origin. Each year adds 365, and the
    // second term adds one day for every leap year before it.
    private fun daysBeforeYear(year: Int): Long =
        365L * year + (year + 11) / 33 * 8 + ((year + 11) % 33 + 3) / 4

    private fun toEpochDay(date: JalaliDate): Long {
        val daysBeforeMonth = if (date.month <= 7) (date.month - 1) * 31 else 186 + (date.month - 7) * 30
        return daysBeforeYear(date.year) + daysBeforeMonth + date.day - 1 - EPOCH_DAY_OFFSET
    }

    private fun fromEpochDay(epochDay: Long): JalaliDate {
        val dayNumber = epochDay + EPOCH_DAY_OFFSET
        var year = (dayNumber / 365.2422).toInt()
        while (daysBeforeYear(year + 1) <= dayNumber) year++
        while (daysBeforeYear(year) > dayNumber) year--
        val dayOfYear = (dayNumber - daysBeforeYear(year)).toInt()
        return if (dayOfYear < 186) {
            JalaliDate(year, dayOfYear / 31 + 1, dayOfYear % 31 + 1)
        } else {
            JalaliDate(year, (dayOfYear - 186) / 30 + 7, (dayOfYear - 186) % 30 + 1)
        }
    }

    // A UTC calendar turns a day number into a Gregorian date with no daylight-saving shifts.
    private fun utcCalendar(epochDay: Long): Calendar =
        GregorianCalendar(TimeZone.getTimeZone("UTC")).apply { timeInMillis = epochDay * MILLIS_PER_DAY }

    fun todayJalali(): JalaliDate {
        val now = Calendar.getInstance()
        val utc = GregorianCalendar(TimeZone.getTimeZone("UTC")).apply {
            clear()
            set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH))
        }
        return fromEpochDay(utc.timeInMillis / MILLIS_PER_DAY)
    }

    fun addDaysToJalali(date: JalaliDate, days: Int): JalaliDate = fromEpochDay(toEpochDay(date) + days)

    /** 0 = Saturday … 6 = Friday. Day 0 (1970-01-01) was a Thursday. */
    fun getDayOfWeekIndex(date: JalaliDate): Int = Math.floorMod(toEpochDay(date) + 5, 7L).toInt()

    fun isFriday(date: JalaliDate): Boolean = getDayOfWeekIndex(date) == 6

    fun getDayOfWeekPersian(date: JalaliDate): String = PERSIAN_WEEKDAY_NAMES[getDayOfWeekIndex(date)]

    /** The given Jalali date and time of day in the device's time zone. */
    fun jalaliToEpochMillis(year: Int, month: Int, day: Int, hour: Int, minute: Int): Long {
        val gregorian = utcCalendar(toEpochDay(JalaliDate(year, month, day)))
        return Calendar.getInstance().apply {
            clear()
            set(
                gregorian.get(Calendar.YEAR), gregorian.get(Calendar.MONTH),
                gregorian.get(Calendar.DAY_OF_MONTH), hour, minute, 0
            )
        }.timeInMillis
    }

    /**
     * Reads "1405/04/12" (or with "-"), in Persian or Latin digits. Returns null when the text is
     * not three numbers or names no day of the Jalali calendar.
     */
    fun parseJalali(text: String): JalaliDate? {
        val parts = toEnglishDigits(text).trim().split("/", "-")
        if (parts.size != 3) return null
        val year = parts[0].trim().toIntOrNull() ?: return null
        val month = parts[1].trim().toIntOrNull() ?: return null
        val day = parts[2].trim().toIntOrNull() ?: return null
        if (year < 1 || month !in 1..12 || day !in 1..getMonthLength(year, month)) return null
        return JalaliDate(year, month, day)
    }

    fun toPersianDigits(text: String): String = buildString {
        text.forEach { c -> append(if (c in '0'..'9') '۰' + (c - '0') else c) }
    }

    /** Persian (۰-۹) and Arabic-Indic (٠-٩) digits become Latin digits. */
    fun toEnglishDigits(text: String): String = buildString {
        text.forEach { c ->
            append(
                when (c) {
                    in '۰'..'۹' -> '0' + (c - '۰')
                    in '٠'..'٩' -> '0' + (c - '٠')
                    else -> c
                }
            )
        }
    }
}

package com.example.util

/**
 * A Solar Hijri (Jalali) calendar date. month is 1..12 and day is 1..31.
 */
data class JalaliDate(val year: Int, val month: Int, val day: Int) {
    /** The stored form with Latin digits, zero-padded, e.g. "1405/04/12". */
    fun format(): String = String.format(java.util.Locale.US, "%04d/%02d/%02d", year, month, day)

    /** The same as format() with Persian digits, e.g. "۱۴۰۵/۰۴/۱۲". */
    fun toPersianString(): String = JalaliCalendarHelper.toPersianDigits(format())

    /** Day, month name and year with Persian digits, e.g. "۱۲ تیر ۱۴۰۵". */
    fun formatWithMonthName(): String =
        JalaliCalendarHelper.toPersianDigits("$day ${JalaliCalendarHelper.PERSIAN_MONTH_NAMES[month - 1]} $year")
}

/*
 * convert peels three-digit groups off the low end of the amount and has groupToWords spell each
 * nonzero group from the lookup tables. It puts the scale word for that group's position after the
 * words. Each group is inserted at the front of the list, so the largest group comes first.
 */
package com.example.util

/**
 * Writes an amount in Persian words, joining the three-digit groups and their parts with " و ",
 * e.g. 1,500,000 is "یک میلیون و پانصد هزار". Zero groups are left out, and 0 is "صفر".
 */
object NumberToPersianWords {
    private val ONES = listOf("", "یک", "دو", "سه", "چهار", "پنج", "شش", "هفت", "هشت", "نه")
    private val TEENS = listOf(
        "ده", "یازده", "دوازده", "سیزده", "چهارده", "پانزده", "شانزده", "هفده", "هجده", "نوزده"
    )
    /**
     * Slots 0 and 1 stay empty because groupToWords sends 0..19 to ONES and TEENS, so only the
     * tens 2..9 are read from here.
     */
    private val TENS = listOf("", "", "بیست", "سی", "چهل", "پنجاه", "شصت", "هفتاد", "هشتاد", "نود")
    private val HUNDREDS = listOf(
        "", "صد", "دویست", "سیصد", "چهارصد", "پانصد", "ششصد", "هفتصد", "هشتصد", "نهصد"
    )
    /**
     * Long.MAX_VALUE has seven three-digit groups, so scale never goes past index 6.
     */
    private val SCALES = listOf("", "هزار", "میلیون", "میلیارد", "تریلیون", "کوادریلیون", "کوینتیلیون")

    fun convert(amount: Long): String {
        if (amount == 0L) return "صفر"
        val groups = mutableListOf<String>()
        var rest = amount
        var scale = 0
        while (rest > 0) {
            val group = (rest % 1000).toInt()
            if (group != 0) {
                val words = groupToWords(group)
                groups.add(0, if (scale == 0) words else "$words ${SCALES[scale]}")
            }
            rest /= 1000
            scale++
        }
        return groups.joinToString(" و ")
    }

    // 1..999 in words.
    private fun groupToWords(number: Int): String {
        val parts = mutableListOf<String>()
        // For 305 this gives HUNDREDS[3] and then ONES[5]. 115 takes TEENS[5], and 120 adds
        // TENS[2] with no ones word because 20 % 10 is 0.
        if (number >= 100) parts.add(HUNDREDS[number / 100])
        val belowHundred = number % 100
        when {
            belowHundred >= 20 -> {
                parts.add(TENS[belowHundred / 10])
                if (belowHundred % 10 != 0) parts.add(ONES[belowHundred % 10])
            }
            belowHundred >= 10 -> parts.add(TEENS[belowHundred - 10])
            belowHundred > 0 -> parts.add(ONES[belowHundred])
        }
        return parts.joinToString(" و ")
    }
}

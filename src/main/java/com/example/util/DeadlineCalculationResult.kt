/*
 * Holds one deadline calculation's inputs, nominal and final dates, and whether Friday extended
 * it.
 */
package com.example.util

data class DeadlineCalculationResult(
    val deadlineTypeTitle: String,
    val noticeDate: JalaliDate,
    val daysCount: Int,
    val startDate: JalaliDate,
    val nominalEndDate: JalaliDate,
    val finalCalculatedDate: JalaliDate,
    val isExtendedDueToFriday: Boolean,
    val legalExplanation: String
)

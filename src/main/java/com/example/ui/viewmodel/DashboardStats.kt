/*
 * Holds dashboard counts and toman fee totals, each defaulting to zero.
 */
package com.example.ui.viewmodel

data class DashboardStats(
    val upcomingHearingsCount: Int = 0,
    val urgentDeadlinesCount: Int = 0,
    val activeCasesCount: Int = 0,
    val totalFeeToman: Long = 0,
    val paidFeeToman: Long = 0
)

/*
 * Groups one backup's version number, Shamsi date text and timestamp with its lists of cases,
 * hearings and deadlines.
 */
package com.example.util

import com.example.data.model.HearingSession
import com.example.data.model.LawyerCase
import com.example.data.model.LegalDeadline

data class BackupData(
    val version: Int,
    val backupDateShamsi: String,
    val timestamp: Long,
    val cases: List<LawyerCase>,
    val hearings: List<HearingSession>,
    val deadlines: List<LegalDeadline>
)

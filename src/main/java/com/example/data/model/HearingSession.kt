package com.example.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Queries filter and sort on dateTimeTimestamp only. courtDateShamsi and courtTime are stored
 * separately and this class does not keep them in step. The reminder default is 24 × 60 = 1440
 * minutes.
 */
@Entity(tableName = "hearing_sessions")
data class HearingSession(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String, // Hearing title (e.g. "استماع شاهد", "استدلال ورودی")
    val caseNumber: String, // Archive/branch case ID
    val courtBranch: String, // Branch code (شعبه ۵۵ کیفری دو تهران)
    val judgeName: String = "", // مستشار یا قاضی
    val clientName: String, // موکل
    val clientPhone: String = "", // تلفن موکل
    val clientRole: String = "خواهان", // خواهان، خوانده، متهم، شاکی، مشتکی‌عنه، شاهد
    val opposingParty: String = "", // طرف مقابل
    val courtDateShamsi: String, // "1405/04/12"
    val courtTime: String, // "09:30" (H:M)
    val dateTimeTimestamp: Long, // Full timestamp in milliseconds
    val sessionType: String = "حضوری", // حضوری، مجازی (ویدئو کنفرانس)، مکتوب
    val defenseNotes: String = "", // نکات دفاعی، لایحه
    val reminderMinutesBefore: Int = 1440, // Reminder time in minutes before court start (default 1 day before = 1440)
    val isCompleted: Boolean = false,
    val sessionOutcome: String = "" // خلاصه صورتجلسه یا تصمیم شعبه بعد از پایان جلسه
)

/*
 * Receives the reminder alarms set by CourtReminderScheduler and shows a notification built from
 * the intent extras, using fixed fallback texts for any extra that is absent.
 */
package com.example.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class HearingAlarmReceiver : BroadcastReceiver() {
    companion object {
        const val ACTION_HEARING_REMINDER = "com.example.ACTION_HEARING_REMINDER"
        const val EXTRA_HEARING_ID = "hearing_id"
        const val EXTRA_TITLE = "hearing_title"
        const val EXTRA_COURT_BRANCH = "court_branch"
        const val EXTRA_TIME_TEXT = "time_text"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A missing id falls back to the current time, so the notification id becomes that
        // millisecond value narrowed to Int.
        val hearingId = intent.getLongExtra(EXTRA_HEARING_ID, System.currentTimeMillis())
        val title = intent.getStringExtra(EXTRA_TITLE) ?: "جلسه دادرسی دادگاه"
        val branch = intent.getStringExtra(EXTRA_COURT_BRANCH) ?: "شعبه دادگاه"
        val timeText = intent.getStringExtra(EXTRA_TIME_TEXT) ?: "وقت مقرر"

        // Display system notification
        NotificationHelper.showHearingNotification(
            context = context,
            notificationId = hearingId.toInt(),
            title = title,
            courtInfo = branch,
            timeText = timeText
        )
    }
}

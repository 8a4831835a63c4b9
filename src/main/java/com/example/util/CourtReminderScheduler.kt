/*
 * Schedules and cancels wake-up alarms that hand a hearing's details to HearingAlarmReceiver,
 * which turns them into a notification, and can also show a test notification directly. Scheduling
 * and cancelling build the same receiver target and action and pass the hearing id as request
 * code, so cancelReminder can look up the PendingIntent that scheduleReminder registered. Exact
 * alarms are used when the platform allows them; otherwise an inexact alarm is set.
 */
package com.example.util

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.example.data.model.HearingSession

object CourtReminderScheduler {
    private const val TAG = "CourtReminderScheduler"

    /**
     * Schedule a background reminder for a given session, by default 1 day before.
     */
    fun scheduleReminder(context: Context, hearing: HearingSession, reminderOffsetMillis: Long = 24L * 60 * 60 * 1000L) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return

        // Example: with the default offset of 86,400,000 ms, a hearing at 1,700,086,400,000
        // triggers at 1,700,000,000,000; the timestamp is compared as epoch milliseconds with
        // System.currentTimeMillis.
        val triggerTime = hearing.dateTimeTimestamp - reminderOffsetMillis
        
        // If trigger time has already passed, skip scheduling
        if (triggerTime <= System.currentTimeMillis()) {
            android.util.Log.d(TAG, "Trigger time in past, skip scheduling")
            return
        }

        val intent = Intent(context, HearingAlarmReceiver::class.java).apply {
            action = HearingAlarmReceiver.ACTION_HEARING_REMINDER
            putExtra(HearingAlarmReceiver.EXTRA_HEARING_ID, hearing.id)
            putExtra(HearingAlarmReceiver.EXTRA_TITLE, hearing.title)
            putExtra(HearingAlarmReceiver.EXTRA_COURT_BRANCH, hearing.courtBranch)
            putExtra(HearingAlarmReceiver.EXTRA_TIME_TEXT, "${hearing.courtDateShamsi} ساعت ${hearing.courtTime}")
        }

        // The request code is the hearing id narrowed to Int; with the receiver class and action
        // it identifies this PendingIntent, so rescheduling a hearing replaces its alarm and
        // FLAG_UPDATE_CURRENT refreshes the extras.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            hearing.id.toInt(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        try {
            // From Android 12, exact alarms depend on a permission check; without it, set()
            // registers an inexact alarm that the system may deliver later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (alarmManager.canScheduleExactAlarms()) {
                    alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        triggerTime,
                        pendingIntent
                    )
                } else {
                    alarmManager.set(
                        AlarmManager.RTC_WAKEUP,
                        triggerTime,
                        pendingIntent
                    )
                }
            } else {
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    triggerTime,
                    pendingIntent
                )
            }
            android.util.Log.d(TAG, "Scheduled reminder for hearing ${hearing.id} at $triggerTime")
        } catch (e: SecurityException) {
            // Fallback to non-exact alarm if permission is denied
            alarmManager.set(
                AlarmManager.RTC_WAKEUP,
                triggerTime,
                pendingIntent
            )
        }
    }

    /**
     * Fire an instant test notification
     */
    fun fireInstantTestNotification(context: Context, hearing: HearingSession) {
        // Send via system notifications
        NotificationHelper.showHearingNotification(
            context = context,
            notificationId = (hearing.id * 1000L + 1L).toInt(),
            title = "⚠️ آزمایش یادآور: ${hearing.title}",
            courtInfo = hearing.courtBranch,
            timeText = "${hearing.courtDateShamsi} ساعت ${hearing.courtTime}"
        )
    }

    fun cancelReminder(context: Context, hearingId: Long) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        // No extras are added because PendingIntent matching ignores them; only the component,
        // action and request code must equal those used in scheduleReminder.
        val intent = Intent(context, HearingAlarmReceiver::class.java).apply {
            action = HearingAlarmReceiver.ACTION_HEARING_REMINDER
        }
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            hearingId.toInt(),
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_NO_CREATE
        )
        // FLAG_NO_CREATE yields null when no matching PendingIntent exists, meaning nothing was
        // scheduled for this id; otherwise both the alarm and the PendingIntent are cancelled.
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent)
            pendingIntent.cancel()
        }
    }
}

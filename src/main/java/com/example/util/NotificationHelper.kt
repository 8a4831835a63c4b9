/*
 * Posts high-priority reminders for court hearings on a dedicated notification channel.
 * showHearingNotification first makes sure the channel exists, then builds a tap action that
 * reopens MainActivity, formats the title and text from the case details, and posts the result
 * under the caller's id.
 */
package com.example.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.example.MainActivity

object NotificationHelper {
    /**
     * The channel is looked up by this id, so changing it creates a separate channel and leaves
     * the old one, with its user settings, behind.
     */
    const val CHANNEL_ID = "vakilyar_hearing_channel"
    const val CHANNEL_NAME = "یادآور اوقات رسیدگی و مواعد قضایی"

    fun createNotificationChannel(context: Context) {
        // Notification channels exist only from API 26. On older devices nothing is created and
        // the builder's priority is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val descriptionText = "اطلاع\u200cرسانی جلسات دادگاه، مواعد تجدیدنظر و اوقات دادرسی"
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance).apply {
                description = descriptionText
                enableVibration(true)
                // The pattern is 0 ms delay, 400 ms vibrate, 200 ms pause, then 400 ms vibrate.
                vibrationPattern = longArrayOf(0, 400, 200, 400)
            }
            val notificationManager: NotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Re-registering an existing id does not reset importance or vibration that the user
            // has changed, so calling this on every notification is harmless.
            notificationManager.createNotificationChannel(channel)
        }
    }

    fun showHearingNotification(
        context: Context,
        notificationId: Int,
        title: String,
        courtInfo: String,
        timeText: String
    ) {
        // Called on every post so the channel exists even if no earlier setup call ran.
        createNotificationChannel(context)

        val intent = Intent(context, MainActivity::class.java)
        // Tapping clears any existing task and starts MainActivity fresh as its root.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Request code 0 and an identical intent mean that every hearing notification shares one
        // PendingIntent.
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
            .setContentTitle("\u2696\ufe0f یادآور موعد دادرسی: $title")
            .setContentText("$courtInfo - $timeText")
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText("همکار گرامی، وقت رسیدگی پرونده «$title» در $courtInfo رأس ساعت $timeText فرا می\u200cرسد. لطفاً لوایح دفاعی و مدارک لازم را بررسی نمایید.")
            )
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posting again with the same notificationId replaces the earlier notification instead of
        // adding another one.
        notificationManager.notify(notificationId, builder.build())
    }
}

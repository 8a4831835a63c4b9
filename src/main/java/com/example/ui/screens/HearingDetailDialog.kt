/*
 * Shows one hearing's stored fields in a full-width modal card and sends every user action back to
 * the caller through callbacks. It keeps two pieces of local state: a flag that shows the delete
 * confirmation and a draft of the outcome text. Deleting takes two steps: the delete icon raises
 * the flag, and only confirming in ConfirmActionDialog calls onDeleteRequest. Recording an outcome
 * passes the typed draft to onOutcomeRecorded. Edit, SMS and close are handed to the caller, while
 * the test-notification button calls CourtReminderScheduler directly with the current context.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.data.model.HearingSession
import com.example.ui.components.ConfirmActionDialog
import com.example.ui.theme.DeepNavyElevated
import com.example.ui.theme.EmeraldJustice
import com.example.ui.theme.ImperialGold
import com.example.ui.theme.MidnightCard
import com.example.ui.theme.RoseDeadlineUrgent
import com.example.ui.theme.SurfaceCardBorder
import com.example.ui.theme.TextMutedSecondary
import com.example.ui.theme.TextWhitePrimary
import com.example.util.CourtReminderScheduler
import com.example.util.JalaliCalendarHelper

// ===== دیالوگ نمایش جزئیات جلسه دادرسی =====
@Composable
fun HearingDetailDialog(
    hearing: HearingSession,
    onDismiss: () -> Unit,
    onEditRequest: () -> Unit,
    onDeleteRequest: () -> Unit,
    onOutcomeRecorded: (String) -> Unit,
    onSendClientSms: () -> Unit
) {
    // Needed by the test-notification button, which posts through the system service.
    val context = LocalContext.current
    // Only the delete icon sets this flag, and both confirm and dismiss clear it, so the
    // confirmation never reopens without another tap.
    var showDeleteConfirmState by remember { mutableStateOf(false) }
    // Seeded from the stored outcome, so recording again edits the earlier text.
    var outcomeText by remember { mutableStateOf(hearing.sessionOutcome) }

    // ===== دیالوگ تایید حذف جلسه =====
    if (showDeleteConfirmState) {
        // Composed alongside the detail dialog while the flag is true. Confirming clears the flag
        // before calling onDeleteRequest, so the confirmation closes even if the caller leaves the
        // detail dialog on screen.
        ConfirmActionDialog(
            title = "حذف جلسه دادرسی",
            message = "آیا از حذف این جلسه («${hearing.title}») اطمینان دارید؟ یادآور آن نیز لغو خواهد شد.",
            confirmText = "حذف جلسه",
            dismissText = "انصراف",
            isDestructive = true,
            onConfirm = {
                showDeleteConfirmState = false
                onDeleteRequest()
            },
            onDismiss = { showDeleteConfirmState = false }
        )
    }

    // Turning off usePlatformDefaultWidth removes the platform width limit, so the card's
    // fillMaxWidth(0.92f) is measured against the whole window. For example, a 400.dp wide window
    // gives a 368.dp card. Back presses and taps outside go to the same onDismiss as the close
    // button at the bottom.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        Card(
            modifier = Modifier
                .fillMaxWidth(0.92f)
                .padding(vertical = 16.dp),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = MidnightCard),
            border = BorderStroke(1.dp, SurfaceCardBorder)
        ) {
            // The padding comes before verticalScroll, so the 20.dp inset stays fixed while the
            // content inside it scrolls. Long notes and the many detail rows then scroll inside
            // the card instead of being cut off.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                // ===== هدر دیالوگ =====
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "جزئیات جلسه دادرسی",
                        color = TextWhitePrimary,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The icon buttons share an inner Row so that SpaceBetween keeps them together
                    // at the far end from the title.
                    Row {
                        // A 34.dp touch target around a 17.dp icon. Editing is left to the caller,
                        // and this dialog does not close itself when edit is tapped.
                        IconButton(
                            onClick = onEditRequest,
                            modifier = Modifier.size(34.dp)
                        ) {
                            Icon(
                                imageVector = Icons.Default.Edit,
                                contentDescription = "ویرایش جلسه",
                                tint = ImperialGold,
                                modifier = Modifier.size(17.dp)
                            )
                        }
                        // Opens the confirmation only and never deletes directly.
                        IconButton(
                            onClick = { showDeleteConfirmState = true },
                            modifier = Modifier.size(34.dp)
                        ) {
                            Icon(
                                imageVector = Icons.Default.Delete,
                                contentDescription = "حذف جلسه دادرسی",
                                tint = RoseDeadlineUrgent,
                                modifier = Modifier.size(17.dp)
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(14.dp))

                // ===== عنوان و وضعیت جلسه =====
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(DeepNavyElevated)
                        .padding(14.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Column {
                        // The status text and its color both depend on isCompleted: EmeraldJustice
                        // when it is true, ImperialGold when it is false.
                        Text(
                            text = if (hearing.isCompleted) "برگزار شده" else "در انتظار برگزاری",
                            color = if (hearing.isCompleted) EmeraldJustice else ImperialGold,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        // The lineHeight is set so that a long title wrapping onto several lines
                        // stays readable inside the panel.
                        Text(
                            text = hearing.title,
                            color = TextWhitePrimary,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold,
                            lineHeight = 22.sp
                        )
                    }
                }

                Spacer(modifier = Modifier.height(14.dp))

                // ===== مشخصات جلسه =====
                DetailInfoRow(
                    label = "تاریخ جلسه",
                    value = JalaliCalendarHelper.toPersianDigits(hearing.courtDateShamsi)
                )
                // Date, time, case number and phone go through toPersianDigits before display, so
                // Western digits stored in these fields are shown as Persian digits.
                DetailInfoRow(
                    label = "ساعت جلسه",
                    value = JalaliCalendarHelper.toPersianDigits(hearing.courtTime)
                )
                // Branch, judge, client name, role, opposing party and session type are free text
                // and are shown exactly as stored, with no digit conversion.
                DetailInfoRow(label = "شعبه دادگاه", value = hearing.courtBranch)
                DetailInfoRow(
                    label = "شماره پرونده / کلاسه",
                    value = JalaliCalendarHelper.toPersianDigits(hearing.caseNumber)
                )
                DetailInfoRow(label = "قاضی / مستشار", value = hearing.judgeName)
                DetailInfoRow(label = "نام موکل", value = hearing.clientName)
                DetailInfoRow(label = "جایگاه موکل", value = hearing.clientRole)
                DetailInfoRow(
                    label = "تلفن موکل",
                    value = JalaliCalendarHelper.toPersianDigits(hearing.clientPhone)
                )
                DetailInfoRow(label = "طرف دعوا", value = hearing.opposingParty)
                DetailInfoRow(label = "شیوه رسیدگی", value = hearing.sessionType)
                // The minutes value is turned into a String and then into Persian digits. For
                // example, 30 becomes the Persian-digit form of "30", followed by the fixed
                // suffix.
                DetailInfoRow(
                    label = "یادآوری",
                    value = "${JalaliCalendarHelper.toPersianDigits(hearing.reminderMinutesBefore.toString())} دقیقه پیش از جلسه"
                )

                // When the notes are empty or only whitespace, the whole block is skipped,
                // including its spacer, its heading and its panel.
                if (hearing.defenseNotes.isNotBlank()) {
                    Spacer(modifier = Modifier.height(14.dp))
                    Text(
                        text = "خلاصه دفاعیات:",
                        color = TextMutedSecondary,
                        fontSize = 12.sp
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    // Uses the same DeepNavyElevated panel as the title block, with a smaller
                    // corner radius and tighter padding.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(10.dp))
                            .background(DeepNavyElevated)
                            .padding(12.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            text = hearing.defenseNotes,
                            color = TextWhitePrimary,
                            fontSize = 12.sp,
                            lineHeight = 19.sp
                        )
                    }
                }

                Spacer(modifier = Modifier.height(14.dp))

                // ===== ثبت نتیجه جلسه (جلسه را برگزار شده علامت می‌زند) =====
                OutlinedTextField(
                    value = outcomeText,
                    onValueChange = { outcomeText = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("نتیجه جلسه / تصمیم شعبه", fontSize = 11.sp) },
                    maxLines = 4,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = ImperialGold,
                        unfocusedBorderColor = SurfaceCardBorder,
                        focusedLabelColor = ImperialGold
                    )
                )
                Spacer(modifier = Modifier.height(8.dp))
                // The button is enabled only when the draft has at least one non-whitespace
                // character. The draft is passed untrimmed, so any spaces at either end reach
                // onOutcomeRecorded.
                Button(
                    onClick = { onOutcomeRecorded(outcomeText) },
                    enabled = outcomeText.isNotBlank(),
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = EmeraldJustice,
                        contentColor = Color(0xFF0F1E16)
                    )
                ) {
                    Text("ثبت نتیجه و اتمام جلسه", fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }

                Spacer(modifier = Modifier.height(8.dp))

                // The SMS action needs a number to send to.
                if (hearing.clientPhone.isNotBlank()) {
                    // Shown only when clientPhone is not blank. The callback takes no arguments,
                    // so the caller must already know which hearing and number to use.
                    OutlinedButton(
                        onClick = onSendClientSms,
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.outlinedButtonColors(contentColor = ImperialGold),
                        border = BorderStroke(1.dp, SurfaceCardBorder)
                    ) {
                        Text("ارسال پیامک به موکل", fontSize = 12.sp)
                    }
                }

                // Posts the reminder notification now, so the lawyer can check that alerts arrive.
                OutlinedButton(
                    onClick = { CourtReminderScheduler.fireInstantTestNotification(context, hearing) },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = TextMutedSecondary),
                    border = BorderStroke(1.dp, SurfaceCardBorder)
                ) {
                    // This button is always shown, whether or not the hearing is completed or has
                    // a phone number. It posts the notification for this hearing right away.
                    Text("ارسال اعلان آزمایشی یادآور", fontSize = 12.sp)
                }

                // The close button calls the same onDismiss as the window's own dismiss request,
                // so every way of closing the dialog follows one path.
                Spacer(modifier = Modifier.height(12.dp))
                Button(
                    onClick = onDismiss,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = DeepNavyElevated,
                        contentColor = TextWhitePrimary
                    )
                ) {
                    Text("بستن پنجره", fontSize = 12.sp)
                }
            }
        }
    }
}

/*
 * Shows one LegalDeadline in a wide modal dialog and routes the user's delete and status-change
 * requests through confirmation dialogs before it calls the caller's callbacks. Three remembered
 * state values control this. The delete icon raises one flag. The status row or its checkbox
 * records the requested new value and raises the other flag. Each confirmation clears its own flag
 * before it calls onDeleteDeadline or onToggleDeadline. The dialog never changes the deadline
 * itself, so the checkbox and status text change only after the caller recomposes with an updated
 * deadline. Fields that are blank are left out, except the notice date, day count and due date.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.data.model.LegalDeadline
import com.example.ui.components.ConfirmActionDialog
import com.example.ui.theme.RoseDeadlineUrgent
import com.example.ui.theme.DeepNavyElevated
import com.example.ui.theme.EmeraldJustice
import com.example.ui.theme.ImperialGold
import com.example.ui.theme.MidnightCard
import com.example.ui.theme.SurfaceCardBorder
import com.example.ui.theme.TextMutedSecondary
import com.example.ui.theme.TextTertiary
import com.example.ui.theme.TextWhitePrimary
import com.example.util.JalaliCalendarHelper

// ===== دیالوگ نمایش جزئیات مهلت قانونی =====
@Composable
fun DeadlineDetailDialog(
    deadline: LegalDeadline,
    onDismissRequest: () -> Unit,
    onToggleDeadline: (Boolean) -> Unit,
    onDeleteDeadline: () -> Unit
) {
    // These values are remembered without a key, so pendingToggleValueState starts from the first
    // deadline it is given. Both toggle paths overwrite it before they raise
    // showToggleConfirmState, so that starting value never reaches onToggleDeadline.
    var showDeleteConfirmState by remember { mutableStateOf(false) }
    var showToggleConfirmState by remember { mutableStateOf(false) }
    var pendingToggleValueState by remember { mutableStateOf(!deadline.isActionTaken) }

    // ===== دیالوگ تایید حذف مهلت =====
    if (showDeleteConfirmState) {
        // This is emitted outside the Dialog content and only while its flag is true. Confirm
        // clears the flag and then calls onDeleteDeadline. Dismiss only clears the flag. Neither
        // one calls onDismissRequest, so the caller decides whether the detail dialog closes after
        // a delete.
        ConfirmActionDialog(
            title = "حذف موعد قضایی",
            message = "آیا از حذف این موعد («${deadline.title}») اطمینان دارید؟ این مهلت از تقویم قضایی پاک خواهد شد.",
            confirmText = "حذف موعد",
            dismissText = "انصراف",
            isDestructive = true,
            onConfirm = {
                showDeleteConfirmState = false
                onDeleteDeadline()
            },
            onDismiss = { showDeleteConfirmState = false }
        )
    }

    // ===== دیالوگ تایید تغییر وضعیت تیک اقدام حقوقی =====
    if (showToggleConfirmState) {
        // The label follows the pending value, not the saved one. For example, if isActionTaken is
        // false, a tap sets pending to true and the message asks to mark the deadline as done.
        val stateTitle = if (pendingToggleValueState) "«انجام شد / اقدام گردید»" else "«در انتظار اقدام»"
        // Confirm passes the pending value to onToggleDeadline and leaves the detail dialog open.
        // Dismiss discards the request without calling anything.
        ConfirmActionDialog(
            title = "تأیید تغییر وضعیت موعد",
            message = "آیا می‌خواهید وضعیت این موعد به عنوان $stateTitle تغییر یابد؟",
            confirmText = "تأیید تغییر",
            dismissText = "انصراف",
            isDestructive = false,
            onConfirm = {
                showToggleConfirmState = false
                onToggleDeadline(pendingToggleValueState)
            },
            onDismiss = { showToggleConfirmState = false }
        )
    }

    // With usePlatformDefaultWidth off, the card's width fraction is measured against the window
    // rather than the platform's default dialog width. A tap outside or a back press calls
    // onDismissRequest.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // The card takes 92% of the available width. On a 400dp-wide window that gives a 368dp
        // card, leaving a margin on each side.
        Card(
            modifier = Modifier
                .fillMaxWidth(0.92f)
                .padding(vertical = 16.dp),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = MidnightCard),
            border = BorderStroke(1.dp, SurfaceCardBorder)
        ) {
            // Padding comes before verticalScroll, so the 20dp inset stays fixed while long
            // content such as notes scrolls inside it.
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
                        text = "جزئیات موعد قضایی",
                        color = TextWhitePrimary,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The icon only opens the delete confirmation. Nothing is removed until the
                    // user confirms there.
                    IconButton(
                        onClick = { showDeleteConfirmState = true },
                        modifier = Modifier.size(34.dp)
                    ) {
                        Icon(
                            imageVector = Icons.Default.Delete,
                            contentDescription = "حذف موعد",
                            tint = RoseDeadlineUrgent,
                            modifier = Modifier.size(17.dp)
                        )
                    }
                }

                Spacer(modifier = Modifier.height(14.dp))

                // ===== عنوان و دسته‌بندی =====
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(DeepNavyElevated)
                        .padding(14.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Column {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The type is always shown. The article chip appears only when
                            // legalArticle has non-whitespace text, because isNotBlank treats
                            // whitespace-only as blank.
                            Text(
                                text = deadline.deadlineType,
                                color = ImperialGold,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                            if (deadline.legalArticle.isNotBlank()) {
                                Text(
                                    text = deadline.legalArticle,
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(6.dp))
                                        .background(MidnightCard)
                                        .padding(horizontal = 8.dp, vertical = 3.dp),
                                    color = TextMutedSecondary,
                                    fontSize = 11.sp
                                )
                            }
                        }
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            text = deadline.title,
                            color = TextWhitePrimary,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold,
                            lineHeight = 22.sp
                        )
                    }
                }

                Spacer(modifier = Modifier.height(14.dp))

                // ===== چک‌باکس اقدام حقوقی انجام شده (قابلیت تغییر وضعیت برای پیگیری تقویم قضایی) =====
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(DeepNavyElevated)
                        .clickable {
                            // A tap on the row always asks to flip the saved value. For example, a
                            // saved false gives a pending true. This matches what the checkbox's
                            // own callback receives, so both paths open the same confirmation.
                            pendingToggleValueState = !deadline.isActionTaken
                            showToggleConfirmState = true
                        }
                        .padding(horizontal = 12.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // checked is bound to the model and not to local state. Tapping therefore does
                    // not tick the box at once. It changes only if the caller updates deadline
                    // after the confirmation. The Checkbox handles its own clicks, and those
                    // clicks go to onCheckedChange instead of the row's clickable.
                    Checkbox(
                        checked = deadline.isActionTaken,
                        onCheckedChange = { newState ->
                            pendingToggleValueState = newState
                            showToggleConfirmState = true
                        },
                        colors = CheckboxDefaults.colors(
                            checkedColor = EmeraldJustice,
                            uncheckedColor = SurfaceCardBorder,
                            checkmarkColor = Color(0xFF1E1A14)
                        )
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Column {
                        // The status wording and colour come from the saved isActionTaken, so they
                        // keep showing the current state while a confirmation is pending.
                        Text(
                            text = if (deadline.isActionTaken) "وضعیت: اقدام شده (ثبت لایحه / دادخواست انجام گردید)" else "وضعیت: در انتظار اقدام و پیگیری قانونی",
                            color = if (deadline.isActionTaken) EmeraldJustice else ImperialGold,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        Text(
                            text = "برای تغییر وضعیت، روی این بخش یا چک‌باکس ضربه بزنید",
                            color = TextTertiary,
                            fontSize = 10.sp
                        )
                    }
                }

                Spacer(modifier = Modifier.height(14.dp))

                // ===== جزئیات موعد و تاریخ شمسی =====
                if (deadline.caseNumber.isNotBlank()) {
                    DetailInfoRow(
                        label = "شماره پرونده / دادنامه",
                        value = JalaliCalendarHelper.toPersianDigits(deadline.caseNumber)
                    )
                }
                if (deadline.clientName.isNotBlank()) {
                    DetailInfoRow(
                        label = "نام موکل",
                        value = deadline.clientName
                    )
                }
                // The notice date, day count and due date are always shown, even when empty,
                // because they have no blank check. Both dates are passed through toPersianDigits.
                DetailInfoRow(
                    label = "تاریخ ابلاغ در سامانه ثنا",
                    value = JalaliCalendarHelper.toPersianDigits(deadline.noticeDateShamsi)
                )
                // The day count is turned into a string, run through toPersianDigits and followed
                // by the day unit word. For example, 20 becomes the converted "20" plus that word.
                DetailInfoRow(
                    label = "مهلت مقرر قانونی",
                    value = "${JalaliCalendarHelper.toPersianDigits(deadline.daysCount.toString())} روز"
                )
                // The due date is shown as the stored Shamsi string. It is not computed here from
                // the notice date and the day count.
                DetailInfoRow(
                    label = "آخرین مهلت قانونی (سررسید)",
                    value = JalaliCalendarHelper.toPersianDigits(deadline.dueDateShamsi)
                )

                // The spacers sit inside the condition, so no empty gap is left when there are no
                // notes.
                if (deadline.notes.isNotBlank()) {
                    Spacer(modifier = Modifier.height(14.dp))
                    Text(
                        text = "یادداشت و جزئیات موعد:",
                        color = TextMutedSecondary,
                        fontSize = 12.sp
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(10.dp))
                            .background(DeepNavyElevated)
                            .padding(12.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            text = deadline.notes,
                            color = TextWhitePrimary,
                            fontSize = 12.sp,
                            lineHeight = 19.sp
                        )
                    }
                }

                Spacer(modifier = Modifier.height(20.dp))
                // The close button calls the same onDismissRequest as an outside tap or a back
                // press. It does not touch the confirmation flags.
                Button(
                    onClick = onDismissRequest,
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

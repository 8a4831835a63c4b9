/*
 * Shows a modal month grid for choosing a Jalali date, with weeks starting on Saturday. Three
 * remembered states drive it: the shown year and month, which the arrow buttons page through, and
 * the selected date, which a tap on a day cell sets. Each recomposition asks JalaliCalendarHelper
 * for the month length and the weekday of day 1, then lays out enough seven-cell week rows.
 * Dismissing and the cancel button call onDismiss, and only the confirm button passes the
 * selection to onDateSelected.
 */
package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.example.ui.theme.ImperialGold
import com.example.ui.theme.MidnightCard
import com.example.ui.theme.RoseDeadlineUrgent
import com.example.ui.theme.SurfaceCardBorder
import com.example.ui.theme.TextMutedSecondary
import com.example.ui.theme.TextWhitePrimary
import com.example.util.JalaliCalendarHelper
import com.example.util.JalaliDate

// ===== دیالوگ انتخاب تاریخ شمسی (جدول ماه، شروع هفته از شنبه) =====
@Composable
fun PersianDatePickerDialog(
    initialDate: JalaliDate,
    onDateSelected: (JalaliDate) -> Unit,
    onDismiss: () -> Unit
) {
    // The shown month and the chosen day are separate: paging months never changes the choice,
    // and only the confirm button hands it back.
    var shownYear by remember { mutableIntStateOf(initialDate.year) }
    // remember has no keys here, so a new initialDate arriving while the dialog stays open does
    // not reset these states.
    var shownMonth by remember { mutableIntStateOf(initialDate.month) }
    var selectedDate by remember { mutableStateOf(initialDate) }

    // Recomputed on every recomposition from the shown month, so paging redraws the grid straight
    // away.
    val monthLength = JalaliCalendarHelper.getMonthLength(shownYear, shownMonth)
    // Empty cells before day 1: 0 when the month starts on Saturday, 6 when it starts on Friday.
    val leadingBlanks = JalaliCalendarHelper.getDayOfWeekIndex(JalaliDate(shownYear, shownMonth, 1))
    // This is the ceiling of the needed cells divided by 7. A 31-day month starting on Friday
    // gives (6 + 31 + 6) / 7 = 6 rows, and a 30-day month starting on Saturday gives (0 + 30 + 6)
    // / 7 = 5.
    val weekCount = (leadingBlanks + monthLength + 6) / 7

    // A tap outside or the back button calls onDismiss, and the selection is discarded.
    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = MidnightCard),
            border = BorderStroke(1.dp, SurfaceCardBorder)
        ) {
            // Scrolls only on short screens, where six week rows and the buttons do not fit.
            Column(
                modifier = Modifier
                    .padding(16.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                // ===== سربرگ ماه و دکمه‌های ماه قبل / بعد =====
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Stepping back from month 1 wraps to month 12 of the previous year.
                    // shownMonth therefore stays within 1..12 as long as initialDate.month does.
                    IconButton(onClick = {
                        if (shownMonth == 1) {
                            shownMonth = 12
                            shownYear -= 1
                        } else {
                            shownMonth -= 1
                        }
                    }) {
                        // AutoMirrored icons flip under a right-to-left layout direction.
                        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = "ماه قبل", tint = ImperialGold)
                    }
                    Text(
                        text = "${JalaliCalendarHelper.PERSIAN_MONTH_NAMES[shownMonth - 1]} ${JalaliCalendarHelper.toPersianDigits(shownYear.toString())}",
                        color = TextWhitePrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // Month 12 wraps to month 1 of the next year.
                    IconButton(onClick = {
                        if (shownMonth == 12) {
                            shownMonth = 1
                            shownYear += 1
                        } else {
                            shownMonth += 1
                        }
                    }) {
                        Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = "ماه بعد", tint = ImperialGold)
                    }
                }

                Spacer(modifier = Modifier.height(8.dp))

                // ===== نام روزهای هفته (حرف اول هر روز) =====
                Row(modifier = Modifier.fillMaxWidth()) {
                    // take(1) keeps the first character of each weekday name. Index 6, the last
                    // column, gets the urgent colour, matching the day numbers in column 6 below.
                    JalaliCalendarHelper.PERSIAN_WEEKDAY_NAMES.forEachIndexed { index, name ->
                        Text(
                            text = name.take(1),
                            modifier = Modifier.weight(1f),
                            color = if (index == 6) RoseDeadlineUrgent else TextMutedSecondary,
                            fontSize = 12.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }

                Spacer(modifier = Modifier.height(4.dp))

                // ===== جدول روزهای ماه =====
                for (week in 0 until weekCount) {
                    Row(modifier = Modifier.fillMaxWidth()) {
                        for (column in 0 until 7) {
                            // Maps a cell to its day of the month. With 2 leading blanks, week 0
                            // column 0 gives 0 + 0 - 2 + 1 = -1, a blank, and column 2 gives day
                            // 1. Values outside 1..monthLength draw as empty cells.
                            val day = week * 7 + column - leadingBlanks + 1
                            // The outer box is drawn for blank cells too, so every row keeps seven
                            // square slots of equal width.
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .aspectRatio(1f)
                                    .padding(2.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                if (day in 1..monthLength) {
                                    // A cell is gold when the date built from the shown month and
                                    // this day equals selectedDate. After paging to another month,
                                    // no cell there is gold.
                                    val isSelected = selectedDate == JalaliDate(shownYear, shownMonth, day)
                                    // A tap only moves the selection; nothing reaches the caller
                                    // until the confirm button.
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .aspectRatio(1f)
                                            .clip(CircleShape)
                                            .background(if (isSelected) ImperialGold else Color.Transparent)
                                            .clickable { selectedDate = JalaliDate(shownYear, shownMonth, day) },
                                        contentAlignment = Alignment.Center
                                    ) {
                                        Text(
                                            text = JalaliCalendarHelper.toPersianDigits(day.toString()),
                                            color = when {
                                                // The selected state wins over the last-column
                                                // colour, so a selected day in column 6 shows dark
                                                // text on gold.
                                                isSelected -> Color(0xFF1E1705)
                                                column == 6 -> RoseDeadlineUrgent
                                                else -> TextWhitePrimary
                                            },
                                            fontSize = 13.sp
                                        )
                                    }
                                }
                            }
                        }
                    }
                }

                Spacer(modifier = Modifier.height(8.dp))
                // Shows the selection even while the grid is paged to another month, so the user
                // still sees what confirm will send.
                Text(
                    text = "${JalaliCalendarHelper.getDayOfWeekPersian(selectedDate)}، ${selectedDate.formatWithMonthName()}",
                    color = ImperialGold,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(modifier = Modifier.height(12.dp))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End
                ) {
                    // Has the same effect as dismissing the dialog: the selection is dropped.
                    OutlinedButton(
                        onClick = onDismiss,
                        colors = ButtonDefaults.outlinedButtonColors(contentColor = TextMutedSecondary)
                    ) {
                        Text("انصراف")
                    }
                    Spacer(modifier = Modifier.width(8.dp))
                    // Hands back the current selection without closing anything. The dialog stays
                    // until the caller stops showing it.
                    Button(
                        onClick = { onDateSelected(selectedDate) },
                        colors = ButtonDefaults.buttonColors(containerColor = ImperialGold, contentColor = Color(0xFF1E1A14))
                    ) {
                        Text("ثبت تاریخ")
                    }
                }
            }
        }
    }
}

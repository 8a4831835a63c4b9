/*
 * Collects the details of one court hearing in a modal form and passes the result to onSaveHearing
 * as a HearingSession. Every field lives in local Compose state that is seeded once from
 * initialHearing. A null initialHearing starts a blank form, and a non-null one is edited through
 * copy. A separate Persian date picker is shown on top whenever showDatePicker is set, and it
 * writes back into selectedDate. On save, JalaliCalendarHelper turns the typed time text and the
 * chosen Jalali date into an epoch timestamp, which is stored beside the date and time strings;
 * dismissing only calls onDismissRequest.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Gavel
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.data.model.HearingSession
import com.example.ui.components.PersianDatePickerDialog
import com.example.ui.theme.DeepNavyElevated
import com.example.ui.theme.ImperialGold
import com.example.ui.theme.MidnightCard
import com.example.ui.theme.SurfaceCardBorder
import com.example.ui.theme.TextMutedSecondary
import com.example.ui.theme.TextWhitePrimary
import com.example.util.JalaliCalendarHelper
import com.example.util.JalaliDate

/**
 * Whether initialHearing is null decides both the header text and which save branch runs: copying
 * the given hearing or building a new one. Neither callback runs during composition; both fire
 * only from taps inside the dialog.
 */
@Composable
fun AddHearingDialog(
    initialHearing: HearingSession? = null,
    onSaveHearing: (HearingSession) -> Unit,
    onDismissRequest: () -> Unit
) {
    // Each field uses remember with no keys, so initialHearing is read only on first composition.
    // If the caller passes a different hearing while the dialog stays shown, the form keeps the
    // old values. A null field and create mode both start from an empty string.
    var title by remember { mutableStateOf(initialHearing?.title ?: "") }
    var courtBranch by remember { mutableStateOf(initialHearing?.courtBranch ?: "") }
    var caseNumber by remember { mutableStateOf(initialHearing?.caseNumber ?: "") }
    var judgeName by remember { mutableStateOf(initialHearing?.judgeName ?: "") }
    var clientName by remember { mutableStateOf(initialHearing?.clientName ?: "") }
    // Stored exactly as typed, with no keyboard type or format check. Unlike courtTime, its digits
    // are never converted, so Persian digits stay Persian in the saved value.
    var clientPhone by remember { mutableStateOf(initialHearing?.clientPhone ?: "") }
    // The create-mode default is the same string as the first entry of clientRoles, so that chip
    // starts selected. A stored role that matches no entry leaves every chip unselected until one
    // is tapped, but it is still saved unchanged.
    var clientRole by remember { mutableStateOf(initialHearing?.clientRole ?: "خواهان") }
    var opposingParty by remember { mutableStateOf(initialHearing?.opposingParty ?: "") }
    
    // Shamsi Date State
    val initialDate = remember {
        // Falls back to today whenever there is no hearing, the hearing has no Shamsi date, or the
        // parse yields null. As a result, selectedDate always holds a date that the save step can
        // convert.
        initialHearing?.courtDateShamsi?.let { JalaliCalendarHelper.parseJalali(it) }
            ?: JalaliCalendarHelper.todayJalali()
    }
    // Only the picker's onDateSelected changes this value. Dismissing the picker keeps the
    // previous day.
    var selectedDate by remember { mutableStateOf(initialDate) }
    // Set to true by the clickable date row, and cleared by both picker callbacks, so the picker
    // never stays open after a choice or a dismissal.
    var showDatePicker by remember { mutableStateOf(false) }
    
    // Court time
    var courtTime by remember { mutableStateOf(initialHearing?.courtTime ?: "۰۹:۳۰") }
    
    // Session Type
    var sessionType by remember { mutableStateOf(initialHearing?.sessionType ?: "حضوری") }
    // Free multi-line text that is saved exactly as typed, including when it is empty.
    var defenseNotes by remember { mutableStateOf(initialHearing?.defenseNotes ?: "") }
    
    // These option lists are rebuilt on each recomposition but never change. Chips compare them to
    // the state strings by plain equality.
    val clientRoles = listOf("خواهان", "خوانده", "شاکی", "متهم", "تجدیدنظرخواه", "تجدیدنظرخوانده", "معترض ثالث")
    // The create-mode default sessionType equals the first entry here, so that chip starts
    // selected.
    val sessionTypes = listOf("حضوری", "آنلاین (عدل ایران)", "تقدیم لایحه دفاعی")
    // Only the first four entries are offered as shortcuts below. The create-mode default
    // courtTime equals the third entry, so it appears highlighted when a new form opens.
    val quickTimes = listOf("۰۸:۳۰", "۰۹:۰۰", "۰۹:۳۰", "۱۰:۰۰", "۱۰:۳۰", "۱۱:۰۰", "۱۱:۳۰", "۱۲:۰۰")

    // The picker is composed beside the Dialog rather than inside the Card. It receives the
    // current selectedDate each time it opens, so it starts on the last chosen day instead of the
    // original one.
    if (showDatePicker) {
        PersianDatePickerDialog(
            initialDate = selectedDate,
            onDateSelected = {
                selectedDate = it
                showDatePicker = false
            },
            onDismiss = { showDatePicker = false }
        )
    }

    // With the platform default width turned off, the Card's fillMaxWidth(0.95f) sets the dialog
    // width. A back press or an outside tap reaches onDismissRequest, which drops the unsaved
    // state.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        Card(
            modifier = Modifier
                .fillMaxWidth(0.95f)
                .padding(vertical = 16.dp),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = MidnightCard),
            border = BorderStroke(1.dp, SurfaceCardBorder)
        ) {
            // The vertical scroll keeps the lower fields and the buttons reachable when the form
            // is taller than the screen.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                // Header
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                        Icon(Icons.Default.Gavel, contentDescription = null, tint = ImperialGold)
                        Spacer(modifier = Modifier.width(8.dp))
                        // The heading changes on the same null check of initialHearing that the
                        // save button uses, so the heading and the save branch always match.
                        Text(
                            text = if (initialHearing == null) "ثبت وقت رسیدگی جدید" else "ویرایش وقت رسیدگی",
                            color = TextWhitePrimary,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    // Closes without saving, exactly like the cancel button at the bottom. Neither
                    // one writes anything back to initialHearing.
                    IconButton(onClick = onDismissRequest) {
                        Icon(Icons.Default.Close, contentDescription = "بستن", tint = TextMutedSecondary)
                    }
                }
                
                Spacer(modifier = Modifier.height(16.dp))

                // 1. Title / Branch
                OutlinedTextField(
                    value = title,
                    onValueChange = { title = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("عنوان پرونده یا نام نماینده", fontSize = 11.sp) },
                    placeholder = { Text("مثلاً: دفاع از کاوه نیک‌پور", fontSize = 11.sp) },
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = ImperialGold,
                        unfocusedBorderColor = SurfaceCardBorder,
                        focusedLabelColor = ImperialGold
                    )
                )

                Spacer(modifier = Modifier.height(12.dp))

                // Each field has weight(1f), so the two split the width left after the 8 dp gap
                // equally.
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    OutlinedTextField(
                        value = courtBranch,
                        onValueChange = { courtBranch = it },
                        modifier = Modifier.weight(1f),
                        label = { Text("شعبه دادگاه / بازپرسی", fontSize = 11.sp) },
                        placeholder = { Text("شعبه ۱۰۷ دادگاه عمومی", fontSize = 11.sp) },
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = ImperialGold,
                            unfocusedBorderColor = SurfaceCardBorder
                        )
                    )
                    // The case number is free text. Its Persian digits are not converted before
                    // saving.
                    OutlinedTextField(
                        value = caseNumber,
                        onValueChange = { caseNumber = it },
                        modifier = Modifier.weight(1f),
                        label = { Text("رقم یا شماره کلاسه", fontSize = 11.sp) },
                        placeholder = { Text("مثلاً: ۱۴۰۳۰۳۰۰۰۰۰۰۱", fontSize = 11.sp) },
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = ImperialGold,
                            unfocusedBorderColor = SurfaceCardBorder
                        )
                    )
                }

                Spacer(modifier = Modifier.height(12.dp))

                OutlinedTextField(
                    value = judgeName,
                    onValueChange = { judgeName = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("قاضی / مستشار", fontSize = 11.sp) },
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = ImperialGold,
                        unfocusedBorderColor = SurfaceCardBorder
                    )
                )

                Spacer(modifier = Modifier.height(12.dp))

                // 2. Client
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // Shares the row equally with the phone field, on the same weight rule as the
                    // branch and case number row.
                    OutlinedTextField(
                        value = clientName,
                        onValueChange = { clientName = it },
                        modifier = Modifier.weight(1f),
                        label = { Text("نام موکل / طرف وکیل", fontSize = 11.sp) },
                        placeholder = { Text("کاوه نیک‌پور", fontSize = 11.sp) },
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = ImperialGold,
                            unfocusedBorderColor = SurfaceCardBorder
                        )
                    )
                    OutlinedTextField(
                        value = clientPhone,
                        onValueChange = { clientPhone = it },
                        modifier = Modifier.weight(1f),
                        label = { Text("تلفن همراه موکل", fontSize = 11.sp) },
                        placeholder = { Text("۰۹۱۲۱۲۳۴۵۶۷", fontSize = 11.sp) },
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = ImperialGold,
                            unfocusedBorderColor = SurfaceCardBorder
                        )
                    )
                }

                Spacer(modifier = Modifier.height(12.dp))

                // 3. Opposing Party / Plaintiff
                OutlinedTextField(
                    value = opposingParty,
                    onValueChange = { opposingParty = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("نام طرف دعوا (شاکی / خواهان)", fontSize = 11.sp) },
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = ImperialGold,
                        unfocusedBorderColor = SurfaceCardBorder
                    )
                )
                
                Spacer(modifier = Modifier.height(12.dp))

                // 4. Client Role Chips
                Text("جایگاه قانونی موکل:", color = TextMutedSecondary, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                // Selection is single-choice. A chip is selected only when its text equals
                // clientRole, and tapping one overwrites clientRole, so at most one chip appears
                // selected.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState())
                        .padding(top = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The row scrolls sideways, so every role gets a chip.
                    clientRoles.forEach { role ->
                        FilterChip(
                            selected = clientRole == role,
                            onClick = { clientRole = role },
                            label = { Text(role, fontSize = 12.sp) },
                            colors = FilterChipDefaults.filterChipColors(
                                selectedContainerColor = ImperialGold,
                                selectedLabelColor = Color(0xFF1E1705)
                            )
                        )
                    }
                }
                
                Spacer(modifier = Modifier.height(14.dp))

                // 5. Date & Shamsi Picker trigger
                Text("تاریخ و زمان جلسه دادرسی:", color = TextMutedSecondary, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                Spacer(modifier = Modifier.height(6.dp))
                
                // The click handler sits on the whole row, so a tap anywhere on the date card,
                // including the gold change label, opens the picker. That label has no handler of
                // its own.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { showDatePicker = true }
                        .padding(vertical = 4.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Card(
                        modifier = Modifier.weight(1f),
                        colors = CardDefaults.cardColors(containerColor = DeepNavyElevated),
                        border = BorderStroke(1.dp, SurfaceCardBorder)
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(12.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                                Icon(Icons.Default.CalendarMonth, contentDescription = null, tint = ImperialGold)
                                Spacer(modifier = Modifier.width(8.dp))
                                // The card shows the weekday and the month name for selectedDate,
                                // recomputed on each recomposition so a new pick appears at once.
                                // Saving, however, stores selectedDate.format(), so the shown and
                                // stored texts can differ in form.
                                Text(
                                    text = "${JalaliCalendarHelper.getDayOfWeekPersian(selectedDate)}، ${selectedDate.formatWithMonthName()}",
                                    color = TextWhitePrimary,
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.SemiBold
                                )
                            }
                            Text("تغییر تاریخ", color = ImperialGold, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }

                Spacer(modifier = Modifier.height(10.dp))

                // Time Selector
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The hour field accepts any text and applies no input filter. Whatever is
                    // typed is stored as courtTime and is parsed only when the save button runs.
                    OutlinedTextField(
                        value = courtTime,
                        onValueChange = { courtTime = it },
                        modifier = Modifier.width(150.dp),
                        label = { Text("ساعت", fontSize = 10.sp) },
                        leadingIcon = { Icon(Icons.Default.AccessTime, contentDescription = null, tint = ImperialGold) },
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = ImperialGold,
                            unfocusedBorderColor = SurfaceCardBorder
                        )
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Column {
                        Text("ساعات متداول دادگاه:", color = TextMutedSecondary, fontSize = 11.sp)
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Highlighting uses exact string equality. For example, "9:30" typed
                            // with Latin digits is not highlighted, even though saving parses it
                            // to the same 9 and 30 as the shortcut. Tapping a shortcut replaces
                            // whatever was typed.
                            quickTimes.take(4).forEach { timeStr ->
                                Text(
                                    text = timeStr,
                                    color = if (courtTime == timeStr) ImperialGold else TextMutedSecondary,
                                    fontSize = 12.sp,
                                    modifier = Modifier
                                        .clickable { courtTime = timeStr }
                                        .padding(horizontal = 4.dp, vertical = 2.dp)
                                )
                            }
                        }
                    }
                }

                Spacer(modifier = Modifier.height(14.dp))

                // 6. Session Type
                Text("شیوه رسیدگی:", color = TextMutedSecondary, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                // Unlike the client role row, this row does not scroll sideways, so the three
                // session types share one fixed-width row.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The same single-choice rule applies here. A stored session type that is not
                    // in sessionTypes selects no chip, yet it is saved unchanged unless another
                    // chip is tapped.
                    sessionTypes.forEach { type ->
                        FilterChip(
                            selected = sessionType == type,
                            onClick = { sessionType = type },
                            label = { Text(type, fontSize = 12.sp) },
                            colors = FilterChipDefaults.filterChipColors(
                                selectedContainerColor = ImperialGold,
                                selectedLabelColor = Color(0xFF1E1705)
                            )
                        )
                    }
                }

                Spacer(modifier = Modifier.height(14.dp))

                // 7. Statement / Description
                OutlinedTextField(
                    value = defenseNotes,
                    onValueChange = { defenseNotes = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(100.dp),
                    label = { Text("خلاصه دفاعیات یا اسناد فراهم شده", fontSize = 11.sp) },
                    placeholder = { Text("دفاعیات اولیه، اسناد دعوا و بیم خسارت ...", fontSize = 11.sp) },
                    singleLine = false,
                    maxLines = 4,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = ImperialGold,
                        unfocusedBorderColor = SurfaceCardBorder
                    )
                )

                Spacer(modifier = Modifier.height(20.dp))

                // Action Buttons
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    // Cancelling drops every edit, because all values live only in this dialog's
                    // remembered state.
                    OutlinedButton(
                        onClick = onDismissRequest,
                        colors = ButtonDefaults.outlinedButtonColors(contentColor = TextMutedSecondary)
                    ) {
                        Text("انصراف")
                    }
                    
                    // Before splitting, only the ordinary space character is removed, and any part
                    // after the second is ignored. For example, "۹ : ۰۵" becomes "۹:۰۵" and gives
                    // 9 and 5, while "9:30:15" gives 9 and 30.
                    Spacer(modifier = Modifier.width(10.dp))
                    
                    // Saving parses courtTime after removing spaces and splitting on ":". Each
                    // part goes through toEnglishDigits, so Persian digits parse as well. A
                    // missing or unparsable hour becomes 9 and a missing or unparsable minute
                    // becomes 0. For example, "۰۹:۳۰" gives 9 and 30, "10" gives 10 and 0, and
                    // text with no digits gives 9 and 0. The date comes from selectedDate, and the
                    // result is stored as dateTimeTimestamp.
                    Button(
                        onClick = {
                            val timeSplit = courtTime.replace(" ", "").split(":")
                            val h = timeSplit.getOrNull(0)?.let { s -> JalaliCalendarHelper.toEnglishDigits(s).toIntOrNull() } ?: 9
                            val m = timeSplit.getOrNull(1)?.let { s -> JalaliCalendarHelper.toEnglishDigits(s).toIntOrNull() } ?: 0
                            val exactTimestamp = JalaliCalendarHelper.jalaliToEpochMillis(
                                selectedDate.year, selectedDate.month, selectedDate.day, h, m
                            )
                            
                            if (initialHearing != null) {
                                // Editing uses copy, so the id and any field not listed here keep
                                // their values from initialHearing. courtTime is saved as typed,
                                // while dateTimeTimestamp holds the parsed hour and minute, so the two
                                // differ whenever a fallback was used.
                                onSaveHearing(
                                    initialHearing.copy(
                                        title = title.ifBlank { "جلسه دادرسی $courtBranch" },
                                        caseNumber = caseNumber,
                                        courtBranch = courtBranch,
                                        judgeName = judgeName,
                                        clientName = clientName,
                                        clientPhone = clientPhone,
                                        clientRole = clientRole,
                                        opposingParty = opposingParty,
                                        courtDateShamsi = selectedDate.format(),
                                        courtTime = courtTime,
                                        dateTimeTimestamp = exactTimestamp,
                                        sessionType = sessionType,
                                        defenseNotes = defenseNotes
                                    )
                                )
                            } else {
                                // In create mode the constructor receives the same values as the
                                // edit branch, and any parameter not listed here takes its
                                // declared default. A blank or whitespace-only title is replaced
                                // by the fixed prefix plus courtBranch. For example, a title of "
                                // " with branch "12" gives the prefix followed by " 12", and with
                                // both blank the result is the prefix and a trailing space.
                                val newHearing = HearingSession(
                                    title = title.ifBlank { "جلسه دادرسی $courtBranch" },
                                    caseNumber = caseNumber,
                                    courtBranch = courtBranch,
                                    judgeName = judgeName,
                                    clientName = clientName,
                                    clientPhone = clientPhone,
                                    clientRole = clientRole,
                                    opposingParty = opposingParty,
                                    courtDateShamsi = selectedDate.format(),
                                    courtTime = courtTime,
                                    dateTimeTimestamp = exactTimestamp,
                                    sessionType = sessionType,
                                    defenseNotes = defenseNotes
                                )
                                // Calling onSaveHearing is the only thing the save button does;
                                // the dialog stays composed until the caller removes it. If the
                                // caller does not also dismiss it, a second tap in create mode
                                // builds and passes another new HearingSession.
                                onSaveHearing(newHearing)
                            }
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = ImperialGold, contentColor = Color(0xFF1E1A14))
                    ) {
                        // The label stays the same in create and edit mode; only the header tells
                        // the two modes apart.
                        Text("ثبت و ذخیره رسیدگی")
                    }
                }
            }
        }
    }
}

/*
 * Shows the legal deadline calculator, followed by LegalCalculatorsSection, in one vertically
 * scrolling column. The deadline inputs are hoisted: the notice date, type index, day count and
 * computed result come in as parameters, every edit goes out through a callback, and the result
 * shown is whatever the caller passes back. Local remember state covers only the picker's
 * visibility, the text of the days field and the three fields used when saving a result.
 * CalculatorCard, ChoiceChips, CalculatorField, CopyButton, parseAmount and tomanText are internal
 * helpers that other files in this module can also call.
 */
package com.example.ui.screens

import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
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
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.components.PersianDatePickerDialog
import com.example.ui.theme.AmberPending
import com.example.ui.theme.DeepNavyElevated
import com.example.ui.theme.ImperialGold
import com.example.ui.theme.MidnightCard
import com.example.ui.theme.ObsidianBg
import com.example.ui.theme.SurfaceCardBorder
import com.example.ui.theme.TextMutedSecondary
import com.example.ui.theme.TextWhitePrimary
import com.example.util.DeadlineCalculationResult
import com.example.util.JalaliCalendarHelper
import com.example.util.JalaliDate
import com.example.util.LegalDeadlineCalculator

/**
 * Tab 4. The deadline part is driven by the view model's state, passed in by VakilyarApp; the
 * legal calculators below it keep their own state in remember.
 */
@Composable
fun DeadlineCalculatorScreen(
    noticeDateString: JalaliDate,
    deadlineTypeIndex: Int,
    customDaysString: Int,
    calculatorResult: DeadlineCalculationResult?,
    onDateChange: (JalaliDate) -> Unit,
    onTypeChange: (Int) -> Unit,
    onCustomDaysChange: (Int) -> Unit,
    onSaveResultAsDeadline: (String, String, String) -> Unit
) {
    // Used for the toast shown after saving.
    val context = LocalContext.current
    // Controls the picker's visibility: set by tapping the date row, cleared by choosing a date or
    // dismissing.
    var showDatePicker by remember { mutableStateOf(false) }
    // Keyed on the view model's count, so choosing a type shows its default days. Text that is no
    // number (such as an emptied field) stays in the field and is not passed on.
    var daysText by remember(customDaysString) { mutableStateOf(JalaliCalendarHelper.toPersianDigits(customDaysString.toString())) }
    // These three fields use plain remember with no key. They keep their text across new results
    // while the screen stays composed, and saving does not clear them.
    var caseNumber by remember { mutableStateOf("") }
    var clientName by remember { mutableStateOf("") }
    var notes by remember { mutableStateOf("") }

    // getOrNull returns null for an index outside STANDARD_DEADLINES, which hides the article and
    // description lines instead of throwing.
    val selectedType = LegalDeadlineCalculator.STANDARD_DEADLINES.getOrNull(deadlineTypeIndex)

    // On a choice, the new date goes to the caller first and then the picker closes. The card
    // below shows the new date only after the caller passes it back as noticeDateString.
    if (showDatePicker) {
        PersianDatePickerDialog(
            initialDate = noticeDateString,
            onDateSelected = {
                onDateChange(it)
                showDatePicker = false
            },
            onDismiss = { showDatePicker = false }
        )
    }

    // padding comes after verticalScroll, so the 20dp inset belongs to the scrolled content;
    // background comes before it and so fills the viewport.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ObsidianBg)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Header
        Column(modifier = Modifier.padding(top = 10.dp)) {
            Text(
                text = "محاسبه‌گر مواعد و ابزار حقوقی",
                color = TextWhitePrimary,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(2.dp))
            Text(
                text = "مواعد دادرسی، هزینه دادرسی، حق‌الوکاله، خسارت تأخیر، مهریه و دیه",
                color = TextMutedSecondary,
                fontSize = 13.sp
            )
        }

        CalculatorCard(title = "محاسبه مهلت قانونی") {
            // Notice date: the whole row opens the picker.
            Text("تاریخ ابلاغ:", color = TextMutedSecondary, fontSize = 13.sp, fontWeight = FontWeight.Medium)
            // clickable sits on the card's modifier, so the whole row, including the gold change
            // label, opens the picker.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { showDatePicker = true },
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
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Default.CalendarMonth, contentDescription = null, tint = ImperialGold)
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            text = "${JalaliCalendarHelper.getDayOfWeekPersian(noticeDateString)}، ${noticeDateString.formatWithMonthName()}",
                            color = TextWhitePrimary,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                    Text("تغییر تاریخ", color = ImperialGold, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }
            }

            // Deadline type
            Text("نوع موعد:", color = TextMutedSecondary, fontSize = 13.sp, fontWeight = FontWeight.Medium)
            // The options are the list's own indices, so each label lookup stays in range. The
            // chip whose index equals deadlineTypeIndex is highlighted.
            ChoiceChips(
                options = LegalDeadlineCalculator.STANDARD_DEADLINES.indices.toList(),
                selected = deadlineTypeIndex,
                label = { LegalDeadlineCalculator.STANDARD_DEADLINES[it].title },
                onSelect = onTypeChange
            )
            if (selectedType != null) {
                Text(selectedType.legalArticle, color = ImperialGold, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                Text(selectedType.description, color = TextMutedSecondary, fontSize = 12.sp, lineHeight = 18.sp)
            }

            // A Latin entry such as 20 is sent on as 20. If that differs from the previous count,
            // the caller's new value changes the remember key and the field is reset to ۲۰ in
            // Persian digits. Typing 045 when the count is already 45 leaves the key unchanged, so
            // the typed text stays.
            CalculatorField(
                value = daysText,
                onValueChange = { text ->
                    daysText = text
                    JalaliCalendarHelper.toEnglishDigits(text).toIntOrNull()?.let(onCustomDaysChange)
                },
                label = { Text("مدت مهلت (روز)", fontSize = 12.sp) },
                tag = "deadline.days"
            )

            // Everything below, including the save fields, is shown only once the caller supplies
            // a result.
            if (calculatorResult != null) {
                val finalDate = calculatorResult.finalCalculatedDate
                DetailInfoRow(
                    "پایان اسمی مهلت",
                    "${JalaliCalendarHelper.getDayOfWeekPersian(calculatorResult.nominalEndDate)}، ${calculatorResult.nominalEndDate.formatWithMonthName()}"
                )
                DetailInfoRow(
                    "پایان قطعی مهلت",
                    "${JalaliCalendarHelper.getDayOfWeekPersian(finalDate)}، ${finalDate.formatWithMonthName()}"
                )
                // The extension note appears only when the result's isExtendedDueToFriday flag is
                // set.
                if (calculatorResult.isExtendedDueToFriday) {
                    Text(
                        text = "پایان مهلت با جمعه مصادف شد و تا روز کاری بعد تمدید گردید.",
                        color = AmberPending,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                Text(calculatorResult.legalExplanation, color = TextMutedSecondary, fontSize = 12.sp, lineHeight = 18.sp)

                // The copied report has five parts: the type title, the notice date, the day
                // count, the final end date with its weekday, and the explanation, which gets no
                // trailing newline.
                val report = buildString {
                    appendLine(calculatorResult.deadlineTypeTitle)
                    appendLine("تاریخ ابلاغ: ${calculatorResult.noticeDate.toPersianString()}")
                    appendLine("مدت: ${JalaliCalendarHelper.toPersianDigits(calculatorResult.daysCount.toString())} روز")
                    appendLine("پایان مهلت: ${JalaliCalendarHelper.getDayOfWeekPersian(finalDate)} ${finalDate.toPersianString()}")
                    append(calculatorResult.legalExplanation)
                }
                // filled is left at false, so this uses the outlined button variant.
                CopyButton(text = report, tag = "deadline.copy", content = DeadlineCalculatorScreenSlots.deadlineReportCopyButtonContent)

                // Saving as a deadline
                CalculatorField(caseNumber, { caseNumber = it }, DeadlineCalculatorScreenSlots.caseNumberLabel, "deadline.caseNumber")
                CalculatorField(clientName, { clientName = it }, DeadlineCalculatorScreenSlots.clientNameLabel, "deadline.clientName")
                CalculatorField(notes, { notes = it }, { Text("یادداشت", fontSize = 12.sp) }, "deadline.notes")
                // The three fields are sent as typed, empty ones included. The toast appears as
                // soon as the callback returns, since the callback reports no result back.
                Button(
                    onClick = {
                        onSaveResultAsDeadline(caseNumber, clientName, notes)
                        Toast.makeText(context, "موعد در یادآورها ذخیره شد", Toast.LENGTH_SHORT).show()
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("deadline.save"),
                    colors = ButtonDefaults.buttonColors(containerColor = ImperialGold, contentColor = Color(0xFF1E1A14)),
                    content = DeadlineCalculatorScreenSlots.saveAsDeadlineButtonContent
                )
            }
        }

        // Placed after the deadline card inside the same scrolling column, so it scrolls with it.
        LegalCalculatorsSection()

        // Together with the column's 16dp spacing, this leaves 40dp below the last section.
        Spacer(modifier = Modifier.height(24.dp))
    }
}

/** One calculator: a MidnightCard with a gold title over its inputs and result. */
@Composable
internal fun CalculatorCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MidnightCard),
        border = BorderStroke(1.dp, SurfaceCardBorder),
        shape = RoundedCornerShape(16.dp)
    ) {
        // The 8dp spacing applies between the title and every child the content lambda emits,
        // because content runs in this Column's scope.
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(title, color = ImperialGold, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            content()
        }
    }
}

/** A row of chips, one per option; scrolls sideways when it does not fit. */
@Composable
internal fun <T> ChoiceChips(options: List<T>, selected: T, label: (T) -> String, onSelect: (T) -> Unit) {
    // horizontalScroll lets the row grow wider than the screen; the scroll offset is remembered
    // separately for each ChoiceChips call site.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // A chip counts as selected when it equals selected, so an out-of-range index highlights
        // none. Tapping any chip, even the selected one, calls onSelect.
        options.forEach { option ->
            FilterChip(
                selected = option == selected,
                onClick = { onSelect(option) },
                label = { Text(label(option), fontSize = 12.sp) },
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = ImperialGold,
                    selectedLabelColor = Color(0xFF1E1705)
                )
            )
        }
    }
}

/**
 * A one-line outlined field used for every input here. tag becomes the test tag that UI tests look
 * up, and label is a composable slot, so callers can pass shared label lambdas.
 */
@Composable
internal fun CalculatorField(value: String, onValueChange: (String) -> Unit, label: @Composable () -> Unit, tag: String) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier
            .fillMaxWidth()
            .testTag(tag),
        label = label,
        singleLine = true,
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = ImperialGold,
            unfocusedBorderColor = SurfaceCardBorder,
            focusedLabelColor = ImperialGold
        )
    )
}

/**
 * Puts text on the clipboard. filled draws the gold primary button that the untinted slot
 * contents are made for.
 */
@Composable
internal fun CopyButton(text: String, tag: String, content: @Composable RowScope.() -> Unit, filled: Boolean = false) {
    val clipboard = LocalClipboardManager.current
    val context = LocalContext.current
    // One handler serves both button styles: it replaces the clipboard's text with text and then
    // shows a short toast.
    val onClick = {
        clipboard.setText(AnnotatedString(text))
        Toast.makeText(context, "در حافظه کپی شد", Toast.LENGTH_SHORT).show()
    }
    val modifier = Modifier
        .fillMaxWidth()
        .testTag(tag)
    // When filled is true, this draws a Button with an ImperialGold container and a fixed content
    // colour; otherwise it draws an outlined button with the card-border stroke.
    if (filled) {
        Button(
            onClick = onClick,
            modifier = modifier,
            colors = ButtonDefaults.buttonColors(containerColor = ImperialGold, contentColor = Color(0xFF1E1A14)),
            content = content
        )
    } else {
        OutlinedButton(
            onClick = onClick,
            modifier = modifier,
            border = BorderStroke(1.dp, SurfaceCardBorder),
            content = content
        )
    }
}

/** An amount typed with Persian or Latin digits and commas; null when empty or no number. */
internal fun parseAmount(text: String): Long? =
    JalaliCalendarHelper.toEnglishDigits(text).replace(",", "").toLongOrNull()

/**
 * String.format without a locale groups digits using the default locale, before the digits are
 * converted. Under comma grouping, 1234567 gives ۱,۲۳۴,۵۶۷ تومان, and a negative amount keeps its
 * minus sign.
 */
internal fun tomanText(amount: Long): String =
    "${JalaliCalendarHelper.toPersianDigits(String.format("%,d", amount))} تومان"

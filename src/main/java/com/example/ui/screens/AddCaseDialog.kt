/*
 * Shows a modal form that creates a new LawyerCase when initialCase is null and edits a copy of
 * initialCase otherwise. Each field lives in its own remembered state seeded from initialCase,
 * changes through text fields and filter chips, and is read only when the save button is pressed.
 * Saving turns the fee strings into Long values, fills in a fallback title, builds the case by
 * copy or by constructor, and passes it to onSaveCase. The back gesture, a tap outside, the header
 * icon and the cancel button all call onDismissRequest.
 */
package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.data.model.LawyerCase
import com.example.ui.theme.ImperialGold
import com.example.ui.theme.MidnightCard
import com.example.ui.theme.SurfaceCardBorder
import com.example.ui.theme.TextMutedSecondary
import com.example.ui.theme.TextWhitePrimary
import com.example.util.JalaliCalendarHelper

/**
 * Emits the dialog and returns nothing; results leave only through the two callbacks. onSaveCase
 * receives the built case, but this function never dismisses itself, so the dialog stays on screen
 * until the caller stops composing it. The caller usually does that in onSaveCase or
 * onDismissRequest.
 */
@Composable
fun AddCaseDialog(
    initialCase: LawyerCase? = null,
    onSaveCase: (LawyerCase) -> Unit,
    onDismissRequest: () -> Unit
) {
    // Every state holder uses remember with no key, so the values are seeded from initialCase only
    // on first composition. If the caller passes a different initialCase while the dialog is still
    // shown, the fields keep the old text until the dialog leaves composition and comes back.
    var caseTitle by remember { mutableStateOf(initialCase?.caseTitle ?: "") }
    var caseNumber by remember { mutableStateOf(initialCase?.caseNumber ?: "") }
    var clientName by remember { mutableStateOf(initialCase?.clientName ?: "") }
    var clientPhone by remember { mutableStateOf(initialCase?.clientPhone ?: "") }
    // The fallbacks for role, category and status must exactly match an entry in the matching list
    // below (or the role's stored value) for a chip to appear selected, because selection is a
    // plain string equality test.
    var clientRole by remember { mutableStateOf(initialCase?.clientRole ?: "خواهان") }
    var opposingParty by remember { mutableStateOf(initialCase?.opposingParty ?: "") }
    var courtBranch by remember { mutableStateOf(initialCase?.courtBranch ?: "") }
    var category by remember { mutableStateOf(initialCase?.category ?: "حقوقی") }
    // A fee is shown only when it is strictly positive, so a new case or a zero fee leaves the
    // field blank and the "0" placeholder shows. For example, null initialCase gives 0L and "",
    // while a stored 5000000 gives "5000000". The second null-safe access is needed because Kotlin
    // does not smart-cast initialCase inside the expression.
    var totalFeeString by remember { mutableStateOf(if ((initialCase?.totalFeeToman ?: 0L) > 0L) initialCase?.totalFeeToman.toString() else "") }
    var paidFeeString by remember { mutableStateOf(if ((initialCase?.paidFeeToman ?: 0L) > 0L) initialCase?.paidFeeToman.toString() else "") }
    var status by remember { mutableStateOf(initialCase?.status ?: "در جریان") }
    var importantNotes by remember { mutableStateOf(initialCase?.importantNotes ?: "") }

    // These lists are rebuilt on each recomposition and hold the only values the chip rows can
    // assign to category and status. A stored value outside them stays in state and is saved back
    // unchanged, but no chip shows as selected.
    val categories = listOf("حقوقی", "کیفری", "ملکی", "خانواده", "تجاری", "امور حسبی", "دیوان عدالت")
    val statuses = listOf("در جریان", "تجدیدنظر", "اجرای احکام", "مختومه")

    // Turning off usePlatformDefaultWidth lifts the platform's width cap, so the Card's
    // fillMaxWidth(0.95f) measures against the whole window width. Tapping outside or pressing
    // back reaches onDismissRequest through the Dialog itself.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // The vertical padding keeps a gap above and below the card when the form is as tall as
        // the window.
        Card(
            modifier = Modifier
                .fillMaxWidth(0.95f)
                .padding(vertical = 16.dp),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = MidnightCard),
            border = BorderStroke(1.dp, SurfaceCardBorder)
        ) {
            // The form can be taller than the screen once the keyboard is open, so the whole
            // column scrolls vertically. Padding comes before verticalScroll, so the 20dp inset
            // stays fixed outside the scrolling content.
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
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Filled.Folder, contentDescription = null, tint = ImperialGold)
                        Spacer(modifier = Modifier.width(8.dp))
                        // The header text depends only on whether initialCase is null, the same
                        // test the save handler uses to choose between copy and constructor.
                        Text(
                            text = if (initialCase == null) "تشکیل پرونده وکالتی جدید" else "ویرایش پرونده",
                            color = TextWhitePrimary,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    // The close icon goes through the same onDismissRequest path as the cancel
                    // button and an outside tap, so none of them saves pending edits.
                    IconButton(onClick = onDismissRequest) {
                        Icon(Icons.Filled.Folder, contentDescription = null)
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))

                OutlinedTextField(
                    value = caseTitle,
                    onValueChange = { caseTitle = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("عنوان پرونده") },
                    placeholder = { Text("اختیاری") },
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = ImperialGold,
                        unfocusedBorderColor = SurfaceCardBorder,
                        focusedLabelColor = ImperialGold
                    )
                )

                Spacer(modifier = Modifier.height(12.dp))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    OutlinedTextField(
                        value = caseNumber,
                        onValueChange = { caseNumber = it },
                        modifier = Modifier.weight(1f),
                        label = { Text("شماره پرونده") },
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = ImperialGold,
                            unfocusedBorderColor = SurfaceCardBorder
                        )
                    )
                    OutlinedTextField(
                        value = courtBranch,
                        onValueChange = { courtBranch = it },
                        modifier = Modifier.weight(1f),
                        label = { Text("شعبه دادگاه") },
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = ImperialGold,
                            unfocusedBorderColor = SurfaceCardBorder
                        )
                    )
                }

                Spacer(modifier = Modifier.height(12.dp))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    OutlinedTextField(
                        value = clientName,
                        onValueChange = { clientName = it },
                        modifier = Modifier.weight(1f),
                        label = { Text("نام موکل") },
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
                        label = { Text("تلفن موکل") },
                        placeholder = { Text("اختیاری") },
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = ImperialGold,
                            unfocusedBorderColor = SurfaceCardBorder
                        )
                    )
                }

                Spacer(modifier = Modifier.height(12.dp))

                OutlinedTextField(
                    value = opposingParty,
                    onValueChange = { opposingParty = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("طرف دعوی") },
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = ImperialGold,
                        unfocusedBorderColor = SurfaceCardBorder
                    )
                )

                Spacer(modifier = Modifier.height(12.dp))
                Text("دسته‌بندی موضوعی:", color = TextMutedSecondary, fontSize = 12.sp)
                // The chips sit in a single non-wrapping row that scrolls sideways, so every
                // category gets a chip.
                Row(
                    modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(top = 4.dp, bottom = 0.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Tapping a chip only assigns its string to category; tapping the selected
                    // chip again leaves it selected, so a category is always chosen.
                    categories.forEach { cat ->
                        FilterChip(
                            selected = category == cat,
                            onClick = { category = cat },
                            label = { Text(text = cat, fontSize = 12.sp) },
                            colors = FilterChipDefaults.filterChipColors(
                                selectedContainerColor = ImperialGold,
                                selectedLabelColor = Color(0xFF1E1705)
                            )
                        )
                    }
                }

                Spacer(modifier = Modifier.height(14.dp))

                // Accounting Fees
                Text(
                    text = "اطلاعات مالی و حق‌الوکاله (تومان):",
                    color = TextMutedSecondary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(modifier = Modifier.height(6.dp))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // KeyboardType.Number only suggests a numeric keyboard and does not filter
                    // input, so pasted text, commas or other digit scripts can still reach
                    // totalFeeString. The save handler deals with those.
                    OutlinedTextField(
                        value = totalFeeString,
                        onValueChange = { totalFeeString = it },
                        modifier = Modifier.weight(1f),
                        label = { Text("کل حق‌الوکاله") },
                        placeholder = { Text("0") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = ImperialGold,
                            unfocusedBorderColor = SurfaceCardBorder
                        )
                    )
                    // Nothing checks the received amount against the total, so a paid value larger
                    // than the total is saved as entered.
                    OutlinedTextField(
                        value = paidFeeString,
                        onValueChange = { paidFeeString = it },
                        modifier = Modifier.weight(1f),
                        label = { Text("دریافت شده") },
                        placeholder = { Text("0") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = ImperialGold,
                            unfocusedBorderColor = SurfaceCardBorder
                        )
                    )
                }

                Spacer(modifier = Modifier.height(12.dp))
                Text("وضعیت پرونده:", color = TextMutedSecondary, fontSize = 12.sp)
                // Unlike the category row, this row has no horizontalScroll. All four status chips
                // have to fit within the card's width.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 4.dp, bottom = 0.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Status chips follow the same single-choice rule as the category chips:
                    // assignment only, with no way to clear the selection.
                    statuses.forEach { st ->
                        FilterChip(
                            selected = status == st,
                            onClick = { status = st },
                            label = { Text(text = st, fontSize = 12.sp) },
                            colors = FilterChipDefaults.filterChipColors(
                                selectedContainerColor = ImperialGold,
                                selectedLabelColor = Color(0xFF1E1705)
                            )
                        )
                    }
                }

                Spacer(modifier = Modifier.height(12.dp))
                // This field is not singleLine, so the Enter key inserts line breaks. The fixed
                // 90dp height together with maxLines = 3 limits how much shows at once, while the
                // stored text can hold any number of lines.
                OutlinedTextField(
                    value = importantNotes,
                    onValueChange = { importantNotes = it },
                    modifier = Modifier.fillMaxWidth().height(90.dp),
                    label = { Text("یادداشت‌های مهم") },
                    maxLines = 3,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = ImperialGold,
                        unfocusedBorderColor = SurfaceCardBorder
                    )
                )

                Spacer(modifier = Modifier.height(20.dp))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    // Cancel discards all edits by calling onDismissRequest only. The local state
                    // is never written anywhere else.
                    OutlinedButton(
                        onClick = onDismissRequest,
                        colors = ButtonDefaults.outlinedButtonColors(
                            contentColor = TextMutedSecondary
                        )
                    ) {
                        Text("انصراف")
                    }
                    Spacer(modifier = Modifier.width(10.dp))
                    // All validation happens here, in this order: digits go through
                    // JalaliCalendarHelper.toEnglishDigits, commas are removed, then toLongOrNull
                    // runs. If the helper yields "12,500,000", removing commas gives "12500000",
                    // which parses to 12500000. Text that toLongOrNull rejects, such as "12.5",
                    // letters or a number past Long range, silently becomes 0L. A blank title is
                    // replaced by a fixed prefix plus clientName; when clientName is also empty,
                    // the title is just that prefix with a trailing space.
                    Button(
                        onClick = {
                            val totalFee = JalaliCalendarHelper.toEnglishDigits(totalFeeString).replace(",", "").toLongOrNull() ?: 0L
                            val paidFee = JalaliCalendarHelper.toEnglishDigits(paidFeeString).replace(",", "").toLongOrNull() ?: 0L
                            
                            val title = if (caseTitle.isBlank()) "پرونده ${clientName}" else caseTitle

                            val saved = if (initialCase != null) {
                                // copy keeps every LawyerCase property not listed here from
                                // initialCase, so properties this form never edits survive an
                                // edit. clientRole is passed back as the value it was seeded with,
                                // because no control in this form assigns it.
                                initialCase.copy(
                                    caseTitle = title,
                                    caseNumber = caseNumber,
                                    clientName = clientName,
                                    clientPhone = clientPhone,
                                    clientRole = clientRole,
                                    opposingParty = opposingParty,
                                    courtBranch = courtBranch,
                                    category = category,
                                    totalFeeToman = totalFee,
                                    paidFeeToman = paidFee,
                                    status = status,
                                    importantNotes = importantNotes
                                )
                            } else {
                                // A new case sets only these properties. Every other LawyerCase
                                // constructor parameter falls back to its default value.
                                LawyerCase(
                                    caseTitle = title,
                                    caseNumber = caseNumber,
                                    clientName = clientName,
                                    clientPhone = clientPhone,
                                    clientRole = clientRole,
                                    opposingParty = opposingParty,
                                    courtBranch = courtBranch,
                                    category = category,
                                    totalFeeToman = totalFee,
                                    paidFeeToman = paidFee,
                                    status = status,
                                    importantNotes = importantNotes
                                )
                            }
                            onSaveCase(saved)
                        },
                        colors = ButtonDefaults.buttonColors(
                            containerColor = ImperialGold,
                            contentColor = Color(0xFF1E1A14)
                        )
                    ) {
                        // The save button is always enabled, so a completely empty form still
                        // produces a case: blank strings, zero fees, the default category and
                        // status, and the fallback title.
                        Text("ذخیره")
                    }
                }
            }
        }
    }
}

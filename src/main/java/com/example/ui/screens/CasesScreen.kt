/*
 * Lists lawyer cases under a search field, with a floating add button, and opens CaseDetailDialog
 * for whichever card is tapped. The caller owns the case list, the query and the filtering; this
 * screen shows the cases it is given and sends query changes, add, edit and delete back through
 * callbacks. The only state the screen owns is the selected case: setting it composes the dialog
 * and clearing it removes the dialog. dialClient serves both the card's call icon and the dialog's
 * call button.
 */
package com.example.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.LawyerCase
import com.example.ui.components.EmptyStateView
import com.example.ui.theme.ImperialGold
import com.example.ui.theme.MidnightCard
import com.example.ui.theme.ObsidianBg
import com.example.ui.theme.SurfaceCardBorder
import com.example.ui.theme.TextMutedSecondary
import com.example.ui.theme.TextTertiary
import com.example.ui.theme.TextWhitePrimary
import com.example.util.JalaliCalendarHelper

/**
 * Cases appear in the order given. An empty list shows EmptyStateView instead of the list, so a
 * search that matches nothing also shows the create-case prompt.
 */
@Composable
fun CasesScreen(
    cases: List<LawyerCase>,
    searchQuery: String,
    onSearchQueryChange: (String) -> Unit,
    onAddCaseClick: () -> Unit,
    onEditCase: (LawyerCase) -> Unit,
    onDeleteCase: (LawyerCase) -> Unit
) {
    // The context is read here so the call lambdas in each card can open the dialer later.
    val context = LocalContext.current
    // Holds the LawyerCase object itself, not an identifier. If the caller's list changes while
    // the dialog is open, the dialog keeps showing this stored object until it is opened again.
    var selectedCaseForDetail by remember { mutableStateOf<LawyerCase?>(null) }

    // The dialog is cleared before either callback runs, so it closes whether the caller opens
    // the edit form or removes the case.
    if (selectedCaseForDetail != null) {
        // The non-null assertion holds because the line above checks the state. Copying it into a
        // local val lets the edit and delete lambdas still pass the case after they have set the
        // state back to null.
        val lawyerCase = selectedCaseForDetail!!
        CaseDetailDialog(
            lawyerCase = lawyerCase,
            onDismissRequest = { selectedCaseForDetail = null },
            onEditCase = {
                selectedCaseForDetail = null
                onEditCase(lawyerCase)
            },
            onDeleteCase = {
                selectedCaseForDetail = null
                onDeleteCase(lawyerCase)
            }
        )
    }

    // A Box lets the floating action button sit over the column in the bottom-end corner.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(ObsidianBg)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 20.dp)
        ) {
            Spacer(modifier = Modifier.height(10.dp))

            // Header
            Text(
                text = "پرونده‌های وکالتی",
                color = TextWhitePrimary,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(2.dp))
            Text(
                text = "بایگانی پرونده‌ها، موکلین و حق‌الوکاله",
                color = TextMutedSecondary,
                fontSize = 13.sp
            )

            Spacer(modifier = Modifier.height(14.dp))

            // The query lives with the caller, which also does the filtering.
            OutlinedTextField(
                value = searchQuery,
                onValueChange = onSearchQueryChange,
                modifier = Modifier.fillMaxWidth(),
                placeholder = CasesScreenSlots.searchPlaceholder,
                leadingIcon = CasesScreenSlots.searchIcon,
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = ImperialGold,
                    unfocusedBorderColor = SurfaceCardBorder,
                    focusedContainerColor = MidnightCard,
                    unfocusedContainerColor = MidnightCard
                )
            )

            // The empty state and the list both start below this gap under the search field.
            Spacer(modifier = Modifier.height(14.dp))

            if (cases.isEmpty()) {
                EmptyStateView(
                    icon = Icons.Default.Folder,
                    title = "پرونده‌ای یافت نشد",
                    description = "برای تشکیل پرونده وکالتی جدید، دکمه زیر را لمس نمایید.",
                    buttonText = "تشکیل پرونده جدید",
                    onActionClick = onAddCaseClick
                )
            } else {
                // LazyColumn composes only the cards that are on screen, with 12dp between them.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Each card's lambdas capture that card's own case, so a tap selects the right
                    // case and the call icon dials the right number.
                    items(cases) { lawyerCase ->
                        CaseCard(
                            lawyerCase = lawyerCase,
                            onClick = { selectedCaseForDetail = lawyerCase },
                            onCallClient = { dialClient(context, lawyerCase.clientPhone) }
                        )
                    }
                    item(content = CasesScreenSlots.listBottomSpacer)
                }
            }
        }

        // The floating action button and the empty-state button share onAddCaseClick, so both
        // start the same new-case flow.
        FloatingActionButton(
            onClick = onAddCaseClick,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(20.dp),
            shape = CircleShape,
            containerColor = ImperialGold,
            contentColor = Color(0xFF1E1A14),
            content = CasesScreenSlots.newCaseIcon
        )
    }
}

@Composable
private fun CaseCard(
    lawyerCase: LawyerCase,
    onClick: () -> Unit,
    onCallClient: () -> Unit
) {
    // The whole card opens the detail dialog; the call button handles its own tap.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() },
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MidnightCard),
        border = BorderStroke(1.dp, SurfaceCardBorder)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "${lawyerCase.category} • ${lawyerCase.status}",
                    color = ImperialGold,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // The case number sits at the end of the same row as the category and status, in
                // Persian digits like the dialog's number row.
                Text(
                    text = JalaliCalendarHelper.toPersianDigits(lawyerCase.caseNumber),
                    color = TextTertiary,
                    fontSize = 11.sp
                )
            }

            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = lawyerCase.caseTitle,
                color = TextWhitePrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
            // The court branch line and its spacer appear only when the branch has text.
            if (lawyerCase.courtBranch.isNotBlank()) {
                Spacer(modifier = Modifier.height(3.dp))
                Text(
                    text = lawyerCase.courtBranch,
                    color = TextMutedSecondary,
                    fontSize = 12.sp
                )
            }

            Spacer(modifier = Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "موکل: ${lawyerCase.clientName}",
                    color = TextMutedSecondary,
                    fontSize = 12.sp
                )
                // The call icon appears only when a phone number is stored, matching the condition
                // for the dialog's call button.
                if (lawyerCase.clientPhone.isNotBlank()) {
                    IconButton(
                        onClick = onCallClient,
                        modifier = Modifier.size(30.dp),
                        content = CasesScreenSlots.callIcon
                    )
                }
            }

            Spacer(modifier = Modifier.height(4.dp))
            // The card shows only the total and the amount received; the clamped remainder appears
            // only in the detail dialog.
            Text(
                text = "حق‌الوکاله: ${tomanText(lawyerCase.totalFeeToman)} • دریافت شده: ${tomanText(lawyerCase.paidFeeToman)}",
                color = TextTertiary,
                fontSize = 11.sp
            )
        }
    }
}

/**
 * Opens the dialer with the client's number filled in. Spaces and hyphens are stripped first.
 * ACTION_DIAL needs no call permission; with no dialer, startActivity throws and the error is
 * logged.
 */
internal fun dialClient(context: Context, phone: String) {
    // Only spaces and hyphens are removed; for example, "12 34-56" becomes "123456". Any other
    // characters stay in the tel: URI as they are.
    val number = phone.replace(" ", "").replace("-", "")
    try {
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
    } catch (e: Exception) {
        // The failure is only logged, so a tap that finds no dialer leaves the screen unchanged
        // and shows nothing to the user.
        Log.e("CASES_SCREEN", "Failed to open dialer", e)
    }
}

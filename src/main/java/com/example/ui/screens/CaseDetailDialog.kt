/*
 * Shows one lawyer case in a modal card. The card has a header with edit and delete icons, a title
 * block, labelled rows for case, client and fee details, optional notes, and call, PDF and close
 * buttons. The case is only read here. The only state the dialog owns is a flag for the delete
 * confirmation; every other action goes back to the caller through the three callbacks. Deleting
 * takes two steps: the header icon raises ConfirmActionDialog, and only its confirm button reaches
 * onDeleteCase. DetailInfoRow lays out each label and value pair, and the icon and button contents
 * come from CaseDetailDialogSlots.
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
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
import com.example.data.model.LawyerCase
import com.example.ui.components.ConfirmActionDialog
import com.example.ui.theme.DeepNavyElevated
import com.example.ui.theme.EmeraldJustice
import com.example.ui.theme.ImperialGold
import com.example.ui.theme.MidnightCard
import com.example.ui.theme.SurfaceCardBorder
import com.example.ui.theme.TextMutedSecondary
import com.example.ui.theme.TextWhitePrimary
import com.example.util.JalaliCalendarHelper
import com.example.util.PdfReportExporter

// ===== دیالوگ نمایش جزئیات پرونده وکالتی =====
@Composable
fun CaseDetailDialog(
    lawyerCase: LawyerCase,
    onDismissRequest: () -> Unit,
    onEditCase: () -> Unit,
    onDeleteCase: () -> Unit
) {
    // LocalContext can only be read during composition, so it is captured here for the dial and
    // PDF click handlers, which run later outside composition.
    val context = LocalContext.current
    // remember keeps the flag across recompositions but not across a configuration change. It
    // starts false again each time the dialog enters composition, so a reopened dialog never shows
    // a leftover confirmation.
    var showDeleteConfirmState by remember { mutableStateOf(false) }

    // ===== دیالوگ تایید حذف پرونده =====
    if (showDeleteConfirmState) {
        // The confirmation is composed next to the detail Dialog rather than inside it. Both of
        // its callbacks lower the flag before anything else, so it goes away even if the caller
        // keeps this dialog open after onDeleteCase.
        ConfirmActionDialog(
            title = "حذف پرونده وکالتی",
            message = "آیا از حذف این پرونده («${lawyerCase.caseTitle}») اطمینان دارید؟ اطلاعات آن از بایگانی پاک خواهد شد.",
            confirmText = "حذف پرونده",
            dismissText = "انصراف",
            isDestructive = true,
            onConfirm = {
                showDeleteConfirmState = false
                onDeleteCase()
            },
            onDismiss = { showDeleteConfirmState = false }
        )
    }

    // An overpayment shows as zero, as in the dossier PDF.
    val remaining = (lawyerCase.totalFeeToman - lawyerCase.paidFeeToman).coerceAtLeast(0L)

    // With usePlatformDefaultWidth off, the platform's fixed dialog width no longer applies and
    // the Card's width fraction decides the size. onDismissRequest is the same callback the close
    // button uses.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // The card takes 92% of the available width. The vertical padding keeps a gap from the top
        // and bottom edges when the content is tall.
        Card(
            modifier = Modifier
                .fillMaxWidth(0.92f)
                .padding(vertical = 16.dp),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = MidnightCard),
            border = BorderStroke(1.dp, SurfaceCardBorder)
        ) {
            // Padding comes before verticalScroll, so the 20dp inset stays fixed while the content
            // scrolls inside it. Scrolling is needed because long notes can push the column past
            // the screen height.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                // ===== هدر دیالوگ =====
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the title all the width the two 34dp icons leave over,
                    // which pushes the icons to the end of the row.
                    Text(
                        text = "جزئیات پرونده",
                        color = TextWhitePrimary,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.weight(1f)
                    )
                    // The dialog does not close itself on edit. In CasesScreen the callback clears
                    // the selected case before opening the edit flow, and that is what removes
                    // this dialog.
                    IconButton(
                        onClick = onEditCase,
                        modifier = Modifier.size(34.dp),
                        content = CaseDetailDialogSlots.editIcon
                    )
                    // Opens the confirmation only and never deletes directly.
                    IconButton(
                        onClick = { showDeleteConfirmState = true },
                        modifier = Modifier.size(34.dp),
                        content = CaseDetailDialogSlots.deleteIcon
                    )
                }

                Spacer(modifier = Modifier.height(14.dp))

                // ===== عنوان، دسته‌بندی و وضعیت =====
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(DeepNavyElevated)
                        .padding(14.dp)
                ) {
                    Column {
                        // Uses the same category and status line and the same gold color as
                        // CaseCard in CasesScreen, so the list card and the dialog read alike.
                        Text(
                            text = "${lawyerCase.category} • ${lawyerCase.status}",
                            color = ImperialGold,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        // A taller line height gives long titles that wrap onto several lines room
                        // between them.
                        Text(
                            text = lawyerCase.caseTitle,
                            color = TextWhitePrimary,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold,
                            lineHeight = 22.sp
                        )
                    }
                }

                Spacer(modifier = Modifier.height(14.dp))

                // ===== مشخصات پرونده و امور مالی =====
                DetailInfoRow(label = "شماره پرونده", value = JalaliCalendarHelper.toPersianDigits(lawyerCase.caseNumber))
                // An empty court branch still gets a row here and shows a dash through
                // DetailInfoRow, whereas CaseCard hides the branch line entirely.
                DetailInfoRow(label = "شعبه دادگاه", value = lawyerCase.courtBranch)
                DetailInfoRow(label = "موکل", value = "${lawyerCase.clientName} (${lawyerCase.clientRole})")
                // The Persian-digit text is for display only. The call button below passes the raw
                // clientPhone to dialClient.
                DetailInfoRow(label = "تلفن موکل", value = JalaliCalendarHelper.toPersianDigits(lawyerCase.clientPhone))
                DetailInfoRow(label = "طرف دعوی", value = lawyerCase.opposingParty)
                DetailInfoRow(label = "کل حق‌الوکاله", value = tomanText(lawyerCase.totalFeeToman))
                DetailInfoRow(label = "دریافت شده", value = tomanText(lawyerCase.paidFeeToman))
                // Uses the clamped remainder computed above. For example, a total of 10,000,000
                // with 4,000,000 paid shows 6,000,000, and 12,000,000 paid gives -2,000,000, which
                // coerceAtLeast turns into 0.
                DetailInfoRow(label = "مانده", value = tomanText(remaining))

                // Blank notes drop the whole section, label and spacers included. This differs
                // from the detail rows, which keep their place with a dash.
                if (lawyerCase.importantNotes.isNotBlank()) {
                    Spacer(modifier = Modifier.height(14.dp))
                    Text(
                        text = "یادداشت‌های مهم:",
                        color = TextMutedSecondary,
                        fontSize = 12.sp
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(10.dp))
                            .background(DeepNavyElevated)
                            .padding(12.dp)
                    ) {
                        // The extra line height spaces out multi-line notes inside the 12dp-padded
                        // box.
                        Text(
                            text = lawyerCase.importantNotes,
                            color = TextWhitePrimary,
                            fontSize = 12.sp,
                            lineHeight = 19.sp
                        )
                    }
                }

                Spacer(modifier = Modifier.height(20.dp))

                // The call button is shown only when a phone number is stored.
                if (lawyerCase.clientPhone.isNotBlank()) {
                    // Dials the stored phone through the same dialClient the list card uses, which
                    // strips spaces and hyphens before opening the dialer.
                    OutlinedButton(
                        onClick = { dialClient(context, lawyerCase.clientPhone) },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.outlinedButtonColors(contentColor = EmeraldJustice),
                        border = BorderStroke(1.dp, SurfaceCardBorder),
                        content = CaseDetailDialogSlots.callButtonContent
                    )
                    // This spacer sits inside the phone check, so no extra gap is left above the
                    // PDF button when the call button is hidden.
                    Spacer(modifier = Modifier.height(8.dp))
                }

                // Export and share run in order inside the click handler: the file returned by
                // exportCaseDossierPdf goes straight to sharePdf with the case title. Each tap
                // therefore exports again before sharing.
                Button(
                    onClick = {
                        val file = PdfReportExporter.exportCaseDossierPdf(context, lawyerCase)
                        PdfReportExporter.sharePdf(context, file, lawyerCase.caseTitle)
                    },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = ImperialGold,
                        contentColor = Color(0xFF1E1A14)
                    ),
                    content = CaseDetailDialogSlots.dossierPdfButtonContent
                )

                Spacer(modifier = Modifier.height(8.dp))
                // Close calls the same onDismissRequest as a system dismissal, so the caller
                // handles every way of leaving the dialog in one place.
                Button(
                    onClick = onDismissRequest,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = DeepNavyElevated,
                        contentColor = TextWhitePrimary
                    ),
                    content = CaseDetailDialogSlots.closeButtonContent
                )
            }
        }
    }
}

/**
 * One label and value pair of a detail dialog. A blank value shows a dash, so the row keeps its
 * place.
 */
@Composable
fun DetailInfoRow(label: String, value: String) {
    // SpaceBetween puts the label at the start and the value at the end of the row. The 12dp
    // spacer keeps a minimum gap between them when the value is long.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = label, color = TextMutedSecondary, fontSize = 12.sp)
        Spacer(modifier = Modifier.width(12.dp))
        Text(
            text = value.ifBlank { "—" },
            color = TextWhitePrimary,
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

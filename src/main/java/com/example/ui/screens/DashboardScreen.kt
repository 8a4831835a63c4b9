/*
 * Builds the dashboard tab as one lazy list: a header with security and backup shortcuts, three
 * count tiles, a fee summary, quick-action buttons, the upcoming-hearings and open-deadlines
 * sections, and two link cards. All data arrives through DashboardScreen's parameters, and every
 * navigation or change goes out through its callbacks. The only state kept here is whether the
 * website dialog is open. Fixed fragments such as empty-state items, card bodies and button labels
 * come from DashboardScreenSlots, while StatTile, DashboardHearingCard and DashboardDeadlineCard
 * draw each row from model values. WebsiteDialog acts on the platform directly, starting a browser
 * activity or writing the clipboard.
 */
package com.example.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Backup
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.HearingSession
import com.example.data.model.LegalDeadline
import com.example.ui.theme.EmeraldJustice
import com.example.ui.theme.ImperialGold
import com.example.ui.theme.MidnightCard
import com.example.ui.theme.ObsidianBg
import com.example.ui.theme.RoseDeadlineUrgent
import com.example.ui.theme.SurfaceCardBorder
import com.example.ui.theme.TextMutedSecondary
import com.example.ui.theme.TextWhitePrimary
import com.example.ui.viewmodel.DashboardStats
import com.example.util.JalaliCalendarHelper
import com.example.util.PdfReportExporter

// The address the website card shows; the dialog copies and opens this same text.
private const val WEBSITE_ADDRESS = "www.site.example"

/**
 * Apart from the dialog flag this holds no state: the caller owns stats and both lists, and each
 * user action is passed on through a callback rather than handled here. A ticked deadline or a new
 * hearing therefore shows only once the caller passes changed arguments and this composable
 * recomposes.
 */
@Composable
fun DashboardScreen(
    stats: DashboardStats,
    upcomingHearings: List<HearingSession>,
    activeDeadlines: List<LegalDeadline>,
    onOpenHearingsTab: () -> Unit,
    onOpenDeadlinesTab: () -> Unit,
    onOpenCalculatorTab: () -> Unit,
    onHearingClick: (HearingSession) -> Unit,
    onAddHearingClick: () -> Unit,
    onAddCaseClick: () -> Unit,
    onToggleDeadline: (Long, Boolean) -> Unit,
    onOpenSecuritySettings: () -> Unit,
    onOpenBackupDialog: () -> Unit
) {
    // Read during composition so the PDF action below can share the file later.
    val context = LocalContext.current
    // Held with remember, not rememberSaveable, so the dialog closes again if the activity is
    // recreated. It stays open across ordinary recompositions while this screen remains in
    // composition.
    var showWebsiteDialog by remember { mutableStateOf(false) }

    // AlertDialog draws in its own window, so composing it ahead of the list does not affect the
    // list's layout. Clearing the flag from any of its buttons, or from an outside tap, removes it
    // on the next composition.
    if (showWebsiteDialog) {
        WebsiteDialog(onDismiss = { showWebsiteDialog = false })
    }

    // An overpayment shows as zero, as in the dossier PDF.
    val remainingFee = (stats.totalFeeToman - stats.paidFeeToman).coerceAtLeast(0L)

    // Items appear in the order declared below, 12dp apart. The 20dp side padding is shared by
    // every card, so their edges line up.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(ObsidianBg)
            .padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Header
        item {
            // The weighted column takes all the width left after the two icon buttons, so a long
            // date line wraps inside it instead of pushing the buttons off screen.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = "میز کار وکیل",
                        color = TextWhitePrimary,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.height(2.dp))
                    // todayJalali is read during composition, and nothing here triggers a
                    // recomposition when the day changes. The shown date therefore refreshes only
                    // when this item recomposes for some other reason.
                    Text(
                        text = "امروز ${JalaliCalendarHelper.todayJalali().formatWithMonthName()}",
                        color = TextMutedSecondary,
                        fontSize = 13.sp
                    )
                }
                IconButton(onClick = onOpenSecuritySettings) {
                    Icon(Icons.Default.Lock, contentDescription = "قفل امنیتی", tint = ImperialGold)
                }
                IconButton(onClick = onOpenBackupDialog) {
                    Icon(Icons.Default.Backup, contentDescription = "پشتیبان‌گیری و بازیابی", tint = ImperialGold)
                }
            }
        }

        // Counts
        item {
            // Equal weights give the three tiles the same width: the row width minus two 8dp gaps,
            // split three ways.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // These counts come from stats, not from the sizes of upcomingHearings or
                // activeDeadlines, so the tiles and the lists below are fed separately.
                StatTile(stats.upcomingHearingsCount, "جلسه پیش‌رو", Modifier.weight(1f))
                StatTile(stats.urgentDeadlinesCount, "مهلت باز", Modifier.weight(1f))
                StatTile(stats.activeCasesCount, "پرونده فعال", Modifier.weight(1f))
            }
        }

        // Fees
        item {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = MidnightCard),
                border = BorderStroke(1.dp, SurfaceCardBorder)
            ) {
                Column(modifier = Modifier.padding(16.dp)) {
                    Text(
                        text = "وضعیت مالی حق‌الوکاله",
                        color = ImperialGold,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                    DetailInfoRow(label = "کل حق‌الوکاله", value = tomanText(stats.totalFeeToman))
                    DetailInfoRow(label = "دریافت شده", value = tomanText(stats.paidFeeToman))
                    // With totalFeeToman 3000000 and paidFeeToman 1200000, this row shows
                    // 1,800,000 in Persian digits followed by the currency word.
                    DetailInfoRow(label = "مانده", value = tomanText(remainingFee))
                }
            }
        }

        // Quick actions
        item {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Both buttons take weight 1f, so they split the row equally. Each one only calls
                // its callback and leaves the editor to the caller.
                Button(
                    onClick = onAddHearingClick,
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = ImperialGold,
                        contentColor = Color(0xFF1E1A14)
                    )
                ) {
                    Text("وقت رسیدگی جدید", fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }
                OutlinedButton(
                    onClick = onAddCaseClick,
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = ImperialGold),
                    border = BorderStroke(1.dp, SurfaceCardBorder)
                ) {
                    Text("پرونده جدید", fontSize = 12.sp)
                }
            }
        }

        // Upcoming hearings, with the schedule PDF
        item {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "جلسات پیش‌رو",
                    color = TextWhitePrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f)
                )
                // The export and the share run synchronously in the click handler on the main
                // thread. They use upcomingHearings from the latest composition and the context
                // read at the top of the screen. The call is made even when that list is empty.
                IconButton(
                    onClick = {
                        val file = PdfReportExporter.exportHearingsSchedulePdf(context, upcomingHearings)
                        PdfReportExporter.sharePdf(context, file, "برنامه جلسات دادرسی")
                    }
                ) {
                    Icon(
                        Icons.Default.PictureAsPdf,
                        contentDescription = "ارسال برنامه جلسات (PDF)",
                        tint = ImperialGold,
                        modifier = Modifier.size(20.dp)
                    )
                }
                TextButton(onClick = onOpenHearingsTab) {
                    Text("همه جلسات", color = ImperialGold, fontSize = 12.sp)
                }
            }
        }
        // An empty list becomes a single placeholder item; otherwise there is one card per
        // hearing. Either way the section header always has something under it.
        if (upcomingHearings.isEmpty()) {
            item(content = DashboardScreenSlots.noHearingsItem)
        } else {
            // No key is passed to items, so rows are tracked by their position in the list.
            items(upcomingHearings) { hearing ->
                DashboardHearingCard(hearing = hearing, onClick = { onHearingClick(hearing) })
            }
        }

        // Open deadlines
        item {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "مهلت‌های در جریان",
                    color = TextWhitePrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f)
                )
                TextButton(onClick = onOpenDeadlinesTab) {
                    Text("همه مهلت‌ها", color = ImperialGold, fontSize = 12.sp)
                }
            }
        }
        if (activeDeadlines.isEmpty()) {
            item(content = DashboardScreenSlots.noDeadlinesItem)
        } else {
            // Each toggle sends the deadline's id with the new value; ticking an unticked row
            // calls onToggleDeadline(id, true). As with hearings, no key is given, so rows are
            // tracked by position.
            items(activeDeadlines) { deadline ->
                DashboardDeadlineCard(
                    deadline = deadline,
                    onToggle = { checked -> onToggleDeadline(deadline.id, checked) }
                )
            }
        }

        // Calculators and website cards; their bodies come from DashboardScreenSlots.
        item {
            // This Card overload is itself clickable, so a tap anywhere on the card opens the
            // calculator tab, including on the slot body's action text, which has no handler of
            // its own.
            Card(
                onClick = onOpenCalculatorTab,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = MidnightCard),
                border = BorderStroke(1.dp, SurfaceCardBorder),
                content = DashboardScreenSlots.calculatorsCardContent
            )
        }
        item {
            // Only sets the flag; the dialog appears when recomposition reaches the check near the
            // top of DashboardScreen.
            Card(
                onClick = { showWebsiteDialog = true },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = MidnightCard),
                border = BorderStroke(1.dp, SurfaceCardBorder),
                content = DashboardScreenSlots.websiteCardContent
            )
        }
        // The 70dp spacer plus the list's 12dp item spacing leaves 82dp of blank scroll room below
        // the website card.
        item(content = DashboardScreenSlots.listBottomSpacer)
    }
}

/**
 * Calm placeholder card for an empty dashboard section.
 */
@Composable
fun CalmEmptyCard(message: String) {
    // Used by both empty-state slots. The text fills the card's width, so TextAlign.Center centres
    // it across the whole card rather than within the text's own width.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = MidnightCard),
        border = BorderStroke(1.dp, SurfaceCardBorder)
    ) {
        Text(
            text = message,
            color = TextMutedSecondary,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 18.dp)
        )
    }
}

// Thousands grouped as PdfReportExporter does, then Persian digits.
@Composable
private fun StatTile(value: Int, label: String, modifier: Modifier) {
    // The caller's modifier goes straight onto the Card, so the weight given in the counts row
    // sizes each tile.
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = MidnightCard),
        border = BorderStroke(1.dp, SurfaceCardBorder)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The count is turned into a plain string and then passed through toPersianDigits. No
            // grouping is applied here, so 1250 is not split by a separator.
            Text(
                text = JalaliCalendarHelper.toPersianDigits(value.toString()),
                color = ImperialGold,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
            Text(text = label, color = TextMutedSecondary, fontSize = 11.sp)
        }
    }
}

/**
 * Shows one hearing as a single tappable card: title, branch and client on one side, date and time
 * on the other. The caller decides what a tap does.
 */
@Composable
private fun DashboardHearingCard(hearing: HearingSession, onClick: () -> Unit) {
    // clickable sits on the card's modifier, so a tap anywhere in it, padding included, fires
    // onClick.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() },
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = MidnightCard),
        border = BorderStroke(1.dp, SurfaceCardBorder)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weighted column takes whatever the date column leaves, and its one-line texts
            // end in an ellipsis, so long titles never push the date off the card.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = hearing.title,
                    color = TextWhitePrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // Both fields are joined as given; if the branch or name is empty, the bullet
                // separator still shows.
                Text(
                    text = "${hearing.courtBranch} • ${hearing.clientName}",
                    color = TextMutedSecondary,
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            Spacer(modifier = Modifier.width(8.dp))
            Column(horizontalAlignment = Alignment.End) {
                // courtDateShamsi and courtTime are stored strings. They are shown after digit
                // conversion only, not parsed or reformatted.
                Text(
                    text = JalaliCalendarHelper.toPersianDigits(hearing.courtDateShamsi),
                    color = ImperialGold,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Text(
                    text = "ساعت ${JalaliCalendarHelper.toPersianDigits(hearing.courtTime)}",
                    color = TextMutedSecondary,
                    fontSize = 11.sp
                )
            }
        }
    }
}

/**
 * The tick calls back at once with the new state; the row leaves the list when the caller's
 * open-deadline list no longer holds it.
 */
@Composable
private fun DashboardDeadlineCard(deadline: LegalDeadline, onToggle: (Boolean) -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = MidnightCard),
        border = BorderStroke(1.dp, SurfaceCardBorder)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 6.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // checked is read straight from the model with no local copy, so the box changes only
            // after the caller supplies an updated deadline. onToggle receives the proposed new
            // value.
            Checkbox(
                checked = deadline.isActionTaken,
                onCheckedChange = onToggle,
                colors = CheckboxDefaults.colors(
                    checkedColor = EmeraldJustice,
                    uncheckedColor = SurfaceCardBorder,
                    checkmarkColor = Color(0xFF1E1A14)
                )
            )
            Text(
                text = deadline.title,
                color = TextWhitePrimary,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f)
            )
            Spacer(modifier = Modifier.width(8.dp))
            // The due date is always drawn in the urgent colour, however far it is from today.
            Text(
                text = JalaliCalendarHelper.toPersianDigits(deadline.dueDateShamsi),
                color = RoseDeadlineUrgent,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

/**
 * Three actions on the site address: copy it, open it in the browser, or close. The first two
 * also close the dialog.
 */
@Composable
private fun WebsiteDialog(onDismiss: () -> Unit) {
    // This context serves both the browser intent and the clipboard service below.
    val context = LocalContext.current
    // onDismissRequest covers back presses and taps outside the dialog. All three buttons also end
    // by calling onDismiss, so the parent's flag is what actually closes it.
    AlertDialog(
        onDismissRequest = onDismiss,
        shape = RoundedCornerShape(18.dp),
        containerColor = MidnightCard,
        title = {
            Text("وب‌سایت کانون وکالت", color = TextWhitePrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        },
        text = {
            Text(WEBSITE_ADDRESS, color = ImperialGold, fontSize = 13.sp)
        },
        confirmButton = {
            Button(
                onClick = {
                    // With no browser to handle ACTION_VIEW, startActivity throws; the error is
                    // logged and the tap does nothing more.
                    try {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://$WEBSITE_ADDRESS")))
                    } catch (e: Exception) {
                        Log.e("DASHBOARD_SCREEN", "Failed to open browser", e)
                    }
                    onDismiss()
                },
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = ImperialGold,
                    contentColor = Color(0xFF1E1A14)
                ),
                content = DashboardScreenSlots.openSiteButtonContent
            )
        },
        dismissButton = {
            Row {
                // The clipboard service is fetched on each tap and cast to ClipboardManager. The
                // clip is plain text labelled website and holds WEBSITE_ADDRESS; after that the
                // dialog closes.
                TextButton(
                    onClick = {
                        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.setPrimaryClip(ClipData.newPlainText("website", WEBSITE_ADDRESS))
                        onDismiss()
                    },
                    content = DashboardScreenSlots.copyAddressButtonContent
                )
                // Close only dismisses. It sits in the same Row as the copy button, so both share
                // the dialog's dismiss-button slot.
                TextButton(
                    onClick = onDismiss,
                    content = DashboardScreenSlots.closeButtonContent
                )
            }
        }
    )
}

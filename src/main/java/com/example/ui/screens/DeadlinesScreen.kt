/*
 * Shows a list of legal deadlines with three filter tabs, a detail dialog for one chosen deadline,
 * and one card per deadline whose checkbox asks for confirmation before it reports a status
 * change. DeadlinesScreen keeps the chosen tab and the chosen deadline as local state, rebuilds
 * the filtered list on every recomposition, and passes the toggle and delete callbacks down.
 * Neither composable changes the deadline data itself. The caller must persist each change and
 * supply a new deadlines list before the counts, filters and checkbox marks move.
 * SereneDeadlineItemCard keeps its own confirmation state and calls onToggle only from the
 * dialog's confirm action.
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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.model.LegalDeadline
import com.example.ui.components.ConfirmActionDialog
import com.example.ui.components.EmptyStateView
import com.example.ui.theme.EmeraldJustice
import com.example.ui.theme.ImperialGold
import com.example.ui.theme.MidnightCard
import com.example.ui.theme.ObsidianBg
import com.example.ui.theme.RoseDeadlineUrgent
import com.example.ui.theme.SurfaceCardBorder
import com.example.ui.theme.TextMutedSecondary
import com.example.ui.theme.TextTertiary
import com.example.ui.theme.TextWhitePrimary
import com.example.util.JalaliCalendarHelper

/**
 * Stateless about data: the list comes from the caller. onToggleDeadline receives the deadline id
 * and the new action-taken value, and onOpenCalculator is reached only from the empty-state
 * button.
 */
@Composable
fun DeadlinesScreen(
    deadlines: List<LegalDeadline>,
    onToggleDeadline: (Long, Boolean) -> Unit,
    onDeleteDeadline: (LegalDeadline) -> Unit,
    onOpenCalculator: () -> Unit
) {
    // The index also feeds TabRow's selectedTabIndex and the lookup into tabPositions, so it must
    // stay within 0..2 to match the three Tab entries below.
    var selectedTab by remember { mutableIntStateOf(0) } // 0 = Pending, 1 = All, 2 = Completed
    // Holds a snapshot of the tapped deadline, not a live link into the list. The dialog keeps
    // showing this copy even after the caller sends a new list, which is why the toggle handler
    // below updates it by hand.
    var selectedDeadlineForDetail by remember { mutableStateOf<LegalDeadline?>(null) }

    // The dialog lambdas read the state again when they run, so each acts on the deadline that is
    // selected at that moment. Toggling writes a copy with the new isActionTaken so the dialog
    // updates at once. Delete clears the selection before it calls the caller, which closes the
    // dialog first.
    if (selectedDeadlineForDetail != null) {
        DeadlineDetailDialog(
            deadline = selectedDeadlineForDetail!!,
            onDismissRequest = { selectedDeadlineForDetail = null },
            onToggleDeadline = { isChecked ->
                val d = selectedDeadlineForDetail!!
                onToggleDeadline(d.id, isChecked)
                selectedDeadlineForDetail = d.copy(isActionTaken = isChecked)
            },
            onDeleteDeadline = {
                val d = selectedDeadlineForDetail!!
                selectedDeadlineForDetail = null
                onDeleteDeadline(d)
            }
        )
    }

    // Tab 0 keeps pending items and tab 2 keeps completed ones, and any other index shows
    // everything. With 5 deadlines of which 2 are action-taken, tab 0 shows 3, tab 2 shows 2 and
    // tab 1 shows 5. The list is not remembered, so it is rebuilt on each recomposition.
    val filteredDeadlines = when (selectedTab) {
        0 -> deadlines.filter { !it.isActionTaken }
        2 -> deadlines.filter { it.isActionTaken }
        else -> deadlines
    }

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
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp)
            ) {
                Text(
                    text = "مواعد قضایی و ثنا",
                    color = TextWhitePrimary,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    text = "مهلت‌های تجدیدنظرخواهی، واخواهی و تبادل لوایح",
                    color = TextMutedSecondary,
                    fontSize = 13.sp
                )
            }

            Spacer(modifier = Modifier.height(16.dp))

            // Tabs (Pending vs All vs Completed)
            TabRow(
                selectedTabIndex = selectedTab,
                modifier = Modifier.clip(RoundedCornerShape(12.dp)),
                containerColor = MidnightCard,
                contentColor = ImperialGold,
                indicator = { tabPositions ->
                    TabRowDefaults.SecondaryIndicator(
                        modifier = Modifier.tabIndicatorOffset(tabPositions[selectedTab]),
                        color = ImperialGold
                    )
                }
            ) {
                // Tab order must match the indices used by the filter. Each label counts over the
                // full deadlines list, not the filtered one, so the numbers stay the same when the
                // user switches tabs. The count is turned into a string and shown in Persian
                // digits.
                Tab(
                    selected = selectedTab == 0,
                    onClick = { selectedTab = 0 },
                    text = {
                        Text(
                            text = "اقدام نشده (${JalaliCalendarHelper.toPersianDigits(deadlines.count { !it.isActionTaken }.toString())})",
                            fontSize = 12.sp,
                            fontWeight = if (selectedTab == 0) FontWeight.Bold else FontWeight.Normal
                        )
                    }
                )
                Tab(
                    selected = selectedTab == 1,
                    onClick = { selectedTab = 1 },
                    text = {
                        Text(
                            text = "همه (${JalaliCalendarHelper.toPersianDigits(deadlines.size.toString())})",
                            fontSize = 12.sp,
                            fontWeight = if (selectedTab == 1) FontWeight.Bold else FontWeight.Normal
                        )
                    }
                )
                Tab(
                    selected = selectedTab == 2,
                    onClick = { selectedTab = 2 },
                    text = {
                        Text(
                            text = "اقدام شده (${JalaliCalendarHelper.toPersianDigits(deadlines.count { it.isActionTaken }.toString())})",
                            fontSize = 12.sp,
                            fontWeight = if (selectedTab == 2) FontWeight.Bold else FontWeight.Normal
                        )
                    }
                )
            }

            Spacer(modifier = Modifier.height(16.dp))

            // List
            if (filteredDeadlines.isEmpty()) {
                // Shown whenever the current tab's filter yields nothing, even if other tabs have
                // items. The button goes straight to the calculator callback.
                EmptyStateView(
                    icon = Icons.Default.Timer,
                    title = "موردی در این دسته ثبت نشده است",
                    description = "با استفاده از محاسبه‌گر هوشمند، مهلت‌های تجدیدنظر و ابلاغیه‌های ثنا را محاسبه و ثبت نمایید.",
                    buttonText = "ورود به محاسبه‌گر مواعد",
                    onActionClick = onOpenCalculator
                )
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // No key is given, so items are identified by their position in the filtered
                    // list. Each card's onClick captures that item's deadline object for the
                    // detail dialog. Toggling passes only the id and the new value upward.
                    items(
                        items = filteredDeadlines
                    ) { deadline ->
                        SereneDeadlineItemCard(
                            deadline = deadline,
                            onClick = { selectedDeadlineForDetail = deadline },
                            onToggle = { checked ->
                                onToggleDeadline(deadline.id, checked)
                            }
                        )
                    }
                    // Bottom spacing below the last card
                    item { Spacer(modifier = Modifier.height(24.dp)) }
                }
            }
        }
    }
}

/**
 * Checking the box does not change the mark directly. It records the requested value and opens a
 * confirmation dialog, and tapping anywhere else on the card runs onClick.
 */
@Composable
fun SereneDeadlineItemCard(
    deadline: LegalDeadline,
    onClick: () -> Unit,
    onToggle: (Boolean) -> Unit
) {
    // Remembered without a key, so these values belong to the composable's slot rather than to a
    // specific deadline.
    var showConfirmDialog by remember { mutableStateOf(false) }
    // The checkbox handler always overwrites this before it opens the dialog, so the initial value
    // never reaches the dialog text or onToggle.
    var pendingValue by remember { mutableStateOf(!deadline.isActionTaken) }

    if (showConfirmDialog) {
        // A true pendingValue gets the "done" wording, and false gets the "awaiting action"
        // wording.
        val actionText = if (pendingValue) "«انجام شد / اقدام گردید»" else "«در انتظار اقدام»"
        // Confirm hides the dialog, then forwards the requested value. Dismiss only hides it, and
        // because the checkbox is bound to deadline.isActionTaken, the mark does not move.
        ConfirmActionDialog(
            title = "تأیید وضعیت موعد قضایی",
            message = "آیا می‌خواهید وضعیت این موعد («${deadline.title}») به عنوان $actionText ثبت شود؟",
            confirmText = "تأیید",
            dismissText = "انصراف",
            isDestructive = false,
            onConfirm = {
                showConfirmDialog = false
                onToggle(pendingValue)
            },
            onDismiss = {
                showConfirmDialog = false
            }
        )
    }

    // The card-wide clickable opens the detail view. The checkbox inside handles its own clicks,
    // so ticking it does not also open details.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        colors = CardDefaults.cardColors(
            containerColor = MidnightCard
        ),
        border = BorderStroke(1.dp, SurfaceCardBorder),
        shape = RoundedCornerShape(16.dp)
    ) {
        Column(
            modifier = Modifier.padding(14.dp)
        ) {
            // The checkbox is fully controlled by deadline.isActionTaken. Its mark changes only
            // after the caller supplies an updated deadline, never from the click alone.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Toggle Checkbox
                Checkbox(
                    checked = deadline.isActionTaken,
                    onCheckedChange = { checked ->
                        pendingValue = checked
                        showConfirmDialog = true
                    },
                    colors = CheckboxDefaults.colors(
                        checkedColor = EmeraldJustice,
                        uncheckedColor = SurfaceCardBorder,
                        checkmarkColor = Color(0xFF1E1A14)
                    )
                )

                Spacer(modifier = Modifier.width(6.dp))

                Column(
                    modifier = Modifier.weight(1f)
                ) {
                    // Completed deadlines dim the title to TextTertiary. The title is cut to one
                    // line with an ellipsis.
                    Text(
                        text = deadline.title,
                        color = if (deadline.isActionTaken) TextTertiary else TextWhitePrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    // The line appears if either field is non-blank. When only one is filled, the
                    // bullet still shows beside an empty side, for example " • 123".
                    if (deadline.clientName.isNotBlank() || deadline.caseNumber.isNotBlank()) {
                        Text(
                            text = "${deadline.clientName} • ${deadline.caseNumber}",
                            color = TextMutedSecondary,
                            fontSize = 12.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(6.dp))

            // Deadlines and Status Row
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 4.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // SpaceBetween pushes the article to one edge and the due date to the other. The
                // article is cut to one line so that a long one cannot wrap.
                Text(
                    text = deadline.legalArticle,
                    color = TextMutedSecondary,
                    fontSize = 11.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )

                // The stored due date string is shown in Persian digits. It is red while pending
                // and dimmed once action is taken.
                Text(
                    text = "مهلت: ${JalaliCalendarHelper.toPersianDigits(deadline.dueDateShamsi)}",
                    color = if (deadline.isActionTaken) TextTertiary else RoseDeadlineUrgent,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium
                )
            }

            // The spacer and the notes text are added only for non-blank notes, so cards without
            // notes end at the due-date row. Notes are cut to one line.
            if (deadline.notes.isNotBlank()) {
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = deadline.notes,
                    color = TextTertiary,
                    fontSize = 11.sp,
                    lineHeight = 16.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(horizontal = 4.dp)
                )
            }
        }
    }
}

/*
 * Shows the court hearings as cards, filtered by tabs into pending, all and completed, and each
 * tab label carries its count in Persian digits. HearingsScreen keeps the selected tab as local
 * remembered state and derives the visible list from it on every recomposition. It then shows
 * either an empty-state view or a lazy list of HearingMinimalistCard items. Each card only raises
 * callbacks; the screen handles the call action itself by opening the phone dialer, and passes
 * tap, SMS and add actions up to its caller. A floating add button is drawn over the list.
 */
package com.example.ui.screens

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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.model.HearingSession
import com.example.ui.components.EmptyStateView
import com.example.ui.theme.DeepNavyElevated
import com.example.ui.theme.EmeraldJustice
import com.example.ui.theme.ImperialGold
import com.example.ui.theme.MidnightCard
import com.example.ui.theme.ObsidianBg
import com.example.ui.theme.SurfaceCardBorder
import com.example.ui.theme.TextMutedSecondary
import com.example.ui.theme.TextTertiary
import com.example.ui.theme.TextWhitePrimary
import com.example.util.JalaliCalendarHelper

/**
 * Stateless about the data: the caller owns the hearings list and reacts to the four callbacks,
 * and this composable only holds which filter tab is selected.
 */
@Composable
fun HearingsScreen(
    hearings: List<HearingSession>,
    onHearingClick: (HearingSession) -> Unit,
    onAddNewHearing: () -> Unit,
    onOpenSmsDialog: (HearingSession) -> Unit
) {
    // Held with remember rather than rememberSaveable, so the chosen tab goes back to pending (0)
    // whenever this screen leaves composition or the activity is recreated.
    var selectedFilterTab by remember { mutableIntStateOf(0) } // 0: Pending, 1: All, 2: Completed

    // Recomputed on every recomposition, with no caching, from the full list. For example, with 5
    // hearings of which 2 are completed, tab 0 yields 3, tab 1 yields 5 and tab 2 yields 2. The
    // else branch only matters if the index is ever set outside 0..2, which the tabs below never
    // do.
    val filteredHearings = when (selectedFilterTab) {
        0 -> hearings.filter { !it.isCompleted }
        1 -> hearings
        2 -> hearings.filter { it.isCompleted }
        else -> hearings
    }

    // Read here during composition because the dial click lambda below runs outside composition,
    // where LocalContext cannot be read.
    val context = LocalContext.current

    // The Box stacks two layers: the content column first, then the floating button on top of it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(ObsidianBg),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(10.dp))
            
            // Header
            Text(
                text = "اوقات دادرسی",
                color = TextWhitePrimary,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold
            )
            
            Spacer(modifier = Modifier.height(2.dp))
            Text(
                text = "تقویم اوقات رسیدگی شعب دادگاه و دادسرا",
                color = TextMutedSecondary,
                fontSize = 13.sp
            )
            
            Spacer(modifier = Modifier.height(16.dp))
            
            // Tabs Row
            TabRow(
                selectedTabIndex = selectedFilterTab,
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .padding(1.dp),
                containerColor = MidnightCard,
                contentColor = ImperialGold,
                indicator = { tabPositions ->
                    TabRowDefaults.SecondaryIndicator(
                        modifier = with(TabRowDefaults) { Modifier.tabIndicatorOffset(tabPositions[selectedFilterTab]) },
                        color = ImperialGold
                    )
                }
            ) {
                // Counts come from the full hearings list, not filteredHearings, so all three
                // labels stay the same whichever tab is open. The pending and completed counts
                // always add up to the "all" count.
                Tab(
                    selected = selectedFilterTab == 0,
                    onClick = { selectedFilterTab = 0 },
                    text = {
                        Text(
                            text = "پیش‌رو (${JalaliCalendarHelper.toPersianDigits(hearings.count { !it.isCompleted }.toString())})",
                            fontSize = 12.sp,
                            fontWeight = if (selectedFilterTab == 0) FontWeight.Bold else FontWeight.Normal
                        )
                    }
                )
                Tab(
                    selected = selectedFilterTab == 1,
                    onClick = { selectedFilterTab = 1 },
                    text = {
                        Text(
                            text = "همه (${JalaliCalendarHelper.toPersianDigits(hearings.size.toString())})",
                            fontSize = 12.sp,
                            fontWeight = if (selectedFilterTab == 1) FontWeight.Bold else FontWeight.Normal
                        )
                    }
                )
                Tab(
                    selected = selectedFilterTab == 2,
                    onClick = { selectedFilterTab = 2 },
                    text = {
                        Text(
                            text = "برگزار شده (${JalaliCalendarHelper.toPersianDigits(hearings.count { it.isCompleted }.toString())})",
                            fontSize = 12.sp,
                            fontWeight = if (selectedFilterTab == 2) FontWeight.Bold else FontWeight.Normal
                        )
                    }
                )
            }
            
            Spacer(modifier = Modifier.height(16.dp))
            
            // This tests only the current filter. A tab with no hearings shows this view even when
            // the other tabs have items, and its button triggers the same add action as the
            // floating button.
            if (filteredHearings.isEmpty()) {
                EmptyStateView(
                    icon = Icons.Default.Event,
                    title = "جلسه‌ای در این بخش یافت نشد",
                    description = "برای ثبت جلسه دادگاه یا وقت رسیدگی جدید، دکمه زیر را لمس نمایید.",
                    buttonText = "ثبت وقت رسیدگی جدید",
                    onActionClick = onAddNewHearing
                )
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Each card's lambdas capture their own hearing, so a tap, call or SMS always
                    // refers to the hearing shown on that card.
                    items(filteredHearings) { hearing ->
                        HearingMinimalistCard(
                            hearing = hearing,
                            onClick = { onHearingClick(hearing) },
                            onCallClient = {
                                val phone = hearing.clientPhone.replace(" ", "").replace("-", "")
                                if (phone.isNotBlank()) {
                                    // The phone was stripped of spaces and dashes above, so "0912
                                    // 345-6789" becomes "09123456789". A number that is empty
                                    // after stripping, such as "- -", skips dialing silently.
                                    // ACTION_DIAL only opens the dialer with the number filled in
                                    // and places no call. If no app can handle the intent,
                                    // startActivity throws, and the exception is logged instead of
                                    // crashing the screen.
                                    try {
                                        val intent = Intent(Intent.ACTION_DIAL).apply {
                                            data = Uri.parse("tel:$phone")
                                        }
                                        context.startActivity(intent)
                                    } catch (e: Exception) {
                                        Log.e("HEARING_SCREEN", "Failed to open dialer", e)
                                    }
                                }
                            },
                            onSendSms = { onOpenSmsDialog(hearing) }
                        )
                    }

                    // The trailing 60dp spacer lets the last card scroll clear of the floating
                    // button, which would otherwise cover its call and SMS icons.
                    item {
                        Spacer(modifier = Modifier.height(60.dp))
                    }
                }
            }
        }

        // Lay out the floating action button left-to-right
        CompositionLocalProvider(
            LocalLayoutDirection provides LayoutDirection.Ltr
        ) {
            // Because the layout direction is forced to LTR, "end" padding and BottomEnd always
            // mean the right side, even when the app is laid out right-to-left. The box's TopStart
            // alignment has no effect, since the button sets its own alignment.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(end = 20.dp, bottom = 20.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Runs the same onAddNewHearing callback as the empty-state button, so both entry
                // points behave the same.
                FloatingActionButton(
                    onClick = onAddNewHearing,
                    modifier = Modifier.align(Alignment.BottomEnd),
                    shape = CircleShape,
                    containerColor = ImperialGold,
                    contentColor = Color(0xFF1E1A14)
                ) {
                    Icon(Icons.Default.Edit, contentDescription = "افزودن وقت جدید")
                }
            }
        }
    }
}

/**
 * Presentation only: the card keeps no state and takes every action as a callback. It always shows
 * a date/time line, a title and a branch/case line. The client row and the outcome box appear only
 * when their fields are non-blank.
 */
@Composable
fun HearingMinimalistCard(
    hearing: HearingSession,
    onClick: () -> Unit,
    onCallClient: () -> Unit,
    onSendSms: () -> Unit
) {
    // Tapping anywhere on the card calls onClick. The call and SMS icon buttons inside handle
    // their own taps, so they run their own callbacks rather than the card's.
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
                // The date and time strings both go through toPersianDigits before display and are
                // joined by a bullet.
                Text(
                    text = "${JalaliCalendarHelper.toPersianDigits(hearing.courtDateShamsi)} • ساعت ${JalaliCalendarHelper.toPersianDigits(hearing.courtTime)}",
                    color = ImperialGold,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
                
                // The right side of the header shows either a completed badge or the session type,
                // never both, so the session type is hidden once a hearing is completed.
                if (hearing.isCompleted) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Default.CheckCircle, null, Modifier.size(14.dp), tint = EmeraldJustice)
                        Spacer(modifier = Modifier.width(4.dp))
                        Text("انجام شد", color = EmeraldJustice, fontSize = 11.sp)
                    }
                } else {
                    Text(
                        text = hearing.sessionType,
                        color = TextTertiary,
                        fontSize = 11.sp
                    )
                }
            }
            
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = hearing.title,
                color = TextWhitePrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
            
            Spacer(modifier = Modifier.height(3.dp))
            Text(
                text = "${hearing.courtBranch} • ${hearing.caseNumber}",
                color = TextMutedSecondary,
                fontSize = 12.sp
            )
            
            // The call and SMS buttons sit inside this block, so a hearing with a phone number but
            // a blank client name shows no contact buttons at all.
            if (hearing.clientName.isNotBlank()) {
                Spacer(modifier = Modifier.height(10.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "موکل: ${hearing.clientName} (${hearing.clientRole})",
                        color = TextMutedSecondary,
                        fontSize = 12.sp
                    )
                    
                    // The check here is on the raw phone string, while the screen's dial handler
                    // checks the number after stripping. A value made only of spaces and dashes
                    // therefore shows the buttons, but the call button then does nothing.
                    if (hearing.clientPhone.isNotBlank()) {
                        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                            IconButton(
                                onClick = onCallClient,
                                modifier = Modifier.size(30.dp)
                            ) {
                                Icon(Icons.Default.Call, contentDescription = "تماس", tint = EmeraldJustice, modifier = Modifier.size(16.dp))
                            }
                            // The SMS button only forwards the event, and the caller decides what
                            // dialog to open for this hearing.
                            IconButton(
                                onClick = onSendSms,
                                modifier = Modifier.size(30.dp)
                            ) {
                                Icon(Icons.Default.Send, contentDescription = "پیامک هوشمند", tint = ImperialGold, modifier = Modifier.size(16.dp))
                            }
                        }
                    }
                }
            }
            
            // The outcome box appears only for a non-blank outcome, whether or not the hearing is
            // marked completed.
            if (hearing.sessionOutcome.isNotBlank()) {
                Spacer(modifier = Modifier.height(8.dp))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(8.dp))
                        .background(DeepNavyElevated)
                        .padding(8.dp)
                ) {
                    Text(
                        text = "نتیجه: ${hearing.sessionOutcome}",
                        color = TextMutedSecondary,
                        fontSize = 11.sp
                    )
                }
            }
        }
    }
}

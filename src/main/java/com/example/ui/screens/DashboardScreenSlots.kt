/*
 * Holds fixed dashboard UI fragments as composable lambdas stored in vals of a single object, so
 * each lambda is created once and the same instance is handed out on every recomposition. Each
 * val's receiver type shows where it fits: LazyItemScope ones are lazy-list items, ColumnScope
 * ones fill card or column bodies, and RowScope ones are button labels. None of them reads
 * parameters or state, so they always draw the same content. Colors come from the theme constants,
 * and nothing here handles clicks.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Calculate
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.OpenInBrowser
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.DeepNavyElevated
import com.example.ui.theme.ImperialGold
import com.example.ui.theme.TextMutedSecondary
import com.example.ui.theme.TextWhitePrimary

// Shared, state-free composable lambdas used by the dashboard screen.
object DashboardScreenSlots {

    /**
     * Empty-state list item that delegates entirely to CalmEmptyCard with a fixed Persian message;
     * it can only be passed where lazy-list item content is expected.
     */
    internal val noHearingsItem: @Composable LazyItemScope.() -> Unit = {
        CalmEmptyCard(message = "جلسه دادرسی فعالی ثبت نشده است.")
    }

    internal val noDeadlinesItem: @Composable LazyItemScope.() -> Unit = {
        CalmEmptyCard(message = "تمامی مهلت\u200cهای قانونی ثبت شده، اقدام شده\u200cاند.")
    }

    /**
     * Card body for the calculator-toolbox entry: a header row with icon, title and subtitle, then
     * a row of four static topic chips.
     */
    internal val calculatorsCardContent: @Composable ColumnScope.() -> Unit = {
        Column(modifier = Modifier.padding(16.dp)) {
            // SpaceBetween only separates the title group from the trailing action text because
            // fillMaxWidth gives the row spare width; without it both would sit together.
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth()
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // clip is applied before background so the navy fill follows the 8dp rounded
                    // corners; swapping them would paint a square behind the rounded clip.
                    Box(
                        contentAlignment = Alignment.Center,
                        modifier = Modifier
                            .size(36.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(DeepNavyElevated)
                    ) {
                        // Null contentDescription marks the icon as decorative, since the title
                        // text beside it already carries the meaning for accessibility.
                        Icon(
                            imageVector = Icons.Default.Calculate,
                            contentDescription = null,
                            tint = ImperialGold,
                            modifier = Modifier.size(18.dp)
                        )
                    }
                    Spacer(modifier = Modifier.width(10.dp))
                    Column {
                        Text("جعبه ابزار محاسبات وکیل", color = TextWhitePrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                        Text(
                            text = "هزینه دادرسی، تأخیر تأدیه، دیه، تمبر مالیاتی و مهریه",
                            color = TextMutedSecondary,
                            fontSize = 11.sp
                        )
                    }
                }
                // Only styled text with no click handler here, so any navigation must come from
                // the container that hosts this lambda.
                Text("ورود به بخش", color = ImperialGold, fontSize = 12.sp, fontWeight = FontWeight.Medium)
            }

            Spacer(modifier = Modifier.height(12.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top,
                modifier = Modifier.fillMaxWidth()
            ) {
                // The list is rebuilt on every composition, but it is small and constant; the
                // chips are display-only and have no click handling.
                val quickLabels = listOf("هزینه دادرسی", "خسارت ۵۲۲", "محاسبه دیه", "تمبر وکیل")
                for (label in quickLabels) {
                    // Modifier order gives a rounded chip: clip, then background, then padding, so
                    // the fill covers the padded area around the label.
                    Text(
                        text = label,
                        color = ImperialGold,
                        fontSize = 11.sp,
                        modifier = Modifier
                            .clip(RoundedCornerShape(6.dp))
                            .background(DeepNavyElevated)
                            .padding(horizontal = 8.dp, vertical = 4.dp)
                    )
                }
            }
        }
    }

    /**
     * Trailing list item that adds 70dp of empty space after the last real item.
     */
    internal val listBottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(70.dp))
    }

    /**
     * Card body for the website row: globe icon and two text lines on one side, an open-in-browser
     * icon on the other.
     */
    internal val websiteCardContent: @Composable ColumnScope.() -> Unit = {
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp)
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Default.Language,
                    contentDescription = null,
                    tint = ImperialGold,
                    modifier = Modifier.size(20.dp)
                )
                Column {
                    Text("پایگاه اینترنتی کانون وکالت", color = TextWhitePrimary, fontSize = 12.sp, fontWeight = FontWeight.Medium)
                    Text("www.site.example", color = ImperialGold, fontSize = 12.sp)
                }
            }
            // Unlike the leading icon, this one has a contentDescription because it is the only
            // element signalling the open action.
            Icon(
                imageVector = Icons.Default.OpenInBrowser,
                contentDescription = "مشاهده وب\u200cسایت",
                tint = TextMutedSecondary,
                modifier = Modifier.size(18.dp)
            )
        }
    }

    internal val copyAddressButtonContent: @Composable RowScope.() -> Unit = {
        Text("کپی آدرس سایت", color = TextWhitePrimary, fontSize = 12.sp)
    }

    /**
     * Sets no color, so the text takes the content color supplied by whatever button hosts this
     * RowScope label.
     */
    internal val openSiteButtonContent: @Composable RowScope.() -> Unit = {
        Text("ورود به سایت", fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * Muted color sets the close label apart from the other two button labels.
     */
    internal val closeButtonContent: @Composable RowScope.() -> Unit = {
        Text("بستن", color = TextMutedSecondary, fontSize = 12.sp)
    }
}

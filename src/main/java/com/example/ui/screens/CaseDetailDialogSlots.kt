/*
 * Holds fixed composable lambdas for the case detail dialog: two 17dp icons for edit and delete,
 * plus three button bodies for call, dossier PDF and close. The icon lambdas take no receiver, so
 * they fit plain icon slots. The button bodies extend RowScope, so they fit a Row-based button
 * content slot where a Spacer width sets the icon-to-label gap. None of them reads or keeps state,
 * and each lambda is built once when the object first initializes and is then reused on every
 * recomposition.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.RoseDeadlineUrgent
import com.example.ui.theme.TextMutedSecondary

// Shared, state-free composable contents used by the case detail dialog.
object CaseDetailDialogSlots {

    /**
     * Uses the muted secondary tint, so it reads as a neutral action next to the delete icon.
     */
    internal val editIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Edit,
            contentDescription = "ویرایش پرونده",
            modifier = Modifier.size(17.dp),
            tint = TextMutedSecondary,
        )
    }

    /**
     * The urgent rose tint marks this as the destructive action among the dialog's icons.
     */
    internal val deleteIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Delete,
            contentDescription = "حذف پرونده",
            modifier = Modifier.size(17.dp),
            tint = RoseDeadlineUrgent,
        )
    }

    /**
     * The content description is null because the Text label beside it already names the action,
     * so screen readers do not announce it twice.
     */
    internal val callButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Call,
            contentDescription = null,
            modifier = Modifier.size(13.dp),
        )
        Spacer(Modifier.width(4.dp))
        Text(
            text = "تماس",
            fontSize = 11.sp,
        )
    }

    /**
     * A larger 16dp icon, an 8dp gap and bold 12sp text make this body more prominent than the
     * call body's 13dp, 4dp and 11sp.
     */
    internal val dossierPdfButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Folder,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = "صدور صورت‌حساب و پرونده (PDF رسمی)",
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
        )
    }

    /**
     * Holds only a text label, so it needs no RowScope spacing.
     */
    internal val closeButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "بستن", fontSize = 13.sp, fontWeight = FontWeight.Medium)
    }
}

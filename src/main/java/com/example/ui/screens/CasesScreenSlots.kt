/*
 * Holds fixed composable lambdas for the cases screen: the search field's placeholder and leading
 * icon, a spacer that ends the list, and add and call icons. None of them reads or keeps state, so
 * each is built once when the object initializes and is reused on every recomposition.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.TextMutedSecondary

// Shared, state-free composable contents used by the cases screen.
object CasesScreenSlots {

    internal val searchPlaceholder: @Composable () -> Unit = {
        Text(text = "جستجو بر اساس کلاسه، نام موکل یا موضوع...", fontSize = 13.sp)
    }

    /**
     * The content description is null because the placeholder text already describes the field.
     */
    internal val searchIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = TextMutedSecondary,
        )
    }

    /**
     * The LazyItemScope receiver lets this be passed directly as lazy list item content, adding
     * 80dp of blank scroll room after the final entry.
     */
    internal val listBottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(80.dp))
    }

    /**
     * No size or tint is set, so Icon's default 24dp and the surrounding content color apply.
     */
    internal val newCaseIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = "پرونده جدید",
        )
    }

    /**
     * Carries its own description because, unlike the dialog's call button, it has no text label
     * beside it.
     */
    internal val callIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Call,
            contentDescription = "تماس",
            modifier = Modifier.size(15.dp),
            tint = TextMutedSecondary,
        )
    }
}

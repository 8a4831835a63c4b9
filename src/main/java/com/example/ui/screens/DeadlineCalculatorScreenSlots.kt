/*
 * Holds ready-made composable slot lambdas for the deadline calculator screen: button bodies built
 * as icon, spacer and text, and plain field labels made of one Text. The object is created once,
 * so each property hands every caller the same lambda instance. The values share no state. Each
 * lambda reads only the theme colours and fixed sizes shown here. Lambdas with a RowScope receiver
 * can only be invoked where a RowScope is available, such as a Row or a Material3 Button content
 * slot. The label lambdas match the no-argument composable shape of a text field's label
 * parameter.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddAlert
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.ImperialGold
import com.example.ui.theme.TextWhitePrimary

// Shared button contents and field labels used by the deadline calculator screen.
object DeadlineCalculatorScreenSlots {

    /**
     * Copy-button layout used by most copy buttons below: a 15dp icon, then a 6dp gap, so the text
     * starts 21dp from the row start. The icon's contentDescription is null, so accessibility
     * services skip it and read the Text. ImperialGold tints the icon and TextWhitePrimary colours
     * the text, so both ignore the button's own content colour.
     */
    internal val diyaCopyButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.ContentCopy, contentDescription = null, modifier = Modifier.size(15.dp), tint = ImperialGold)
        Spacer(Modifier.width(6.dp))
        Text(
            "\u06a9\u067e\u06cc \u0628\u0631\u0627\u06cc \u062f\u0627\u062f\u0646\u0627\u0645\u0647 / \u0644\u0627\u06cc\u062d\u0647 \u06a9\u06cc\u0641\u0631\u06cc",
            color = TextWhitePrimary,
            fontSize = 12.sp
        )
    }

    /**
     * Same 15dp icon, 6dp gap and 12sp text as the other copy buttons. Only the escaped string
     * differs, and Kotlin resolves those escapes at compile time.
     */
    internal val deadlineReportCopyButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.ContentCopy, contentDescription = null, modifier = Modifier.size(15.dp), tint = ImperialGold)
        Spacer(Modifier.width(6.dp))
        Text(
            "\u06a9\u067e\u06cc \u06af\u0632\u0627\u0631\u0634 \u0645\u0648\u0639\u062f \u0628\u0631\u0627\u06cc \u0644\u0627\u06cc\u062d\u0647 / \u067e\u06cc\u0627\u0645\u06a9 \u0645\u0648\u06a9\u0644",
            color = TextWhitePrimary,
            fontSize = 12.sp
        )
    }

    /**
     * Follows the shared copy-button pattern, so sizes or colours changed here should match the
     * sibling copy buttons.
     */
    internal val mahrCopyButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.ContentCopy, contentDescription = null, modifier = Modifier.size(15.dp), tint = ImperialGold)
        Spacer(Modifier.width(6.dp))
        Text(
            "\u06a9\u067e\u06cc \u0628\u0631\u0627\u06cc \u062f\u0627\u062f\u062e\u0648\u0627\u0633\u062a \u0645\u0647\u0631\u06cc\u0647 / \u0627\u062c\u0631\u0627\u06cc \u062b\u0628\u062a",
            color = TextWhitePrimary,
            fontSize = 12.sp
        )
    }

    /**
     * Smaller than its siblings: a 14dp icon and 11sp text instead of 15dp and 12sp. The text
     * therefore starts 20dp in rather than 21dp.
     */
    internal val familyLawCopyButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.ContentCopy, contentDescription = null, modifier = Modifier.size(14.dp), tint = ImperialGold)
        Spacer(Modifier.width(6.dp))
        Text(
            "\u06a9\u067e\u06cc \u0628\u0631\u0627\u06cc \u067e\u0631\u0648\u0646\u062f\u0647 \u062e\u0627\u0646\u0648\u0627\u062f\u0647",
            color = TextWhitePrimary,
            fontSize = 11.sp
        )
    }

    /**
     * Label slot with no fontSize, so the text takes the label typography from the field it is
     * placed in.
     */
    internal val delayPayYearLabel: @Composable () -> Unit = {
        Text("\u0633\u0627\u0644 \u067e\u0631\u062f\u0627\u062e\u062a / \u0631\u0648\u0632")
    }

    /**
     * Plain label. Size and colour come from the enclosing text field.
     */
    internal val mahrCalculationYearLabel: @Composable () -> Unit = {
        Text("\u0633\u0627\u0644 \u0645\u0637\u0627\u0644\u0628\u0647 \u0645\u0647\u0631\u06cc\u0647")
    }

    /**
     * Forces 12sp, overriding the label style the enclosing field would otherwise supply.
     */
    internal val caseNumberLabel: @Composable () -> Unit = {
        Text("\u06a9\u0644\u0627\u0633\u0647 \u067e\u0631\u0648\u0646\u062f\u0647", fontSize = 12.sp)
    }

    /**
     * Plain label with no explicit style.
     */
    internal val delayDueYearLabel: @Composable () -> Unit = {
        Text("\u0633\u0627\u0644 \u0633\u0631\u0631\u0633\u06cc\u062f \u062f\u06cc\u0646")
    }

    /**
     * Plain label with no explicit style. The Kotlin string includes parentheses around part of
     * its escaped text.
     */
    internal val delayAmountLabel: @Composable () -> Unit = {
        Text("\u0645\u0628\u0644\u063a \u0627\u0635\u0644 \u062f\u06cc\u0646 \u06cc\u0627 \u0686\u06a9 (\u062a\u0648\u0645\u0627\u0646)")
    }

    /**
     * Uses a different pattern from the copy buttons: a 16dp icon and an 8dp gap, 24dp in total,
     * with bold 13sp text. It sets no tint or text colour, so Icon and Text fall back to the
     * content colour supplied by the enclosing button.
     */
    internal val saveAsDeadlineButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.AddAlert, contentDescription = null, modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(8.dp))
        Text(
            "\u0630\u062e\u06cc\u0631\u0647 \u062f\u0631 \u06cc\u0627\u062f\u0622\u0648\u0631\u0647\u0627\u06cc \u062f\u0627\u062f\u0631\u0633\u06cc",
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Like caseNumberLabel, it pins 12sp instead of inheriting the field's label size.
     */
    internal val clientNameLabel: @Composable () -> Unit = {
        Text("\u0646\u0627\u0645 \u0645\u0648\u06a9\u0644", fontSize = 12.sp)
    }

    /**
     * Shared copy-button pattern, with a 15dp gold icon and 12sp white text.
     */
    internal val tariffCopyButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.ContentCopy, contentDescription = null, modifier = Modifier.size(15.dp), tint = ImperialGold)
        Spacer(Modifier.width(6.dp))
        Text(
            "\u06a9\u067e\u06cc \u0628\u0631\u0627\u06cc \u0644\u0627\u06cc\u062d\u0647 \u062e\u0633\u0627\u0631\u062a \u062f\u0627\u062f\u0631\u0633\u06cc / \u0642\u0631\u0627\u0631\u062f\u0627\u062f",
            color = TextWhitePrimary,
            fontSize = 12.sp
        )
    }

    /**
     * Plain label that inherits the field's style.
     */
    internal val mahrMarriageYearLabel: @Composable () -> Unit = {
        Text("\u0633\u0627\u0644 \u0648\u0642\u0648\u0639 \u0639\u0642\u062f")
    }

    /**
     * Plain label that inherits the field's style.
     */
    internal val courtFeeAmountLabel: @Composable () -> Unit = {
        Text("\u0628\u0647\u0627\u06cc \u062e\u0648\u0627\u0633\u062a\u0647 \u067e\u0631\u0648\u0646\u062f\u0647 \u0645\u0627\u0644\u06cc (\u062a\u0648\u0645\u0627\u0646)")
    }

    /**
     * Shared copy-button pattern. The escaped text contains a character escape that Kotlin keeps
     * as a single character in the runtime string.
     */
    internal val taxStampCopyButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.ContentCopy, contentDescription = null, modifier = Modifier.size(15.dp), tint = ImperialGold)
        Spacer(Modifier.width(6.dp))
        Text(
            "\u06a9\u067e\u06cc \u0628\u0631\u0627\u06cc \u0648\u06a9\u0627\u0644\u062a\u200c\u0646\u0627\u0645\u0647 \u0627\u0644\u06a9\u062a\u0631\u0648\u0646\u06cc\u06a9 \u0648 \u0645\u0627\u0644\u06cc\u0627\u062a",
            color = TextWhitePrimary,
            fontSize = 12.sp
        )
    }

    /**
     * Plain label that inherits the field's style.
     */
    internal val tariffAmountLabel: @Composable () -> Unit = {
        Text("\u0628\u0647\u0627\u06cc \u062e\u0648\u0627\u0633\u062a\u0647 / \u0645\u0628\u0644\u063a \u062f\u0639\u0648\u0627 (\u062a\u0648\u0645\u0627\u0646)")
    }

    /**
     * Shares the save button's 16dp icon, 8dp gap and bold 13sp text, not the copy-button styling.
     * With no tint or colour set, it follows the button's content colour.
     */
    internal val amountInWordsCopyButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.ContentCopy, contentDescription = null, modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(8.dp))
        Text(
            "\u06a9\u067e\u06cc \u0645\u062a\u0646 \u062d\u0631\u0648\u0641",
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Plain label that inherits the field's style.
     */
    internal val taxStampAmountLabel: @Composable () -> Unit = {
        Text("\u0645\u0628\u0644\u063a \u062d\u0642\u200c\u0627\u0644\u0648\u06a9\u0627\u0644\u0647 \u062f\u0631 \u0642\u0631\u0627\u0631\u062f\u0627\u062f \u0648\u06a9\u0627\u0644\u062a (\u062a\u0648\u0645\u0627\u0646)")
    }

    /**
     * Plain label. This is the longest label string, so it is most likely to wrap or be cut off in
     * a narrow field.
     */
    internal val mahrDeceasedYearLabel: @Composable () -> Unit = {
        Text("\u0633\u0627\u0644 \u0641\u0648\u062a \u0632\u0648\u062c (\u0645\u0627\u062f\u0647 \u06f3 \u0622\u06cc\u06cc\u0646\u200c\u0646\u0627\u0645\u0647 \u0627\u062c\u0631\u0627\u06cc\u06cc \u0645\u0627\u062f\u0647 \u06f1\u06f0\u06f8\u06f2)")
    }

    /**
     * Plain label that inherits the field's style.
     */
    internal val mahrAmountLabel: @Composable () -> Unit = {
        Text("\u0645\u0628\u0644\u063a \u0645\u0647\u0631\u06cc\u0647 \u0645\u0646\u062f\u0631\u062c \u062f\u0631 \u0633\u0646\u062f \u0627\u0632\u062f\u0648\u0627\u062c (\u062a\u0648\u0645\u0627\u0646)")
    }

    /**
     * Plain label that inherits the field's style.
     */
    internal val amountInWordsInputLabel: @Composable () -> Unit = {
        Text("\u0639\u062f\u062f \u06cc\u0627 \u0645\u0628\u0644\u063a \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f")
    }

    /**
     * Shared copy-button pattern with the 21dp lead-in before the text.
     */
    internal val courtFeeCopyButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.ContentCopy, contentDescription = null, modifier = Modifier.size(15.dp), tint = ImperialGold)
        Spacer(Modifier.width(6.dp))
        Text(
            "\u06a9\u067e\u06cc \u0628\u0631\u0627\u06cc \u062f\u0627\u062f\u062e\u0648\u0627\u0633\u062a / \u0644\u0627\u06cc\u062d\u0647",
            color = TextWhitePrimary,
            fontSize = 12.sp
        )
    }

    /**
     * Shared copy-button pattern. The escaped string begins with the same code points as
     * courtFeeCopyButtonContent and then continues further.
     */
    internal val delayCopyButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.ContentCopy, contentDescription = null, modifier = Modifier.size(15.dp), tint = ImperialGold)
        Spacer(Modifier.width(6.dp))
        Text(
            "\u06a9\u067e\u06cc \u0628\u0631\u0627\u06cc \u062f\u0627\u062f\u062e\u0648\u0627\u0633\u062a / \u0644\u0627\u06cc\u062d\u0647 \u062e\u0633\u0627\u0631\u062a",
            color = TextWhitePrimary,
            fontSize = 12.sp
        )
    }

    /**
     * Plain label that inherits the field's style and closes the set of label slots.
     */
    internal val diyaPercentLabel: @Composable () -> Unit = {
        Text("\u062f\u0631\u0635\u062f \u062f\u06cc\u0647 \u062a\u0639\u06cc\u06cc\u0646\u200c\u0634\u062f\u0647 \u062f\u0631 \u062f\u0627\u062f\u0646\u0627\u0645\u0647 \u06cc\u0627 \u0646\u0638\u0631\u06cc\u0647 \u067e\u0632\u0634\u06a9\u06cc \u0642\u0627\u0646\u0648\u0646\u06cc")
    }
}

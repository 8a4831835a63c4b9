package com.example.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.ui.theme.EmeraldJustice
import com.example.ui.theme.ImperialGold
import com.example.ui.theme.TextMutedSecondary
import com.example.util.JalaliCalendarHelper
import com.example.util.LegalToolsCalculator
import com.example.util.LegalToolsCalculator.CourtStage
import com.example.util.LegalToolsCalculator.NonFinancialType
import com.example.util.LegalToolsCalculator.TaxStage
import com.example.util.NumberToPersianWords

// The legal calculators under the deadline calculator on tab 4. Each card holds its inputs in
// remember and shows a result only while its inputs parse.

@Composable
fun LegalCalculatorsSection() {
    // Call order sets the on-screen order of the cards; this function emits no layout of its own,
    // so the caller's container decides how they are arranged.
    CourtFeeCalculator()
    AttorneyTariffCalculator()
    LawyerTaxStampCalculator()
    DelayDamageCalculator()
    MahrCalculator()
    DiyaCalculator()
    FamilyLawPeriods()
    AmountInWords()
}

/** A year typed with Persian or Latin digits; null when empty or no number. */
private fun parseYear(text: String): Int? = JalaliCalendarHelper.toEnglishDigits(text).toIntOrNull()

/**
 * Turns a year into Persian digits for display; the default year fields are seeded with it, and
 * parseYear reads them back, so a default year parses the same as a typed one.
 */
private fun persianYear(year: Int): String = JalaliCalendarHelper.toPersianDigits(year.toString())

/**
 * Muted 12sp text placed under each result for the calculator's rule or formula explanation.
 */
@Composable
private fun Explanation(text: String) {
    Text(text, color = TextMutedSecondary, fontSize = 12.sp, lineHeight = 18.sp)
}

@Composable
private fun CourtFeeCalculator() {
    // isNonFinancial picks between the two modes; stage and amountText keep their values while
    // hidden, so switching back restores the last financial inputs.
    var isNonFinancial by remember { mutableStateOf(false) }
    var stage by remember { mutableStateOf(CourtStage.BADVI) }
    var nonFinancialType by remember { mutableStateOf(NonFinancialType.OTHER_NON_FINANCIAL) }
    var amountText by remember { mutableStateOf("") }

    // Non-financial claims have no claim amount, so the amount field is not read and 0L fills the
    // amount argument; a result is requested even while the field is empty. In financial mode the
    // result stays null until parseAmount yields a value.
    val result = if (isNonFinancial) {
        LegalToolsCalculator.calculateCourtFee(0L, stage, isNonFinancial = true, nonFinancialType = nonFinancialType)
    } else {
        parseAmount(amountText)?.let { LegalToolsCalculator.calculateCourtFee(it, stage) }
    }

    CalculatorCard(title = "هزینه دادرسی") {
        ChoiceChips(listOf(false, true), isNonFinancial, { if (it) "دعوای غیرمالی" else "دعوای مالی" }) { isNonFinancial = it }
        if (isNonFinancial) {
            ChoiceChips(NonFinancialType.entries, nonFinancialType, { it.title }) { nonFinancialType = it }
        } else {
            ChoiceChips(CourtStage.entries, stage, { it.title }) { stage = it }
            // Describes the selected stage under its chips; it is only shown in financial mode,
            // where the stage feeds the calculation.
            Text(stage.shortDesc, color = TextMutedSecondary, fontSize = 12.sp)
            CalculatorField(amountText, { amountText = it }, DeadlineCalculatorScreenSlots.courtFeeAmountLabel, "courtFee.amount")
        }
        if (result != null) {
            // The report heading uses the non-financial type title when the result carries one,
            // otherwise the court stage title.
            val subject = result.nonFinancialTitle ?: result.stage.title
            DetailInfoRow("هزینه دادرسی", tomanText(result.courtFeeToman))
            Explanation(result.legalRuleExplanation)
            val report = buildString {
                appendLine("هزینه دادرسی ($subject): ${tomanText(result.courtFeeToman)}")
                // The claim amount line is left out for non-financial results, whose amount was
                // passed as 0.
                if (!result.isNonFinancial) appendLine("بهای خواسته: ${tomanText(result.claimAmountToman)}")
                append(result.legalRuleExplanation)
            }
            CopyButton(report, "courtFee.copy", DeadlineCalculatorScreenSlots.courtFeeCopyButtonContent)
        }
    }
}

@Composable
private fun AttorneyTariffCalculator() {
    var amountText by remember { mutableStateOf("") }
    // The tariff depends on the claim amount alone; no stage or other choice feeds it.
    val result = parseAmount(amountText)?.let { LegalToolsCalculator.calculateAttorneyTariff(it) }

    CalculatorCard(title = "تعرفه حق‌الوکاله") {
        CalculatorField(amountText, { amountText = it }, DeadlineCalculatorScreenSlots.tariffAmountLabel, "tariff.amount")
        if (result != null) {
            // All four rows come straight from the result; this card does not add or split any
            // figure itself.
            DetailInfoRow("کل حق‌الوکاله تعرفه", tomanText(result.totalStatutoryTariffToman))
            DetailInfoRow("مرحله بدوی", tomanText(result.badviShareToman))
            DetailInfoRow("مرحله تجدیدنظر", tomanText(result.tajdidNazarShareToman))
            DetailInfoRow("فرجام‌خواهی", tomanText(result.farjamShareToman))
            Explanation(result.formulaExplanation)
            val report = buildString {
                appendLine("حق‌الوکاله بر اساس بهای خواسته ${tomanText(result.claimAmountToman)}:")
                appendLine("کل: ${tomanText(result.totalStatutoryTariffToman)}")
                appendLine("مرحله بدوی: ${tomanText(result.badviShareToman)}")
                appendLine("مرحله تجدیدنظر: ${tomanText(result.tajdidNazarShareToman)}")
                appendLine("فرجام‌خواهی: ${tomanText(result.farjamShareToman)}")
                append(result.formulaExplanation)
            }
            CopyButton(report, "tariff.copy", DeadlineCalculatorScreenSlots.tariffCopyButtonContent)
        }
    }
}

@Composable
private fun LawyerTaxStampCalculator() {
    var amountText by remember { mutableStateOf("") }
    // Starts at TaxStage.FULL; the stage is passed with the amount, and the first row shows the
    // fee the result reports for that stage.
    var stage by remember { mutableStateOf(TaxStage.FULL) }
    val result = parseAmount(amountText)?.let { LegalToolsCalculator.calculateLawyerTaxStamp(it, stage) }

    CalculatorCard(title = "تمبر مالیاتی وکالت‌نامه") {
        CalculatorField(amountText, { amountText = it }, DeadlineCalculatorScreenSlots.taxStampAmountLabel, "taxStamp.amount")
        ChoiceChips(TaxStage.entries, stage, { it.title }) { stage = it }
        if (result != null) {
            DetailInfoRow("حق‌الوکاله این مرحله", tomanText(result.effectiveFeeToman))
            // The percentages in these labels are literal text, not read from the result, so they
            // must be edited by hand if the calculation's rates change.
            DetailInfoRow("تمبر مالیاتی (۵٪)", tomanText(result.taxStampToman))
            DetailInfoRow("سهم کانون (۱٪)", tomanText(result.barShareToman))
            DetailInfoRow("صندوق حمایت (۱.۵٪)", tomanText(result.retirementFundToman))
            DetailInfoRow("جمع کسورات", tomanText(result.totalOfficialDeductionsToman))
            Explanation(result.legalRuleExplanation)
            val report = buildString {
                appendLine("${result.stage.title}: ${tomanText(result.effectiveFeeToman)}")
                appendLine("تمبر مالیاتی: ${tomanText(result.taxStampToman)}")
                appendLine("سهم کانون: ${tomanText(result.barShareToman)}")
                appendLine("صندوق حمایت: ${tomanText(result.retirementFundToman)}")
                // The report ends with the total deductions and, unlike the other cards, carries
                // no explanation text.
                append("جمع کسورات: ${tomanText(result.totalOfficialDeductionsToman)}")
            }
            CopyButton(report, "taxStamp.copy", DeadlineCalculatorScreenSlots.taxStampCopyButtonContent)
        }
    }
}

@Composable
private fun DelayDamageCalculator() {
    var amountText by remember { mutableStateOf("") }
    var dueYearText by remember { mutableStateOf("") }
    // The payment year starts at the current Jalali year in Persian digits. The due year starts
    // empty, so no result shows until the user types one.
    var payYearText by remember { mutableStateOf(persianYear(JalaliCalendarHelper.todayJalali().year)) }
    val principal = parseAmount(amountText)
    val dueYear = parseYear(dueYearText)
    val payYear = parseYear(payYearText)
    // All three inputs must parse; any empty or non-numeric field keeps result null and hides the
    // rows and copy button. Years are passed as typed, with no range check here.
    val result = if (principal != null && dueYear != null && payYear != null) {
        LegalToolsCalculator.calculateDelayDamage(principal, dueYear, payYear)
    } else {
        null
    }

    CalculatorCard(title = "خسارت تأخیر تأدیه") {
        CalculatorField(amountText, { amountText = it }, DeadlineCalculatorScreenSlots.delayAmountLabel, "delay.amount")
        CalculatorField(dueYearText, { dueYearText = it }, DeadlineCalculatorScreenSlots.delayDueYearLabel, "delay.dueYear")
        CalculatorField(payYearText, { payYearText = it }, DeadlineCalculatorScreenSlots.delayPayYearLabel, "delay.payYear")
        // Shows the smallest and largest year keys of CENTRAL_BANK_ANNUAL_INDICES as the covered
        // range; keys.min() and max() throw on an empty set, so the table must hold at least one
        // year.
        Text(
            text = "شاخص بانک مرکزی از سال ${persianYear(LegalToolsCalculator.CENTRAL_BANK_ANNUAL_INDICES.keys.min())} تا ${persianYear(LegalToolsCalculator.CENTRAL_BANK_ANNUAL_INDICES.keys.max())}",
            color = TextMutedSecondary,
            fontSize = 11.sp
        )
        if (result != null) {
            DetailInfoRow("مبلغ به‌روز شده", tomanText(result.updatedTotalAmountToman))
            DetailInfoRow("خسارت تأخیر", tomanText(result.delayDamageOnlyToman))
            Explanation(result.legalRuleExplanation)
            val report = buildString {
                appendLine("اصل دین: ${tomanText(result.principalAmountToman)} (سررسید ${persianYear(result.originYear)}، پرداخت ${persianYear(result.paymentYear)})")
                appendLine("مبلغ به‌روز شده: ${tomanText(result.updatedTotalAmountToman)}")
                appendLine("خسارت تأخیر تأدیه: ${tomanText(result.delayDamageOnlyToman)}")
                append(result.legalRuleExplanation)
            }
            CopyButton(report, "delay.copy", DeadlineCalculatorScreenSlots.delayCopyButtonContent)
        }
    }
}

@Composable
private fun MahrCalculator() {
    var amountText by remember { mutableStateOf("") }
    var marriageYearText by remember { mutableStateOf("") }
    // Like the delay card, the calculation year defaults to the current Jalali year while the
    // marriage year starts empty.
    var calculationYearText by remember { mutableStateOf(persianYear(JalaliCalendarHelper.todayJalali().year)) }
    var isHusbandDeceased by remember { mutableStateOf(false) }
    var deceasedYearText by remember { mutableStateOf("") }
    val mahr = parseAmount(amountText)
    val marriageYear = parseYear(marriageYearText)
    val calculationYear = parseYear(calculationYearText)
    val deceasedYear = parseYear(deceasedYearText)
    // The three base inputs are checked first. With the husband marked deceased, the result also
    // waits for deceasedYear, and a missing year gives null rather than a call without it. When
    // the toggle is off, any text left in the deceased-year field is ignored.
    val result = when {
        mahr == null || marriageYear == null || calculationYear == null -> null
        isHusbandDeceased -> deceasedYear?.let {
            LegalToolsCalculator.calculateMahrToDay(mahr, marriageYear, calculationYear, isHusbandDeceased = true, husbandDeceasedYear = it)
        }
        else -> LegalToolsCalculator.calculateMahrToDay(mahr, marriageYear, calculationYear)
    }

    CalculatorCard(title = "مهریه به نرخ روز") {
        CalculatorField(amountText, { amountText = it }, DeadlineCalculatorScreenSlots.mahrAmountLabel, "mahr.amount")
        CalculatorField(marriageYearText, { marriageYearText = it }, DeadlineCalculatorScreenSlots.mahrMarriageYearLabel, "mahr.marriageYear")
        CalculatorField(calculationYearText, { calculationYearText = it }, DeadlineCalculatorScreenSlots.mahrCalculationYearLabel, "mahr.calculationYear")
        ChoiceChips(listOf(false, true), isHusbandDeceased, { if (it) "زوج فوت شده" else "زوج در قید حیات" }) { isHusbandDeceased = it }
        // The deceased-year field appears only while the toggle is on, but its text is kept while
        // hidden.
        if (isHusbandDeceased) {
            CalculatorField(deceasedYearText, { deceasedYearText = it }, DeadlineCalculatorScreenSlots.mahrDeceasedYearLabel, "mahr.deceasedYear")
        }
        if (result != null) {
            DetailInfoRow("مهریه به نرخ روز", tomanText(result.updatedMahrToman))
            DetailInfoRow("افزایش نسبت به مبلغ سند", tomanText(result.increaseDifferenceToman))
            Explanation(result.legalRuleExplanation)
            // The copied report lists the original and updated mahr; the increase row appears on
            // screen only.
            val report = buildString {
                appendLine("مهریه مندرج در سند: ${tomanText(result.originalMahrToman)} (سال عقد ${persianYear(result.marriageYear)})")
                appendLine("مهریه به نرخ روز: ${tomanText(result.updatedMahrToman)}")
                append(result.legalRuleExplanation)
            }
            CopyButton(report, "mahr.copy", DeadlineCalculatorScreenSlots.mahrCopyButtonContent)
        }
    }
}

@Composable
private fun DiyaCalculator() {
    // preset is null until a common-injury chip is picked and is reset to null when the percent is
    // edited by hand, so it names an injury only while the field still holds that injury's
    // percentage.
    var preset by remember { mutableStateOf<LegalToolsCalculator.DiyaInjuryPreset?>(null) }
    var percentText by remember { mutableStateOf("") }
    // Defaults to the first DIYA_YEARS entry, so the list must not be empty for first() to
    // succeed. Only its normalToman feeds the calculation; its year appears in the chip label and
    // the report.
    var yearRate by remember { mutableStateOf(LegalToolsCalculator.DIYA_YEARS.first()) }
    var isHaramMonth by remember { mutableStateOf(false) }
    val percentage = JalaliCalendarHelper.toEnglishDigits(percentText).toDoubleOrNull()
    val result = percentage?.let { LegalToolsCalculator.calculateDiya(it, isHaramMonth, yearRate.normalToman) }

    CalculatorCard(title = "محاسبه دیه") {
        Text("صدمات متداول:", color = TextMutedSecondary, fontSize = 13.sp, fontWeight = FontWeight.Medium)
        ChoiceChips(LegalToolsCalculator.COMMON_INJURIES, preset, { it?.name.orEmpty() }) {
            preset = it
            // Fills the field with the preset percentage in Persian digits, dropping a trailing
            // .0: a percentage of 50.0 prints as "50.0" and becomes 50, while 2.5 stays 2.5.
            percentText = JalaliCalendarHelper.toPersianDigits(it!!.percentage.toString().removeSuffix(".0"))
        }
        preset?.let { Text(it.legalDescription, color = ImperialGold, fontSize = 12.sp) }
        CalculatorField(
            percentText,
            {
                // Typing clears preset, so the legal description disappears and the report falls
                // back to the typed percent.
                percentText = it
                preset = null
            },
            DeadlineCalculatorScreenSlots.diyaPercentLabel,
            "diya.percent"
        )
        ChoiceChips(LegalToolsCalculator.DIYA_YEARS, yearRate, { "دیه سال ${persianYear(it.year)}" }) { yearRate = it }
        ChoiceChips(listOf(false, true), isHaramMonth, { if (it) "ماه حرام" else "ماه عادی" }) { isHaramMonth = it }
        if (result != null) {
            DetailInfoRow("دیه کامل مبنا", tomanText(result.fullDiyaBaseToman))
            DetailInfoRow("مبلغ دیه", tomanText(result.calculatedDiyaToman))
            Explanation(result.legalRuleExplanation)
            val report = buildString {
                // The report line names the selected preset, or uses the typed percent when no
                // preset is selected.
                appendLine("دیه ${preset?.name ?: "${JalaliCalendarHelper.toPersianDigits(percentText)} درصد"}: ${tomanText(result.calculatedDiyaToman)}")
                appendLine("دیه کامل مبنا (سال ${persianYear(yearRate.year)}): ${tomanText(result.fullDiyaBaseToman)}")
                append(result.legalRuleExplanation)
            }
            CopyButton(report, "diya.copy", DeadlineCalculatorScreenSlots.diyaCopyButtonContent)
        }
    }
}

@Composable
private fun FamilyLawPeriods() {
    // Starts on the first entry of FAMILY_LAW_PERIODS, which must hold at least one item for
    // first() to succeed.
    var period by remember { mutableStateOf(LegalToolsCalculator.FAMILY_LAW_PERIODS.first()) }

    CalculatorCard(title = "مواعد حقوق خانواده") {
        ChoiceChips(LegalToolsCalculator.FAMILY_LAW_PERIODS, period, { it.title }) { period = it }
        DetailInfoRow("مدت", period.periodDescription)
        // The day-count row appears only for positive counts; periods with a daysCount of zero or
        // less show just their description.
        if (period.daysCount > 0) {
            DetailInfoRow("به روز", JalaliCalendarHelper.toPersianDigits(period.daysCount.toString()))
        }
        Text(period.legalArticle, color = ImperialGold, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        Explanation(period.detailsExplanation)
        // Built on every recomposition and always offered for copying, since a period is always
        // selected.
        val report = "${period.title}: ${period.periodDescription} (${period.legalArticle})\n${period.detailsExplanation}"
        CopyButton(report, "family.copy", DeadlineCalculatorScreenSlots.familyLawCopyButtonContent)
    }
}

@Composable
private fun AmountInWords() {
    var amountText by remember { mutableStateOf("") }
    // Words are produced only when parseAmount yields a value; the same string is both shown and
    // copied.
    val words = parseAmount(amountText)?.let { NumberToPersianWords.convert(it) }

    CalculatorCard(title = "تبدیل عدد به حروف") {
        CalculatorField(amountText, { amountText = it }, DeadlineCalculatorScreenSlots.amountInWordsInputLabel, "words.amount")
        if (words != null) {
            Text(words, color = EmeraldJustice, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, lineHeight = 22.sp)
            CopyButton(words, "words.copy", DeadlineCalculatorScreenSlots.amountInWordsCopyButtonContent, filled = true)
        }
    }
}

package com.example.util

import kotlin.math.roundToLong

/**
 * Calculator for Iranian court fees, attorney tariffs, lawyer tax stamps,
 * delay damages, mahr revaluation and diya amounts.
 */
object LegalToolsCalculator {

    /**
     * Central bank annual price indices, keyed by Persian calendar year.
     */
    val CENTRAL_BANK_ANNUAL_INDICES: Map<Int, Double> = mapOf(
        1360 to 0.44,
        1365 to 0.88,
        1370 to 2.12,
        1371 to 2.64,
        1372 to 3.25,
        1373 to 4.39,
        1374 to 6.56,
        1375 to 8.08,
        1376 to 9.48,
        1377 to 11.20,
        1378 to 13.45,
        1379 to 15.14,
        1380 to 16.86,
        1381 to 19.52,
        1382 to 22.57,
        1383 to 26.00,
        1384 to 28.70,
        1385 to 32.12,
        1386 to 37.95,
        1387 to 47.60,
        1388 to 52.74,
        1389 to 59.27,
        1390 to 71.49,
        1391 to 93.30,
        1392 to 125.68,
        1393 to 145.28,
        1394 to 162.59,
        1395 to 173.80,
        1396 to 190.50,
        1397 to 249.90,
        1398 to 337.80,
        1399 to 468.20,
        1400 to 655.40,
        1401 to 960.50,
        1402 to 1460.0,
        1403 to 2045.0,
        1404 to 2860.0,
        1405 to 3950.0
    )

    /**
     * The index of a year. A year inside the table's span but missing from it (1361 to 1364,
     * 1366 to 1369) lies on the straight line between the nearest listed years; a year outside the
     * span gives null.
     */
    private fun annualIndex(year: Int): Double? {
        CENTRAL_BANK_ANNUAL_INDICES[year]?.let { return it }
        val before = CENTRAL_BANK_ANNUAL_INDICES.keys.filter { it < year }.maxOrNull() ?: return null
        val after = CENTRAL_BANK_ANNUAL_INDICES.keys.filter { it > year }.minOrNull() ?: return null
        val low = CENTRAL_BANK_ANNUAL_INDICES.getValue(before)
        val high = CENTRAL_BANK_ANNUAL_INDICES.getValue(after)
        return low + (high - low) * (year - before) / (after - before)
    }

    /**
     * Full diya (blood money) rates per Persian year, normal and haram month.
     * Values in Tomans.
     */
    data class DiyaYearRate(
        val year: Int,
        val normalToman: Long,
        val haramToman: Long
    )

    /**
     * Entries run newest year first, and the first entry's normalToman equals calculateDiya's
     * default base. Each haramToman is normalToman × 4/3.
     */
    val DIYA_YEARS: List<DiyaYearRate> = listOf(
        DiyaYearRate(1405, 2_100_000_000, 2_800_000_000),
        DiyaYearRate(1404, 1_600_000_000, 2_133_333_333),
        DiyaYearRate(1403, 1_200_000_000, 1_600_000_000)
    )

    /**
     * Family law periods (iddah and legal age of maturity) under the Civil Code.
     */
    data class FamilyLawInterval(
        val title: String,
        val periodDescription: String,
        val legalArticle: String,
        val daysCount: Int,
        val detailsExplanation: String
    )

    /**
     * daysCount is 0 where the period is not a fixed number of days, such as until childbirth or
     * an age in lunar years. Only the two iddah entries with a set length carry a day count.
     */
    val FAMILY_LAW_PERIODS: List<FamilyLawInterval> = listOf(
        FamilyLawInterval(
            title = "عده وفات شوهر",
            periodDescription = "۴ ماه و ۱۰ روز",
            legalArticle = "ماده ۱۱۵۴ قانون مدنی",
            daysCount = 130,
            detailsExplanation = "عده وفات در تمام موارد اعم از عقد دائم یا منقطع، مدخوله یا غیرمدخوله و یائسه یا غیر یائسه، چهار ماه و ده روز است مگر اینکه زوجه باردار باشد که تا زمان وضع حمل است."
        ),
        FamilyLawInterval(
            title = "عده طلاق و فسخ نکاح",
            periodDescription = "۳ طهر (پاکیزگی) یا ۳ ماه",
            legalArticle = "ماده ۱۱۵۱ قانون مدنی",
            daysCount = 90,
            detailsExplanation = "عده طلاق و فسخ نکاح سه طهر است؛ مگر اینکه زن با اقتضای سن، عادت زنانگی نبیند که در این صورت عده او سه ماه است."
        ),
        FamilyLawInterval(
            title = "عده زن باردار",
            periodDescription = "تا زمان وضع حمل",
            legalArticle = "ماده ۱۱۵۳ قانون مدنی",
            daysCount = 0,
            detailsExplanation = "عده طلاق و فسخ نکاح و بذل یا انقضای مدت در مورد زن باردار تا زمان وضع حمل می‌باشد."
        ),
        FamilyLawInterval(
            title = "سن بلوغ قانونی دختر",
            periodDescription = "۹ سال تمام قمری",
            legalArticle = "تبصره ۱ ماده ۱۲۱۰ قانون مدنی",
            daysCount = 0,
            detailsExplanation = "معادل ۸ سال و ۸ ماه و ۲۰ روز شمسی است. پس از رسیدن به این سن، دختر بالغ محسوب می‌شود اما برای امور مالی رشد لازم است."
        ),
        FamilyLawInterval(
            title = "سن بلوغ قانونی پسر",
            periodDescription = "۱۵ سال تمام قمری",
            legalArticle = "تبصره ۱ ماده ۱۲۱۰ قانون مدنی",
            daysCount = 0,
            detailsExplanation = "معادل ۱۴ سال و ۶ ماه و ۱۵ روز شمسی است. پس از رسیدن به این سن، پسر بالغ محسوب می‌شود."
        )
    )

    /**
     * Common injury presets with their percentage of the full diya.
     */
    data class DiyaInjuryPreset(
        val name: String,
        val percentage: Double,
        val legalDescription: String
    )

    /**
     * percentage is a share of the full diya on the 0–100 scale that calculateDiya expects, and
     * 33.333 stands for one third.
     */
    val COMMON_INJURIES: List<DiyaInjuryPreset> = listOf(
        DiyaInjuryPreset("حارصه (خراش پوست بدون خونریزی)", 1.0, "ماده ۷۰۹ ق.م.ا - یک صدم دیه کامل"),
        DiyaInjuryPreset("دامیه (جراحت با خونریزی اندک)", 2.0, "ماده ۷۰۹ ق.م.ا - دو صدم دیه کامل"),
        DiyaInjuryPreset("متلاحمه (بریدگی عمیق گوشت)", 3.0, "ماده ۷۰۹ ق.م.ا - سه صدم دیه کامل"),
        DiyaInjuryPreset("سمحاق (رسیدن به پوست نازک استخوان)", 4.0, "ماده ۷۰۹ ق.م.ا - چهار صدم دیه کامل"),
        DiyaInjuryPreset("موضحه (نمایان شدن استخوان)", 5.0, "ماده ۷۰۹ ق.م.ا - پنج صدم دیه کامل"),
        DiyaInjuryPreset("هاشمه (شکستگی استخوان)", 10.0, "ماده ۷۰۹ ق.م.ا - ده صدم دیه کامل"),
        DiyaInjuryPreset("منقله (شکستگی با جابجایی استخوان)", 15.0, "ماده ۷۰۹ ق.م.ا - پانزده صدم دیه کامل"),
        DiyaInjuryPreset("مأمومه (جراحت کیسه مغز)", 33.333, "ماده ۷۰۹ ق.م.ا - یک‌سوم دیه کامل"),
        DiyaInjuryPreset("جائفه (نفوذ به حفره شکم یا سینه)", 33.333, "ماده ۷۱۱ ق.م.ا - یک‌سوم دیه کامل"),
        DiyaInjuryPreset("یک دست یا یک پا", 50.0, "ماده ۶۳۵ و ۶۳۸ ق.م.ا - نصف دیه کامل"),
        DiyaInjuryPreset("هر دو دست یا هر دو پا", 100.0, "دیه کامل مرد مسلمان"),
        DiyaInjuryPreset("یک انگشت دست یا پا", 10.0, "ماده ۶۴۱ ق.م.ا - یک‌دهم دیه کامل"),
        DiyaInjuryPreset("یک چشم یا یک گوش", 50.0, "نصف دیه کامل"),
        DiyaInjuryPreset("هر دو چشم (بینایی کامل)", 100.0, "دیه کامل"),
        DiyaInjuryPreset("دندان‌های پیشین (هر عدد)", 5.0, "ماده ۶۱۶ ق.م.ا - ۵ صدم دیه کامل"),
        DiyaInjuryPreset("دندان‌های آسیا خلفی (هر عدد)", 2.5, "ماده ۶۱۶ ق.م.ا - ۲.۵ صدم دیه کامل")
    )

    /**
     * Court stages for financial claims.
     */
    enum class CourtStage(val title: String, val shortDesc: String) {
        SHORA("شورای حل اختلاف", "دعاوی مالی تا نصاب شورا"),
        BADVI("دادگاه نخستین (بدوی)", "دعاوی مالی محاکم عمومی و حقوقی"),
        TAJDID_NAZAR("تجدیدنظرخواهی", "محاکم تجدیدنظر استان"),
        FARJAM("فرجام‌خواهی و اعاده دادرسی", "دیوان عالی کشور"),
        EJRA_MADANI("حق‌الاجرا اجرای احکام مدنی", "۵٪ محکوم‌به (ماده ۱۵۸ ق.ا.ا.م)")
    }

    /**
     * Fixed court fees for non-financial claims, in Tomans.
     */
    enum class NonFinancialType(val title: String, val feeToman: Long) {
        PERSONAL_STATUS("امور حسبی و احوال شخصیه (انحصار وراثت، قیمومت)", 50_000L),
        FAMILY_GENERAL("دعاوی خانوادگی غیرمالی (تمکین، حضانت، ملاقات)", 100_000L),
        DIVORCE("طلاق، فسخ نکاح، ابطال واقعه ازدواج", 200_000L),
        POSSESSION("خلع ید، تصرف عدوانی، ممانعت از حق، مزاحمت", 200_000L),
        CONTRACT_NULLITY("بطلان و فسخ قراردادها و عقود غیرمالی", 250_000L),
        OTHER_NON_FINANCIAL("سایر دعاوی غیرمالی حقوقی", 150_000L)
    }

    data class CourtFeeResult(
        val claimAmountToman: Long,
        val stage: CourtStage,
        val isNonFinancial: Boolean,
        val nonFinancialTitle: String?,
        val courtFeeToman: Long,
        val legalRuleExplanation: String
    )

    /**
     * Calculates the court fee from the stage's percentage, or the fixed fee for non-financial claims.
     */
    fun calculateCourtFee(
        claimAmountToman: Long,
        stage: CourtStage,
        isNonFinancial: Boolean = false,
        nonFinancialType: NonFinancialType = NonFinancialType.OTHER_NON_FINANCIAL
    ): CourtFeeResult {
        /**
         * For non-financial claims the fee comes only from nonFinancialType. The stage is carried
         * through unchanged and the claim amount is reported as 0.
         */
        if (isNonFinancial) {
            return CourtFeeResult(
                claimAmountToman = 0L,
                stage = stage,
                isNonFinancial = true,
                nonFinancialTitle = nonFinancialType.title,
                courtFeeToman = nonFinancialType.feeToman,
                legalRuleExplanation = "بر اساس تعرفه مصوب خدمات قضایی سالانه: دعاوی غیرمالی «${nonFinancialType.title}» دارای هزینه مقطوع قانونی می‌باشند."
            )
        }

        /**
         * Both whens are expressions over every CourtStage, so a new stage will not compile until
         * it has both a fee and an explanation. Claims are not range-checked, and a negative claim
         * gives a negative fee.
         */
        val fee = when (stage) {
            CourtStage.SHORA -> {
                // 2.5% of the claimed amount
                (claimAmountToman * 0.025).roundToLong()
            }
            // The 20,000,000 boundary belongs to the 2.5% band, and above it the first part is
            // always 500,000. Example: 50,000,000 gives 500,000 + 1,050,000 = 1,550,000.
            CourtStage.BADVI -> {
                // 2.5% up to 20 million Tomans, 3.5% on the remainder
                val base20M = 20_000_000L
                if (claimAmountToman <= base20M) {
                    (claimAmountToman * 0.025).roundToLong()
                } else {
                    val firstPart = (base20M * 0.025).roundToLong()
                    val remainder = claimAmountToman - base20M
                    firstPart + (remainder * 0.035).roundToLong()
                }
            }
            CourtStage.TAJDID_NAZAR -> {
                // 4.5% of the claimed amount
                (claimAmountToman * 0.045).roundToLong()
            }
            CourtStage.FARJAM -> {
                // 5.5% of the claimed amount
                (claimAmountToman * 0.055).roundToLong()
            }
            // Example: a 10,000,000 judgment amount gives 500,000.
            CourtStage.EJRA_MADANI -> {
                (claimAmountToman * 0.05).roundToLong()
            }
        }

        val explanation = when (stage) {
            CourtStage.SHORA -> "شورای حل اختلاف: معادل ۵۰٪ هزینه دادگاه عمومی (۲.۵٪ بهای خواسته)."
            CourtStage.BADVI -> "قانون وصول برخی از درآمدهای دولت (بند ۱۲ ماده ۳): تا ۲۰ میلیون تومان ۲.۵٪ و مازاد بر آن ۳.۵٪ بهای خواسته."
            CourtStage.TAJDID_NAZAR -> "مرحله تجدیدنظرخواهی: معادل ۴.۵٪ ارزش خواسته یا محکوم‌به مورد اعتراض."
            CourtStage.FARJAM -> "فرجام‌خواهی در دیوان عالی کشور، اعاده دادرسی و اعتراض ثالث: معادل ۵.۵٪ بهای خواسته."
            CourtStage.EJRA_MADANI -> "ماده ۱۵۸ قانون اجرای احکام مدنی: حق‌الاجرای دولت معادل ۵٪ مبلغ محکوم‌به (پس از انقضای مهلت ۱۰ روزه اجرا)."
        }

        return CourtFeeResult(
            claimAmountToman = claimAmountToman,
            stage = stage,
            isNonFinancial = false,
            nonFinancialTitle = null,
            courtFeeToman = fee,
            legalRuleExplanation = explanation
        )
    }

    data class AttorneyTariffResult(
        val claimAmountToman: Long,
        val totalStatutoryTariffToman: Long,
        val badviShareToman: Long, // 60% at first instance
        val tajdidNazarShareToman: Long, // 40% at appellate
        val farjamShareToman: Long, // half of the first-instance share
        val formulaExplanation: String
    )

    /**
     * Calculates attorney tariff based on Iranian statutory 5-tiered scale (Article 9).
     */
    fun calculateAttorneyTariff(claimAmountToman: Long): AttorneyTariffResult {
        /**
         * Tiers are marginal: each rate applies only to the slice of the claim inside its band. A
         * zero or negative claim skips every tier and yields 0. Example: 300,000,000 gives
         * 4,000,000 + 10,500,000 + 5,000,000 = 19,500,000.
         */
        var remaining = claimAmountToman
        var totalTariff = 0.0

        // 5-Tiers in Tomans
        val tier1 = 50_000_000L
        val tier2 = 200_000_000L
        val tier3 = 1_000_000_000L
        val tier4 = 3_000_000_000L

        // Tier 1: up to 50M at 8%
        if (remaining > 0) {
            val part = remaining.coerceAtMost(tier1)
            // Tier amounts stay in Double and are rounded once after the last tier, so per-tier
            // rounding does not accumulate.
            totalTariff += part * 0.08
            remaining -= part
        }
        // Tier 2: from 50M to 200M at 7%
        if (remaining > 0) {
            val part = remaining.coerceAtMost(tier2 - tier1)
            totalTariff += part * 0.07
            remaining -= part
        }
        // Tier 3: from 200M to 1000M at 5%
        if (remaining > 0) {
            val part = remaining.coerceAtMost(tier3 - tier2)
            totalTariff += part * 0.05
            remaining -= part
        }
        // Tier 4: from 1000M to 3000M at 4%
        if (remaining > 0) {
            val part = remaining.coerceAtMost(tier4 - tier3)
            totalTariff += part * 0.04
            remaining -= part
        }
        // Over 3000M at 3%
        if (remaining > 0) {
            totalTariff += remaining * 0.03
        }

        val roundedTotalTariff = totalTariff.roundToLong()
        val badvi = (roundedTotalTariff * 0.6).roundToLong()  // First instance (60%)
        val tajdid = (roundedTotalTariff * 0.4).roundToLong() // Appellate (40%)
        /**
         * This is taken from the already rounded first-instance share, so it is 30% of the total.
         * For 19,500,000 that is 11,700,000 first instance, 7,800,000 appellate and 5,850,000
         * here.
         */
        val farjam = (badvi * 0.5).roundToLong() // Half of the first-instance share

        val explanation = "بر اساس ماده ۹ آیین‌نامه تعرفه حق‌الوکاله: تا ۵۰ میلیون ۸٪، تا ۲۰۰ میلیون ۷٪، تا ۱ میلیارد ۵٪، تا ۳ میلیارد ۴٪، مازاد ۳٪. تفکیک مراحل: مرحله بدوی ۶۰٪ و مرحله تجدیدنظر ۴۰٪."

        return AttorneyTariffResult(
            claimAmountToman = claimAmountToman,
            totalStatutoryTariffToman = roundedTotalTariff,
            badviShareToman = badvi,
            tajdidNazarShareToman = tajdid,
            farjamShareToman = farjam,
            formulaExplanation = explanation
        )
    }

    data class LawyerTaxStampResult(
        val feeAgreedToman: Long,
        val stage: TaxStage,
        val effectiveFeeToman: Long,
        val taxStampToman: Long, // 5%
        val barShareToman: Long, // 1%
        val retirementFundToman: Long, // 1.5%
        val totalOfficialDeductionsToman: Long,
        val legalRuleExplanation: String
    )

    /**
     * Unlike the diya percentages, this is a fraction of the agreed fee (0.6 means 60%).
     */
    enum class TaxStage(val title: String, val percentageOfAgreedFee: Double) {
        FULL("کل حق‌الوکاله قرارداد", 1.0),
        BADVI("مرحله نخستین / بدوی (۶۰٪ حق‌الوکاله)", 0.6),
        TAJDID_NAZAR("مرحله تجدیدنظر (۴۰٪ حق‌الوکاله)", 0.4)
    }

    /**
     * Tax Stamp (Tambr Maliyati) and regional bar association fees for legal services.
     */
    fun calculateLawyerTaxStamp(
        feeToman: Long,
        stage: TaxStage = TaxStage.FULL
    ): LawyerTaxStampResult {
        // Each deduction is rounded on its own and the total sums the rounded parts. Example:
        // 100,000,000 at BADVI gives an effective fee of 60,000,000. That yields a 3,000,000
        // stamp, a 600,000 bar share and a 900,000 fund share, 4,500,000 in total.
        val effectiveFee = (feeToman * stage.percentageOfAgreedFee).roundToLong()
        val taxStamp = (effectiveFee * 0.05).roundToLong() // 5% Tax stamp
        val barShare = (effectiveFee * 0.01).roundToLong() // 1% bar association / center
        val retirementFund = (effectiveFee * 0.015).roundToLong() // 1.5% lawyers' support fund
        val total = taxStamp + barShare + retirementFund

        val explanation = "ماده ۱۰۳ قانون مالیات‌های مستقیم: ابطال تمبر مالیاتی علی‌الحساب معادل ۵٪ حق‌الوکاله این مرحله می‌باشد. همچنین سهم کانون/مرکز (۱٪) و صندوق حمایت وکلا (۱.۵٪) محاسبه گردید."

        return LawyerTaxStampResult(
            feeAgreedToman = feeToman,
            stage = stage,
            effectiveFeeToman = effectiveFee,
            taxStampToman = taxStamp,
            barShareToman = barShare,
            retirementFundToman = retirementFund,
            totalOfficialDeductionsToman = total,
            legalRuleExplanation = explanation
        )
    }

    data class DelayDamageResult(
        val principalAmountToman: Long,
        val originYear: Int,
        val paymentYear: Int,
        val updatedTotalAmountToman: Long,
        val delayDamageOnlyToman: Long,
        val originIndex: Double,
        val paymentIndex: Double,
        val legalRuleExplanation: String
    )

    /**
     * Calculates Delay Damage based on Price Indices.
     * Formula (Article 522 Civil Proc Code): Principal * (Index of Year Paid / Index of Year Due)
     */
    fun calculateDelayDamage(
        principalToman: Long,
        dueYear: Int,
        payYear: Int
    ): DelayDamageResult {
        /**
         * A due year outside the table's span falls back to an index of 100.0. Such a pay year
         * falls back to the due-year index, which makes the ratio 1 and the damage zero. Example:
         * 10,000,000 due in 1398 (337.8) and paid in 1402 (1460.0) gives about 43.2 million, a
         * damage of about 33.2 million.
         */
        val originIdx = annualIndex(dueYear) ?: 100.0
        val payIdx = annualIndex(payYear) ?: originIdx

        val updatedTotal = ((payIdx / originIdx) * principalToman).roundToLong()
        /**
         * When the pay index is below the due index, as with a pay year earlier than the due year,
         * updatedTotal drops below the principal while the damage alone is clamped to zero.
         */
        val damageOnly = (updatedTotal - principalToman).coerceAtLeast(0L)

        val explanation = "ماده ۵۲۲ قانون آیین دادرسی مدنی: «در دعاوی که موضوع آن دین و از نوع وجه رایج باشد با مطالبه دائن و تمکن مدیون، دادگاه نرخ تورم را از زمان سررسید تا هنگام پرداخت بر اساس شاخص بانک مرکزی محاسبه می‌نماید».\nفرمول: (شاخص سال پرداخت $payIdx ÷ شاخص سال سررسید $originIdx) × اصل دین."

        return DelayDamageResult(
            principalAmountToman = principalToman,
            originYear = dueYear,
            paymentYear = payYear,
            updatedTotalAmountToman = updatedTotal,
            delayDamageOnlyToman = damageOnly,
            originIndex = originIdx,
            paymentIndex = payIdx,
            legalRuleExplanation = explanation
        )
    }

    data class MahrResult(
        val originalMahrToman: Long,
        val marriageYear: Int,
        val calculationYear: Int,
        val isHusbandDeceased: Boolean,
        val deceasedYear: Int?,
        val updatedMahrToman: Long,
        val increaseDifferenceToman: Long,
        val marriageIndex: Double,
        val targetIndex: Double,
        val legalRuleExplanation: String
    )

    /**
     * Mahr revaluation by price index.
     * 1. Deceased husband: indexed to the year of the husband's death.
     * 2. Otherwise: indexed to the year preceding the calculation year.
     */
    fun calculateMahrToDay(
        mahrToman: Long,
        marriageYear: Int,
        calculationYear: Int,
        isHusbandDeceased: Boolean = false,
        husbandDeceasedYear: Int = calculationYear
    ): MahrResult {
        /**
         * A marriage year outside the table's span falls back to 50.0. Every table value and
         * fallback is positive, so the division below never divides by zero.
         */
        val marriageIdx = annualIndex(marriageYear) ?: 50.0

        val targetIndex: Double
        val explanation: String

        if (isHusbandDeceased) {
            // husbandDeceasedYear defaults to calculationYear, so omitting it indexes to the
            // calculation year itself, not the year before. A year outside the span falls back to
            // 1000.0.
            targetIndex = annualIndex(husbandDeceasedYear) ?: 1000.0
            explanation = "ماده ۳ آیین‌نامه اجرایی تبصره ماده ۱۰۸۲ قانون مدنی: با توجه به فوت زوج، شاخص سال فوت شوهر ($husbandDeceasedYear) ملاک محاسبه ارزش مهریه می‌باشد، نه سال مطالبه."
        } else {
            // Previous year's index, falling back to the calculation year's index
            val prevYear = calculationYear - 1
            // Lookup order is the year before calculationYear, then calculationYear itself, then
            // 1000.0. Example: marriage in 1390 (71.49) and calculation in 1403 use 1402 (1460.0),
            // so a mahr of 1,000,000 becomes about 20.42 million.
            targetIndex = annualIndex(prevYear) ?: annualIndex(calculationYear) ?: 1000.0
            explanation = "آیین‌نامه اجرایی الحاق تبصره به ماده ۱۰۸۲ قانون مدنی: فرمول = (متوسط شاخص سال قبل از پرداخت ÷ شاخص سال وقوع عقد) × مبلغ مهریه وجه رایج."
        }

        val updatedMahr = ((targetIndex / marriageIdx) * mahrToman).roundToLong()
        val diff = (updatedMahr - mahrToman).coerceAtLeast(0L)

        return MahrResult(
            originalMahrToman = mahrToman,
            marriageYear = marriageYear,
            calculationYear = calculationYear,
            isHusbandDeceased = isHusbandDeceased,
            deceasedYear = if (isHusbandDeceased) husbandDeceasedYear else null,
            updatedMahrToman = updatedMahr,
            increaseDifferenceToman = diff,
            marriageIndex = marriageIdx,
            targetIndex = targetIndex,
            legalRuleExplanation = explanation
        )
    }

    data class DiyaResult(
        val percentage: Double,
        val isHaramMonth: Boolean,
        val fullDiyaBaseToman: Long,
        val calculatedDiyaToman: Long,
        val legalRuleExplanation: String
    )

    /**
     * Diya amount based on 1405 standard.
     * @param percentage from Mavazeh chart (e.g. 10 for finger, 50 for eye)
     * @param isHaramMonth true if month is Muharram, Rajab, Dhul-Qi'dah, or Dhul-Hijjah
     * @param baseFullDiyaNormalToman standard 100% diya value
     */
    fun calculateDiya(
        percentage: Double,
        isHaramMonth: Boolean,
        baseFullDiyaNormalToman: Long = 2_100_000_000L // Default 1405
    ): DiyaResult {
        /**
         * Multiplying by 4/3 reproduces the haramToman figures in DIYA_YEARS: 2,100,000,000 gives
         * 2,800,000,000 and 1,600,000,000 gives 2,133,333,333.
         */
        val base = if (isHaramMonth) {
            // Haram month corresponds to 4/3 normal base
            (baseFullDiyaNormalToman * (4.0 / 3.0)).roundToLong()
        } else {
            baseFullDiyaNormalToman
        }

        /**
         * percentage is on a 0–100 scale and is not range-checked. Example: 10 on the 1405 normal
         * base gives 210,000,000, while the 33.333 presets give 699,993,000, slightly under a true
         * third.
         */
        val calculated = ((percentage / 100.0) * base).roundToLong()

        val explanation = if (isHaramMonth) {
            "ماده ۵۵۵ قانون مجازات اسلامی: به دلیل وقوع حادثه و فوت در یکی از ماه‌های حرام (رجب، ذی‌القعده، ذی‌الحجه یا محرم)، یک‌سوم دیه کامل به عنوان تغلیظ دیه به دیه پایه اضافه گردید."
        } else {
            "بر مبنای نرخ مصوب دیه کامل در ماه‌های عادی سال."
        }

        return DiyaResult(
            percentage = percentage,
            isHaramMonth = isHaramMonth,
            fullDiyaBaseToman = base,
            calculatedDiyaToman = calculated,
            legalRuleExplanation = explanation
        )
    }
}

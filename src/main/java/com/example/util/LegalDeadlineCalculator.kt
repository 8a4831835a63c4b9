/*
 * Computes Iranian civil-procedure deadlines on the Jalali calendar and keeps a fixed catalogue of
 * common deadline types with their day counts and statute notes. calculateDeadline counts from the
 * day after the notice date and finds the nominal last day. It moves that day forward by one if it
 * falls on a Friday, then builds a Persian explanation of the result. All date arithmetic and
 * weekday checks go through JalaliCalendarHelper, and the result is returned as a single
 * DeadlineCalculationResult.
 */
package com.example.util

object LegalDeadlineCalculator {
    /**
     * Nine preset entries, each built positionally from a Persian title, a day count, a statute
     * reference and an explanatory note. For the first three entries the note also mentions a
     * two-month period for people living abroad, but the number holds only the resident period of
     * 20 days. The last entry is a custom type with a default of 10 days.
     */
    val STANDARD_DEADLINES = listOf(
        DeadlineTypeInfo(
            "تجدیدنظرخواهی (آرا و احکام بدوی)",
            20,
            "ماده ۳۳۶ قانون آیین دادرسی مدنی",
            "مهلت درخواست تجدیدنظر برای اشخاص مقیم ایران ۲۰ روز و برای مقیمان خارج از کشور ۲ ماه از تاریخ ابلاغ است."
        ),
        DeadlineTypeInfo(
            "واخواهی (احکام غیابی دادگاه)",
            20,
            "ماده ۳۰۶ قانون آیین دادرسی مدنی",
            "مهلت واخواهی از حکم غیابی برای مقیمین ایران ۲۰ روز و برای افراد خارج از کشور ۲ ماه از تاریخ ابلاغ واقعی است."
        ),
        DeadlineTypeInfo(
            "فرجام\u200cخواهی (در دیوان عالی کشور)",
            20,
            "ماده ۳۹۷ قانون آیین دادرسی مدنی",
            "مهلت فرجام\u200cخواهی برای اشخاص مقیم ایران ۲۰ روز و برای اشخاص مقیم خارج ۲ ماه می\u200cباشد."
        ),
        DeadlineTypeInfo(
            "تبادل لوایح تجدیدنظر",
            10,
            "ماده ۳۴۶ قانون آیین دادرسی مدنی",
            "مهلت پاسخ به دادخواست تجدیدنظر (تبادل لایحه) ظرف ۱۰ روز از تاریخ ابلاغ دادخواست تجدیدنظر است."
        ),
        DeadlineTypeInfo(
            "اعتراض به نظریه کارشناسی رسمی",
            7,
            "ماده ۲۶۰ قانون آیین دادرسی مدنی",
            "طرفین می\u200cتوانند ظرف یک هفته (۷ روز) از تاریخ ابلاغ نظر کارشناس، کتباً اعتراض خود را تسلیم دادگاه نمایند."
        ),
        DeadlineTypeInfo(
            "تودیع دستمزد کارشناس",
            7,
            "ماده ۲۵۹ قانون آیین دادرسی مدنی",
            "ایدای دستمزد کارشناس به عهده متقاضی است و باید ظرف یک هفته از تاریخ ابلاغ واریز گردد."
        ),
        DeadlineTypeInfo(
            "رفع نقص دادخواست یا تجدیدنظر",
            10,
            "مواد ۵۴ و ۳۴۵ قانون آیین دادرسی مدنی",
            "خواهان یا تجدیدنظرخواه مکلف است ظرف ۱۰ روز از تاریخ ابلاغ اخطار رفع نقص، نواقص را برطرف نماید."
        ),
        DeadlineTypeInfo(
            "اعاده دادرسی",
            20,
            "ماده ۴۲۷ قانون آیین دادرسی مدنی",
            "مهلت درخواست اعاده دادرسی برای اشخاص مقیم ایران ۲۰ روز از تاریخ ابلاغ حکم قطعی یا رفع مانع است."
        ),
        DeadlineTypeInfo(
            "موعد دلخواه و سفارشی",
            10,
            "ماده ۴۴۲ و ۴۴۴ قانون آیین دادرسی مدنی",
            "محاسبه بر اساس قواعد عمومی احتساب مواعد در قانون آیین دادرسی مدنی."
        )
    )

    /**
     * The notice day itself is not counted, so the last day is noticeDate plus days. For example,
     * with a notice on day 1 and days = 10, counting starts on day 2 and the nominal end is day
     * 11. If day 11 is a Friday, the final date becomes day 12 and isExtended is true.
     */
    fun calculateDeadline(
        noticeDate: JalaliDate,
        days: Int,
        deadlineTypeTitle: String = "موعد دادرسی"
    ): DeadlineCalculationResult {
        // Day one of the period is the day after notice. It is returned only for display and does
        // not feed into the end-date arithmetic.
        val startDate = JalaliCalendarHelper.addDaysToJalali(noticeDate, 1)
        val nominalEndDate = JalaliCalendarHelper.addDaysToJalali(noticeDate, days)

        var finalDate = nominalEndDate
        var isExtended = false

        // A deadline whose last day falls on a Friday is extended to the following day.
        if (JalaliCalendarHelper.isFriday(finalDate)) {
            // Only a single day is added, so the extended date is the Saturday right after the
            // Friday.
            finalDate = JalaliCalendarHelper.addDaysToJalali(finalDate, 1)
            isExtended = true
        }

        val legalExplanation = buildString {
            append("طبق مواد ۴۴۲ و ۴۴۵ قانون آیین دادرسی مدنی، روز ابلاغ (${noticeDate.toPersianString()}) محاسبه نمی\u200cشود. ")
            append("مهلت قانونی $days روزه تعیین گردید. ")
            // The extended branch names Saturday directly in the text instead of looking up the
            // weekday, which holds only because the date moved from a Friday.
            if (isExtended) {
                append("با توجه به مصادف شدن روز پایان مهلت (${nominalEndDate.toPersianString()}) با روز جمعه، برابر ماده ۴۴۴ قانون آ.د.م، مهلت تا پایان اولین روز کاری بعد از تعطیل (${finalDate.toPersianString()} - شنبه) امتداد می\u200cیابد.")
            } else {
                append("پایان موعد قطعی: روز ${JalaliCalendarHelper.getDayOfWeekPersian(finalDate)} مورخ ${finalDate.toPersianString()} می\u200cباشد.")
            }
        }

        // Arguments are positional and follow the constructor's parameter order, so reordering
        // them would silently swap values of the same type.
        return DeadlineCalculationResult(
            deadlineTypeTitle,
            noticeDate,
            days,
            startDate,
            nominalEndDate,
            finalDate,
            isExtended,
            legalExplanation
        )
    }
}

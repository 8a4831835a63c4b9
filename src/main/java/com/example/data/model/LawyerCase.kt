package com.example.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * createdAtTimestamp defaults to the clock when the object is built, and copy() keeps the old
 * value. Fees are whole toman; nothing here bounds paidFeeToman by totalFeeToman.
 */
@Entity(tableName = "lawyer_cases")
data class LawyerCase(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val caseTitle: String, // عنوان پرونده (مانند: الزام به تنظیم سند رسمی ملک)
    val caseNumber: String, // شماره پرونده رسمی
    val clientName: String, // نام و نام خانوادگی موکل
    val clientPhone: String = "", // شماره موبایل موکل
    val clientRole: String = "خواهان", // نقش موکل
    val opposingParty: String = "", // طرف دعوا یا منازع
    val courtBranch: String = "", // شعبه دادگاه صالحه
    val category: String = "حقوقی", // موضوع پرونده
    val totalFeeToman: Long = 0L, // حق‌الوکاله کل قرارداد به تومان
    val paidFeeToman: Long = 0L, // مبلغ پرداخت شده تا این لحظه به تومان
    val status: String = "در جریان", // وضعیت کلی پرونده
    val importantNotes: String = "", // یادداشت‌های مهم پرونده
    val createdAtTimestamp: Long = System.currentTimeMillis()
)

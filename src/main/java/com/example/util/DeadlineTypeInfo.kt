/*
 * Describes a deadline type with its default day count and legal article.
 */
package com.example.util

data class DeadlineTypeInfo(
    val title: String,
    val defaultDays: Int,
    val legalArticle: String,
    val description: String
)

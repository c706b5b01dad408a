/*
 * Holds one article as read from JSON by Gson, with each field bound to its JSON key.
 */
package com.torlenia.toxbooster.models

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Every field is nullable, so JSON that leaves out a key still yields an object.
 */
@Keep
data class Article(
    @field:JsonName("article_name") val articleName: String?,
    @field:JsonName("article_content") val articleContent: String?,
    @field:JsonName("author") val author: String?,
    @field:JsonName("link") val link: String?,
    @field:JsonName("is_current_status") val isCurrentStatus: String?,
)

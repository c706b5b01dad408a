/*
 * Holds one PUBG configuration preset as parsed by Gson, mapping each JSON key to a field of the
 * same name; @Keep keeps the class for reflection.
 */
package com.torlenia.toxbooster.models

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName as JsonName

@Keep
data class ConfigPUBG(
    @field:JsonName("configPubgName") val configPubgName: String,
    @field:JsonName("configPubgFileSav") val configPubgFileSav: String,
    @field:JsonName("configPubgFileGraphics") val configPubgFileGraphics: String,
    @field:JsonName("configPubgCredit") val configPubgCredit: String,
    @field:JsonName("configPubgPresetFor") val configPubgPresetFor: String,
)

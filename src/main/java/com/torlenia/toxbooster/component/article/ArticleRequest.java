/*
 * Gson request body holding an action and a language code under the JSON keys "action" and "lang";
 * ServerApi sends it for article and app version lookups.
 */
package com.torlenia.toxbooster.component.article;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class ArticleRequest {
    @SerializedName("action")
    private String action;
    @SerializedName("lang")
    private String language;

    public String getAction() {
        return this.action;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}

/*
 * Gson model of a server reply: a message string plus a list of article records under "data". Each
 * record's fields map to snake_case JSON keys of the same name and are all kept as strings. Only
 * the top-level message has a setter, and Gson fills data through the field. ServerApi returns
 * this type for both getArticle and getAppVersion.
 */
package com.torlenia.toxbooster.component.article;

import androidx.annotation.Keep;

import java.util.List;

import com.google.gson.annotations.SerializedName;

@Keep
public final class ArticleResponse {
    /**
     * Null rather than empty when the reply has no "data" key, so check it before iterating.
     */
    @SerializedName("data")
    private List<Response> data;
    @SerializedName("message")
    private String message;

    public List<Response> getData() {
        return this.data;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Keep
    public static final class Response {
        @SerializedName("app_version")
        private String app_version;
        @SerializedName("article_author")
        private String article_author;
        @SerializedName("article_content")
        private String article_content;
        @SerializedName("article_link")
        private String article_link;
        @SerializedName("article_name")
        private String article_name;
        /**
         * Held as a plain string, so callers must compare text rather than test a boolean.
         */
        @SerializedName("is_current_status")
        private String is_current_status;

        public String getApp_version() {
            return this.app_version;
        }

        public String getArticle_author() {
            return this.article_author;
        }

        public String getArticle_content() {
            return this.article_content;
        }

        public String getArticle_link() {
            return this.article_link;
        }

        public String getArticle_name() {
            return this.article_name;
        }

        public String is_current_status() {
            return this.is_current_status;
        }

        public void setApp_version(String app_version) {
            this.app_version = app_version;
        }

        public void setArticle_author(String article_author) {
            this.article_author = article_author;
        }

        public void setArticle_content(String article_content) {
            this.article_content = article_content;
        }

        public void setArticle_link(String article_link) {
            this.article_link = article_link;
        }

        public void setArticle_name(String article_name) {
            this.article_name = article_name;
        }

        public void set_current_status(String is_current_status) {
            this.is_current_status = is_current_status;
        }
    }
}

/*
 * Gson model of the reply to a bug report: a message string and one data object, not the list the
 * other responses use. The nested record holds report fields as strings and "error" as a list of
 * strings. Missing keys leave fields null, so errors can be null rather than empty.
 */
package com.torlenia.toxbooster.component.network;

import androidx.annotation.Keep;

import java.util.List;

import com.google.gson.annotations.SerializedName;

@Keep
public final class ReportBugsResponse {
    /**
     * A single object: a JSON array under "data" makes Gson throw instead of filling this field.
     */
    @SerializedName("data")
    private Response data;
    @SerializedName("message")
    private String message;

    public Response getData() {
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
        @SerializedName("bugs_from")
        private String bugs_from;
        @SerializedName("bugs_name")
        private String bugs_name;
        @SerializedName("device_name")
        private String device_name;
        /**
         * The JSON key is the singular "error" while the field is errors.
         */
        @SerializedName("error")
        private List<String> errors;
        @SerializedName("subject")
        private String subject;

        public String getBugs_from() {
            return this.bugs_from;
        }

        public String getBugs_name() {
            return this.bugs_name;
        }

        public String getDevice_name() {
            return this.device_name;
        }

        public List<String> getErrors() {
            return this.errors;
        }

        public String getSubject() {
            return this.subject;
        }

        public void setBugs_from(String bugs_from) {
            this.bugs_from = bugs_from;
        }

        public void setBugs_name(String bugs_name) {
            this.bugs_name = bugs_name;
        }

        public void setDevice_name(String device_name) {
            this.device_name = device_name;
        }

        public void setErrors(List<String> errors) {
            this.errors = errors;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }
    }
}

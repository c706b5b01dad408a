/*
 * Gson request body for ServerApi.reportBugs. The Java names differ from the JSON keys:
 * bugs_message is sent as "bugs" and deviceName as "device", next to "action" and "subject".
 * Renaming a field keeps the wire format, but changing a SerializedName value changes what is
 * sent.
 */
package com.torlenia.toxbooster.component.network;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class ReportBugsRequest {
    @SerializedName("action")
    private String action;
    @SerializedName("bugs")
    private String bugs_message;
    @SerializedName("device")
    private String deviceName;
    @SerializedName("subject")
    private String subject;

    public String getAction() {
        return this.action;
    }

    public String getBugs_message() {
        return this.bugs_message;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public String getSubject() {
        return this.subject;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setBugs_message(String bugs_message) {
        this.bugs_message = bugs_message;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}

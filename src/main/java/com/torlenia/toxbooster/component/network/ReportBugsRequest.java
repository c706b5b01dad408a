package com.torlenia.toxbooster.component.network;

import androidx.annotation.Keep;

import t3.b_2;

/**
 * Body for reportBugs. All four fields are strings, and any left null is dropped from the JSON by
 * Gson's default settings.
 */
@Keep
public final class ReportBugsRequest {
    @b_2("action")
    private String action;
    @b_2("bugs")
    private String bugs_message;
    @b_2("device")
    private String deviceName;
    @b_2("subject")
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

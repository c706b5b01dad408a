/*
 * Gson request body for ServerApi's config calls: an action name, a download path and a page
 * number under "action", "download_path" and "page". Page is a boxed Integer, so an unset page
 * stays null and Gson's default settings leave it out of the JSON.
 */
package com.torlenia.toxbooster.component.network;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class ConfigRequest {
    @SerializedName("action")
    private String action;
    @SerializedName("download_path")
    private String downloadPath;
    @SerializedName("page")
    private Integer page;

    public String getAction() {
        return this.action;
    }

    public String getDownloadPath() {
        return this.downloadPath;
    }

    public Integer getPage() {
        return this.page;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setPage(Integer page) {
        this.page = page;
    }
}

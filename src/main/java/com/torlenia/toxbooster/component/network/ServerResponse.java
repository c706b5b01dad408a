/*
 * Gson model of the reply to getAppStatus and getConfig: a message string and a list of config
 * records under "data". Each record holds only strings: an admin message, a name, a status value
 * and several configPubg fields whose JSON keys are the camelCase names shown. Gson fills the
 * fields directly, so a getter returns null for any key the server leaves out.
 */
package com.torlenia.toxbooster.component.network;

import androidx.annotation.Keep;

import java.util.List;

import com.google.gson.annotations.SerializedName;

@Keep
public final class ServerResponse {
    /**
     * Null rather than empty when "data" is missing, so getData().get(0) would then throw
     * NullPointerException.
     */
    @SerializedName("data")
    private List<Config> data;
    @SerializedName("message")
    private String message;

    public List<Config> getData() {
        return this.data;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Keep
    public static final class Config {
        @SerializedName("admin_message")
        private String adminMessage;
        @SerializedName("configPubgCredit")
        private String configPubgCredit;
        @SerializedName("configPubgFileGraphics")
        private String configPubgFileGraphics;
        @SerializedName("configPubgFileSav")
        private String configPubgFileSav;
        @SerializedName("configPubgName")
        private String configPubgName;
        @SerializedName("configPubgPresetFor")
        private String configPubgPresetFor;
        /**
         * A JSON number or boolean under this key is still read into the String; for example 1
         * becomes "1".
         */
        @SerializedName("is_current_status")
        private String isCurrentStatus;
        @SerializedName("name")
        private String name;

        public String getAdminMessage() {
            return this.adminMessage;
        }

        public String getConfigPubgCredit() {
            return this.configPubgCredit;
        }

        public String getConfigPubgFileGraphics() {
            return this.configPubgFileGraphics;
        }

        public String getConfigPubgFileSav() {
            return this.configPubgFileSav;
        }

        public String getConfigPubgName() {
            return this.configPubgName;
        }

        public String getConfigPubgPresetFor() {
            return this.configPubgPresetFor;
        }

        public String getName() {
            return this.name;
        }

        /**
         * Returns the raw string rather than a boolean, so callers must compare text.
         */
        public String isCurrentStatus() {
            return this.isCurrentStatus;
        }

        public void setAdminMessage(String adminMessage) {
            this.adminMessage = adminMessage;
        }

        public void setConfigPubgCredit(String configPubgCredit) {
            this.configPubgCredit = configPubgCredit;
        }

        public void setConfigPubgFileGraphics(String configPubgFileGraphics) {
            this.configPubgFileGraphics = configPubgFileGraphics;
        }

        public void setConfigPubgFileSav(String configPubgFileSav) {
            this.configPubgFileSav = configPubgFileSav;
        }

        public void setConfigPubgName(String configPubgName) {
            this.configPubgName = configPubgName;
        }

        public void setConfigPubgPresetFor(String configPubgPresetFor) {
            this.configPubgPresetFor = configPubgPresetFor;
        }

        /**
         * Writes the field behind the "is_current_status" key, despite the shorter setter name.
         */
        public void setCurrentStatus(String currentStatus) {
            this.isCurrentStatus = currentStatus;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}

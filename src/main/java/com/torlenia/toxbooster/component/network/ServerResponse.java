package com.torlenia.toxbooster.component.network;

import androidx.annotation.Keep;

import java.util.List;

import t3.b_2;

/**
 * Response for getAppStatus and getConfig. Gson fills the fields by reflection; data has no
 * setter, and a missing key leaves it null.
 */
@Keep
public final class ServerResponse {
    @b_2("data")
    private List<Config> data;
    @b_2("message")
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
        @b_2("admin_message")
        private String adminMessage;
        @b_2("configPubgCredit")
        private String configPubgCredit;
        @b_2("configPubgFileGraphics")
        private String configPubgFileGraphics;
        @b_2("configPubgFileSav")
        private String configPubgFileSav;
        @b_2("configPubgName")
        private String configPubgName;
        @b_2("configPubgPresetFor")
        private String configPubgPresetFor;
        @b_2("is_current_status")
        private String isCurrentStatus;
        @b_2("name")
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

        public void setCurrentStatus(String currentStatus) {
            this.isCurrentStatus = currentStatus;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}

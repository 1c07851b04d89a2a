/*
 * Profile payload made of string labels plus a nested settings object. Gson name annotations map
 * snake_case keys such as mobile_number onto camelCase fields, and getters expose the values
 * read-only.
 */
package com.ls.erota.core.json.profile;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProfileVO {
    private Settings settings;

    private List<String> labels;

    public Settings getSettings() {
        return settings;
    }

    public List<String> getLabels() {
        return labels;
    }

    /**
     * Contact and notification preferences. Fields without a name annotation, such as email, bind
     * under their own field name.
     */
    public static class Settings {
        private String email;
        @SerializedName("mobile_number")
        private String mobileNumber;
        @SerializedName("urgent_message_type")
        private String urgentMessageType;
        @SerializedName("normal_message_type")
        private String normalMessageType;
        /**
         * Boxed Boolean, so an absent key stays null instead of false, and callers must handle
         * both cases.
         */
        @SerializedName("share_mobile")
        private Boolean shareMobile;

        public String getEmail() {
            return email;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }

        public String getUrgentMessageType() {
            return urgentMessageType;
        }

        public String getNormalMessageType() {
            return normalMessageType;
        }

        public Boolean getShareMobile() {
            return shareMobile;
        }

        /**
         * Renders every field, and a null value appears as the text null. String values are
         * wrapped in single quotes, so a null email renders as email='null'.
         */
        @Override
        public String toString() {
            return "Settings{" +
                    "email='" + email + '\'' +
                    ", mobileNumber='" + mobileNumber + '\'' +
                    ", urgentMessageType='" + urgentMessageType + '\'' +
                    ", normalMessageType='" + normalMessageType + '\'' +
                    ", shareMobile=" + shareMobile +
                    '}';
        }
    }


}

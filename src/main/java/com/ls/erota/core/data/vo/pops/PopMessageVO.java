/*
 * Holds a pop-up message that Gson reads from JSON: its text, a list of actions and an optional
 * cutoff in epoch seconds. isExpired compares that cutoff with the current time. Each Action maps
 * its raw type string to an ActionType and falls back to ok.
 */
package com.ls.erota.core.data.vo.pops;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PopMessageVO {

    private String id;
    private String body;
    private List<Action> actions;
    /**
     * Measured in seconds, not milliseconds; null means the message never expires.
     */
    @SerializedName("dont_show_after")
    private Long dontShowAfter;

    public String getId() {
        return id;
    }

    public String getBody() {
        return body;
    }

    public Long getDontShowAfter() {
        return dontShowAfter;
    }

    public boolean isExpired() {
        if (dontShowAfter == null)
            return false;

        // Dividing by 1000 puts both sides in seconds: at 1000500 ms currentTime is 1000, which
        // equals a cutoff of 1000 and so is not expired, because the test is strictly greater.
        long currentTime = System.currentTimeMillis() / 1000;
        return currentTime > dontShowAfter;
    }

    public List<Action> getActions() {
        return actions;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
    }

    @Override public String toString() {
        return "PopMessageVO{" + "id='" + id + '\'' + ", body='" + body + '\'' + ", actions=" + actions +
                ", dontShowAfter=" + dontShowAfter + '}';
    }

    public static class Action {
        private String type;
        private String text;
        private String resource;

        public String getType() {
            return type;
        }

        public String getText() {
            return text;
        }

        public ActionType getTypeEnum() {
            // A null or empty type counts as ok.
            if (TextUtils.isEmpty(type))
                return ActionType.ok;

            // valueOf needs the exact constant name, so "url" maps to url but "URL" throws and
            // falls back to ok.
            try {
                return ActionType.valueOf(type);
            } catch (Exception exc) {
                return ActionType.ok;
            }
        }

        public String getResource() {
            return resource;
        }

        @Override public String toString() {
            return "Action{" + "type='" + type + '\'' + ", text='" + text + '\'' + ", resource='" + resource + '\''
                    + '}';
        }
    }

    public enum ActionType {
        ok,
        url,
        html,
        email,
        call
    }
}

package com.ls.erota.core.firebase;

import java.io.Serializable;

/**
 * Title and message of a push notification, carried to NotificationDialogActivity as an extra.
 */
public class PushData implements Serializable {

    private final String title;
    private final String message;

    public PushData(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}

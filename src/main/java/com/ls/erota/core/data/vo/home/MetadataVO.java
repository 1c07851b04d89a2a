/*
 * Holds server-sent timing settings and feature flags, with helpers that convert the stored
 * seconds and days into milliseconds. The cancelation timeout falls back to 15 seconds when the
 * stored value is zero or negative.
 */
package com.ls.erota.core.data.vo.home;

import android.text.format.DateUtils;

public class MetadataVO {

    private int requestTimeOutSeconds;
    private int recordTimeoutDays;
    private int checkMessagesSeconds;
    /**
     * Raw cancelation timeout in seconds, read only through getRequestCancelationTimeoutSeconds,
     * which applies the default.
     */
    private int requestCancelationTimeout;
    private boolean messagesEnabled;
    private long timestamp;

    private OfflineHints offlineHints;
    private boolean pushMessagesRequired;

    public MetadataVO() {
    }

    public int getRequestTimeOutSeconds() {
        return requestTimeOutSeconds;
    }

    public void setRequestTimeOutSeconds(int requestTimeOutSeconds) {
        this.requestTimeOutSeconds = requestTimeOutSeconds;
    }

    public int getRecordTimeoutDays() {
        return recordTimeoutDays;
    }

    public void setRecordTimeoutDays(int recordTimeoutDays) {
        this.recordTimeoutDays = recordTimeoutDays;
    }

    /**
     * Returns request timeout in milliseconds
     */
    public long getRequestTimeoutMillis() {
        // The 1000L literal makes the multiplication run in long arithmetic.
        return requestTimeOutSeconds * 1000L;
    }

    public long getRecordTimeoutMillis() {
        // Multiplies the days by the platform's day length in milliseconds; for example, 7 days
        // gives 604800000.
        return recordTimeoutDays * DateUtils.DAY_IN_MILLIS;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getCheckMessagesSeconds() {
        return checkMessagesSeconds;
    }

    public void setCheckMessagesSeconds(int checkMessagesSeconds) {
        this.checkMessagesSeconds = checkMessagesSeconds;
    }

    public long getCheckMessagesMillis() {
        // Long multiplication, so 30 seconds gives 30000.
        return checkMessagesSeconds * 1000L;
    }

    public OfflineHints getOfflineHints() {
        return offlineHints;
    }

    public void setOfflineHints(OfflineHints offlineHints) {
        this.offlineHints = offlineHints;
    }

    public boolean isMessagesEnabled() {
        return messagesEnabled;
    }

    public void setMessagesEnabled(boolean messagesEnabled) {
        this.messagesEnabled = messagesEnabled;
    }

    /**
     * Any stored value of zero or less, including an unset field, is replaced by 15 seconds; a
     * stored 20 stays 20.
     */
    public int getRequestCancelationTimeoutSeconds() {
        if (requestCancelationTimeout > 0) {
            return requestCancelationTimeout;
        } else {
            return 15;
        }
    }

    public void setRequestCancelationTimeoutSeconds(int requestCancelationTimeout) {
        this.requestCancelationTimeout = requestCancelationTimeout;
    }

    /**
     * Int arithmetic on the resolved seconds, so the default gives 15000.
     */
    public int getRequestCancelationTimeoutMillis() {
        return getRequestCancelationTimeoutSeconds() * 1000;
    }

    public boolean isPushMessagesRequired() {
        return pushMessagesRequired;
    }

    public void setPushMessagesRequired(boolean pushMessagesRequired) {
        this.pushMessagesRequired = pushMessagesRequired;
    }
}

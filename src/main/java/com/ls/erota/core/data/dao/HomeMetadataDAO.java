/*
 * Persists each field of a home MetadataVO under its own SharedPreferences key and serves it back
 * with an in-memory copy. saveMetadata writes every field with apply and then keeps the passed
 * object as the cached copy, while getMetadata builds a MetadataVO from preferences only while no
 * copy is held. Until something has been saved, reads return defaults: a 7 second request timeout,
 * 10 record days, timestamp -1, a 900 second message check, a 15 second cancellation timeout, push
 * not required and messages enabled.
 */
package com.ls.erota.core.data.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ls.erota.ERotaApp;
import com.ls.erota.core.data.vo.home.MetadataVO;
import com.ls.erota.core.data.vo.home.OfflineHints;
import com.ls.erota.core.requestlib.httpbase.SharedGson;

public enum HomeMetadataDAO  {

    /**
     * Only instance; its prefs field is built when the enum is first initialised, so
     * ERotaApp.getContext() must already be available at first use.
     */
    INSTANCE;

    private static final String METADATA_PREFS_NAME            = "erota.metadata.prefs";
    private static final String METADATA_REQUEST_TIMEOUT       = METADATA_PREFS_NAME + ".request_timeout.seconds";
    private static final String METADATA_RECORD_TIMEOUT        = METADATA_PREFS_NAME + ".record_timeout.days";
    private static final String METADATA_CHECK_MESSAGES_INTERVAL    = METADATA_PREFS_NAME + ".check.messages";
    private static final String METADATA_REQUEST_CANCELLATION_TIMEOUT = METADATA_PREFS_NAME + ".request_cancellation_timeout.seconds";
    private static final String METADATA_TIMESTAMP             = METADATA_PREFS_NAME + ".timestamp";
    private static final String METADATA_OFFLINE_HINTS        = METADATA_PREFS_NAME + ".offline_hints";
    private static final String METADATA_PUSH_MESSAGES_REQUIRED  = METADATA_PREFS_NAME + ".push_messages_required";
    private static final String METADATA_ARE_MESSAGES_ENABLED    = METADATA_PREFS_NAME + ".are_messages_enabled";

                /**
                 * Null until the first save or read, and not cleared by any method here, so after
                 * the first read the preferences are not read again in this process.
                 */
                private MetadataVO cachedData;

    private final SharedPreferences prefs = ERotaApp.getContext().getSharedPreferences(METADATA_PREFS_NAME, Context.MODE_PRIVATE);

    /**
     * metadata must not be null, since every field is read from it; each setter applies a separate
     * edit, so the values are visible in memory at once but written to disk asynchronously.
     */
    public void saveMetadata(MetadataVO metadata) {

        setRequestTimeoutSeconds(metadata.getRequestTimeOutSeconds());
        setRecordTimeoutDays(metadata.getRecordTimeoutDays());
        setTimestamp(metadata.getTimestamp());
        setCheckMessagesSeconds(metadata.getCheckMessagesSeconds());
        setRequestCancelationTimeoutSeconds(metadata.getRequestCancelationTimeoutSeconds());
        setOfflineHints(metadata.getOfflineHints());
        setPushMessagesRequired(metadata.isPushMessagesRequired());
        setMessagesEnabled(metadata.isMessagesEnabled());

        // The cache holds the caller's own object, so later changes the caller makes to it show up
        // in getMetadata without being saved to preferences.
        this.cachedData = metadata;
    }

    public MetadataVO getMetadata() {

        // Only while nothing is cached; e.g. on a fresh install this builds a MetadataVO with
        // timestamp -1 and check interval 900 from the defaults.
        if(this.cachedData == null) {
            final MetadataVO out = new MetadataVO();

            out.setRecordTimeoutDays(getRecordTimeoutDays());
            out.setRequestTimeOutSeconds(getRequestTimeoutSeconds());
            out.setTimestamp(getTimestamp());
            out.setCheckMessagesSeconds(getCheckMessagesSeconds());
            out.setRequestCancelationTimeoutSeconds(getRequestCancelationTimeoutSeconds());
            out.setOfflineHints(getOfflineHints());
            out.setPushMessagesRequired(getPushMessagesRequired());
            out.setMessagesEnabled(getMessagesEnabled());

            this.cachedData = out;
        }

        return this.cachedData;
    }

    private int getRequestTimeoutSeconds(){
        return prefs.getInt(METADATA_REQUEST_TIMEOUT, 7);
    }

    private void setRequestTimeoutSeconds(int secs){
        prefs.edit().putInt(METADATA_REQUEST_TIMEOUT, secs).apply();
    }

    private int getRecordTimeoutDays(){
        return prefs.getInt(METADATA_RECORD_TIMEOUT, 10);
    }

    private void setRecordTimeoutDays(int days){
        prefs.edit().putInt(METADATA_RECORD_TIMEOUT, days).apply();
    }

    private long getTimestamp(){
        // -1 marks that no timestamp has been stored.
        return prefs.getLong(METADATA_TIMESTAMP, -1L);
    }
    private void setTimestamp(long ts){
        prefs.edit().putLong(METADATA_TIMESTAMP, ts).apply();
    }

    private int getCheckMessagesSeconds() {
        return prefs.getInt(METADATA_CHECK_MESSAGES_INTERVAL, 900);
    }
    private void setCheckMessagesSeconds(int secs) {
        prefs.edit().putInt(METADATA_CHECK_MESSAGES_INTERVAL, secs).apply();
    }

    private int getRequestCancelationTimeoutSeconds(){
        return prefs.getInt(METADATA_REQUEST_CANCELLATION_TIMEOUT, 15);
    }
    private void setRequestCancelationTimeoutSeconds(int secs){
        prefs.edit().putInt(METADATA_REQUEST_CANCELLATION_TIMEOUT, secs).apply();
    }

    private OfflineHints getOfflineHints(){
        String json = prefs.getString(METADATA_OFFLINE_HINTS, null);
        // A missing or empty value gives a new OfflineHints, so this never returns null for those
        // cases.
        return !TextUtils.isEmpty(json) ? SharedGson.getGson().fromJson(json, OfflineHints.class) : new OfflineHints();
    }
    private void setOfflineHints(OfflineHints hints){
        // Gson turns null hints into the text "null", which is not empty, so a later read passes
        // it to fromJson and gets null back instead of a new OfflineHints.
        String json =  SharedGson.getGson().toJson(hints);
        prefs.edit().putString(METADATA_OFFLINE_HINTS, json).apply();
    }

    private boolean getPushMessagesRequired(){
        return prefs.getBoolean(METADATA_PUSH_MESSAGES_REQUIRED, false);
    }
    private void setPushMessagesRequired(boolean required){
        prefs.edit().putBoolean(METADATA_PUSH_MESSAGES_REQUIRED, required).apply();
    }

    private boolean getMessagesEnabled() {
        // Defaults to true, unlike the push flag, which defaults to false.
        return prefs.getBoolean(METADATA_ARE_MESSAGES_ENABLED, true);
    }
    private void setMessagesEnabled(boolean enabled){
        prefs.edit().putBoolean(METADATA_ARE_MESSAGES_ENABLED, enabled).apply();
    }

}

/*
 * Holds the home response's metadata: timeouts, message settings, offline hints, the server
 * timestamp and circle entries. toMetadataVO copies the settings, while the timestamp and circles
 * are read separately through getTimestamp and getCircleVOs.
 */
package com.ls.erota.core.json.home;

import com.google.gson.annotations.SerializedName;
import com.ls.erota.core.data.vo.home.CircleVO;
import com.ls.erota.core.data.vo.home.MetadataVO;
import com.ls.erota.core.data.vo.home.OfflineHints;

import java.util.LinkedList;
import java.util.List;

public class MetadataJ {

    /**
     * These numeric and boolean fields are primitives, so missing JSON keys leave them at 0 or
     * false.
     */
    @SerializedName("timeout_seconds")
    private int timeOutSeconds;
    @SerializedName("record_timeout_days")
    private int recordTimeoutDays;
    @SerializedName("request_cancellation_timeout")
    private int requestCancelationTimeout;
    @SerializedName("check_messages_seconds")
    private int checkMessagesSeconds;

    @SerializedName("messages_enabled")
    private boolean messagesEnabled;
    @SerializedName("push_messages_required")
    private boolean pushMessagesRequired;
    @SerializedName("offline_hints")
    private OfflineHints offlineHints;


    private String timestamp;
    private List<CircleJ> circles;

    public MetadataVO toMetadataVO() {

        MetadataVO vo = new MetadataVO();
        vo.setRequestTimeOutSeconds(timeOutSeconds);
        vo.setRecordTimeoutDays(recordTimeoutDays);
        // The value object's timestamp is the local conversion time in milliseconds. The server
        // timestamp string is exposed only through getTimestamp.
        vo.setTimestamp(System.currentTimeMillis());
        vo.setCheckMessagesSeconds(checkMessagesSeconds);
        vo.setRequestCancelationTimeoutSeconds(requestCancelationTimeout);
        vo.setOfflineHints(offlineHints);
        vo.setMessagesEnabled(messagesEnabled);
        vo.setPushMessagesRequired(pushMessagesRequired);
        return vo;
    }

    /**
     * Requires the circles list to be present, and entries keep their JSON order.
     */
    public List<CircleVO> getCircleVOs() {
        List<CircleVO> circleVOs = new LinkedList<>();
        for (CircleJ circle : circles) {
            circleVOs.add(circle.toCircleVO());
        }
        return circleVOs;
    }

    public String getTimestamp() {
        return timestamp;
    }
}

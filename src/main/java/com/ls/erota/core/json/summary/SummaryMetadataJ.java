/*
 * Summary metadata carrying only the timestamp string that SummaryJ reports as its epoch.
 */
package com.ls.erota.core.json.summary;

import com.google.gson.annotations.SerializedName;

public class SummaryMetadataJ {

    @SerializedName("timestamp")
    private String timestamp;

    public String getTimestamp() {
        return timestamp;
    }
}

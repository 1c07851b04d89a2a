/*
 * Summary response: nested lists of strings from summary_data, plus a metadata object. The
 * metadata timestamp serves as the epoch, or null when metadata is absent.
 */
package com.ls.erota.core.json.summary;

import com.google.gson.annotations.SerializedName;
import com.ls.erota.core.json.ContextedJ;
import com.ls.erota.core.json.IEpochedJ;

import java.util.List;

public class SummaryJ extends ContextedJ implements IEpochedJ {

    /**
     * Bound from summary_data as a list of string lists, and returned as is by its getter.
     */
    @SerializedName("summary_data")
    private List<List<String>> summaryData;
    @SerializedName("metadata")
    private SummaryMetadataJ summaryMetadataJ;

    public SummaryMetadataJ getSummaryMetadataJ() {
        return summaryMetadataJ;
    }

    public List<List<String>> getSummaryData() {
        return summaryData;
    }

    @Override
    public String getEpoch() {
        return summaryMetadataJ != null ? summaryMetadataJ.getTimestamp() : null;
    }
}

/*
 * Holds summary rows, each a list of strings, taken from a SummaryJ when constructed; the argument
 * must be non-null, and isEmpty is true for null or empty rows.
 */
package com.ls.erota.core.data.vo.summary;

import com.ls.erota.core.json.summary.SummaryJ;

import java.util.List;

public class SummaryVO {

    private List<List<String>> summaryData;

    public SummaryVO(SummaryJ summaryJ){
        this.summaryData = summaryJ.getSummaryData();
    }

    public void setSummaryData(List<List<String>> summaryData) {
        this.summaryData = summaryData;
    }

    public List<List<String>> getSummaryData() {
        return summaryData;
    }

    public boolean isEmpty() {
        return summaryData == null || summaryData.isEmpty();
    }
}

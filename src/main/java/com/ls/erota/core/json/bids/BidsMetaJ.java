/*
 * Holds the metadata block of a bids response and maps it to a BidsMetaVO. The timestamp is copied
 * as is, and the other three fields are copied only when present.
 */
package com.ls.erota.core.json.bids;

import com.google.gson.annotations.SerializedName;
import com.ls.erota.core.data.vo.bids.BidsMetaVO;
import com.ls.erota.core.json.home.SubheaderJ;

public class BidsMetaJ {
    @SerializedName("open_bid_offers")
    private Integer openBidsOffers;
    @SerializedName("reload_actions")
    private Boolean reloadActions;
    private String timestamp;

    @SerializedName("subheader")
    private SubheaderJ subheader;



    public Integer getOpenBidsOffers() {
        return openBidsOffers;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public BidsMetaVO toBidsMetaVO() {
        BidsMetaVO bidsMetaVO = new BidsMetaVO();
        bidsMetaVO.setTimestamp(timestamp);
        // Absent JSON values are skipped, so these setters are never called with null.
        if (openBidsOffers != null)  bidsMetaVO.setOpenBidsOffers(openBidsOffers);
        if (reloadActions != null)  bidsMetaVO.setReloadActions(reloadActions);
        if (subheader != null)  bidsMetaVO.setSubheader(subheader.getSubheaderVO());

        return bidsMetaVO;
    }
}

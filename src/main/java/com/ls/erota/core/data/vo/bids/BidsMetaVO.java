/*
 * Plain holder for response metadata: an open bids/offers count, a timestamp kept as a string, a
 * flag for reloading actions, and a subheader.
 */
package com.ls.erota.core.data.vo.bids;

import com.ls.erota.core.data.vo.home.SubheaderVO;

/**
 * Метаданные ответа
 */
public class BidsMetaVO {

    private int openBidsOffers;
    private String timestamp;
    private boolean reloadActions;
    private SubheaderVO subheader;

    public int getOpenBidsOffers() {
        return openBidsOffers;
    }

    public void setOpenBidsOffers(int openBidsOffers) {
        this.openBidsOffers = openBidsOffers;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Getter without the usual get or is prefix; it returns the primitive flag.
     */
    public boolean reloadActions() {
        return reloadActions;
    }

    /**
     * Takes a boxed Boolean and unboxes it into the primitive field, so the argument must not be
     * null.
     */
    public void setReloadActions(Boolean reloadActions) {
        this.reloadActions = reloadActions;
    }

    public SubheaderVO getSubheader() {
        return subheader;
    }

    public void setSubheader(SubheaderVO subheader) {
        this.subheader = subheader;
    }
}

/*
 * Pairs a list of bid items with bid metadata on the slotted response base.
 */
package com.ls.erota.core.data.vo.bids;

import com.ls.erota.core.data.vo.SlottedResponseVO;
import com.ls.erota.core.data.vo.my_rota.ItemVO;

import java.util.List;

public class BidsResponseVO extends SlottedResponseVO {

    private BidsMetaVO metadata;
    private List<ItemVO> bids;

    public BidsMetaVO getMetadata() {
        return metadata;
    }

    public List<ItemVO> getBids() {
        return bids;
    }

    public void setMetadata(BidsMetaVO metadata) {
        this.metadata = metadata;
    }

    public void setBids(List<ItemVO> bids) {
        this.bids = bids;
    }

    /**
     * Reports empty only if the bid list is null or empty, the base reports empty, and metadata is
     * null. Any bid, any base content or any metadata makes it non-empty.
     */
    public boolean isEmpty() {
        if (bids != null && !bids.isEmpty()) {
            return false;
        }
        if (!super.isEmpty()) {
            return false;
        }
        return metadata == null;
    }
}

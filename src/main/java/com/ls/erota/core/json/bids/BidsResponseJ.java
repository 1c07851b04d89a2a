/*
 * Converts a deserialized bids response into a BidsResponseVO. Each bid goes through the inherited
 * rota item conversion and each slot through SlotJ, and both are tagged with the caller's response
 * id. The metadata timestamp also serves as the response epoch.
 */
package com.ls.erota.core.json.bids;

import com.ls.erota.core.data.vo.bids.BidsResponseVO;
import com.ls.erota.core.data.vo.my_rota.ItemVO;
import com.ls.erota.core.data.vo.my_rota.SlotsVO;
import com.ls.erota.core.json.ContextedJ;
import com.ls.erota.core.json.IEpochedJ;
import com.ls.erota.core.json.my_rota.SlotJ;
import com.ls.erota.util.L;

import java.util.LinkedList;
import java.util.List;

public class BidsResponseJ extends ContextedJ implements IEpochedJ {

    private List<BidsJ> bids;
    private BidsMetaJ metadata;
    private List<SlotJ> slots;

    /**
     * The id links every produced item and slot to the stored response. Bids keep their JSON order
     * through a zero-based sort order, so the third bid gets 2.
     */
    public BidsResponseVO toBidsResponseVO(String id) {
        BidsResponseVO bidsResponseVO = new BidsResponseVO();
        List<ItemVO> items = new LinkedList<>();
        List<SlotsVO> slotsItems = new LinkedList<>();


        if (bids != null) {
            int order = 0;
            for (BidsJ bidsJ: bids) {
                ItemVO itemVO = bidsJ.toMyRotaVO();

                itemVO.setRotaResponseId(id);
                itemVO.setSortOrder(order);

                items.add(itemVO);
                order++;
            }
        } else {
            L.d("BidsResponseJ: bids = null");
            // A missing bids array is passed on as null, which is distinct from the empty list an
            // empty array produces.
            items = null;
        }


        if (slots != null) {
            for (SlotJ slotJ: slots) {
                SlotsVO slotsVO = slotJ.toSlots();

                slotsVO.setRotaResponseId(id);
                slotsItems.add(slotsVO);
            }
        } else {
            L.d("BidsResponseJ: slotsItems = null");
            slotsItems = null;
        }


        // Requires metadata to be present, since it is dereferenced here without a check.
        bidsResponseVO.setMetadata(metadata.toBidsMetaVO());
        bidsResponseVO.setBids(items);
        bidsResponseVO.setSlots(slotsItems);

        return bidsResponseVO;
    }




    /**
     * Returns the metadata timestamp, or null when the response has no metadata.
     */
    @Override
    public String getEpoch() {
        if (metadata != null) {
            return metadata.getTimestamp();
        } else {
            return null;
        }
    }
}

/*
 * Turns a parsed my-rota response into a MyRotaResponseVO for one caller-supplied response id. The
 * myrota and myoncalls arrays become ItemVO lists numbered separately from 0. Slots become SlotsVO
 * records, and metadata becomes the MetaVO. Every object produced is tagged with that same id.
 * getEpoch returns the metadata timestamp, or null when metadata is absent.
 */
package com.ls.erota.core.json.my_rota;

import com.ls.erota.core.data.vo.my_rota.ItemVO;
import com.ls.erota.core.data.vo.my_rota.MetaVO;
import com.ls.erota.core.data.vo.my_rota.MyRotaResponseVO;
import com.ls.erota.core.data.vo.my_rota.SlotsVO;
import com.ls.erota.core.json.ContextedJ;
import com.ls.erota.core.json.IEpochedJ;
import com.ls.erota.util.L;

import java.util.LinkedList;
import java.util.List;

public class MyRotaResponseJ extends ContextedJ implements IEpochedJ {
    private MetaJ metadata;
    private List<MyRotaJ> myrota;
    private List<MyOncallsJ> myoncalls;
    private List<SlotJ> slots;

    public MyRotaResponseVO toMyRotaResponseVO(String rotaResponseId) {
        MyRotaResponseVO vo = new MyRotaResponseVO();

        List<ItemVO> rotaItems = new LinkedList<>();
        // Stays null unless a slots array was sent, so a missing array gives null while an empty
        // one gives an empty list.
        List<SlotsVO> resultSlots = null;
        int counterRota = 0;
        if (myrota != null) {
            for (MyRotaJ j : myrota) {
                ItemVO i = j.toMyRotaVO();
                i.setRotaResponseId(rotaResponseId);
                // counterRota and counterOncalls are independent, so the first rota item and the
                // first on-call item both get sort order 0.
                i.setSortOrder(counterRota++);
                rotaItems.add(i);
            }
        } else {
            L.d("MyRotaResponseJ: myRotaItems = null");
            // A missing myrota array sets the list to null rather than leaving it empty; myoncalls
            // below follows the same rule.
            rotaItems = null;
        }

        List<ItemVO> onCallsItems = new LinkedList<>();
        int counterOncalls = 0;
        if (myoncalls != null) {
            for (MyOncallsJ j : myoncalls) {
                ItemVO v = j.toMyRotaVO();
                v.setRotaResponseId(rotaResponseId);
                v.setSortOrder(counterOncalls++);
                onCallsItems.add(v);
            }
        } else {
            L.d("MyRotaResponseJ: myOnCallsItems = null");
            onCallsItems = null;
        }


        List<SlotsVO> slotsItems = new LinkedList<>();
        if (slots != null) {
            // Slots get no sort order; their list order is the JSON order.
            for (SlotJ j : slots) {
                SlotsVO v = j.toSlots();
                v.setRotaResponseId(rotaResponseId);
                slotsItems.add(v);
            }
            resultSlots = slotsItems;
        } else {
            L.d("MyRotaResponseJ: slotsItems = null");
        }

        // The meta VO carries the same rotaResponseId as every list item; no metadata gives no meta.
        MetaVO metaVO = null;
        if (metadata != null) {
            metaVO = metadata.toMetaVO();
            metaVO.setRotaResponseId(rotaResponseId);
        }

        vo.setMeta(metaVO);
        vo.setMyrota(rotaItems);
        vo.setMyoncalls(onCallsItems);

        vo.setSlots(resultSlots);

        return vo;
    }

    @Override
    public String getEpoch() {
        if (metadata != null) {
            return metadata.getTimestamp();
        }
        return null;
    }
}

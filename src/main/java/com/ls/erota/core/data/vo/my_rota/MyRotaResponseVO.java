/*
 * Holds the my-rota response: the user's rota items, their on-call items and a MetaVO, on top of
 * the slot data from SlottedResponseVO.
 */
package com.ls.erota.core.data.vo.my_rota;

import com.ls.erota.core.data.vo.SlottedResponseVO;

import java.util.List;

public class MyRotaResponseVO extends SlottedResponseVO {

    private List<ItemVO> myoncalls;

    private MetaVO meta;

    private List<ItemVO> myrota;

    public List<ItemVO> getMyoncalls() {
        return myoncalls;
    }

    public void setMyoncalls(List<ItemVO> myoncalls) {
        this.myoncalls = myoncalls;
    }

    public MetaVO getMeta() {
        return meta;
    }

    public void setMeta(MetaVO meta) {
        this.meta = meta;
    }

    public List<ItemVO> getMyrota() {
        return myrota;
    }

    public void setMyrota(List<ItemVO> myrota) {
        this.myrota = myrota;
    }

    @Override
    public boolean isEmpty() {
        if (myoncalls != null && !myoncalls.isEmpty()) return false;
        if (!super.isEmpty()) return false;
        if (meta != null) return false;
        return myrota == null || myrota.isEmpty();
    }
}

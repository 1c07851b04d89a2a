package com.ls.erota.core.data.vo.rota;

import com.ls.erota.core.data.vo.my_rota.ItemDetailVO;

/**
 * An ItemDetailVO that also knows the id of the rota item it belongs to.
 */
public class ItemDetailsRotaVO extends ItemDetailVO {

    private String parentId;

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}

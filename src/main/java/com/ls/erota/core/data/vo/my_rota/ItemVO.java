/*
 * Holds one rota entry: its response id, its sort order, its dividers and its list of detail rows.
 * The deprecated String accessors convert the detail list to and from JSON text through Core.GSON.
 */
package com.ls.erota.core.data.vo.my_rota;

import com.google.gson.reflect.TypeToken;
import com.ls.erota.core.Core;
import com.ls.erota.core.data.vo.DividerVO;
import com.ls.erota.core.data.vo.TimedVO;

import java.lang.reflect.Type;
import java.util.List;

public class ItemVO extends TimedVO<String> {

    private String rotaResponseId;

    private int sortOrder;

    private List<DividerVO> listDividers;

    private List<ItemDetailVO> listItemDetailVO;


    public List<ItemDetailVO> getListItemDetailVO() {
        return listItemDetailVO;
    }

    public void setListItemDetailVO(List<ItemDetailVO> listItemDetailVO) {
        this.listItemDetailVO = listItemDetailVO;
    }

    @Deprecated
    public void setListString(String list) {
        // The TypeToken keeps the ItemDetailVO element type, so Gson builds each array element as
        // an ItemDetailVO. Null text gives a null list.
        Type listType = new TypeToken<List<ItemDetailVO>>() {}.getType();
        this.listItemDetailVO = Core.GSON.fromJson(list, listType);
    }

    @Deprecated
    public String getListString() {
        // A null detail list becomes the text null, which setListString reads back as null.
        return Core.GSON.toJson(listItemDetailVO);
    }

    public String getRotaResponseId() {
        return rotaResponseId;
    }

    public void setRotaResponseId(String rotaResponseId) {
        this.rotaResponseId = rotaResponseId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public List<DividerVO> getListDividers() {
        return listDividers;
    }

    public void setListDividers(List<DividerVO> listDividers) {
        this.listDividers = listDividers;
    }
}

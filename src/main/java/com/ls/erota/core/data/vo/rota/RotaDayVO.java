/*
 * One day of rota entries for a rota response, with its own sort order. setItems sorts the given
 * list in place by each item's sortOrder before storing it. setItemsString fills items from JSON
 * through Core.GSON without sorting.
 */
package com.ls.erota.core.data.vo.rota;

import com.google.gson.reflect.TypeToken;
import com.ls.erota.core.Core;
import com.ls.erota.core.data.vo.TimedVO;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class RotaDayVO extends TimedVO<String> {

    private List<ItemRotaVO> items;
    private String rotaResponseId;
    private int sortOrder;

    public List<ItemRotaVO> getItems() {
        return items;
    }

    public void setItems(List<ItemRotaVO> items) {
        // Sorting changes the caller's list in place, so the list must be non-null and modifiable.
        Collections.sort(items);
        this.items = items;
    }

    public String getRotaResponseId() {
        return rotaResponseId;
    }

    public void setRotaResponseId(String rotaResponseId) {
        this.rotaResponseId = rotaResponseId;
    }

    @Deprecated
    public String getItemsString() {
        return Core.GSON.toJson(items);
    }

    @Deprecated
    public void setItemsString(String value) {
        Type collectionType = new TypeToken<List<ItemRotaVO>>(){}.getType();
        items = Core.GSON.fromJson(value, collectionType);
    }


    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

}

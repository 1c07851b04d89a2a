/*
 * A rota entry: a named item with detail rows, group names, dividers and a sort order, tied to a
 * rota response id. Instances sort by sortOrder. containsText searches the name first, then the
 * details, then the dividers. The deprecated String accessors convert the two lists to and from
 * JSON through Core.GSON.
 */
package com.ls.erota.core.data.vo.rota;

import com.google.gson.reflect.TypeToken;
import com.ls.erota.core.Core;
import com.ls.erota.core.data.vo.DividerVO;
import com.ls.erota.core.data.vo.TimedVO;

import java.lang.reflect.Type;
import java.util.List;

public class ItemRotaVO extends TimedVO<String> implements Comparable<ItemRotaVO> {

    private List<ItemDetailsRotaVO> itemDetails;

    private List<String> groups;

    private String name;

    private String rotaResponseId;

    private int sortOrder;

    private List<DividerVO> listDivider;

    @Deprecated
    public void setItemDetailsString(String value) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // ItemDetailsRotaVO objects rather than untyped maps.
        Type collectionType = new TypeToken<List<ItemDetailsRotaVO>>(){}.getType();
        itemDetails = Core.GSON.fromJson(value, collectionType);
    }

    @Deprecated
    public String getItemDetailsString() {
        return Core.GSON.toJson(itemDetails);
    }


    @Deprecated
    public String getGroupsString() {
        return Core.GSON.toJson(groups);
    }

    @Deprecated
    public void setGroupsString(String value) {
        Type collectionType = new TypeToken<List<String>>(){}.getType();
        groups = Core.GSON.fromJson(value, collectionType);
    }

    public List<ItemDetailsRotaVO> getItemDetails() {
        return itemDetails;
    }

    public void setItemDetails(List<ItemDetailsRotaVO> itemDetails) {
        this.itemDetails = itemDetails;
    }

    public List<String> getGroups() {
        return groups;
    }

    public void setGroups(List<String> groups) {
        this.groups = groups;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    @Override
    public int compareTo(ItemRotaVO itemRotaVO) {
        // Subtracting gives ascending sortOrder: 3 against 5 yields -2, so the item with 3 sorts
        // first.
        return sortOrder - itemRotaVO.sortOrder;
    }

    public List<DividerVO> getListDivider() {
        return listDivider;
    }

    public void setListDivider(List<DividerVO> listDivider) {
        this.listDivider = listDivider;
    }

    public boolean containsText(String lowerCaseText) {
        if (containsTextInHeader(lowerCaseText)) {
            return true;
        }
        return containsTextInSubitems(lowerCaseText);
    }

    public boolean containsTextInHeader(String lowerCaseText) {
        // Only name is lower-cased here, so the caller must pass lower-case text: a name "Ward"
        // matches "war" but not "War".
        return name != null && name.toLowerCase().contains(lowerCaseText);
    }

    public boolean containsTextInSubitems(String lowerCaseText){
        // Both loops iterate directly, so itemDetails and listDivider must be non-null before this
        // is called; the first match in either list returns true.
        for (ItemDetailsRotaVO itemDetail : itemDetails) {
            // if there is a match
            if (itemDetail.containsText(lowerCaseText)) {
                return true;
            }
        }

        for (DividerVO dividerDetail : listDivider) {
            if(dividerDetail.containsText(lowerCaseText)){
                return true;
            }
        }
        return false;
    }
}

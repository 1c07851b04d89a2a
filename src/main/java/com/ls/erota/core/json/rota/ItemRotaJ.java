/*
 * Converts one rota item from JSON into its value object. Along the way it converts the item's
 * detail rows and dividers, and links each detail back to the item through the item's id.
 */
package com.ls.erota.core.json.rota;

import com.ls.erota.core.data.vo.DividerVO;
import com.ls.erota.core.data.vo.rota.ItemDetailsRotaVO;
import com.ls.erota.core.data.vo.rota.ItemRotaVO;
import com.ls.erota.core.json.DividerJ;

import java.util.LinkedList;
import java.util.List;

public class ItemRotaJ {

    private String id;
    private String name;
    private List<String> groups;
    private List<DividerJ> dividers;
    private List<ItemDetailRotaJ> item_details;

    /**
     * A missing detail list or divider list yields an empty list rather than null, so the value
     * object never gets a null list from here.
     */
    public ItemRotaVO toRotaItemVO(){

        ItemRotaVO itemRotaVO = new ItemRotaVO();

        List<ItemDetailsRotaVO> listDetails = new LinkedList<>();

        if(item_details != null) {
            for (ItemDetailRotaJ detailRotaJ : item_details) {
                ItemDetailsRotaVO detailsRotaVO = detailRotaJ.toItemDetailsRotaVO();
                // Each detail records this item's id as its parent id, which ties details to their
                // item once they are flattened out of the nesting.
                detailsRotaVO.setParentId(id);
                listDetails.add(detailsRotaVO);
            }
        }

        itemRotaVO.setItemDetails(listDetails);
        itemRotaVO.setId(id);
        itemRotaVO.setGroups(groups);
        itemRotaVO.setName(name);

        List<DividerVO> listDivider = new LinkedList<>();

        if(dividers != null)
            for (DividerJ dividerJ: dividers
                    ) {
                listDivider.add(dividerJ.toDividerVO());
            }

        itemRotaVO.setListDivider(listDivider);

        return itemRotaVO;
    }
}

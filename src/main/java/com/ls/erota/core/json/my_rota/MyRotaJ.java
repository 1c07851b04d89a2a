/*
 * One dated group of a rota list. toMyRotaVO builds an ItemVO keyed by the date, holding converted
 * item details and dividers in their JSON order.
 */
package com.ls.erota.core.json.my_rota;

import com.ls.erota.core.data.vo.DividerVO;
import com.ls.erota.core.data.vo.my_rota.ItemDetailVO;
import com.ls.erota.core.data.vo.my_rota.ItemVO;
import com.ls.erota.core.json.DividerJ;

import java.util.LinkedList;
import java.util.List;

public class MyRotaJ {
    private String date;
    private List<ItemDetailsJ> items;
    private List<DividerJ> dividers;

    public ItemVO toMyRotaVO() {
        ItemVO vo = new ItemVO();

        // A missing items or dividers array yields an empty list, never null, so the VO always
        // carries both lists.
        List<ItemDetailVO> itemDetails = new LinkedList<>();
        if (items != null) {
            for (ItemDetailsJ j : items) {
                itemDetails.add(j.toItemDetailVO());
            }

        }

        List<DividerVO> dividers = new LinkedList<>();
        if (this.dividers != null) {
            for (DividerJ j : this.dividers) {
                dividers.add(j.toDividerVO());
            }
        }

        vo.setId(date);
        vo.setListItemDetailVO(itemDetails);
        vo.setListDividers(dividers);


        return vo;
    }
}

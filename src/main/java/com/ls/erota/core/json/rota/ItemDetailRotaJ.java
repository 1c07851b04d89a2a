/*
 * Raw detail row of a rota item, copied field by field into the value object that represents it.
 */
package com.ls.erota.core.json.rota;

import com.ls.erota.core.data.vo.rota.ItemDetailsRotaVO;

import java.util.List;

public class ItemDetailRotaJ {

    private String node;
    private String circle;
    private String line1;
    private String line2;
    private String line3;
    private List<String> markers;
    private Integer order;

    public ItemDetailsRotaVO toItemDetailsRotaVO() {
        ItemDetailsRotaVO itemDetailsRotaVO = new ItemDetailsRotaVO();
        itemDetailsRotaVO.setCircle(circle);
        itemDetailsRotaVO.setLine1(line1);
        itemDetailsRotaVO.setLine2(line2);
        itemDetailsRotaVO.setMarkers(markers);
        // The node key becomes the value object's id.
        itemDetailsRotaVO.setId(node);
        itemDetailsRotaVO.setLine3(line3);
        // order is boxed, so the sort order is set only when the JSON carried it. Otherwise the
        // value object keeps its own default.
        if(order != null)
            itemDetailsRotaVO.setSortOrder(order);
        return itemDetailsRotaVO;
    }


}

/*
 * Converts a divider's left label, right label and order into a DividerVO.
 */
package com.ls.erota.core.json;

import com.ls.erota.core.data.vo.DividerVO;

public class DividerJ
{
    private String label_left;

    private String label_right;

    private Integer order;

    public DividerVO toDividerVO()
    {
        DividerVO divider = new DividerVO();
        divider.setLabelLeft(label_left);
        divider.setLabelRight(label_right);
        // When order is absent, setSortOrder is not called, so the DividerVO keeps its own default
        // sort order.
        if (order != null) {
            divider.setSortOrder(order);
        }
        return divider;
    }
}

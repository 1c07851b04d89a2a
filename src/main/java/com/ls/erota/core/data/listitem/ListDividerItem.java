/*
 * Divider row wrapping a DividerVO. Its view type, 1, is the only nonzero one among these rows,
 * which lets divider rows be told apart.
 */
package com.ls.erota.core.data.listitem;

import com.ls.erota.core.data.vo.DividerVO;

public class ListDividerItem extends ListItem<DividerVO> {

    public static final int ITEM_TYPE = 1;

    public ListDividerItem(DividerVO item) {
        super(item);
    }

    @Override
    public int getViewType() {
        return ITEM_TYPE;
    }

}

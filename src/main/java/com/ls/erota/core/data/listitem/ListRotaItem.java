/*
 * Row wrapping a Rota value; it reports view type 0, the same as a plain ListItem.
 */
package com.ls.erota.core.data.listitem;

import com.ls.erota.core.data.Rota;

public class ListRotaItem extends ListItem<Rota> {

    public static final int ITEM_TYPE = 0;

    public ListRotaItem(Rota item) {
        super(item);
    }

    @Override
    public int getViewType() {
        return ITEM_TYPE;
    }

}

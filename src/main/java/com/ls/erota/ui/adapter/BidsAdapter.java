/*
 * Shows bids grouped under dated headers, and each group's children are rota cells or dividers.
 * Group views come from the header factory. Child views are built by the factory that matches the
 * item's view type. The inner CellsFactory fills a rota cell with its three text lines, a circle
 * label, ring colors and specialty images. Dividers cannot be selected and report the literal
 * "divider" as their node, so getChildIdsArray mixes rota ids with that word.
 */
package com.ls.erota.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ls.erota.core.data.Rota;
import com.ls.erota.core.data.listitem.DatedHeaderItem;
import com.ls.erota.core.data.listitem.ListDividerItem;
import com.ls.erota.core.data.listitem.ListItem;
import com.ls.erota.core.data.listitem.ListRotaItem;
import com.ls.erota.core.data.listitem.ParentListItem;

import java.util.List;

public class BidsAdapter extends AbsExpandableListAdapter {

    /**
     * Field initializers run after the superclass constructor, so inflater is already set when the
     * factories receive it.
     */
    private final CellsFactory cellsFactory = new CellsFactory(inflater);
    private final ListHeaderFactory headerFactory = new ListHeaderFactory(inflater);
    private final ListDividerFactory dividerFactory = new ListDividerFactory(inflater);

    public BidsAdapter(Context context, List<ParentListItem> parentViewItems) {
        super(context, parentViewItems);
    }

    @Override
    public View getGroupView(int groupPosition,
                             boolean isExpanded,
                             View convertView,
                             ViewGroup parent) {
        // Every group must be a DatedHeaderItem; the header shows its date.
        DatedHeaderItem item = (DatedHeaderItem) getGroup(groupPosition);

        return headerFactory.createDatedHeader(convertView, parent, item.getDate());
    }

    @Override
    public View createChildView(int groupPosition,
                                int childPosition,
                                boolean isLastChild,
                                View convertView,
                                ViewGroup parent) {
        int itemType = getChildType(groupPosition, childPosition);
        // 0 - rota item, 1 - divider
        switch (itemType) {
            case ListRotaItem.ITEM_TYPE:
                return cellsFactory
                        .createChildCell(convertView, parent, groupPosition, childPosition);
            case ListDividerItem.ITEM_TYPE:
                ListDividerItem dividerItem = (ListDividerItem) getChild(groupPosition,
                        childPosition);
                return dividerFactory.createDivider(convertView, parent, dividerItem);
            default:
                throw new IllegalArgumentException("Unsupported iem type:" + itemType);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        int childType = getChildType(groupPosition, childPosition);
        // Divider rows return false, so the list does not select them.
        if (childType == ListDividerItem.ITEM_TYPE) {
            return false;
        }
        return super.isChildSelectable(groupPosition, childPosition);
    }

    @Override
    public ListItem getChild(int groupPosition, int childPosition) {
        return (ListItem) super.getChild(groupPosition, childPosition);
    }

    @Override
    public String getNode(int groupPosition, int childPosition) {
        int childType = getChildType(groupPosition, childPosition);
        switch (childType) {
            case ListRotaItem.ITEM_TYPE:
                // The item data is cast to Rota, so every rota-type child must carry a Rota.
                ListItem item = (ListItem) super.getChild(groupPosition, childPosition);
                return ((Rota) item.getData()).getId();
            case ListDividerItem.ITEM_TYPE:
                return "divider";
            default:
                throw new IllegalArgumentException("Unsupported iem type:" + childType);
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within the group; the list combines them with the group id.
        return childPosition;
    }

    @Override
    public int getChildTypeCount() {
        // Two types, matching the two ITEM_TYPE values; each value an item returns must stay below
        // this count.
        return 2;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The position serves as the group id, so with stable ids a group's id follows its place
        // in the list, not its content.
        return groupPosition;
    }

    /**
     * An inner class, so it can read the adapter's children through BidsAdapter.this.
     */
    private class CellsFactory extends RotaCellsHandler {

        private CellsFactory(LayoutInflater inflater) {
            super(inflater);
        }

        @Override
        protected void initChildViews(int groupPosition,
                                      int childPosition,
                                      ChildCellHolder holder) {
            ListRotaItem item = (ListRotaItem) BidsAdapter.this.getChild(groupPosition, childPosition);
            Rota rota = item.getData();

            boolean isCancelled = rota.getIsCancelled();
            boolean isPlanned = rota.isPlanned();
            // Every line of a bid cell is shown.
            boolean visible = true;

            if (rota.getLine1() != null) {
                // Each line is parsed as HTML. A null line is set empty, so a recycled cell does
                // not show the previous rota's line.
                holder.setTopText(Html.fromHtml(rota.getLine1(), Html.FROM_HTML_MODE_LEGACY), visible, isCancelled, isPlanned);
            } else {
                holder.setTopText("", visible, isCancelled, isPlanned);
            }
            if (rota.getLine2() != null) {
                holder.setCentralText(Html.fromHtml(rota.getLine2(), Html.FROM_HTML_MODE_LEGACY), visible, isCancelled, isPlanned);
            } else {
                holder.setCentralText("", visible, isCancelled, isPlanned);
            }

            if (rota.getLine3() != null) {
                holder.setBottomText(Html.fromHtml(rota.getLine3(), Html.FROM_HTML_MODE_LEGACY), visible, isCancelled, isPlanned);
            } else {
                holder.setBottomText("", visible, isCancelled, isPlanned);
            }

            if (rota.getSessionType() != null) {
                // The label is lowercased; when the session type is null, no circle text is set
                // here.
                holder.setCircleText(rota.getSessionType().toLowerCase());
            }

            // A cancelled rota passes the canc color with outer and inner to cancelledRing;
            // otherwise the inner and outer ring colors are set separately.
            if (isCancelled) {
                holder.cancelledRing(rota.getCanc(), rota.getOuter(), rota.getInner());
            } else {
                holder.setInnerRingColor(rota.getInner());
                holder.setRingColor(rota.getOuter());
            }

            // Each image name adds one specialty image; a null list adds none.
            if (rota.getImages() != null) {
                for (String imageName : rota.getImages()) {
                    holder.addSpecialtyImage(imageName);
                }
            }
        }
    }
}

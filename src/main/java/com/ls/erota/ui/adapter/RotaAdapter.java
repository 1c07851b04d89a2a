/*
 * Drives an expandable rota list whose groups carry string titles and whose children are either
 * rota cells or dividers. Each group header comes from ListHeaderFactory.createTitledHeader, using
 * the group's title. Each child is dispatched on getChildType, to the inner CellsHandler for rota
 * cells or to ListDividerFactory for dividers. The three factories share the inflater from
 * AbsExpandableListAdapter and are created once, in the constructor. Dividers cannot be selected,
 * and getNode reports either a rota's id or the literal "divider".
 */
package com.ls.erota.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ls.erota.core.data.Rota;
import com.ls.erota.core.data.listitem.ListDividerItem;
import com.ls.erota.core.data.listitem.ListItem;
import com.ls.erota.core.data.listitem.ListRotaItem;
import com.ls.erota.core.data.listitem.ParentListItem;
import com.ls.erota.core.data.listitem.TitledParentItem;

import java.util.List;

public class RotaAdapter extends AbsExpandableListAdapter {

    private final CellsHandler cellsHandler;
    private final ListHeaderFactory headerFactory;
    private final ListDividerFactory dividerFactory;

    public RotaAdapter(Context context, List<ParentListItem> items) {
        super(context, items);
        cellsHandler = new CellsHandler(inflater);
        headerFactory = new ListHeaderFactory(inflater);
        dividerFactory = new ListDividerFactory(inflater);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Dividers are never selectable; every other child type defers to the base rule.
        final int childType = getChildType(groupPosition, childPosition);
        if (childType == ListDividerItem.ITEM_TYPE) {
            return false;
        }
        return super.isChildSelectable(groupPosition, childPosition);
    }

    @SuppressWarnings("unchecked")
    @Override
    public String getNode(int groupPosition, int childPosition) {
        final int childType = getChildType(groupPosition, childPosition);

        // 0 is a rota cell, 1 is a divider
        String result;
        // Any child type other than the two known ones throws IllegalArgumentException, the same
        // rule that createChildView keeps.
        if (childType == ListRotaItem.ITEM_TYPE) {
            final Rota data = (Rota) ((ListItem) super.getChild(groupPosition,
                    childPosition)).getData();
            result = data.getId();
        } else if (childType == ListDividerItem.ITEM_TYPE) {
            result = "divider";
        } else {
            throw new IllegalArgumentException("Unsupported iem type:" + childType);
        }
        return result;
    }

    @Override
    public TitledParentItem getGroup(int groupPosition) {
        // Every group must be a TitledParentItem; any other group type fails here with
        // ClassCastException.
        return (TitledParentItem) super.getGroup(groupPosition);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        TitledParentItem parentItem = getGroup(groupPosition);
        // The header text is the group item's data, shown on the default gray background.
        return headerFactory.createTitledHeader(view, viewGroup, parentItem.getData());
    }

    @Override
    public View createChildView(int groupPosition, int childPosition, boolean isLastChild, View view,
                                ViewGroup viewGroup) {
        View childView;

        // The child type decides which factory builds the view, and that factory reuses the
        // passed-in view when it is not null.
        final int childType = getChildType(groupPosition, childPosition);

        if (childType == ListRotaItem.ITEM_TYPE) {
            childView = cellsHandler.createChildCell(view, viewGroup, groupPosition, childPosition);
        } else if (childType == ListDividerItem.ITEM_TYPE) {
            ListDividerItem divider = (ListDividerItem) getChild(groupPosition, childPosition);
            childView = dividerFactory.createDivider(view, viewGroup, divider);
        } else {
            throw new IllegalArgumentException("Unsupported iem type:" + childType);
        }
        return childView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ListItem getChild(int groupPosition, int childPosition) {
        return (ListItem) super.getChild(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so the same id repeats in every group.
        return childPosition;
    }

    @Override
    public int getChildTypeCount() {
        // Two view types, matching the rota cell and divider branches of createChildView, so a
        // recycled view is only handed back for a child of the same type.
        return 2;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are plain positions, paired with position-based child ids.
        return groupPosition;
    }

    /**
     * Binds a rota cell's holder from the Rota at a given child position.
     */
    private class CellsHandler extends RotaCellsHandler {
        private CellsHandler(LayoutInflater inflater) {
            super(inflater);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void initChildViews(int groupPosition, int childPosition, ChildCellHolder holder) {
            // The cast holds only for rota-type children; a divider position would throw
            // ClassCastException.
            final Rota data = ((ListRotaItem) RotaAdapter.this.getChild(groupPosition, childPosition)).getData();
            boolean isCancelled = data.getIsCancelled();
            boolean isPlanned = data.isPlanned();
            String text = data.getLine1();
            // Each line is parsed as legacy-mode HTML. A null line becomes empty text, so the cell
            // is cleared rather than keeping earlier text.
            if (text != null) {
                holder.setTopText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY), true, isCancelled, isPlanned);
            } else {
                holder.setTopText("", true, isCancelled, isPlanned);
            }

            text = data.getLine2();
            if (text != null) {
                holder.setCentralText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY), true, isCancelled, isPlanned);
            } else {
                holder.setCentralText("", true, isCancelled, isPlanned);
            }

            text = data.getLine3();
            if (text != null) {
                holder.setBottomText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY), true, isCancelled, isPlanned);
            } else {
                holder.setBottomText("", true, isCancelled, isPlanned);
            }

            text = data.getSessionType();
            // The session type is lower-cased for the circle; a null session type leaves the
            // circle text unchanged.
            if (text != null) {
                holder.setCircleText(text.toLowerCase());
            }

            // A cancelled rota gets the cancelled ring built from the cancel, outer and inner
            // colours. Otherwise the outer ring colour is set first and the inner ring second.
            if (isCancelled) {
                holder.cancelledRing(data.getCanc(), data.getOuter(), data.getInner());
            } else {
                holder.setRingColor(data.getOuter());
                holder.setInnerRingColor(data.getInner());
            }

            holder.setIsPlanned(isPlanned);

            // Specialty images are added in list order, one per entry; a null image list adds
            // none.
            if (data.getImages() != null) {
                for (String image : data.getImages()) {
                    holder.addSpecialtyImage(image);
                }
            }
        }
    }
}

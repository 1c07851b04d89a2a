/*
 * Drives an expandable rota list whose groups are dated headers and whose children are either rota
 * cells or dividers. Each group view is a dated header from ListHeaderFactory for that group's
 * date. Each child view is chosen by getChildType: rota cells go to the inner CellsFactory and
 * dividers go to ListDividerFactory. All three factories share the inflater from
 * AbsExpandableListAdapter and are created in the constructor. getNode maps each child to its rota
 * id or to the fixed string "divider".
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

public class MyRotaAdapter extends AbsExpandableListAdapter {

    private final CellsFactory cellsFactory;
    private final ListHeaderFactory headerFactory;
    private final ListDividerFactory dividerFactory;

    public MyRotaAdapter(Context context, List<ParentListItem> items) {
        super(context, items);
        cellsFactory = new CellsFactory(inflater);
        headerFactory = new ListHeaderFactory(inflater);
        dividerFactory = new ListDividerFactory(inflater);
    }


    @SuppressWarnings("ConstantConditions")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        // Every group must be a DatedHeaderItem; any other group type throws ClassCastException
        // here.
        DatedHeaderItem item = (DatedHeaderItem) getGroup(groupPosition);
        final long millis = item.getDate();
        return headerFactory.createDatedHeader(view, viewGroup, millis);
    }

    @Override
    public View createChildView(int groupPosition, int childPosition, boolean isLastChild, View view,
                                ViewGroup viewGroup) {
        View childView;
        // Only the two types counted by getChildTypeCount are handled; any other child type throws
        // IllegalArgumentException.
        final int childType = getChildType(groupPosition, childPosition);

        // 0 is a rota cell, 1 is a divider
        if (childType == ListRotaItem.ITEM_TYPE) {
            childView = cellsFactory.createChildCell(view, viewGroup, groupPosition, childPosition);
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
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        final int childType = getChildType(groupPosition, childPosition);
        // Dividers are never selectable; every other child type defers to the base rule.
        if (childType == ListDividerItem.ITEM_TYPE) {
            return false;
        }
        return super.isChildSelectable(groupPosition, childPosition);
    }

    @SuppressWarnings("unchecked")
    @Override
    public String getNode(int groupPosition, int childPosition) {
        // Returns the rota's id for a rota cell and the literal "divider" for every divider, so
        // all dividers share one node value.
        final int childType = getChildType(groupPosition, childPosition);

        String result;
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

    @SuppressWarnings("unchecked")
    private Rota getRotaItem(int groupPosition, int childPosition) {
        return ((ListRotaItem) getChild(groupPosition, childPosition)).getData();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within the group; the list combines them with the group id.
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
     * Fills a rota cell's holder from the Rota at the given group and child position.
     */
    private class CellsFactory extends RotaCellsHandler {
        private CellsFactory(LayoutInflater inflater) {
            super(inflater);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void initChildViews(int groupPosition, int childPosition, ChildCellHolder holder) {
            final Rota data = MyRotaAdapter.this.getRotaItem(groupPosition, childPosition);
            boolean isCancelled = data.getIsCancelled();
            boolean isPlanned = data.isPlanned();
            String text1 = data.getLine1();
            // Each of the three lines is parsed as legacy-mode HTML. A null line is set to empty
            // text, so the cell is cleared rather than keeping earlier text.
            if (text1 != null) {
                holder.setTopText(Html.fromHtml(text1, Html.FROM_HTML_MODE_LEGACY), true, isCancelled, isPlanned);
            } else {
                holder.setTopText("", true, isCancelled, isPlanned);
            }

            String text2 = data.getLine2();
            if (text2 != null) {
                holder.setCentralText(Html.fromHtml(text2, Html.FROM_HTML_MODE_LEGACY), true, isCancelled, isPlanned);
            } else {
                holder.setCentralText("", true, isCancelled, isPlanned);
            }

            String text3 = data.getLine3();
            if (text3 != null) {
                holder.setBottomText(Html.fromHtml(text3, Html.FROM_HTML_MODE_LEGACY), true, isCancelled, isPlanned);
            } else {
                holder.setBottomText("", true, isCancelled, isPlanned);
            }

            final String text = data.getSessionType();
            // The session type is lower-cased before it goes into the circle; a null session type
            // leaves the circle text unchanged.
            if (text != null) {
                holder.setCircleText(text.toLowerCase());
            }

            // A cancelled rota gets the cancelled ring built from the cancel, outer and inner
            // colours. Otherwise the inner ring colour is set first and the outer ring second.
            if (isCancelled) {
                holder.cancelledRing(data.getCanc(), data.getOuter(), data.getInner());
            } else {
                holder.setInnerRingColor(data.getInner());
                holder.setRingColor(data.getOuter());
            }

            holder.setIsPlanned(isPlanned);

            // Specialty images are added one per entry, in list order; a null image list adds
            // none.
            if (data.getImages() != null) {
                for (String image : data.getImages()) {
                    holder.addSpecialtyImage(image);
                }
            }
        }
    }
}

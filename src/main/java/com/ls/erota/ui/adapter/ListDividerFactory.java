/*
 * Builds or refreshes divider rows that carry an optional left label and an optional right label,
 * reusing a passed-in row and its cached holder when one is given. Each label is hidden when its
 * text is null or empty and shown with that text otherwise.
 */
package com.ls.erota.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ls.erota.R;
import com.ls.erota.core.data.listitem.ListDividerItem;
import com.ls.erota.core.data.vo.DividerVO;

class ListDividerFactory {

    LayoutInflater layoutInflater;

    ListDividerFactory(LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }

    /**
     * A non-null view must be one made by this method, since its tag is cast to DividerCellHolder.
     */
    final View createDivider(View view, ViewGroup viewGroup, ListDividerItem item) {
        DividerCellHolder holder;
        DividerVO divider = item.getData();
        if (view == null) {
            view = layoutInflater.inflate(R.layout.list_item_divider_cell, viewGroup, false);
            holder = new DividerCellHolder();
            holder.leftTitle = view.findViewById(R.id.left_title);
            holder.rightTitle = view.findViewById(R.id.right_title);

            view.setTag(holder);
        } else {
            holder = (DividerCellHolder) view.getTag();
        }

        final TextView leftTitle = holder.leftTitle;
        // Visibility is set in both branches so that a reused row whose label was hidden earlier
        // is shown again, and the reverse.
        if (TextUtils.isEmpty(divider.getLabelLeft())) {
            leftTitle.setVisibility(View.GONE);
        } else {
            leftTitle.setVisibility(View.VISIBLE);
            leftTitle.setText(divider.getLabelLeft());
        }
        final TextView rightTitle = holder.rightTitle;
        if (TextUtils.isEmpty(divider.getLabelRight())) {
            rightTitle.setVisibility(View.GONE);
        } else {
            rightTitle.setVisibility(View.VISIBLE);
            rightTitle.setText(divider.getLabelRight());
        }
        return view;
    }

    private static class DividerCellHolder {
        TextView leftTitle;
        TextView rightTitle;
    }
}

package com.ls.erota.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Swipe-to-refresh that starts refreshing only when no nested list or scroll view can scroll up.
 */
public class ScrollableSwipeRefreshLayout extends SwipeRefreshLayout {
    public ScrollableSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ScrollableSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        // The layout's own check is used only when the nested scan reports false.
        boolean canScroll = canChildScrollUp(this);
        if (!canScroll) {
            canScroll = super.canChildScrollUp();
        }
        return canScroll;
    }

    /**
     * The first AbsListView or ScrollView found in a group's child order decides that group's
     * result. A nested group that reports true ends the scan with true. A group with no list or
     * scroll view in it reports false, and other views are skipped.
     */
    private boolean canChildScrollUp(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof AbsListView) {
                AbsListView absListView = ((AbsListView) child);
                // An empty list can't scroll up. Otherwise it can if the first item is off screen
                // or the top child sits above the top padding.
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else if (child instanceof ScrollView) {
                return ((ScrollView) child).getScrollY() > 0;
            }
            if (child instanceof ViewGroup) {
                if (canChildScrollUp((ViewGroup) child)) {
                    return true;
                }
            }
        }
        return false;
    }
}

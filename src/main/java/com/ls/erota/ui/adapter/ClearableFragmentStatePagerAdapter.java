/*
 * A fragment state pager whose pages can be dropped and rebuilt. While isClearing is true, every
 * existing page reports POSITION_NONE, so a data change makes the pager remove all of them.
 */
package com.ls.erota.ui.adapter;

import android.os.Parcelable;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class ClearableFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private boolean isClearing;

    public ClearableFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getItemPosition(Object object) {
        return isClearing ? POSITION_NONE : super.getItemPosition(object);
    }

    /**
     * The first notify removes every page. The second runs with normal positions, so the pager
     * asks for its pages again.
     */
    public void refreshPages() {
        isClearing = true;
        notifyDataSetChanged();
        isClearing = false;
        notifyDataSetChanged();
    }

    /**
     * Runs only the removing pass and resets the flag, without a second notify.
     */
    public void clearPages() {
        isClearing = true;
        notifyDataSetChanged();
        isClearing = false;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}

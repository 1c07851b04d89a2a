/*
 * Pages through messages whose ids come from the base class through getItemsIds, building one
 * MessageDetailsFragment per page. The base class asks for the adapter through createAdapter.
 */
package com.ls.erota.ui.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ls.erota.core.Constants;
import com.ls.erota.ui.adapter.ClearableFragmentStatePagerAdapter;

public class MessageDetailsPagerFragment extends ListDetailsPagerFragment {

    @Deprecated
    public static MessageDetailsPagerFragment newInstance(int clickedPosition, String[] ids) {
        // Keeps the clicked position and the ids in the arguments, so they survive recreation of
        // the fragment.
        Bundle args = new Bundle();
        args.putInt(Constants.POSITION, clickedPosition);
        args.putStringArray(Constants.IDS, ids);

        MessageDetailsPagerFragment fragment = new MessageDetailsPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected ClearableFragmentStatePagerAdapter createAdapter() {
        return new DetailsPagerAdapter(getChildFragmentManager(), getItemsIds());
    }

    /**
     * The ids array fixes both the page count and each page's message: page n shows ids[n], so
     * three ids give pages 0 to 2.
     */
    private class DetailsPagerAdapter extends ClearableFragmentStatePagerAdapter {
        private final String[] ids;

        private DetailsPagerAdapter(FragmentManager fm, String[] ids) {
            super(fm);
            this.ids = ids;
        }

        @Override
        public Fragment getItem(int position) {
            return MessageDetailsFragment.newInstance(ids[position]);
        }

        @Override
        public int getCount() {
            return ids.length;
        }
    }
}

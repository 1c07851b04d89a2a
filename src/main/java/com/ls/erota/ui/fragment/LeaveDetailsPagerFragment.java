/*
 * Pager of leave detail pages with one page per id from getItemsIds, each built as a
 * LeaveDetailsWithSummaryFragment from its id. The page count is the length of the id array
 * captured when the adapter is created.
 */
package com.ls.erota.ui.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ls.erota.core.Constants;
import com.ls.erota.ui.adapter.ClearableFragmentStatePagerAdapter;

public class LeaveDetailsPagerFragment extends ListDetailsPagerFragment {

  @Deprecated
  public static LeaveDetailsWithSummaryFragment newInstance(int currentItemPosition, String[] itemIds) {
    LeaveDetailsWithSummaryFragment fragment = new LeaveDetailsWithSummaryFragment();
    Bundle args = new Bundle();
    args.putInt(Constants.POSITION, currentItemPosition);
    args.putStringArray(Constants.IDS, itemIds);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected ClearableFragmentStatePagerAdapter createAdapter() {
    return new DetailsPagerAdapter(getChildFragmentManager(), getItemsIds());
  }

  private class DetailsPagerAdapter extends ClearableFragmentStatePagerAdapter {
    private final String[] ids;

    private DetailsPagerAdapter(FragmentManager fm, String[] ids) {
      super(fm);
      this.ids = ids;
    }

    @Override
    public Fragment getItem(int position) {
      // Position must lie within the id array; each page receives only its own id.
      return LeaveDetailsWithSummaryFragment.newInstance(ids[position]);
    }

    @Override
    public int getCount() {
      return ids.length;
    }
  }
}

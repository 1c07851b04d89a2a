/*
 * A slot details screen for bids. It reuses SlotsDetailsFragment with its own layout and the
 * model's bids manager, and after an action is reported it asks that manager to pull slot data
 * again.
 */
package com.ls.erota.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.ls.erota.R;
import com.ls.erota.core.Model;
import com.ls.erota.core.data.vo.SlottedResponseVO;
import com.ls.erota.core.managers.ISlottedManager;

public class BidsDetailsFragment extends SlotsDetailsFragment {

  /**
   * The arguments come from the parent's createArgs, applied to the uuid.
   */
  public static BidsDetailsFragment newInstance(final String uuid) {
    BidsDetailsFragment fragment = new BidsDetailsFragment();
    fragment.setArguments(createArgs(uuid));
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(final LayoutInflater inflater,
                           @Nullable final ViewGroup container,
                           @Nullable final Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_bids_details, container, false);
  }

  /**
   * The bids manager is cast through the raw ISlottedManager type to fit the parent's generic
   * return type; the cast is unchecked.
   */
  @Override
  ISlottedManager<SlottedResponseVO> getManager() {
    return (ISlottedManager<SlottedResponseVO>) (ISlottedManager) Model.instance().getBidsManager();
  }

  /**
   * Passes 0L and true to the bids manager.
   */
  @Override
  protected void onActionReported() {
    Model.instance().getBidsManager().pullSlotDataForDate(0L, true);
  }
}

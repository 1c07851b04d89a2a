/*
 * Filter dialog that lists people built from the current home data. onCreate loads that data,
 * createAdapter combines it with the stored filter id, and a child click returns the clicked id
 * marked as a people filter result.
 */
package com.ls.erota.ui.fragment.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;

import com.ls.erota.core.Model;
import com.ls.erota.core.data.vo.home.HomeVO;
import com.ls.erota.core.generator.RotaGenerator;
import com.ls.erota.ui.adapter.FilterAdapter;

public class PeopleFilterDialog extends BaseFilterDialog {

  /**
   * Shared by every instance through static state and reloaded in each onCreate; createAdapter
   * depends on that load having happened.
   */
  private static HomeVO homeVO;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    homeVO = Model.instance().getHomeManager().getHome();
  }

  static PeopleFilterDialog newInstance(long filterId, int id, String title, String message) {
    PeopleFilterDialog dataDialog = new PeopleFilterDialog();
    // Only a negative button is shown, since tapping a person row is itself the selection.
    dataDialog.setButtonSetType(BaseDialogFragment.ButtonSetType.Negative);
    dataDialog.init(id, title, message, null);
    addFilterId(dataDialog.getArguments(), filterId);
    return dataDialog;
  }

  @Override
  protected ExpandableListAdapter createAdapter() {
    return new FilterAdapter(getActivity(), RotaGenerator.generatePeopleFilterList(getFilterId(), homeVO));
  }

  @Override
  protected Bundle onChildClicked(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
    Bundle bundle = new Bundle();
    // id is the row id that the adapter assigns to the clicked child.
    bundle.putLong(DialogConstants.FILTER_ID, id);
    // Tags the result as coming from this dialog; LocationsFilterDialog sends its own id.
    bundle.putInt(DialogConstants.FILTER_DIALOG_TYPE, DialogConstants.PEOPLE_FILTER_DIALOG_ID);
    return bundle;
  }
}

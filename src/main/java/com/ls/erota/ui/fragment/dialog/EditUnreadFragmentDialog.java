/*
 * Bottom sheet with two rows, "mark all as read" and "cancel", and no buttons. The list is built
 * in onViewCreated. A click on the first row calls markAllAsRead on the messages manager, and a
 * click on either row dismisses the dialog.
 */
package com.ls.erota.ui.fragment.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ls.erota.R;
import com.ls.erota.core.Model;
import com.ls.erota.core.data.Action;
import com.ls.erota.core.data.listitem.ListItem;
import com.ls.erota.core.data.listitem.ListViewItem;
import com.ls.erota.ui.adapter.ActionsAdapter;

import java.util.ArrayList;
import java.util.List;

public class EditUnreadFragmentDialog extends RotaBottomSheetDialogFragment {

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Built here after super.onViewCreated, because it needs the activity and string resources.
    addView(createAndInitView());
  }


  static EditUnreadFragmentDialog newInstance(int id) {
    EditUnreadFragmentDialog dataDialog = new EditUnreadFragmentDialog();
    // No buttons, because the list rows act as the choices; title, subtitle and message are all
    // null.
    dataDialog.setButtonSetType(BaseDialogFragment.ButtonSetType.None);
    dataDialog.init(id, null, null, null);
    return dataDialog;
  }

  @Override
  protected int getButtonTextColor() {
    return ContextCompat.getColor(getContext(), R.color.app_color);
  }

  @Override
  protected int getButtonTextGravity() {
    return Gravity.CENTER_VERTICAL | Gravity.LEFT;
  }

  private View createAndInitView() {
    ListView listView = new ListView(getActivity());
    listView.setOnItemClickListener(new ItemClickListener());
    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    listView.setAdapter(new ActionsAdapter(getActivity(), createListItems()));
    listView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
    listView.setDividerHeight(0);
    // Converts 10dp to pixels with the system density; for example, density 3.0 gives 30 px of
    // bottom padding.
    int padding10Px = (int) (Resources.getSystem().getDisplayMetrics().density * 10F);
    listView.setPadding(0, 0, 0, padding10Px);
    return listView;
  }

  /**
   * Each row wraps an Action made from the string resource id and its text, in display order: mark
   * all as read, then cancel.
   */
  private List<ListViewItem> createListItems() {
    List<ListViewItem> itemList = new ArrayList<>();
    List<Integer> actionIds = new ArrayList<>(1);
    actionIds.add(R.string.mark_all_as_read);
    actionIds.add(R.string.cancel);
    for (int labelId : actionIds) {
      itemList.add(new ListItem(new Action(labelId, getString(labelId))));
    }
    return itemList;
  }

  private class ItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
      // The id tested is the one the adapter reports for the clicked row; every other row, such as
      // cancel, only dismisses.
      if (id == R.string.mark_all_as_read) {
        Model.instance().getMessagesManager().markAllAsRead();
      }
      getDialog().dismiss();
    }
  }
}

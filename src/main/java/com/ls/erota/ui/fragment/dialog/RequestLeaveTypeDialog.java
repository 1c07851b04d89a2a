/*
 * Dialog that lists the leave types available for a booking and returns the chosen type's id.
 * newInstance stores the booking and the currently checked id in the arguments. onViewCreated
 * builds the list only when a booking is present. A row tap records the row id and triggers the
 * positive path, and getPositiveData packs that id under ITEM_ID.
 */
package com.ls.erota.ui.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ls.erota.R;
import com.ls.erota.core.data.listitem.ListItem;
import com.ls.erota.core.data.listitem.ListViewItem;
import com.ls.erota.core.data.vo.home.BookLeaveVO;
import com.ls.erota.core.data.vo.home.LeaveType;
import com.ls.erota.core.generator.BookLeaveVoGenerator;
import com.ls.erota.ui.adapter.RequestLeaveAdapter;

import java.util.ArrayList;
import java.util.List;

public class RequestLeaveTypeDialog extends AlertDialogFragment {

  /**
   * Key of the result bundle built by getPositiveData; CHECKED_ITEM_ID and BOOK_LEAVE_VO are
   * argument keys.
   */
  public static final String ITEM_ID = "item.id";
  public static final String CHECKED_ITEM_ID = "checked.item.id";
  public static final String BOOK_LEAVE_VO =  "book.leave.vo";
  /**
   * Starts at 1 and changes only when a row is clicked, so a result produced without a click
   * reports 1.
   */
  private long itemId = 1;

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setPositiveButtonText(getActivity().getResources().getText(R.string.done_lower_case));
    // Without a BookLeaveVO in the arguments, no list is added.
    if (getBookLeaveVO() != null)
      initViews(getBookLeaveVO());
  }

  static RequestLeaveTypeDialog newInstance(int id, long checkedItem, BookLeaveVO bookLeaveVO) {
    RequestLeaveTypeDialog dataDialog = new RequestLeaveTypeDialog();
    dataDialog.init(id, null, null, null);
    dataDialog.setButtonSetType(BaseDialogFragment.ButtonSetType.None);
    dataDialog.getArguments().putLong(CHECKED_ITEM_ID, checkedItem);
    dataDialog.getArguments().putSerializable(BOOK_LEAVE_VO, bookLeaveVO);
    return dataDialog;
  }

  private long getCheckedId() {
    Bundle arguments = getArguments();
    // Returns -1 when there are no arguments or no checked id was stored.
    return arguments != null ? arguments.getLong(CHECKED_ITEM_ID, -1) : -1;
  }

  private BookLeaveVO getBookLeaveVO() {
    Bundle arguments = getArguments();
    return arguments != null ? (BookLeaveVO) arguments.getSerializable(BOOK_LEAVE_VO) : null;
  }

  public void initViews(BookLeaveVO bookLeaveVO) {
    LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
    ListView listView = (ListView) layoutInflater.inflate(R.layout.list_request_leave, null, false);

    List<LeaveType> leaveTypeList = BookLeaveVoGenerator.generateLeaveType(bookLeaveVO);
    List<ListViewItem> leaveTypeListViewItems = new ArrayList<>(leaveTypeList.size());
    for (LeaveType leaveType : leaveTypeList)
      leaveTypeListViewItems.add(new ListItem(leaveType));
    RequestLeaveAdapter adapter = new RequestLeaveAdapter(getActivity(), leaveTypeListViewItems);

    // If the stored id matches no row, getPositionById gives UNDEFINED_POSITION, and the first row
    // is checked instead.
    int position = adapter.getPositionById(getCheckedId());
    position = position != RequestLeaveAdapter.UNDEFINED_POSITION ? position : 0;
    listView.setAdapter(adapter);
    listView.setItemChecked(position, true);
    // itemId is set before onPositiveClick, so a result built from getPositiveData carries the
    // clicked row's id.
    listView.setOnItemClickListener((parent, view, clickedPosition, id) -> {
      itemId = id;
      onPositiveClick(null);
    });
    addView(listView);
  }

  @Override
  protected Bundle getPositiveData() {
    Bundle bundle = new Bundle();
    bundle.putLong(ITEM_ID, itemId);
    return bundle;
  }
}

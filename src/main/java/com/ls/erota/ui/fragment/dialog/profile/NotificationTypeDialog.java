/*
 * Dialog that lets the user pick one notification message type from a list and reports the choice
 * as JSON. newInstance serializes the type list and the optional current type with the shared Gson
 * into the fragment arguments. onViewCreated decodes the list, and initViews builds a ListView
 * whose checked row is the current type. A row tap records the row id and calls onPositiveClick.
 * getPositiveData encodes the type at that index under ITEM_ID, which getTypeFromResponse decodes
 * for the receiver.
 */
package com.ls.erota.ui.fragment.dialog.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.ls.erota.R;
import com.ls.erota.core.data.listitem.ListItem;
import com.ls.erota.core.data.listitem.ListViewItem;
import com.ls.erota.core.data.vo.home.ProfileOptionsVO;
import com.ls.erota.core.requestlib.httpbase.SharedGson;
import com.ls.erota.ui.fragment.dialog.AlertDialogFragment;
import com.ls.erota.ui.fragment.dialog.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class NotificationTypeDialog extends AlertDialogFragment {
	public static final String TYPES_LIST_ID = "types.list";
	public static final String ITEM_ID = "item.id";
	public static final String CHECKED_ITEM_ID = "checked.item.id";

	/**
	 * Row id from the last tap; because the adapter's ids are positions, it indexes
	 * notificationTypes.
	 */
	private long itemId = 1;
	private List<ProfileOptionsVO.MessageType> notificationTypes;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.setPositiveButtonText(this.getActivity().getResources().getText(R.string.done_lower_case));
		notificationTypes = getNotificationTypes();
		// Without a list argument Gson returns null, and no list view is added.
		if(notificationTypes!=null){
			initViews(getNotificationTypes());
		}
	}

	public static ProfileOptionsVO.MessageType getTypeFromResponse(Bundle bundle) {
		String stringValue = bundle.getString(ITEM_ID);
		return SharedGson.getGson().fromJson(stringValue, ProfileOptionsVO.MessageType.class);
	}

	public static NotificationTypeDialog newInstance(int requestCode,
	                                                 ProfileOptionsVO.MessageType notificationType,
	                                                 List<ProfileOptionsVO.MessageType> notificationTypes) {
		NotificationTypeDialog dialog = new NotificationTypeDialog();
		dialog.init(requestCode, null, null, null);
		dialog.setButtonSetType(BaseDialogFragment.ButtonSetType.None);

		String bundleValue = SharedGson.getGson().toJson(notificationTypes);
		if(notificationType!=null){
			String checkedValue = SharedGson.getGson().toJson(notificationType);
			// When no current type is given, CHECKED_ITEM_ID stays unset and the first row is
			// checked.
			dialog.getArguments().putString(CHECKED_ITEM_ID,checkedValue);
		}
		dialog.getArguments().putString(TYPES_LIST_ID,bundleValue);

		return dialog;
	}

	private ProfileOptionsVO.MessageType getCheckedItem(){
		Bundle bundle = this.getArguments();
		if(bundle!=null){
			String stringValue = bundle.getString(CHECKED_ITEM_ID);
			if(!TextUtils.isEmpty(stringValue)){
				return SharedGson.getGson().fromJson(stringValue, ProfileOptionsVO.MessageType.class);
			}
		}
		return null;
	}

	/**
	 * Returns null when the arguments or the list key are missing.
	 */
	private List<ProfileOptionsVO.MessageType> getNotificationTypes() {
		Bundle bundle = this.getArguments();
		String json = null;
		if(bundle!=null){
			json = bundle.getString(TYPES_LIST_ID);
		}
		TypeToken<List<ProfileOptionsVO.MessageType>> token = new TypeToken<List<ProfileOptionsVO.MessageType>>() {};
		return SharedGson.getGson().fromJson(json, token.getType());
	}


	public void initViews(List<ProfileOptionsVO.MessageType> notificationTypes) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		ListView listView = (ListView) inflater.inflate(R.layout.list_request_leave, null, false);

		// Rows are built in list order, so a row position equals the index into notificationTypes.
		List<ListViewItem> items = new ArrayList<>(notificationTypes.size());
		for (ProfileOptionsVO.MessageType type : notificationTypes) {
			items.add(new ListItem<>(type));
		}
		NotificationTypeAdapter adapter = new NotificationTypeAdapter(getActivity(), items);
		int defPosition = adapter.getPositionByValue(getCheckedItem());
		if(defPosition ==NotificationTypeAdapter.UNDEFINED_POSITION){
			defPosition = 0;
		}
		listView.setAdapter(adapter);
		// Marks the current type, or row 0 when it is absent or not found.
		listView.setItemChecked(defPosition,true);
		listView.setOnItemClickListener((parent, view, position, id) -> {
			itemId = id;
			onPositiveClick(null);
		});
		addView(listView);
	}

	@Override
	protected Bundle getPositiveData() {
		Bundle data = new Bundle();
		// Example: with types [A, B, C], a tap on row 2 gives itemId 2, so C's JSON is returned.
		String jsonData = SharedGson.getGson().toJson(notificationTypes.get((int) itemId));
		data.putString(ITEM_ID, jsonData);
		return data;
	}
}

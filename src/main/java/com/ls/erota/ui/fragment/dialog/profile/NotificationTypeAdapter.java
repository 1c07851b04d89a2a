/*
 * Adapter that shows notification message types as single text rows in a list view and maps a type
 * back to its row. Each row's data is a ListItem wrapping a ProfileOptionsVO.MessageType. The row
 * id is the position, which NotificationTypeDialog uses as an index into its own type list.
 */
package com.ls.erota.ui.fragment.dialog.profile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ls.erota.R;
import com.ls.erota.core.data.listitem.ListItem;
import com.ls.erota.core.data.listitem.ListViewItem;
import com.ls.erota.core.data.vo.home.ProfileOptionsVO;
import com.ls.erota.ui.adapter.AbsListAdapter;

import java.util.List;

public class NotificationTypeAdapter extends AbsListAdapter {
	public static final int UNDEFINED_POSITION = -1;

	public NotificationTypeAdapter(Context ctx, List<ListViewItem> data) {
		super(ctx, data);
	}

	@Override
	protected View createView(int position, View listItemView, ViewGroup parent) {
		// Reuses a recycled row when one is given; the inflated layout's root is cast to TextView,
		// so it must be one.
		if (listItemView == null) {
			listItemView = inflater.inflate(R.layout.list_item_notification_type, parent, false);
		}
		ProfileOptionsVO.MessageType vo = this.getItem(position).getData();
		TextView notificationTypeView = (TextView) listItemView;
		if (vo != null) {
			notificationTypeView.setText(vo.getLabel());
		}
		return listItemView;
	}

	/**
	 * Linear scan that returns the first row whose type equals param and falls back to 0 when
	 * nothing matches. For example, [A, B, C] with B gives 1, and with D gives 0.
	 */
	public int getPositionByValue(ProfileOptionsVO.MessageType param) {
		int itemCount = getCount();
		int defPosition = UNDEFINED_POSITION;
		for (int itemPosition = 0; itemPosition < itemCount; itemPosition++) {
			ProfileOptionsVO.MessageType item = this.getItem(itemPosition).getData();
			if (item.equals(param)) {
				defPosition = itemPosition;
				break;
			}
		}
		if (defPosition == UNDEFINED_POSITION) {
			defPosition = 0;
		}
		return defPosition;
	}

	@Override
	public ListItem<ProfileOptionsVO.MessageType> getItem(int position) {
		return (ListItem<ProfileOptionsVO.MessageType>) super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}

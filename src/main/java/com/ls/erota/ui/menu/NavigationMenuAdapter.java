package com.ls.erota.ui.menu;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ls.erota.R;
import com.ls.erota.core.data.listitem.ListViewItem;
import com.ls.erota.core.data.listitem.TitledItem;
import com.ls.erota.ui.adapter.AbsListAdapter;
import com.ls.erota.ui.view.font.FontTextView;
import com.ls.erota.util.SystemUtils;

import java.util.List;
import java.util.Locale;

/**
 * Renders two row types: view type 0 is a section header and view type 1 is a navigation item.
 */
public class NavigationMenuAdapter extends AbsListAdapter {

	static final public int NO_ITEM = -1;
	private static final int TYPE_COUNT = 2;
	private static final int MAX_QUANTITY = 9;
	private static final int STANDARD_TEXT_SIZE = 20;
	private static final int STANDARD_ITEM_HEIGHT = 55;
	private static final int OPTION_TEXT_SIZE = 16;
	private static final int OPTION_ITEM_HEIGHT = 55;
	private static final int LEFT_PADDING = 18;
	final private int selectedColor;
	final private int defaultColor;
	final private int indicatorColor;
	final private int blackColor;
	final private int whiteColor;

	public NavigationMenuAdapter(final Context context, final List<ListViewItem> items) {
		super(context, items);
		selectedColor = ContextCompat.getColor(context, R.color.mid_gray);
		defaultColor = ContextCompat.getColor(context, android.R.color.transparent);
		indicatorColor = ContextCompat.getColor(context, R.color.app_color);
		blackColor = ContextCompat.getColor(context, android.R.color.black);
		whiteColor = ContextCompat.getColor(context, android.R.color.white);
	}

	/**
	 * Positions include header rows and headers are skipped. The first matching item wins, and
	 * NO_ITEM is returned when none match.
	 */
	public int findMenuItemPositionById(final int id) {
		for (int index = 0, count = listViewItems.size(); index < count; index++) {
			final ListViewItem listViewItem = this.getItem(index);
			if (listViewItem instanceof NavigationMenuListItem) {
				final NavigationMenuListItem menuListItem = (NavigationMenuListItem) listViewItem;
				if (menuListItem.getData().getId() == id) {
					return index;
				}
			}
		}
		return NO_ITEM;
	}

	/**
	 * When several items share a target, only the first position is returned.
	 */
	public int findMenuItemPositionByTarget(final Targets target) {
		for (int index = 0, count = listViewItems.size(); index < count; index++) {
			final ListViewItem listViewItem = this.getItem(index);
			if (listViewItem instanceof NavigationMenuListItem) {
				final NavigationMenuListItem menuListItem = (NavigationMenuListItem) listViewItem;
				if (menuListItem.getData().getTarget() == target) {
					return index;
				}
			}
		}
		return NO_ITEM;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows (type 0) cannot be clicked or checked.
		return getItemViewType(position) != TitledItem.ITEM_TYPE;
	}

	@Override
	public int getViewTypeCount() {
		// This must cover every type handled in createView, because ListView expects view types in
		// the range 0 to count - 1.
		return TYPE_COUNT;
	}

	@Override
	protected boolean canViewHighlight() {
		return false;
	}

	@Override
	public long getItemId(final int position) {
		final ListViewItem item = getItem(position);
		if (item instanceof NavigationMenuListItem) {
			return ((NavigationMenuListItem) item).getData().getId();
		} else {
			// Headers have no data id, so their position stands in.
			return position;
		}
	}

	@Override
	public View createView(final int position, final View convertView, final ViewGroup parent) {
		View menuItemView = null;
		switch (getItemViewType(position)) {
			case TitledItem.ITEM_TYPE:
				menuItemView = getHeaderView(position, convertView, parent);
				break;
			case NavigationMenuListItem.ITEM_TYPE:
				menuItemView = getMenuItemView(position, convertView, parent);
				break;
		}
		return menuItemView;
	}

	private View getHeaderView(final int position, final View convertView, final ViewGroup parent) {
		View view;
		// Recycled views are reused only when the root id shows they came from the header layout.
		// Otherwise an item row could be handed in here.
		if (convertView == null || convertView.getId() != R.id.header_container) {
			view = inflater.inflate(R.layout.list_item_menu_header, parent, false);
		} else {
			view = convertView;
		}
		final TitledItem item = (TitledItem) getItem(position);
		// ENGLISH keeps the upper-casing independent of the device locale, which matters for
		// letters such as "i" under a Turkish locale.
		final String title = item.getData().toUpperCase(Locale.ENGLISH);
		final TextView textView = view.findViewById(R.id.title);
		textView.setText(title);
		return view;

	}

	private View getMenuItemView(final int position, final View convertView, final ViewGroup parent) {
		View menuItemView;
		MenuHolder holder;
		// The ViewHolder is created only for freshly inflated item rows. Recycled item rows
		// already carry it as their tag.
		if (convertView == null || convertView.getId() != R.id.item_container) {
			menuItemView = inflater.inflate(R.layout.list_item_menu, parent, false);
			holder = new MenuHolder();
			holder.icon = menuItemView.findViewById(R.id.imageMenuIcon);
			holder.title = menuItemView.findViewById(android.R.id.text1);
			holder.callout = menuItemView.findViewById(R.id.callout);
			menuItemView.setTag(holder);
		} else {
			menuItemView = convertView;
			holder = (MenuHolder) convertView.getTag();
		}
		initMenuViews(position, menuItemView, parent, holder);
		return menuItemView;
	}

	private void initMenuViews(final int position, final View menuItemView, final ViewGroup parent, final MenuHolder holder) {
		final NavigationMenuItem item = ((NavigationMenuListItem) getItem(position)).getData();
		final String callout = item.getExtraQuantity();
		if (TextUtils.isEmpty(callout)) {
			holder.callout.setVisibility(View.GONE);
		} else {
			holder.callout.setVisibility(View.VISIBLE);
		}
		// The text is set even when the callout is hidden, so a recycled row never keeps an old
		// count.
		holder.callout.setText(callout);
		holder.title.setText(item.getTitle());
		// The parent must be a ListView. The checked state comes from its choice mode.
		final ListView listView = (ListView) parent;
		final boolean checked = listView.isItemChecked(position);
		menuItemView.setBackgroundColor((listView.isItemChecked(position)) ? selectedColor : defaultColor);
		holder.title.setTextColor((checked) ? whiteColor : blackColor);
		// Height is set on every bind because a recycled row may previously have shown the other
		// kind of item.
		final ViewGroup.LayoutParams layoutParams = menuItemView.getLayoutParams();
		if (item.isOption()) {
			layoutParams.height = SystemUtils.getPixelsFromDip(OPTION_ITEM_HEIGHT);
		} else {
			layoutParams.height = SystemUtils.getPixelsFromDip(STANDARD_ITEM_HEIGHT);
		}
		menuItemView.requestLayout();
		final int iconId = item.getIconResource();
		// NO_ICON means no icon. Without an icon, the title gets an 18dp left inset in place of the
		// icon. Both branches reset the padding so recycled rows stay consistent.
		if (iconId != NavigationMenuItem.NO_ICON) {
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(iconId);
			holder.title.setPadding(0, holder.title.getPaddingTop(), holder.title.getPaddingRight(), holder.title.getPaddingBottom());
		} else {
			holder.icon.setVisibility(View.GONE);
			holder.title.setPadding(SystemUtils.getPixelsFromDip(LEFT_PADDING), holder.title.getPaddingTop(), holder.title.getPaddingRight(), holder.title.getPaddingBottom());
		}
	}

	/**
	 * Caches child views so rebinding a recycled row skips findViewById.
	 */
	private static class MenuHolder {
		TextView title;
		ImageView icon;
		FontTextView callout;
	}
}

package com.ls.erota.ui.menu;

import android.util.Log;

import com.ls.erota.core.Model;
import com.ls.erota.core.data.listitem.ListViewItem;
import com.ls.erota.core.data.listitem.TitledItem;
import com.ls.erota.core.data.vo.home.HomeVO;
import com.ls.erota.core.data.vo.home.NavigationItemVO;
import com.ls.erota.util.ERTextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the flat row list for the navigation menu from the home data, keeping the order in which
 * navigation entries arrive.
 */
final class MenuFactory {

	private MenuFactory() {
	}

	/**
	 * An empty navigation list gives an empty result. Headers only ever appear between two items,
	 * never before the first or after the last.
	 */
	static List<ListViewItem> createMenuItems(final HomeVO homeVO) {
		final List<ListViewItem> items = new ArrayList<>();
		if (homeVO.getNavigation().isEmpty()) {
			Log.d("TAG", "List<NavigationItemVO> is null");
		} else {
			NavigationMenuListItem lastItem = null;
			for (final NavigationItemVO navigationItemVO : homeVO.getNavigation()) {
				final NavigationMenuListItem currentItem;
				// Only the large text size gives a plain item. Every other size gives an option
				// item.
				if (NavigationItemVO.TextSize.large.equals(navigationItemVO.getMenuTextSize())) {
					currentItem = new NavigationMenuListItem(createMenuItem(navigationItemVO, true));
				} else {
					currentItem = new NavigationMenuListItem(createOptionMenuItem(navigationItemVO, true));
				}
				// A header is inserted whenever the group (filtered target or option kind) changes
				if (lastItem != null) {
					// Only "filtered or not" is compared, not the exact target. For example,
					// myrota followed by leave adds no header, but myrota followed by filtered
					// does.
					final boolean differentTarget = (lastItem.getData().getTarget() == Targets.filtered) != (currentItem.getData().getTarget() == Targets.filtered);
					final boolean differentSize = lastItem.getData().isOption() != currentItem.getData().isOption();
					if (differentTarget || differentSize) {
						items.add(new TitledItem("Rota"));
					}
				}
				items.add(currentItem);
				lastItem = currentItem;
			}
		}
		return items;
	}

	private static NavigationMenuItem createMenuItem(final NavigationItemVO navigationItemVO, final boolean separator) {
		final NavigationMenuItem item = new NavigationMenuItem();
		item.setTitle(navigationItemVO.getId());
		// Messages and bids show live counts from their managers. Every other entry shows the
		// callout text from the navigation data.
		if (navigationItemVO.getTarget().equals("user.messages")) {
			item.setExtraQuantity(ERTextUtils.formatMessagesCount(Model.instance().getMessagesManager().getUnreadMessagesCount()));
		} else if (navigationItemVO.getTarget().equals("bids")) {
			item.setExtraQuantity(ERTextUtils.formatMessagesCount(Model.instance().getBidsManager().getOpenBidsCount()));
		} else {
			item.setExtraQuantity(navigationItemVO.getCallout());
		}
		item.setHasSeparator(separator);
		item.setTarget(targets(navigationItemVO));
		return item;
	}

	private static NavigationMenuItem createOptionMenuItem(final NavigationItemVO navigationItemVO, final boolean separator) {
		final NavigationMenuItem item = createMenuItem(navigationItemVO, separator);
		item.setOption(true);
		return item;
	}

	/**
	 * Matching is exact and case-sensitive. Any unlisted target string maps to undefined.
	 */
	private static Targets targets(final NavigationItemVO navigationItemVO) {
		if (navigationItemVO.getTarget().equals("rota.myrota")) {
			return Targets.myrota;
		} else if (navigationItemVO.getTarget().equals("rota.myoncalls")) {
			return Targets.myoncalls;
		} else if (navigationItemVO.getTarget().equals("user.leave")) {
			return Targets.leave;
		} else if (navigationItemVO.getTarget().equals("user.messages")) {
			return Targets.messages;
		} else if (navigationItemVO.getTarget().equals("rota.locations")) {
			return Targets.locations;
		} else if (navigationItemVO.getTarget().equals("rota.people")) {
			return Targets.people;
		} else if (navigationItemVO.getTarget().equals("rota.oncalls")) {
			return Targets.oncalls;
		} else if(navigationItemVO.getTarget().equals("bids")) {
			return Targets.bids;
		} else if(navigationItemVO.getTarget().equals("rota.locations.filtered")) {
			return Targets.filtered;
		}
		return Targets.undefined;
	}

}

/*
 * Looks up the navigation entry for the given target in Model's current home data and returns the
 * first match. When nothing matches, or the home data or its navigation list is absent, it returns
 * a new empty NavigationItemVO instead of null; only the absent cases are logged.
 */
package com.ls.erota.util;

import com.ls.erota.core.Model;
import com.ls.erota.core.data.vo.home.HomeVO;
import com.ls.erota.core.data.vo.home.NavigationItemVO;

import java.util.List;

public class TitleUtils {

	public static NavigationItemVO getNavigationItemVO(final String target) {
		HomeVO home = Model.instance().getHomeManager().getHome();
		List<NavigationItemVO> navigationList = null;
		if (home != null) {
			navigationList = home.getNavigation();
		} else {
			L.e("HomeVO is null");
		}
		NavigationItemVO navItem = new NavigationItemVO();
		if (navigationList != null) {
			for (NavigationItemVO nav : navigationList) {
				if (nav.getTarget().equals(target)) {
					return nav;
				}
			}
		} else {
			L.e("navigationList is null");
		}

		return navItem;
	}

}

/*
 * Converts the home-screen payload into a HomeVO holding menu entries, grouped navigation items,
 * markers, filter lists, metadata and circles. Menu and navigation items get sort orders from
 * their position. Each navigation group is assigned a NavigationItemVO.SET constant by its index.
 * The metadata timestamp serves as the epoch.
 */
package com.ls.erota.core.json.home;

import com.google.gson.annotations.SerializedName;
import com.ls.erota.core.data.vo.home.FiltersVO;
import com.ls.erota.core.data.vo.home.HomeVO;
import com.ls.erota.core.data.vo.home.MarkersItemVO;
import com.ls.erota.core.data.vo.home.MenuItemVO;
import com.ls.erota.core.data.vo.home.NavigationItemVO;
import com.ls.erota.core.json.IEpochedJ;

import java.util.LinkedList;
import java.util.List;

public class HomeJ implements IEpochedJ {

    private List<MarkersItemJ> markers;
    private List<MenuItemJ> menu;
    private List<List<NavigationItemsJ>> navigation;
    private MetadataJ metadata;

    @SerializedName("locations_filters")
    private List<String> locationsFilters;

    @SerializedName("people_filters")
    private List<String> peopleFilters;

    /**
     * Menu, navigation, markers and metadata must all be present, since each is dereferenced
     * without a null check.
     */
    public HomeVO toHomeVO() {
        HomeVO homeVO = new HomeVO();
        List<MenuItemVO> menuItemVOs = new LinkedList<>();
        int i = 0;
        for (MenuItemJ menuItemJ: menu) {
            MenuItemVO menuItemVO = menuItemJ.toMenuItemVO();
            // Menu sort order starts at 0 and follows JSON order.
            menuItemVO.setSortOrder(i++);
            menuItemVOs.add(menuItemVO);
        }

        NavigationItemVO.SET[] navigationSets = NavigationItemVO.SET.values();
        List<NavigationItemVO> navigationItemVOs = new LinkedList<>();
        // The counter restarts at 0 and then runs on across all groups rather than per group, so
        // groups of sizes 2 and 3 get orders 0 to 4.
        i = 0;
        for (int j = 0; j < navigation.size(); j++) {
            List<NavigationItemsJ> list = navigation.get(j);

            for (NavigationItemsJ navigationItemsJ : list) {
                NavigationItemVO navigationItemVO = navigationItemsJ.toNavigationItemVO();
                // Group j takes the j-th SET constant, and groups beyond the number of constants
                // share the last one. With two constants, for example, groups 1, 2 and 3 all get
                // the second.
                if (j < navigationSets.length) {
                    navigationItemVO.setSet(navigationSets[j]);
                } else {
                    navigationItemVO.setSet(navigationSets[navigationSets.length - 1]);
                }

                navigationItemVO.setSortOrder(i++);
                navigationItemVOs.add(navigationItemVO);
            }
        }

        List<MarkersItemVO> markersItemVOs = new LinkedList<>();
        for (MarkersItemJ markersItem : markers) {
            markersItemVOs.add(markersItem.toMarkersItemVO());
        }

        FiltersVO filtersVO = new FiltersVO();

        // Filter lists are passed through as is, so absent filters stay null.
        filtersVO.setFiltersLocations(locationsFilters);
        filtersVO.setFiltersPeople(peopleFilters);

        homeVO.setMarkers(markersItemVOs);
        homeVO.setMenu(menuItemVOs);
        homeVO.setNavigation(navigationItemVOs);
        // Circles come from the metadata block, not from a top-level field.
        homeVO.setMetadata(metadata.toMetadataVO());
        homeVO.setCircles(metadata.getCircleVOs());
        homeVO.setFilters(filtersVO);
        return homeVO;
    }

    /**
     * Returns the metadata timestamp, or null without metadata.
     */
    @Override
    public String getEpoch() {
        if (metadata != null) {
        return metadata.getTimestamp();
        } else return null;
    }
}

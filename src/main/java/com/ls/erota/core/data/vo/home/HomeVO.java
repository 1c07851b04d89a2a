/*
 * Holds the home screen payload: menu, navigation, markers, circles, filters and metadata. The
 * setters for menu, markers and circles each build a HashMap keyed by item id alongside the list,
 * so every by-id lookup depends on its matching setter having run first. Navigation is sorted by
 * sort order when it is set, and two counters read numeric callouts from navigation entries with
 * given targets.
 */
package com.ls.erota.core.data.vo.home;

import android.util.Log;

import com.ls.erota.util.L;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HomeVO {

    private List<MenuItemVO> menu;
    private List<NavigationItemVO> navigation;

    private FiltersVO filters;

    /**
     * Id index over the menu, rebuilt on each setMenu call and null until the first one.
     */
    private Map<String, MenuItemVO> menuMap;

    private List<MarkersItemVO> markers;
    private Map<String, MarkersItemVO> markersMap;

    private List<CircleVO> circles;
    private Map<String, CircleVO> circlesMap;

    private MetadataVO metadata;

    public List<MenuItemVO> getMenu() {
        return menu;
    }

    public void setMenu(List<MenuItemVO> menu) {
        this.menu = menu;
        // A fresh map replaces any earlier index; with duplicate ids the later item wins, because
        // put overwrites.
        menuMap = new HashMap<>();
        for (MenuItemVO item : this.menu) {
            menuMap.put(item.getId(), item);
        }
    }

    public List<NavigationItemVO> getNavigation() {
        return navigation;
    }

    public void setNavigation(List<NavigationItemVO> navigation) {
        // Sorts the caller's list in place, ascending by sort order through
        // NavigationItemVO.compareTo.
        Collections.sort(navigation);
        this.navigation = navigation;
    }

    public List<MarkersItemVO> getMarkers() {
        return markers;
    }

    public void setMarkers(List<MarkersItemVO> markers) {
        this.markers = markers;
        markersMap = new HashMap<>();
        for (MarkersItemVO item : this.markers) {
            markersMap.put(item.getId(), item);
        }
    }

    public MetadataVO getMetadata() {
        return metadata;
    }

    public void setMetadata(MetadataVO metadata) {
        this.metadata = metadata;
    }

    public List<CircleVO> getCircles() {
        return circles;
    }

    public void setCircles(List<CircleVO> circles) {
        this.circles = circles;
        circlesMap = new HashMap<>();
        for (CircleVO item : this.circles) {
            circlesMap.put(item.getId(), item);
        }
    }

    /**
     * Reads the index built by setMarkers; an unknown id gives null.
     */
    public MarkersItemVO getMarkersById(String id) {
        if (markersMap == null) {
            Log.e("MyRotaResponseVO", "MarkersMap is null");
        }
        return markersMap.get(id);
    }

    /**
     * Unlike the other lookups, a null id returns null without reading the map.
     */
    public CircleVO getCirclesById(String id) {
        if (circlesMap == null) {
            Log.e("MyRotaResponseVO", "CirclesMap is null");
        }
        if (id != null) {
            return circlesMap.get(id);
        } else {
            return null;
        }
    }

    /**
     * Reads the index built by setMenu; an unknown id gives null.
     */
    public MenuItemVO getMenuItemById(String id) {
        if (menuMap == null) {
            L.e("MenuMap is null");
        }
        return menuMap.get(id);
    }

    public FiltersVO getFilters() {
        return filters;
    }

    public void setFilters(FiltersVO filters) {
        this.filters = filters;
    }

    /**
     * True when menu, navigation, markers and circles are each null or empty; filters and metadata
     * are not considered.
     */
    public boolean isEmpty() {
        if (menu != null && !menu.isEmpty()) {
            return false;
        }
        if (navigation != null && !navigation.isEmpty()) {
            return false;
        }
        if (markers != null && !markers.isEmpty()) {
            return false;
        }
        return circles == null || circles.isEmpty();
    }

    /**
     * Finds the first navigation entry whose target is "user.messages" and parses its callout as
     * an int, so callout "3" gives 3. An unparsable callout gives 0 after its stack trace is
     * printed, and no matching entry also gives 0.
     */
    public int getUnreadMessagesCount() {
        if (navigation != null && !navigation.isEmpty()) {
            for (NavigationItemVO item : navigation) {
                if (item.getTarget().equals("user.messages")) {
                    String callout = item.getCallout();
                    try {
                        return Integer.parseInt(callout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return 0;
                }
            }
        }
        return 0;
    }
	
	/**
	 * Same approach for the first entry with target "bids"; later entries with that target are
	 * never examined.
	 */
	public int getBidsCount() {
        if (navigation != null && !navigation.isEmpty()) {
            for (NavigationItemVO item : navigation) {
                if (item.getTarget().equals("bids")) {
                    String callout = item.getCallout();
                    try {
                        return Integer.parseInt(callout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return 0;
                }
            }
        }
        return 0;
    }
}

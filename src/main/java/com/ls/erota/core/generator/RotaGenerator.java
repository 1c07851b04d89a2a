/*
 * Builds the display rows for the rota screens from server value objects. The filter-list builders
 * make one titled group of selectable entries, with a leading "all" entry. The generateLocation,
 * generateOnCalls and generatePeople methods take only the first day of their section of the
 * RotaResponseVO and pass its items to generateList. generateList applies an optional text search
 * and, in one overload, a group filter, then calls generateListViewItem for each item.
 * generateListViewItem pairs each detail with its slots, builds Rota rows through MyRotaGenerator,
 * mixes in dividers and orders everything by sort order. Every lookup goes through the shared
 * HomeVO.
 */
package com.ls.erota.core.generator;

import android.text.TextUtils;

import com.ls.erota.ERotaApp;
import com.ls.erota.R;
import com.ls.erota.core.data.Rota;
import com.ls.erota.core.data.listitem.FilterItem;
import com.ls.erota.core.data.listitem.ListDividerItem;
import com.ls.erota.core.data.listitem.ListRotaItem;
import com.ls.erota.core.data.listitem.ListViewItem;
import com.ls.erota.core.data.listitem.ParentListItem;
import com.ls.erota.core.data.listitem.TitledParentItem;
import com.ls.erota.core.data.vo.DividerVO;
import com.ls.erota.core.data.vo.IOrderable;
import com.ls.erota.core.data.vo.home.FiltersVO;
import com.ls.erota.core.data.vo.home.HomeVO;
import com.ls.erota.core.data.vo.my_rota.SlotsVO;
import com.ls.erota.core.data.vo.rota.ItemDetailsRotaVO;
import com.ls.erota.core.data.vo.rota.ItemRotaVO;
import com.ls.erota.core.data.vo.rota.RotaDayVO;
import com.ls.erota.core.data.vo.rota.RotaResponseVO;
import com.ls.erota.ui.fragment.dialog.DialogConstants;
import com.ls.erota.util.TitleUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public final class RotaGenerator
{

    /**
     * Private so the class is never instantiated; every member is static.
     */
    private RotaGenerator()
    {

    }

    /**
     * Returns a single-element list: one titled parent holding the location filter entries, with
     * the entry whose id equals selectedId marked as selected.
     */
    public static List<ParentListItem> generateLocationsFilterList(long selectedId, HomeVO homeVO)
    {
        List<ParentListItem> list = new ArrayList<>();
        List<ListViewItem> items = new ArrayList<>();
        FiltersVO filtersVO = homeVO.getFilters();
        List<String> locations = filtersVO.getFiltersLocations();
        // Add the "all" item first
        String name = TitleUtils.getNavigationItemVO("rota.locations").getId();

        // The "all" label joins the localized "all" string and the navigation item id with a
        // space, and it always uses FILTER_STATE_ALL as its id. Passing selectedId ==
        // FILTER_STATE_ALL marks it selected.
        String allName = ERotaApp.getContext().getString(R.string.all);
        items.add(new FilterItem(DialogConstants.FILTER_STATE_ALL, allName + " " + name, selectedId == DialogConstants.FILTER_STATE_ALL));

        // With a null location list only the "all" entry is produced.
        if (locations != null) {
            for (String location : locations) {
                // Each entry takes its id from the filters by name, so duplicate names resolve to
                // whatever id FiltersVO returns for that name.
                long id = filtersVO.getFiltersLocationId(location);
                items.add(new FilterItem(id, location, selectedId == id));
            }
        }
        list.add(new TitledParentItem(items, ERotaApp.getContext().getString(R.string.location_groups)));
        return list;
    }

    /**
     * Same shape as generateLocationsFilterList, but built from the people names and ids and given
     * the people group title.
     */
    public static List<ParentListItem> generatePeopleFilterList(long selectedId, HomeVO homeVO)
    {
        List<ParentListItem> list = new ArrayList<>();
        List<ListViewItem> items = new ArrayList<>();
        FiltersVO filtersVO = homeVO.getFilters();
        List<String> people = filtersVO.getFiltersPeople();
        // Add the "all" item first
        String name = TitleUtils.getNavigationItemVO("rota.people").getId();

        String allName = ERotaApp.getContext().getString(R.string.all);
        items.add(new FilterItem(DialogConstants.FILTER_STATE_ALL, allName + " " + name, selectedId == DialogConstants.FILTER_STATE_ALL));

        if (people != null) {
            for (String person : people) {
                long id = filtersVO.getFiltersPeopleId(person);
                items.add(new FilterItem(id, person, selectedId == id));
            }
        }
        list.add(new TitledParentItem(items, ERotaApp.getContext().getString(R.string.people_groups)));
        return list;
    }

    /**
     * Only the first day of the locations section is used. When locationId is not
     * FILTER_STATE_ALL, its name is resolved so generateList keeps only items whose groups contain
     * that name.
     */
    public static List<ParentListItem> generateLocation(RotaResponseVO rotaResponse, HomeVO homeVO, long locationId,
                                                        long selectedId, String text)
    {
        // The default RotaDayVO stands in when the response has no location days, so dayVO is
        // never null when getItems is called.
        RotaDayVO dayVO = new RotaDayVO();
        List<RotaDayVO> days = rotaResponse.getLocations();
        if (days != null && !days.isEmpty()) {
            dayVO = days.get(0);
        }
        String locationName = null;
        // locationName stays null when the filter is "all" or homeVO or its filters are missing;
        // in those cases the group check in generateList is skipped.
        if (locationId != DialogConstants.FILTER_STATE_ALL && homeVO != null && homeVO.getFilters() != null) {
            locationName = homeVO.getFilters().getFiltersLocationById(locationId);
        }
        return generateList(rotaResponse, homeVO, dayVO.getItems(), locationId, locationName, selectedId, text);
    }

    /**
     * On-call rows use the overload without a group filter, so only the text search narrows them.
     */
    public static List<ParentListItem> generateOnCalls(RotaResponseVO rotaResponse, HomeVO homeVO, long selectedId,
                                                       String text)
    {
        RotaDayVO dayVO = new RotaDayVO();
        List<RotaDayVO> days = rotaResponse.getOncalls();
        if (days != null && !days.isEmpty()) {
            dayVO = days.get(0);
        }
        return generateList(rotaResponse, homeVO, dayVO.getItems(), selectedId, text);
    }

    /**
     * Mirrors generateLocation for the people section. The person's name is matched against each
     * item's groups in the same way as a location name.
     */
    public static List<ParentListItem> generatePeople(RotaResponseVO rotaResponse, HomeVO homeVO, long peopleId,
                                                      long selectedId, String text)
    {
        RotaDayVO dayVO = new RotaDayVO();
        List<RotaDayVO> days = rotaResponse.getPeople();
        if (days != null && !days.isEmpty()) {
            dayVO = days.get(0);
        }

        String peopleName = null;
        // Unlike generateLocation, this calls homeVO.getFilters() without null checks whenever a
        // specific person is chosen.
        if (peopleId != DialogConstants.FILTER_STATE_ALL) {
            FiltersVO filtersVO = homeVO.getFilters();
            peopleName = filtersVO.getFiltersPeopleById(peopleId);
        }
        return generateList(rotaResponse, homeVO, dayVO.getItems(), peopleId, peopleName, selectedId, text);
    }

    /**
     * Turns rota items into titled parents in input order, applying the text search only. A null
     * items list gives an empty result.
     */
    public static List<ParentListItem> generateList(RotaResponseVO rotaResponse, HomeVO homeVO, List<ItemRotaVO> items,
                                                    long selectedId, String text)
    {
        List<ParentListItem> list = new ArrayList<>();
        // Null or empty text disables all searching, so every item, detail and divider is kept
        // unchanged.
        final boolean filter = !TextUtils.isEmpty(text);

        if (items != null) {
            for (ItemRotaVO item : items) {
                // Check whether there's an item which can be shown
                if (filter && !item.containsText(text)) {
                    continue;
                }
                List<ItemDetailsRotaVO> itemDetails = item.getItemDetails();
                List<ItemDetailsRotaVO> filteredItemDetails = itemDetails;
                List<DividerVO> dividers = item.getListDivider();
                List<DividerVO> filteredDividers = dividers;

                // If the search text matches the item header, all of its details and dividers are
                // kept. Otherwise each detail and divider is kept only if it contains the text
                // itself. Example: searching "ward" keeps everything under a header "Ward A", but
                // under "ICU" keeps only the matching rows.
                if (filter && !item.containsTextInHeader(text)) {
                    filteredItemDetails = new LinkedList<>();
                    ListIterator<ItemDetailsRotaVO> detailIterator = itemDetails.listIterator();
                    while (detailIterator.hasNext()) {
                        ItemDetailsRotaVO itemDetailsRotaVO = detailIterator.next();
                        if (filter && !itemDetailsRotaVO.containsText(text)) {
                            continue;
                        }
                        filteredItemDetails.add(itemDetailsRotaVO);
                    }

                    filteredDividers = new LinkedList<>();
                    ListIterator<DividerVO> dividerIterator = dividers.listIterator();
                    while (dividerIterator.hasNext()) {
                        DividerVO dividerVO = dividerIterator.next();
                        if (filter && !dividerVO.containsText(text)) {
                            continue;
                        }
                        filteredDividers.add(dividerVO);
                    }
                }

                // The item id is passed down as the header id for each Rota built from this item.
                String headerId = item.getId();
                List<ListViewItem> rows =
                        generateListViewItem(filteredItemDetails, filteredDividers, rotaResponse, homeVO, headerId,
                                             selectedId);
                // A parent is added even when filtering leaves it with no rows, as long as
                // item.containsText passed.
                list.add(new TitledParentItem(rows, item.getName()));
            }
        }

        return list;
    }

    /**
     * Same text search as the other overload, plus a group filter: when locationFilterId is not
     * FILTER_STATE_ALL, only items whose groups list contains locationFilterName are kept.
     */
    public static List<ParentListItem> generateList(RotaResponseVO rotaResponse, HomeVO homeVO, List<ItemRotaVO> items,
                                                    long locationFilterId, String locationFilterName, long selectedId,
                                                    String text)
    {
        List<ParentListItem> list = new ArrayList<>();
        final boolean filter = !TextUtils.isEmpty(text);
        if (items != null) {
            for (ItemRotaVO item : items) {
                // Check whether there's an item which can be shown
                if (filter && !item.containsText(text)) {
                    continue;
                }
                List<ItemDetailsRotaVO> itemDetails = item.getItemDetails();
                List<ItemDetailsRotaVO> filteredItemDetails = itemDetails;
                List<DividerVO> dividers = item.getListDivider();
                List<DividerVO> filteredDividers = dividers;

                if (filter && !item.containsTextInHeader(text)) {
                    filteredItemDetails = new LinkedList<>();
                    ListIterator<ItemDetailsRotaVO> detailIterator = itemDetails.listIterator();
                    while (detailIterator.hasNext()) {
                        ItemDetailsRotaVO itemDetailsRotaVO = detailIterator.next();
                        if (filter && !itemDetailsRotaVO.containsText(text)) {
                            continue;
                        }
                        filteredItemDetails.add(itemDetailsRotaVO);
                    }

                    filteredDividers = new LinkedList<>();
                    ListIterator<DividerVO> dividerIterator = dividers.listIterator();
                    while (dividerIterator.hasNext()) {
                        DividerVO dividerVO = dividerIterator.next();
                        if (filter && !dividerVO.containsText(text)) {
                            continue;
                        }
                        filteredDividers.add(dividerVO);
                    }
                }

                String headerId = item.getId();

                // The group check runs after the text filtering but before the rows are built. An
                // item with null groups is dropped whenever a specific filter is active.
                if (locationFilterId != DialogConstants.FILTER_STATE_ALL) {
                    if (item.getGroups() == null) {
                        continue;
                    }
                    if (!item.getGroups().contains(locationFilterName)) {
                        continue;
                    }
                }
                List<ListViewItem> rows =
                        generateListViewItem(filteredItemDetails, filteredDividers, rotaResponse, homeVO, headerId,
                                             selectedId);
                list.add(new TitledParentItem(rows, item.getName()));
            }
        }
        return list;
    }

    /**
     * Builds the rows for one item. Details with no matching slots, or for which generateRota
     * returns null, are skipped. Non-null dividers are then appended, and all rows are sorted by
     * their data's sort order.
     */
    public static List<ListViewItem> generateListViewItem(List<ItemDetailsRotaVO> itemDetails, List<DividerVO> dividers,
                                                          RotaResponseVO rotaResponseVO, HomeVO homeVO, String headerId,
                                                          long selectedId)
    {
        List<ListViewItem> items = new LinkedList<>();
        for (ItemDetailsRotaVO itemDetail : itemDetails) {
            // Slots are looked up by the detail id in the response; a detail without slots
            // produces no row.
            SlotsVO slotsVO = rotaResponseVO.getSlotsById(itemDetail.getId());
            if (slotsVO == null) {
                continue;
            }
            Rota rota = generateRota(itemDetail, slotsVO, homeVO, headerId, selectedId);
            if (rota != null) {
                items.add(new ListRotaItem(rota));
            }
        }

        // When dividers is null the method returns early, so the rota rows keep their detail order
        // and are not sorted.
        if (dividers == null) {
            return items;
        }

        for (DividerVO divider : dividers) {
            if (divider != null) {
                items.add(new ListDividerItem(divider));
            }
        }

        // Ascending sort order; the data of every row must implement IOrderable or the cast fails.
        // Collections.sort is stable, so rows with equal orders keep their insertion order, with
        // rota rows ahead of dividers.
        Collections.sort(items, new Comparator<ListViewItem>()
        {
            @Override
            public int compare(ListViewItem o1, ListViewItem o2)
            {
                return ((IOrderable) o1.getData()).getSortOrder() - ((IOrderable) o2.getData()).getSortOrder();
            }
        });

        return items;
    }

    /**
     * Resolves the slot's circle and the detail's marker images through homeVO, then delegates
     * construction to MyRotaGenerator.generateRota. The result may be null, and callers check for
     * that.
     */
    public static Rota generateRota(ItemDetailsRotaVO itemDetailsRotaVO, SlotsVO slotsVO, HomeVO homeVO,
                                    String headerId, long selectedId)
    {
        return MyRotaGenerator.generateRota(
                itemDetailsRotaVO,
                slotsVO,
                homeVO.getCirclesById(slotsVO.getCircle()),
                getMarkers(itemDetailsRotaVO, homeVO),
                headerId,
                slotsVO.getCircleText(),
                selectedId
        );
    }

    /**
     * Maps each marker id of the detail to its image through homeVO, keeping the order of the ids.
     * Null marker ids give an empty list.
     */
    public static List<String> getMarkers(ItemDetailsRotaVO detailsRotaVO,
                                          HomeVO homeVO)
    {
        List<String> markers = new ArrayList<>();
        List<String> markerIds = detailsRotaVO.getMarkers();
        if (markerIds != null) {
            for (String markerId : markerIds) {
                markers.add(homeVO.getMarkersById(markerId).getImage());
            }
        }
        return markers;
    }

    /**
     * Returns the position of the name in the filter locations list, not the location id. Example:
     * locations ["A","B"] and "B" give 1. It returns -1 when there is no match or the list is
     * null.
     */
    public static int getSelectedId(String locationSelectedFilter, HomeVO homeVO)
    {
        FiltersVO filtersVO = homeVO.getFilters();
        List<String> filtersLocations = filtersVO.getFiltersLocations();
        if (filtersLocations != null) {
            for (int i = 0; i < filtersLocations.size(); i++) {
                if (locationSelectedFilter.equals(filtersLocations.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }
}

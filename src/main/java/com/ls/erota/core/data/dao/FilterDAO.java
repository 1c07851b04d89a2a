/*
 * Saves the location and people filter strings of a FiltersVO under two SharedPreferences keys and
 * rebuilds a FiltersVO from them on read. Each setter commits its own edit synchronously, so the
 * two values are written one after the other, not together.
 */
package com.ls.erota.core.data.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.ls.erota.ERotaApp;
import com.ls.erota.core.data.vo.home.FiltersVO;
import com.ls.erota.util.L;

public class FilterDAO {

    private static final String FILTERS_PREFS_NAME       = "erota.filters.prefs";
    private static final String FILTERS_LOCATION       = FILTERS_PREFS_NAME + ".filter_location";
    private static final String FILTERS_PEOPLE       = FILTERS_PREFS_NAME + ".filter_people";

    private final SharedPreferences prefs = ERotaApp.getContext().getSharedPreferences(FILTERS_PREFS_NAME, Context.MODE_PRIVATE);

    /**
     * A null filter only logs an error and leaves both stored values as they were.
     */
    public void saveFilters(FiltersVO filter)
    {
        if (filter != null)
        {
            setFiltersLocation(filter.getFiltersLocationsString());
            setFiltersPeople(filter.getFiltersPeopleString());
        }
        else
        {
            L.e("filter = null");
        }

    }

    /**
     * Always returns a new, non-null FiltersVO; either string is null when it has never been
     * saved.
     */
    public FiltersVO readFilters()
    {
        FiltersVO filterVO = new FiltersVO();
        filterVO.setFiltersPeopleString(getFiltersPeople());
        filterVO.setFiltersLocationsString(getFiltersLocation());
        return filterVO;
    }

    public String getFiltersLocation()
    {
        return prefs.getString(FILTERS_LOCATION, null);
    }

    public String getFiltersPeople()
    {
        return prefs.getString(FILTERS_PEOPLE, null);
    }

    public void setFiltersLocation(String filtersLocation)
    {
        // Passing null removes the key in SharedPreferences, so a later read gives the null
        // default.
        prefs.edit().putString(FILTERS_LOCATION, filtersLocation).commit();
    }
    public void setFiltersPeople(String filtersPeople)
    {
        prefs.edit().putString(FILTERS_PEOPLE, filtersPeople).commit();
    }
}

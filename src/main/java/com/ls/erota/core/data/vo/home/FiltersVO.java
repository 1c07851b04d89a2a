/*
 * Keeps two lists of filter names, for locations and for people, and converts each to and from a
 * JSON array string through the shared Gson instance in Core. The index lookups map a name to its
 * position and a position back to its name, so list order serves as the id.
 */
package com.ls.erota.core.data.vo.home;

import com.google.gson.reflect.TypeToken;
import com.ls.erota.core.Core;

import java.lang.reflect.Type;
import java.util.List;

public class FiltersVO {
    private List<String> filtersLocations;
    private List<String> filtersPeople;

    public List<String> getFiltersLocations() {
        return filtersLocations;
    }

    public void setFiltersLocations(List<String> filtersLocations) {
        this.filtersLocations = filtersLocations;
    }

    public List<String> getFiltersPeople() {
        return filtersPeople;
    }

    public void setFiltersPeople(List<String> filtersPeople) {
        this.filtersPeople = filtersPeople;
    }

    public String getFiltersLocationsString() {
        return Core.GSON.toJson(filtersLocations);
    }

    public String getFiltersPeopleString() {
        return Core.GSON.toJson(filtersPeople);
    }

    public void setFiltersLocationsString(String filters) {
        // The anonymous TypeToken subclass captures List<String>, so Gson can rebuild the generic
        // element type that a plain class literal would lose.
        Type type = new TypeToken<List<String>>() {
        }.getType();
        filtersLocations = Core.GSON.fromJson(filters, type);
    }

    public void setFiltersPeopleString(String filters) {
        Type type = new TypeToken<List<String>>() {
        }.getType();
        filtersPeople = Core.GSON.fromJson(filters, type);
    }

    /**
     * Returns -1 when the name is not in the list.
     */
    public int getFiltersLocationId(String name) {
        return filtersLocations.indexOf(name);
    }

    public int getFiltersPeopleId(String name) {
        return filtersPeople.indexOf(name);
    }

    /**
     * The long id is narrowed to int before indexing; for example, id 2 returns the third entry.
     */
    public String getFiltersLocationById(long id) {
        return filtersLocations.get((int) id);
    }

    public String getFiltersPeopleById(long id) {
        return filtersPeople.get((int) id);
    }

}

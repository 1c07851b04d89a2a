/*
 * Holds one rota slot: up to three display lines, a circle and its text, markers, details, notes,
 * a cancelled flag, actions and the people on the slot. The list fields also have String accessors
 * that convert through Core.GSON, so each list can be carried as one JSON string. people and
 * peopleMap are two views of the same people: setPeople fills both, while setPeoplesString and
 * setPeopleMap each change only one of them.
 */
package com.ls.erota.core.data.vo.my_rota;

import com.google.gson.reflect.TypeToken;
import com.ls.erota.core.Core;
import com.ls.erota.core.data.vo.TimedVO;
import com.ls.erota.core.json.my_rota.ConcreteActionJ;
import com.ls.erota.core.json.my_rota.SlotsPeopleJ;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlotsVO extends TimedVO<String> {

    private List<String> markers;

    private String circle;

    private List<String> details;

    private String date;

    private String line2;

    private String line1;

    private String notes;

    private String line3;

    //Related to People current data
    private String circleText;
    private List<SlotsPeopleJ> people;

    /**
     * A lookup by person name, built by setPeople; it stays null until setPeople or setPeopleMap
     * is called.
     */
    private Map<String, SlotsPeopleJ> peopleMap;

    private String rotaResponseId;

    /**
     * Boxed, so it may be null, which is distinct from false.
     */
    private Boolean cancelled;
    private ConcreteActionJ actions;

    public SlotsVO() {
    }

    public List<String> getMarkers() {
        return markers;
    }

    public void setMarkers(List<String> markers) {
        this.markers = markers;
    }

    public String getCircle() {
        return circle;
    }

    public void setCircle(String circle) {
        this.circle = circle;
    }

    public List<String> getDetails() {
        return details;
    }

    public void setDetails(List<String> details) {
        this.details = details;
    }

    public void setDetailsString(String details) {
        // The anonymous TypeToken subclass keeps List<String> past erasure, so Gson yields
        // strings. Null text gives a null list.
        Type listType = new TypeToken<List<String>>() {
        }.getType();

        this.details = Core.GSON.fromJson(details, listType);
    }

    public String getDetailsString() {
        // A null list becomes the text null, which setDetailsString reads back as null.
        return Core.GSON.toJson(this.details);
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLine2() {
        return line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public String getMarkersString() {
        return Core.GSON.toJson(markers);
    }

    public void setMarkersString(String markersString) {
        Type listType = new TypeToken<List<String>>() {
        }.getType();

        this.markers = Core.GSON.fromJson(markersString, listType);
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public List<SlotsPeopleJ> getPeople() {
        return people;
    }

    public String getPeopleString(){

        // A null list becomes the text null.
        return Core.GSON.toJson(people);
    }

    public void setPeoplesString(String peopleString) {
        // Replaces only the people list; peopleMap keeps whatever setPeople or setPeopleMap last
        // stored, so getPeopleMap may not match getPeople after this call.
        Type listType = new TypeToken<List<SlotsPeopleJ>>() {
        }.getType();

        this.people = Core.GSON.fromJson(peopleString, listType);
    }

    /**
     * Rebuilds peopleMap from scratch, keyed by getName(). If two people share a name, the later
     * one replaces the earlier one. A null list leaves peopleMap empty.
     */
    public void setPeople(List<SlotsPeopleJ> people) {
        this.people = people;
        peopleMap = new HashMap<>();
        if (this.people == null) {
            return;
        }
        for (SlotsPeopleJ slotsPeopleJ : this.people) {

            // A person whose name is null is still stored, because HashMap accepts a null key.
            peopleMap.put(slotsPeopleJ.getName(), slotsPeopleJ);
        }
    }

    public String getRotaResponseId() {
        return rotaResponseId;
    }

    public void setRotaResponseId(String rotaResponseId) {
        this.rotaResponseId = rotaResponseId;
    }

    public String getLine3() {
        return line3;
    }

    public void setLine3(String line3) {
        this.line3 = line3;
    }

    public String getCircleText() {
        return circleText;
    }

    public void setCircleText(String circleText) {
        this.circleText = circleText;
    }

    public Map<String, SlotsPeopleJ> getPeopleMap() {
        return peopleMap;
    }

    /**
     * Replaces the map as given, without changing the people list.
     */
    public void setPeopleMap(Map<String, SlotsPeopleJ> peopleMap) {
        this.peopleMap = peopleMap;
    }

    public Boolean getCancelled() {
        return cancelled;
    }

    public void setCancelled(Boolean cancelled) {
        this.cancelled = cancelled;
    }

    public ConcreteActionJ getActions() {
        return actions;
    }

    public void setActions(ConcreteActionJ actions) {
        this.actions = actions;
    }
}

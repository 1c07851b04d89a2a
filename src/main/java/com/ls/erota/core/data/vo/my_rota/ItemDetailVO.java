package com.ls.erota.core.data.vo.my_rota;

import java.util.List;

/**
 * One rota entry of a day: the slot node as id, its circle, three HTML display lines and the
 * names of its markers.
 */
public class ItemDetailVO {

    private String id;
    private String circle;
    private String line1;
    private String line2;
    private String line3;
    private List<String> markers;
    private int sortOrder;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCircle() {
        return circle;
    }

    public void setCircle(String circle) {
        this.circle = circle;
    }

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public String getLine2() {
        return line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public String getLine3() {
        return line3;
    }

    public void setLine3(String line3) {
        this.line3 = line3;
    }

    public List<String> getMarkers() {
        return markers;
    }

    public void setMarkers(List<String> markers) {
        this.markers = markers;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * The Integer is unboxed, so passing null throws a NullPointerException.
     */
    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Same rule as DividerVO.containsText: the lines are lowercased, lowerCaseText is matched as
     * given and null lines never match.
     */
    public boolean containsText(String lowerCaseText) {
        return (line1 != null && line1.toLowerCase().contains(lowerCaseText))
                || (line2 != null && line2.toLowerCase().contains(lowerCaseText))
                || (line3 != null && line3.toLowerCase().contains(lowerCaseText));
    }
}

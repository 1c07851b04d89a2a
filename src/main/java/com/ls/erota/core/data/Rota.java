/*
 * Mutable row model whose only logic is two null checks; getSortOrder returns the stored sortOrder
 * as IOrderable requires.
 */
package com.ls.erota.core.data;

import com.ls.erota.core.data.vo.IOrderable;

import java.util.List;

/**
 * One rota row: three HTML lines, the session shown in the circle, the circle's colours and
 * flags, and the marker images. The id is unique within one generated list.
 */
public class Rota implements IOrderable {

    private String id;
    private String line1;
    private String line2;
    private String line3;
    private String date;
    /**
     * Boxed so that setCancelled accepts null; reading through getIsCancelled never unboxes a
     * null.
     */
    private Boolean cancelled;
    private int sortOrder;
    private String sessionType;
    private Boolean planned;
    private String name;
    /**
     * A primitive flag separate from cancelled: getCanc and getIsCancelled read different fields,
     * and setting one leaves the other as it was.
     */
    private boolean canc;
    /**
     * inner and outer hold the two circle colours as ints, and are 0 until set.
     */
    private int inner;
    private int outer;
    /**
     * Holds the caller's list itself, not a copy.
     */
    private List<String> images;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * An unset flag reads as false.
     */
    public boolean getIsCancelled() {
        // The null check runs first, so a null short-circuits to false before unboxing, which
        // would otherwise throw a NullPointerException.
        return cancelled != null && cancelled;
    }

    public void setCancelled(Boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getSessionType() {
        return sessionType;
    }

    public void setSessionType(String sessionType) {
        this.sessionType = sessionType;
    }

    /**
     * An unset flag reads as false.
     */
    public boolean isPlanned() {
        return planned != null && planned;
    }

    public void setPlanned(Boolean planned) {
        this.planned = planned;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getCanc() {
        return canc;
    }

    public void setCanc(boolean canc) {
        this.canc = canc;
    }

    public int getInner() {
        return inner;
    }

    public void setInner(int inner) {
        this.inner = inner;
    }

    public int getOuter() {
        return outer;
    }

    public void setOuter(int outer) {
        this.outer = outer;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}

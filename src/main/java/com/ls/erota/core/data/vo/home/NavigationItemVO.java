/*
 * Navigation entry with a String id, a sort order that defines ordering, a callout string, a
 * target, a steps string, and a text size that a SET value can override.
 */
package com.ls.erota.core.data.vo.home;

import com.ls.erota.core.data.vo.TimedVO;

public class NavigationItemVO extends TimedVO<String> implements Comparable<NavigationItemVO> {

    /**
     * Ordering key for compareTo; lower values come first when HomeVO sorts the navigation list.
     */
    private int sortOrder;
    private SET set;
    private String callout;
    private String steps;
    private String target;
    private TextSize menuTextSize;

    public NavigationItemVO() {
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public SET getSet() {
        return set;
    }

    public void setSet(SET set) {
        this.set = set;
    }

    public String getCallout() {
        return callout;
    }

    public void setCallout(String callout) {
        this.callout = callout;
    }

    public String getSteps() {
        return steps;
    }

    public void setSteps(String steps) {
        this.steps = steps;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * set1 forces large and set2 forces small. An item with no set gives menuTextSize.
     */
    public TextSize getMenuTextSize() {
        // Checked before the switch, because switching on a null enum throws NullPointerException.
        if (set == null) {
            return menuTextSize;
        }
        switch (set) {
            case set1:
                return TextSize.large;
            case set2:
                return TextSize.small;
            // Not reached with the two current constants; it returns the stored size.
            default:
                return menuTextSize;
        }
    }

    @Override
    public int compareTo(NavigationItemVO another) {
        // Subtraction gives a negative, zero or positive result; for example, 2 against 5 gives
        // -3, so the item with 2 sorts first.
        return this.sortOrder - another.sortOrder;
    }

    public enum SET {
        set1,
        set2
    }

    public enum TextSize {
        large, small
    }
}

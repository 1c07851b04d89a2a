/*
 * Divider row value with left and right labels and a sort order; containsText lets a filter test
 * whether either label contains some text.
 */
package com.ls.erota.core.data.vo;

public class DividerVO implements IOrderable {

    private String labelLeft;
    private String labelRight;
    private int sortOrder;

    public String getLabelLeft() {
        return labelLeft;
    }

    public void setLabelLeft(String labelLeft) {
        this.labelLeft = labelLeft;
    }

    public String getLabelRight() {
        return labelRight;
    }

    public void setLabelRight(String labelRight) {
        this.labelRight = labelRight;
    }

    @Override
    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * A null order throws NullPointerException when it is unboxed into the int field.
     */
    public void setSortOrder(Integer order) {
        this.sortOrder = order;
    }

    /**
     * Only the labels are lowercased, so filterText must already be lowercase to match: label
     * Night Shift matches night but not Night.
     */
    public boolean containsText(String filterText) {
        if (labelLeft != null && labelLeft.toLowerCase().contains(filterText)) {
            return true;
        }
        //noinspection RedundantIfStatement
        if (labelRight != null && labelRight.toLowerCase().contains(filterText)) {
            return true;
        } else {
            return false;
        }
    }
}

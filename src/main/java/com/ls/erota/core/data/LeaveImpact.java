package com.ls.erota.core.data;

/**
 * One impact line of a leave request and the colour it is shown in.
 */
public class LeaveImpact {

    private String label;
    private int color;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}

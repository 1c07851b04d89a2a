package com.ls.erota.core.data.vo.home;

/**
 * The two labels of a screen's subheader.
 */
public class SubheaderVO {

    private String labelLeft;
    private String labelRight;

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
}

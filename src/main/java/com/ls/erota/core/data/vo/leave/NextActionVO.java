package com.ls.erota.core.data.vo.leave;

/**
 * A step the user may take on a leave request. The id is sent as the action of the update; display
 * is its label.
 */
public class NextActionVO {

    private String id;
    private String display;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }
}

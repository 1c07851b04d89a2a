/*
 * Serializable description of a leave type: a name, an int id, an extra-fields string, and two
 * optional flags that read as false when absent.
 */
package com.ls.erota.core.data.vo.home;

import java.io.Serializable;

public class LeaveType implements Serializable {

    private String name;
    private Boolean preselected;
    private String extra_fields;
    private Boolean needs_comment;

    private int id;

    public LeaveType() {
    }

    public String getName() {
        return this.name;
    }

    /**
     * Null-safe read: a missing flag gives false.
     */
    public boolean getPreselected() {
        if (this.preselected != null) {
            return this.preselected;
        } else {
            return false;
        }
    }

    public String getExtraFields() {
        return extra_fields;
    }

    public void setExtraFields(String extra_fields) {
        this.extra_fields = extra_fields;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the boxed type but never null, because a missing value becomes false.
     */
    public Boolean getNeedsComment() {
        if (this.needs_comment != null) {
            return this.needs_comment;
        } else {
            return false;
        }
    }

    /**
     * Leaves extra_fields out of the text.
     */
    @Override
    public String toString() {
        return "LeaveType{" +
                "name='" + name + '\'' +
                ", preselected=" + preselected +
                ", needs_comment=" + needs_comment +
                ", id=" + id +
                '}';
    }
}

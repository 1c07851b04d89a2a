/*
 * Serializable session time option with a name, an int id, and an optional preselected flag.
 */
package com.ls.erota.core.data.vo.home;

import java.io.Serializable;

public class SessionTime implements Serializable {

    private String name;
    private Boolean preselected;

    private int id;

    public SessionTime() {
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    /**
     * A missing flag reads as false.
     */
    public boolean getPreselected() {
        if (this.preselected != null) {
            return this.preselected;
        } else {
            return false;
        }
    }

    public void setName(String name) {
        this.name = name;
    }
}

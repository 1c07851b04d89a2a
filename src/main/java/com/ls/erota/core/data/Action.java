package com.ls.erota.core.data;

/**
 * A titled choice in a list of actions; the id becomes the row id.
 */
public class Action {

    private final int id;
    private final String title;

    public Action(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}

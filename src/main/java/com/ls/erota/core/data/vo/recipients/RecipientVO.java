package com.ls.erota.core.data.vo.recipients;

/**
 * One person a message can be sent to.
 */
public class RecipientVO {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

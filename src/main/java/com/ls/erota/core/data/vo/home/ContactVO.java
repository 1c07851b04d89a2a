/*
 * Name and email pair that exposes only getters and a no-argument constructor.
 */
package com.ls.erota.core.data.vo.home;

public class ContactVO {
    private String name;
    private String email;

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public ContactVO() {
    }
}

package com.ls.erota.core.data.vo.home;

import com.ls.erota.core.data.vo.TimedVO;

/**
 * One entry of the home menu. The id is the menu target, for example "leave.book"; data is the
 * entry's free-form JSON text, parsed by whoever handles that target.
 */
public class MenuItemVO extends TimedVO<String> {

    private String name;
    private String data;
    private int sortOrder;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}

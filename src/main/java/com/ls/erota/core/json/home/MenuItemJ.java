package com.ls.erota.core.json.home;

import com.ls.erota.core.Core;
import com.ls.erota.core.data.vo.home.MenuItemVO;

public class MenuItemJ {

    private String name;
    private String target;
    private Object data;

    public MenuItemVO toMenuItemVO() {
        MenuItemVO menuItemVO = new MenuItemVO();
        // The free-form data is stored as JSON text via Core.GSON_WITHOUT_HTML_ESCAPING. Null data becomes
        // the string "null".
        menuItemVO.setData(Core.GSON_WITHOUT_HTML_ESCAPING.toJson(data));
        menuItemVO.setName(name);
        menuItemVO.setId(target);
        return menuItemVO;
    }

}

/*
 * Finds the home menu entry with id profile.myprofile and parses its data with the shared Gson
 * into profile options.
 */
package com.ls.erota.core.generator;

import com.ls.erota.core.Core;
import com.ls.erota.core.data.vo.home.HomeVO;
import com.ls.erota.core.data.vo.home.MenuItemVO;
import com.ls.erota.core.data.vo.home.ProfileOptionsVO;
import com.ls.erota.util.L;

import java.util.List;

/**
 * This class is used for extracting data for profile menu from home
 */
public class ProfileGenerator {

    public static ProfileOptionsVO getProfileMetaVO(HomeVO homeVO) {
        List<MenuItemVO> menuList = homeVO.getMenu();
        // Gives null when the menu is empty or nothing matches; the first match wins, and a null
        // menu list throws.
        if (!menuList.isEmpty()) {
            for (MenuItemVO menuItem : menuList) {
                if (menuItem.getId().equals("profile.myprofile")) {
                    return Core.GSON.fromJson(menuItem.getData(), ProfileOptionsVO.class);
                }
            }
        } else {
            L.e("Error: There are no menu list in home.json");
        }
        return null;
    }
}

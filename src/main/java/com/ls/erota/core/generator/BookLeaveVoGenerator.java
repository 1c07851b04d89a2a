/*
 * Pulls the book-leave settings out of the home menu: getBookLeave parses them, and the other
 * methods read leave types, sessions and the global date range from the parsed object.
 */
package com.ls.erota.core.generator;

import android.util.Log;

import com.ls.erota.core.Core;
import com.ls.erota.core.data.vo.home.BookLeaveVO;
import com.ls.erota.core.data.vo.home.HomeVO;
import com.ls.erota.core.data.vo.home.LeaveType;
import com.ls.erota.core.data.vo.home.MenuItemVO;
import com.ls.erota.core.data.vo.home.SessionTime;
import com.ls.erota.util.L;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used for extracting book leave data from home
 */
public final class BookLeaveVoGenerator {

    // No need of instantiation
    private BookLeaveVoGenerator() {

    }

    /**
     * Returns the first menu entry with id leave.book parsed by the shared Gson, or null when none
     * matches or the menu is empty; a null menu list throws.
     */
    public static BookLeaveVO getBookLeave(HomeVO homeVO) {
        List<MenuItemVO> menuList = homeVO.getMenu();
        if (!menuList.isEmpty()) {
            for (MenuItemVO menuItem : menuList) {
                if (menuItem.getId().equals("leave.book")) {
                    return Core.GSON.fromJson(menuItem.getData(), BookLeaveVO.class);
                }
            }
        } else {
            L.e("Error: There are no menu list in home.json");
        }
        return null;
    }

    /**
     * Copies into a new list, so callers may change it freely; a null VO or a null leave-type list
     * yields an empty list, the latter via the caught exception.
     */
    public static List<LeaveType> generateLeaveType(BookLeaveVO bookLeaveVO) {
        List<LeaveType> typeList = new ArrayList<>();
        try {
            if (bookLeaveVO != null) {
                typeList.addAll(bookLeaveVO.getLeaveTypes());
            }
        } catch (Exception e) {
            // Ignore faulty data
            Log.e("BookLeaveVoGenerator", e.getLocalizedMessage());
        }
        return typeList;
    }

    public static List<SessionTime> createSessionTimeList(BookLeaveVO bookLeaveVO) {
        List<SessionTime> sessionList = new ArrayList<>();
        try {
            if (bookLeaveVO != null) {
                sessionList.addAll(bookLeaveVO.getSessions());
            }
        } catch (Exception e) {
            Log.e("BookLeaveVoGenerator", e.getLocalizedMessage());
        }
        return sessionList;
    }

    /**
     * Unlike the list builders, both date getters throw on a null VO, so check getBookLeave's
     * result first.
     */
    public static String getStartDate(BookLeaveVO bookLeave) {
        return bookLeave.getGlobalStartDate();
    }

    public static String getEndDate(BookLeaveVO bookLeave) {
        return bookLeave.getGlobalEndDate();
    }
}

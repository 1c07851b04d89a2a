/*
 * Finds the help page address in the home menu (the item whose id is "help") and asks Model to
 * load it. The page is either loaded ahead of time with the result ignored, or shown in a WebView
 * while a SwipeRefreshLayout spins. haveToReloadHelp compares two home snapshots by that address.
 */
package com.ls.erota.util;

import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ls.erota.core.Model;
import com.ls.erota.core.data.vo.home.HomeVO;
import com.ls.erota.core.data.vo.home.MenuItemVO;

import java.util.List;

public class HelpUtils {

    private static String getHelpUrl(HomeVO home) {
        if (home == null) {
            return null;
        }
        List<MenuItemVO> menuList = home.getMenu();
        if (!menuList.isEmpty()) {
            for (MenuItemVO item : menuList) {
                if (item.getId().equals("help")) {
                    // Removes every double-quote character from the item's data, so a JSON-quoted
                    // value such as "\"/help\"" becomes /help.
                    return item.getData().replaceAll("\\\"", "");
                }
            }
        }
        return null;
    }

    public static void preloadHelp(HomeVO home) {
        Model.instance().loadHelp(getHelpUrl(home), data -> {
        });
    }

    public static void preloadHelp(HomeVO home, WebView webView, SwipeRefreshLayout swipeLayout) {
        swipeLayout.setRefreshing(true);
        Model.instance().loadHelp(getHelpUrl(home), data -> {
            if (webView != null && !TextUtils.isEmpty(data)) {
                // The page is passed to loadData Base64-encoded with the "base64" encoding flag,
                // so characters such as # or % in the HTML are not read as URL syntax.
                webView.loadData(Base64.encodeToString(data.getBytes(),
                        Base64.DEFAULT), "text/html; charset=UTF-8", "base64");
            }
            // Stopped whatever came back, so an empty page does not leave it spinning.
            swipeLayout.setRefreshing(false);
        });
    }

    /**
     * Null on both sides counts as equal, so two homes that both lack a help item need no reload.
     */
    public static boolean haveToReloadHelp(final HomeVO home1, final HomeVO home2) {
        return !TextUtils.equals(getHelpUrl(home1), getHelpUrl(home2));
    }

}

/*
 * Shows help content in a WebView inside a SwipeRefreshLayout that the user cannot pull, after a
 * toast check for network access. The WebView is set to load images, reach files and cache pages
 * in the app's cache directory, and when offline it prefers cached copies. HelpUtils.preloadHelp
 * then gets the home data, the WebView and the refresh layout. As a menu item provider, the
 * fragment identifies itself by the localized help string.
 */
package com.ls.erota.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ls.erota.ERotaApp;
import com.ls.erota.R;
import com.ls.erota.core.Model;
import com.ls.erota.core.managers.HomeManager;
import com.ls.erota.ui.menu.MenuItemProvider;
import com.ls.erota.util.HelpUtils;
import com.ls.erota.util.NetworkUtils;

public class HelpFragment extends BaseFragment implements MenuItemProvider {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.activity_help, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    NetworkUtils.checkNetworkShowToast(ERotaApp.getContext());

    SwipeRefreshLayout refreshLayout = view.findViewById(R.id.refresh_layout);
    // The listener is a no-op and pulling is disabled, so the layout keeps only its colors and
    // whatever preloadHelp does with it.
    refreshLayout.setOnRefreshListener(() -> {});
    refreshLayout.setEnabled(false);
    refreshLayout.setColorSchemeResources(
        R.color.pull_to_refresh_color,
        R.color.mid_gray,
        R.color.pull_to_refresh_color,
        R.color.mid_gray);

    final HomeManager homeManager = Model.instance().getHomeManager();
    final WebView webView = view.findViewById(R.id.webview);
    webView.getSettings().setLoadsImagesAutomatically(true);
    webView.getSettings().setAllowFileAccess(true);
    webView.getSettings().setAppCacheEnabled(true);
    webView.getSettings().setAppCachePath(getActivity().getApplicationContext().getCacheDir().getAbsolutePath());
    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    if (!NetworkUtils.isOn(getActivity())) {
      // Offline, cached pages are used even when expired, and the network is tried only if nothing
      // is cached.
      webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }
    HelpUtils.preloadHelp(homeManager.getHome(), webView, refreshLayout);
  }

  @Override
  public String getItemId() {
    return ERotaApp.getContext().getString(R.string.help);
  }
}

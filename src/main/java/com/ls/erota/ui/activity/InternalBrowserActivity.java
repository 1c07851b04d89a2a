/*
 * Shows either a web page or a block of HTML inside the app, chosen by which extra the start
 * intent carries. startWithURL and startWithHTML put the content and a toolbar title into the
 * intent. onCreate sets up the toolbar and calls initWebView, which loads the URL with the headers
 * from BaseHeaderProvider, or loads the HTML as base64 data. After that, any navigation to a
 * different URL leaves the WebView and goes to an outside app through openURLInExternalBrowser. A
 * toolbar progress indicator is shown while each page loads.
 */
package com.ls.erota.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.ls.erota.ERotaApp;
import com.ls.erota.R;
import com.ls.erota.core.managers.BaseHeaderProvider;
import com.ls.erota.util.NetworkUtils;
import com.ls.erota.util.ToastManager;

public class InternalBrowserActivity extends BaseActivity {

	public static final String BROWSER_URL_KEY = "browser.url.key";
	public static final String BROWSER_HTML_CONTENT_KEY = "browser.html.content.key";
	public static final String BROWSER_TITLE_KEY = "browser.title.key";

	public static void startWithURL(Activity activity, @NonNull String url, @NonNull String title){
		Intent intent = new Intent(activity, InternalBrowserActivity.class);
		intent.putExtra(BROWSER_URL_KEY, url);
		intent.putExtra(BROWSER_TITLE_KEY, title);
		activity.startActivity(intent);
	}

	public static void startWithHTML(Activity activity, @NonNull String html, @NonNull String title){
		Intent intent = new Intent(activity, InternalBrowserActivity.class);
		intent.putExtra(BROWSER_HTML_CONTENT_KEY, html);
		intent.putExtra(BROWSER_TITLE_KEY, title);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The progress window feature has to be requested before setContentView, because Android
		// rejects window feature requests once content is set.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_internal_browser);
		Toolbar toolbar = findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(getIntent().getStringExtra(BROWSER_TITLE_KEY));
		setProgressBarIndeterminateVisibility(Boolean.FALSE);
		initWebView();
	}

	private void initWebView() {
		WebView webView = findViewById(R.id.webView);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only the exact URL the screen was opened with stays in the WebView. In HTML mode
				// getExecutedURL is null, so equals returns false and every followed link opens
				// outside.
				if(!url.equals(getExecutedURL())) {
					openURLInExternalBrowser(url);
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				InternalBrowserActivity.this.setProgressBarIndeterminateVisibility(Boolean.TRUE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				InternalBrowserActivity.this.setProgressBarIndeterminateVisibility(Boolean.FALSE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient());
		String url = getExecutedURL();
		// A URL extra takes precedence over HTML. The network check's result is not read, so the
		// load runs whether or not a connection is found.
		if (url != null){
			NetworkUtils.checkNetworkShowToast(ERotaApp.getContext());
			webView.loadUrl(url, BaseHeaderProvider.provide());
		} else {
			String html = getExecutedHTML();
			// Base64 encoding keeps characters such as '#' or '%' in the HTML from being read as
			// URL escapes by loadData.
			webView.loadData(Base64.encodeToString(html.getBytes(), Base64.DEFAULT), "text/html; charset=UTF-8", "base64");
		}

	}

	@Nullable
	private String getExecutedURL() {
		return getIntent().getStringExtra(BROWSER_URL_KEY);
	}
	@Nullable
	private String getExecutedHTML() {
		return getIntent().getStringExtra(BROWSER_HTML_CONTENT_KEY);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up closes the screen only while the home-as-up display option is set, as onCreate
			// does. Otherwise the click is reported as not handled.
			if ((getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
				finish();
				return true;
			}
			return false;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Opens the URL through whichever app handles ACTION_VIEW for it, outside this screen's
	 * WebView.
	 */
	public void openURLInExternalBrowser(String url) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			startActivity(browserIntent);
		} catch (ActivityNotFoundException e) {
			// No app handles the link: the user is asked to set up a browser, as for links in text.
			ToastManager.message(this, getString(R.string.set_up_your_web_browser));
		}
	}
}

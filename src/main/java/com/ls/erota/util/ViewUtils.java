package com.ls.erota.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ls.erota.R;

/**
 * View utilities.
 */
public final class ViewUtils {
	/**
	 * Constructor.
	 */
	private ViewUtils() {

	}

	/**
	 * Makes view with condition visible @ invisible.
	 * 
	 * @param anchorView
	 *            Anchored view.
	 * @param condition
	 *            Condition.
	 */
	public static void showWait(final View anchorView, final boolean condition) {
		// Does nothing unless both contentContainer and wait exist under anchorView.
		if (anchorView != null) {
			View contentContainer = anchorView.findViewById(R.id.contentContainer);
			View waitView = anchorView.findViewById(R.id.wait);
			if (contentContainer != null && waitView != null) {
				// The content turns INVISIBLE rather than GONE, so it keeps its space during the
				// wait. The wait view becomes GONE when hidden.
				contentContainer.setVisibility(condition ? View.INVISIBLE : View.VISIBLE);
				waitView.setVisibility(condition ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * Sets the refreshing state of the anchored view's refresh layout.
	 * 
	 * @param anchorView
	 *            Anchored view.
	 * @param condition
	 *            Condition.
	 */
	public static void showRefreshingView(final View anchorView, final boolean condition) {
		// Does nothing when anchorView is null or has no refresh view.
		if (anchorView != null) {
			SwipeRefreshLayout refreshingView = anchorView.findViewById(R.id.refresh);
			if (refreshingView != null) {
				refreshingView.setRefreshing(condition);
			}
		}
	}

	/**
	 * Checks whether any activity can open the given link.
	 *
	 * @param context
	 *            The context to use. Usually your Application or Activity object.
	 *@param link
	 *            URL
	 */
	public static boolean hasLinkHandler (final Context context, final String link) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		// This extra identifies the app to the browser, so repeated links can reuse the same tab.
		browserIntent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());

		// Flag 0 means no filtering flags are applied. The result is true when at least one
		// activity resolves the link.
		return context.getPackageManager().queryIntentActivities(browserIntent, 0).size() != 0;
	}

}

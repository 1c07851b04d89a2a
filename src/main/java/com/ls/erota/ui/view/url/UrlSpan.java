/*
 * A link span that first offers its URL to the app's own deep-link navigation and falls back to
 * the standard external open only when the app does not take it. It wraps the original URLSpan and
 * forwards the type id, parcelling and URL to it, so it acts like that span everywhere except on
 * click.
 */
package com.ls.erota.ui.view.url;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Toast;

import com.ls.erota.R;
import com.ls.erota.core.Model;
import com.ls.erota.core.deeplinking.LinkPath;
import com.ls.erota.core.deeplinking.URLHandler;
import com.ls.erota.ui.activity.SplashActivity;
import com.ls.erota.ui.view.font.ToastView;
import com.ls.erota.util.ViewUtils;

public class UrlSpan extends URLSpan {
    private final URLSpan urlSpan;
    private final ToastView toastView;

    public UrlSpan(URLSpan urlSpan) {
        super(urlSpan.getURL());
        this.urlSpan = urlSpan;
        toastView = new ToastView();
    }

    @Override
    public int getSpanTypeId() {
        return urlSpan.getSpanTypeId();
    }

    @Override
    public int describeContents() {
        return urlSpan.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        urlSpan.writeToParcel(dest, flags);
    }

    @Override
    public String getURL() {
        return urlSpan.getURL();
    }

    /**
     * An internal link accepted here opens in the app and stops. Otherwise the default ACTION_VIEW
     * open runs only when ViewUtils reports a handler for the URL, and if there is none a long
     * toast asks the user to set up a browser.
     */
    @Override
    public void onClick(View widget) {
        final Context context = widget.getContext();
        if (acceptInternalURL(getURL(), context)) {
            return;
        }
        if (ViewUtils.hasLinkHandler(context, getURL())) {
            super.onClick(widget);
        } else {
            toastView.showToast(context, context.getString(R.string.set_up_your_web_browser), Toast.LENGTH_LONG);
        }
    }

    /**
     * Returns true only when URLHandler finds a path and the navigation manager accepts it. In
     * that case the URL is handed to SplashActivity as a Uri.
     */
    private boolean acceptInternalURL(String url, Context context) {
        final LinkPath path = URLHandler.getPath(url);
        if (path == null) {
            return false;
        }

        if (!Model.instance().getNavigationManager().acceptableLinkPath(path)) {
            return false;
        }

        // move the app handler logic to SplashActivity
        SplashActivity.startActivityWithInternalUri(context, Uri.parse(url));
        return true;
    }
}

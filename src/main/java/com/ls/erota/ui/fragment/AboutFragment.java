/*
 * Shows an about screen with the app name, build version and device OS release in fixed text
 * views, plus a footer rendered from HTML. The footer HTML comes from the home data's menu item
 * whose id is "about", and a stub string resource is used when none is found. Every link in the
 * footer is restyled and carried by a DefensiveURLSpan. The fragment also acts as a menu item
 * provider, returning the localized about title as its id.
 */
package com.ls.erota.ui.fragment;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ls.erota.BuildConfig;
import com.ls.erota.ERotaApp;
import com.ls.erota.R;
import com.ls.erota.core.Model;
import com.ls.erota.core.data.vo.home.HomeVO;
import com.ls.erota.core.data.vo.home.MenuItemVO;
import com.ls.erota.ui.menu.MenuItemProvider;
import com.ls.erota.util.DefensiveURLSpan;
import com.ls.erota.util.NetworkUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AboutFragment extends BaseFragment implements MenuItemProvider {

  private static final String TAG = "AboutFragment";

  @Nullable
  @Override
  public View onCreateView(final LayoutInflater inflater,
                           @Nullable final ViewGroup container,
                           @Nullable final Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_about, container, false);
  }

  @Override
  public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    NetworkUtils.checkNetworkShowToast(ERotaApp.getContext());

    // getData reads the home model held by Model at this moment; a null or empty result selects
    // the stub text instead.
    String data = getData();

    initView(view, data == null || data.isEmpty() ? getString(R.string.about_page_stub) : data);
  }

  private void initView(View view, String data) {
    TextView textView = view.findViewById(R.id.app_name_txt);
    textView.setText(getString(R.string.by_rotamap, getString(R.string.app_name)));
    textView = view.findViewById(R.id.app_version_txt);
    textView.setText(getString(R.string.version, BuildConfig.VERSION_NAME));
    textView = view.findViewById(R.id.device_os_version_txt);
    textView.setText(getString(R.string.device_os, Build.VERSION.RELEASE));

    if (data != null) {
      Log.i(TAG, "initView: " + data);
      TextView footerText = view.findViewById(R.id.footer_txt);
      footerText.setMovementMethod(LinkMovementMethod.getInstance());
      footerText.setText(Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY));

      // The URLSpan array is fetched once, before the loop, so spans added inside the loop are not
      // revisited. For each link, the original span is removed and four spans cover the same
      // start..end range: a DefensiveURLSpan with the same URL, a forced underline, the app colour
      // and bold.
      SpannableString spannableString = (SpannableString) footerText.getText();
      URLSpan[] urlSpans = spannableString.getSpans(0, spannableString.length(), URLSpan.class);
      for (URLSpan span : urlSpans) {
        int start = spannableString.getSpanStart(span);
        int end = spannableString.getSpanEnd(span);
        spannableString.removeSpan(span);
        spannableString.setSpan(new DefensiveURLSpan(span.getURL()), start, end, 0);
        spannableString.setSpan(new UnderlineSpan() {
          @Override
          public void updateDrawState(final TextPaint textPaint) {
            textPaint.setUnderlineText(true);
          }
        }, start, end, 0);
        spannableString.setSpan(new ForegroundColorSpan(
                ContextCompat.getColor(requireActivity(), R.color.app_color)), start, end, 0);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
      }
    }
  }

  /**
   * Returns the "body" string of the first JSON object that has one, taken from the first "about"
   * menu item that yields a body. It returns null when there is no home, no such item or no body.
   * Example: data [{"title":"t"},{"body":"<p>Hi</p>"}] returns "<p>Hi</p>".
   */
  private String getData() {
    HomeVO homeVO = Model.instance().getHomeManager().getHome();
    if (homeVO == null) {
      return null;
    }

    List<MenuItemVO> items = homeVO.getMenu();
    if (!items.isEmpty()) {
      for (MenuItemVO item : items) {
        if (item.getId().equals("about")) {
          try {
            JSONArray array = new JSONArray(item.getData());
            for (int i = 0; i < array.length(); i++) {
              if (array.getJSONObject(i).has("body")) {
                return array.getJSONObject(i).getString("body");
              }
            }
          } catch (JSONException e) {
            // Malformed data ends the whole search with null, even if a later menu item also has
            // the "about" id.
            return null;
          }
        }
      }
    } else {
      return null;
    }
    return null;
  }

  /**
   * The id is the localized about string, so its value follows the device language.
   */
  @Override
  public String getItemId() {
    return ERotaApp.getContext().getString(R.string.about);
  }
}

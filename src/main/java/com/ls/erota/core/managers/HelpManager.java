package com.ls.erota.core.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ls.erota.ERotaApp;
import com.ls.erota.util.NetworkUtils;

import java.util.Map;

public class HelpManager {

    private static final String HELP_PREFERENCES = "help.preferences";
    private static final String HELP_PREFERENCES_KEY = "help.preferences.key";

    private final LoginManager loginManager;

    public HelpManager(LoginManager loginManager) {
        this.loginManager = loginManager;
    }


    public void loadHelp(Context context, RequestQueue requestQueue, String helpUrl, final Callback callback) {
        final SharedPreferences preferences = ERotaApp.getContext().getSharedPreferences(HELP_PREFERENCES, Context.MODE_PRIVATE);
        if (NetworkUtils.isOn(context)) {
            /**
             * Custom request is needed because the help page requires authorization
             */
            Response.Listener<String> stringResponseListener = html -> {
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString(HELP_PREFERENCES_KEY, html);
                edit.commit();

                if (callback != null) {
                    callback.onLoaded(html);
                }
            };
            StringRequest request = new StringRequest(helpUrl, stringResponseListener, error -> {
                final String html = preferences.getString(HELP_PREFERENCES_KEY, "<html><body></body></html>");
                if (callback != null) {
                    callback.onLoaded(html);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return BaseHeaderProvider.provide();
                }
            };
            requestQueue.add(request);
        } else {
            final String html = preferences.getString(HELP_PREFERENCES_KEY, "<html><body></body></html>");
            if (callback != null) {
                callback.onLoaded(html);
            }
        }
    }

    public interface Callback {
        void onLoaded(String html);
    }

}

/*
 * Builds a user-agent string from string resources, the app version, and the device's
 * manufacturer, model, OS release and screen density. Resources are read through the application
 * context held by ERotaApp.
 */
package com.ls.erota.util;

import android.content.Context;
import android.os.Build;

import com.ls.erota.ERotaApp;
import com.ls.erota.R;

public class UserAgentStringUtils {

    public static String getUserAgentString(){
        Context context = ERotaApp.getContext();

        String androidUserAgentString = context.getString(R.string.android);


        String appInfo = androidUserAgentString + "/" + context.getString(R.string.app_name) + "/" + getAppVersion();

        String deviceInfo = "(" + getManufacturer() + " " + getModel() + "; "
                + androidUserAgentString + " " + getVersion() + "; "
                + context.getString(R.string.scale) + "/" + getDensity(context) + ")";

        // The shape is android/app_name/version (manufacturer model; android release;
        // scale/density), followed by a trailing space. Here android, app_name and scale are the
        // resource strings, and density prints as a float such as 2.0.
        return appInfo + " " + deviceInfo + " ";
    }

    @SuppressWarnings("deprecation")
    private static String getModel(){
        return Build.MODEL;
    }

    @SuppressWarnings("deprecation")
   private static  String getManufacturer(){
        return Build.MANUFACTURER;
    }

    @SuppressWarnings("deprecation")
    private static  String getVersion(){
        return  Build.VERSION.RELEASE;
    }

    private static  float getDensity(Context context){
        return context.getResources().getDisplayMetrics().density;
    }

    private static  String getAppVersion(){
        return "6.1.0";
    }
}

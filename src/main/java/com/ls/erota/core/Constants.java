/*
 * Shared constants: the debug flag taken from the build config, the API version, the string keys
 * named as targets, a data separator, the request timeout, a result code and bundle keys. The
 * private constructor prevents instances.
 */
package com.ls.erota.core;

import com.ls.erota.BuildConfig;

public final class Constants {

    /**
     * False in this release build, since BuildConfig.DEBUG is false.
     */
    public static final boolean IS_DEBUG = BuildConfig.DEBUG;

    public static final int API_VERSION = 6;

    public static final String SWAP_PERSON = "swap_person";
    public static final String MESSAGES_TARGET = "user.messages";
    public static final String ONCALLS_TARGET = "rota.oncalls";
    public static final String MY_ONCALLS_TARGET = "rota.myoncalls";
    public static final String LOCATIONS_TARGET = "rota.locations";
    public static final String LOCATIONS_FILTERED_TARGET = "rota.locations.filtered";
    public static final String BIDS_TARGET = "bids";
    public static final String MY_ROTA_TARGET = "rota.myrota";
    public static final String MY_LEAVE_TARGET = "user.leave";
    public static final String PEOPLE_TARGET = "rota.people";

    public static final String DATA_SEPARATOR = "@#@#@";

    /**
     * 15 seconds; Model passes this to the Drupal client as its request timeout.
     */
    public static final int REQUEST_TIMEOUT_MILLIS = 15000;

    public static final int SETTINGS_RESULT_CODE = 101;
    public static final String DIALOG_KEY = "dialog";

    public static final String ID = "id";
    public static final String IDS = "ids";
    public static final String POSITION = "position";

    // Disable class creation
    private Constants() {
    }
}

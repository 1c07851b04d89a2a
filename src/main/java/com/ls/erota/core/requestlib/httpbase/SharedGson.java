package com.ls.erota.core.requestlib.httpbase;

import com.google.gson.Gson;
import com.ls.erota.core.Core;

/**
 * The one Gson shared by the whole process; it is Core.GSON, with the default configuration.
 */
public class SharedGson {

    public static Gson getGson() {
        return Core.GSON;
    }
}

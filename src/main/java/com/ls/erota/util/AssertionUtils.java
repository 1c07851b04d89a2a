/*
 * Returns a Context unchanged, or throws IllegalStateException with the message "Context can't be
 * null".
 */
package com.ls.erota.util;

import android.content.Context;

public final class AssertionUtils {
    private AssertionUtils() {

    }

    public static Context assertNotNull(Context context){
        if (context == null){
            throw new IllegalStateException(Context.class.getSimpleName() + " can't be null");
        }

        return context;
    }
}

/*
 * Builds the Bundle a details screen receives: the full item id array plus the chosen position,
 * stored under the shared Constants keys.
 */
package com.ls.erota.ui.fragment;

import android.os.Bundle;

import com.ls.erota.core.Constants;

final class ListFragmentsUtils {

    private ListFragmentsUtils() {

    }

    static Bundle createBaseExtras(int position, String[] itemIdArray) {
        Bundle bundle = new Bundle();
        bundle.putStringArray(Constants.IDS, itemIdArray);
        bundle.putInt(Constants.POSITION, position);
        return bundle;
    }
}

package com.ls.erota.ui.fragment;

import android.os.Bundle;

final class ListFragmentsUtils {

    private ListFragmentsUtils() {

    }

    /**
     * Packs all item ids and the selected index for a details screen.
     */
    static Bundle createBaseExtras(int position, String[] itemIdArray) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("ids", itemIdArray);
        bundle.putInt("position", position);
        return bundle;
    }
}

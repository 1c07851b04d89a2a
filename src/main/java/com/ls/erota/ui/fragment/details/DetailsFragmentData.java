/*
 * Pairs a DetailsPanel class with its argument Bundle.
 */
package com.ls.erota.ui.fragment.details;

import android.os.Bundle;

import com.ls.erota.ui.fragment.multipane.DetailsPanel;

public class DetailsFragmentData {

    private final Class<? extends DetailsPanel> mClass;
    private final Bundle mData;

    public DetailsFragmentData(Class<? extends DetailsPanel> detailsClass, Bundle data) {
        mClass = detailsClass;
        mData = data;
    }

    public Class<? extends DetailsPanel> getDetailsClass() {
        return mClass;
    }

    /**
     * Returns a shallow copy on each call, so callers cannot change the stored Bundle; returns
     * null when no Bundle was given.
     */
    public Bundle getData() {
        return mData != null ? (Bundle) mData.clone() : null;
    }
}

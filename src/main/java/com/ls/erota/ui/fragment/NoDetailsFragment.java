/*
 * Placeholder screen that only inflates the no-details layout and has no behaviour of its own.
 */
package com.ls.erota.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ls.erota.R;

public class NoDetailsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is not attached to the container here; the fragment returns it and
        // lets its host attach it.
        return inflater.inflate(R.layout.fragment_no_details, container, false);
    }
}

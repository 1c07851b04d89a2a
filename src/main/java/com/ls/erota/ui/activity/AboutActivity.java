/*
 * Shows the about screen from its layout, with the Up button enabled and the about string as
 * title.
 */
package com.ls.erota.ui.activity;

import android.os.Bundle;

import com.ls.erota.R;

public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        showHome(true);
        setTitle(R.string.about);
    }
}

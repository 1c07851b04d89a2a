/*
 * Shows a static primer layout and closes when actionOk is called with the tapped view.
 */
package com.ls.erota.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.ls.erota.R;

public class PrimerActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_primer);
	}

	public void actionOk(View view){
		finish();
	}
}

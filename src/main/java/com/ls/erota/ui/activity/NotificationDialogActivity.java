/*
 * Shows a pushed notification as a dialog-style screen with its title, its message and an OK
 * button that closes it. The PushData travels in the start intent as an extra keyed by its class
 * name. onCreate reads it back with getSerializableExtra before initView fills the views.
 */
package com.ls.erota.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.ls.erota.R;
import com.ls.erota.core.firebase.PushData;
import com.ls.erota.ui.view.url.UrlMovementMethod;

public class NotificationDialogActivity extends BaseActivity {

	private PushData pushData;

	public static void start(Context context, PushData pushData) {
		context.startActivity(startIntent(context, pushData));
	}

	public static Intent startIntent(Context context, PushData pushData){
		Intent intent = new Intent(context, NotificationDialogActivity.class);
		intent.putExtra(PushData.class.getName(), pushData);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_notification_dialog);
		pushData = (PushData) getIntent().getSerializableExtra(PushData.class.getName());
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.title_view)).setText(pushData.getTitle());
		TextView messageTextView = findViewById(R.id.body_message);
		messageTextView.setText(pushData.getMessage());
		// Touches on the message text are handled by UrlMovementMethod instead of the default
		// behaviour.
		messageTextView.setMovementMethod(new UrlMovementMethod());
		findViewById(R.id.ok_button).setOnClickListener(v -> finish());
	}
}

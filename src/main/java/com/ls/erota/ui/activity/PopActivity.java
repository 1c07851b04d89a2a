/*
 * Shows a pop message as a dialog with the app name as its title, the message body and up to two
 * action buttons. The message travels through the intent as JSON and is parsed again by getMessage
 * each time it is needed. Tapping a button runs its action and closes the screen. The action first
 * reports to the pops manager, then opens a link, an HTML page, an email or a call.
 */
package com.ls.erota.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ls.erota.R;
import com.ls.erota.core.Model;
import com.ls.erota.core.data.vo.pops.PopMessageVO;
import com.ls.erota.core.requestlib.httpbase.SharedGson;
import com.ls.erota.util.CallUtil;
import com.ls.erota.util.EmailUtil;
import com.ls.erota.util.LinkUtil;

import java.util.List;

public class PopActivity extends BaseActivity {

	private static final String POP_MESSAGE_KEY = "pop.message.id.key";

	public static void startWithMessage(Activity activity, PopMessageVO messageVO){
		Intent intent = new Intent(activity, PopActivity.class);
		// The message travels as JSON. Both this side and getMessage use SharedGson, so their Gson
		// setup matches.
		intent.putExtra(POP_MESSAGE_KEY, SharedGson.getGson().toJson(messageVO));
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pop_dialog);
		initWithMessage(getMessage());
	}

	private PopMessageVO getMessage() {
		String serialized = getIntent().getStringExtra(POP_MESSAGE_KEY);
		return SharedGson.getGson().fromJson(serialized, PopMessageVO.class);
	}

	private void initWithMessage(PopMessageVO messageVO){
		((TextView) findViewById(R.id.title)).setText(getString(R.string.app_name));
		((TextView) findViewById(R.id.message)).setText(messageVO.getBody());
		applyActionsToButtons(messageVO.getActions());
	}

	/**
	 * A null list gives a single OK button that only closes the screen. An empty list makes no
	 * button visible here. A list of three or more shows only the first two actions.
	 */
	private void applyActionsToButtons(List<PopMessageVO.Action> actions){
		if(actions == null){
			TextView button1 = findViewById(R.id.action_button1);
			button1.setText(R.string.ok);
			button1.setVisibility(View.VISIBLE);
			button1.setOnClickListener(v -> {
				finish();
			});
			return;
		}
		if(!actions.isEmpty()){
			TextView button1 = findViewById(R.id.action_button1);
			button1.setVisibility(View.VISIBLE);
			PopMessageVO.Action action = actions.get(0);
			button1.setText(action.getText());
			button1.setOnClickListener(v -> {
				performAction(action);
				finish();
			});
		}
		if(actions.size() > 1){
			TextView button2 = findViewById(R.id.action_button2);
			button2.setVisibility(View.VISIBLE);
			PopMessageVO.Action action = actions.get(1);
			button2.setText(action.getText());
			button2.setOnClickListener(v -> {
				performAction(action);
				finish();
			});
		}
	}

	/**
	 * An action with no type does nothing and is not reported, but its button still closes the
	 * screen. getMessage parses the intent JSON again to pass the message to the report.
	 */
	private void performAction(PopMessageVO.Action action) {
		PopMessageVO.ActionType actionType = action.getTypeEnum();
		if(actionType == null){
			return;
		}
		Model.instance().getPopsManager().reportActionShow(getMessage(), action);
		switch (actionType) {
			case url:
				LinkUtil.open(this, action.getResource());
				break;
			// Here the resource is the HTML itself, shown in InternalBrowserActivity with the
			// button text as the title.
			case html:
				openBrowserWithHTML(action.getResource(), action.getText());
				break;
			case email:
				EmailUtil.send(this, action.getResource(), null, null);
				break;
			case call:
				CallUtil.call(this, action.getResource());
				break;
		}
	}

	private void openBrowserWithHTML(String html, String title) {
		InternalBrowserActivity.startWithHTML(this, html, title);
	}
}

/*
 * Edits a single email or phone profile value on its own screen and returns it to the caller as an
 * activity result. Callers build the launch intent with getExecutionIntent, which stores the
 * property as its enum name plus the current value. onCreate reads both back, and initView fills
 * the input, sets the keyboard type and wires Done, Ok and Cancel. Ok or Done passes through
 * isCheckDataValid, and only valid input yields RESULT_OK with the property name and text, which
 * getValueFromResponse turns back into a pair.
 */
package com.ls.erota.ui.fragment.dialog.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ls.erota.R;
import com.ls.erota.core.requests.ProfilePostRequest;
import com.ls.erota.util.ToastManager;

import java.util.regex.Pattern;

public class EditProfileTextActivity extends AppCompatActivity {
	private static final String PROPERTY_KEY = "alert.profile.key";
	private static final String VALUE_KEY = "alert.profile.value";
	private static final String RESPONSE_KEY_KEY = "profile.key.output";
	private static final String RESPONSE_VALUE_KEY = "profile.value.output";
	private String value;
	private ProfilePostRequest.Property property;
	private EditText textInputView;

	/**
	 * property must be non-null because its name() is stored, while a null value just leaves the
	 * input field empty.
	 */
	public static Intent getExecutionIntent(Activity activity, ProfilePostRequest.Property property, String value) {
		Intent intent = new Intent(activity, EditProfileTextActivity.class);
		intent.putExtra(PROPERTY_KEY, property.name());
		intent.putExtra(VALUE_KEY, value);
		return intent;
	}

	/**
	 * Only meaningful for a RESULT_OK intent: a cancel sets no extras, and a missing or unknown
	 * property name makes Enum.valueOf throw.
	 */
	public static Pair<ProfilePostRequest.Property, String> getValueFromResponse(Intent intent) {
		ProfilePostRequest.Property key = ProfilePostRequest.Property.valueOf(intent.getStringExtra(RESPONSE_KEY_KEY));
		String value = intent.getStringExtra(RESPONSE_VALUE_KEY);
		return new Pair<>(key, value);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_text_dialog);
		this.setTitle("");
		// Both fields must be read before initView, which uses them to set the title, text and
		// input type.
		value = getValue();
		property = getProperty();
		initView();
	}

	private String getValue() {
		return getIntent().getStringExtra(VALUE_KEY);
	}

	private ProfilePostRequest.Property getProperty() {
		return ProfilePostRequest.Property.valueOf(getIntent().getStringExtra(PROPERTY_KEY));
	}

	/**
	 * Other properties give null; initView rejects them with an exception right after setting the
	 * title.
	 */
	private String getTitle(ProfilePostRequest.Property property) {
		switch (property) {
			case email:
				return "Email";
			case mobileNuber:
				return "Phone";
			default:
				return null;
		}
	}

	private void initView() {
		((TextView) findViewById(R.id.title)).setText(getTitle(property));
		textInputView = findViewById(R.id.inputView);
		textInputView.setText(value);
		// Returning false leaves the action unconsumed, and failed validation keeps the screen
		// open.
		textInputView.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				applyDialogOk();
			}
			return false;
		});
		switch (property) {
			case email:
				textInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				break;
			case mobileNuber:
				textInputView.setInputType(InputType.TYPE_CLASS_PHONE);
				break;
			default:
				throw new IllegalArgumentException("Unsupported property type passed");
		}
		applyActionsToButtons();
	}

	private void applyActionsToButtons() {
		TextView okButton = findViewById(R.id.action_button1);
		okButton.setVisibility(View.VISIBLE);
		okButton.setOnClickListener(v -> applyDialogOk());

		TextView cancelButton = findViewById(R.id.action_button2);
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(v -> applyDialogCancel());
	}

	protected void applyDialogOk() {
		if (!isCheckDataValid()) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra(RESPONSE_VALUE_KEY, textInputView.getText().toString());
		intent.putExtra(RESPONSE_KEY_KEY, property.name());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	protected void applyDialogCancel() {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	/**
	 * Empty text is rejected for every property; only email also checks the format, so any
	 * non-empty phone text passes.
	 */
	private boolean isCheckDataValid() {
		if (TextUtils.isEmpty(textInputView.getText())) {
			ToastManager.message(this, getString(R.string.profile_input_field_empty));
			return false;
		}
		if (property == ProfilePostRequest.Property.email && !isEmailValid(textInputView.getText().toString())) {
			ToastManager.message(this, getString(R.string.profile_provide_valid_email));
			return false;
		}
		return true;
	}

	public static boolean isEmailValid(String email) {
		Pattern regexPattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$", Pattern.CASE_INSENSITIVE);
		return regexPattern.matcher(email).matches();
	}
}

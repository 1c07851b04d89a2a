/*
 * Edits an email or phone profile value in an in-place AlertDialog instead of a separate screen,
 * with the same empty and email checks as EditProfileTextActivity. showChangeParamDialog fills the
 * field, sets the keyboard type and title, then replaces the Ok handler after show(). Both Ok and
 * the keyboard Done action validate the text. When it passes, they dismiss the dialog and hand the
 * property and value to OnDialogResult.
 */
package com.ls.erota.ui.fragment.profile;

import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ls.erota.R;
import com.ls.erota.core.requests.ProfilePostRequest;
import com.ls.erota.ui.fragment.dialog.profile.EditProfileTextActivity;
import com.ls.erota.util.ToastManager;

public class ProfileEditDialogsManager
{
	/**
	 * property must be email or mobileNuber; any other throws IllegalArgumentException before the
	 * dialog is shown.
	 */
	public static void showChangeParamDialog(final Activity activity, final OnDialogResult result, final ProfilePostRequest.Property property, final String oldValue)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);

		final View dialogLayout = activity.getLayoutInflater().inflate(R.layout.custom_input_dialog, null);
		builder.setView(dialogLayout);

		final EditText editText = dialogLayout.findViewById(R.id.edit1);
		editText.setText(oldValue);

		switch (property)
		{
			case email:
				editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				break;
			case mobileNuber:
				editText.setInputType(InputType.TYPE_CLASS_PHONE);
				break;
			default:
				throw new IllegalArgumentException("Unsupported property type passed");
		}

		builder.setTitle(getTitle(property));
		// Back presses and outside taps do not close the dialog; only Cancel or a valid value
		// does.
		builder.setCancelable(false);
		// Real handler is set after show() so the dialog is not dismissed on invalid input
		builder.setPositiveButton("Ok", (dialog, which) ->
		{
		});
		builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());

		AlertDialog dialog = builder.create();
		// show() must come first, because AlertDialog.getButton returns null until the dialog is
		// shown.
		dialog.show();

		// Done mirrors Ok, and returning false leaves the action unconsumed.
		editText.setOnEditorActionListener((v, actionId, event) ->
		{
			if (actionId == EditorInfo.IME_ACTION_DONE)
			{
				String value = editText.getText().toString();
				if (isCheckDataValid(activity, property, value))
				{
					dialog.dismiss();
					result.onChanged(property, value);
				}
			}
			return false;
		});

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
			String value = editText.getText().toString();
			if (isCheckDataValid(activity, property, value))
			{
				dialog.dismiss();
				result.onChanged(property, value);
			}
		});
	}

	private static void apply()
	{

	}

	/**
	 * Other properties get null, but showChangeParamDialog has already rejected them by this
	 * point.
	 */
	private static String getTitle(ProfilePostRequest.Property property)
	{
		switch (property)
		{
			case email:
				return "Email";
			case mobileNuber:
				return "Phone";
			default:
				return null;
		}
	}

	/**
	 * Checks emptiness first, then checks the format for email only; each rejection shows a toast.
	 */
	private static boolean isCheckDataValid(Activity activity, ProfilePostRequest.Property property, String value)
	{
		if (TextUtils.isEmpty(value))
		{
			ToastManager.message(activity, activity.getString(R.string.profile_input_field_empty));
			return false;
		}
		else if (property == ProfilePostRequest.Property.email && !isEmailValid(value))
		{
			ToastManager.message(activity, activity.getString(R.string.profile_provide_valid_email));
			return false;
		}
		return true;
	}

	private static boolean isEmailValid(String email)
	{
		// The one pattern, kept in EditProfileTextActivity.
		return EditProfileTextActivity.isEmailValid(email);
	}

	/**
	 * Receives only values that passed validation, and only after the dialog is dismissed.
	 */
	interface OnDialogResult
	{
		void onChanged(ProfilePostRequest.Property property, String value);
	}

}

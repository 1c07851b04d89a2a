/*
 * Maps a validation state to a modal alert titled with the app name and a prompt for the missing
 * field; states with no case, such as VALID, show nothing.
 */
package com.ls.erota.ui.activity.settings;

import android.content.Context;
import android.content.res.Resources;

import androidx.appcompat.app.AlertDialog;

import com.ls.erota.R;

public class ValidationDialogFactory {

    /**
     * The context serves both for string lookup and as the dialog's host, so it needs a window the
     * dialog can attach to.
     */
    public static void show(Context context, UserDataValidationState userDataValidationState) {
        Resources resources = context.getResources();
        switch (userDataValidationState) {
            case EMPTY_SERVER_URL:
                showDialog(context, resources.getString(R.string.app_name), resources.getString(R.string.please_input_server_url));
                break;
            case EMPTY_USERNAME:
                showDialog(context, resources.getString(R.string.app_name), resources.getString(R.string.please_input_username));
                break;
            case EMPTY_EMAIL:
                showDialog(context, resources.getString(R.string.app_name), resources.getString(R.string.please_input_email));
                break;
            case EMPTY_PASSWORD:
                showDialog(context, resources.getString(R.string.app_name), resources.getString(R.string.please_input_password));
                break;
        }
    }

    /**
     * The dialog is built with MyAlertDialogStyle and is not cancelable, so back presses and
     * outside taps do nothing and only the OK button, which cancels the dialog, closes it.
     */
    private static void showDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, id) -> {
                    dialog.cancel();
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


}

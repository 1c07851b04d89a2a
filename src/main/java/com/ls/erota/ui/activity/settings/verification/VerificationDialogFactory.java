/*
 * Turns a failed login response into a dialog on the given activity. A wrong code gets a plain
 * modal alert with an OK button; an invalidated code gets a cancelable dialog whose inflated
 * layout has buttons for a help page, an email and a phone call. Responses of any other state, or
 * with a null header or message, show nothing.
 */
package com.ls.erota.ui.activity.settings.verification;

import android.app.Activity;
import android.text.Html;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ls.erota.R;
import com.ls.erota.core.managers.login.LoginResponse;
import com.ls.erota.core.managers.login.LoginStateType;
import com.ls.erota.util.CallUtil;
import com.ls.erota.util.EmailUtil;
import com.ls.erota.util.LinkUtil;

public class VerificationDialogFactory {
    private static final String PHONE = "+44 20 0000 0000";
    private static final String EMAIL = "support@company.example";
    private static final String WEBSITE = "https://company.example/docs/two_factor_authentication#code-reception";

    /**
     * Each null check returns quietly, so callers need not check the activity or the response
     * first.
     */
    public static void show(final AppCompatActivity context, final LoginResponse loginResponse) {
        if (context == null) {
            return;
        }
        if (loginResponse == null) {
            return;
        }
        if (loginResponse.getHeader() == null) {
            return;
        }
        if (loginResponse.getMessage() == null) {
            return;
        }
        final LoginStateType loginStateType = loginResponse.getLoginStateType();
        switch (loginStateType) {
            case STATE_CODE_WRONG: {
                showWrongCodeDialog(context, loginResponse);
                break;
            }
            case STATE_CODE_INVALIDATED: {
                showCodeInvalidatedDialog(context, loginResponse);
                break;
            }
        }
    }

    private static void showWrongCodeDialog(final Activity context, final LoginResponse loginResponse) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        // The header becomes the title and the message is rendered from HTML; with
        // setCancelable(false) only OK closes the dialog.
        alertDialogBuilder.setTitle(loginResponse.getHeader())
                .setMessage(Html.fromHtml(loginResponse.getMessage(), Html.FROM_HTML_MODE_LEGACY))
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, id) -> dialog.cancel());

        final AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    private static void showCodeInvalidatedDialog(final Activity context, final LoginResponse loginResponse) {
        // The layout is inflated with no parent; the dialog gives it one through setView.
        View inflatedLayout = context.getLayoutInflater().inflate(R.layout.dialog_incorrect_validation_code, null);

        inflatedLayout.findViewById(R.id.button_company_website).setOnClickListener(v
                -> LinkUtil.open(context, WEBSITE));
        // The email uses the response header as its subject and has an empty body.
        inflatedLayout.findViewById(R.id.button_company_email).setOnClickListener(v
                -> EmailUtil.send(context, EMAIL, loginResponse.getHeader(), ""));
        inflatedLayout.findViewById(R.id.button_company_phone).setOnClickListener(v
                -> CallUtil.call(context, PHONE));
        // This dialog uses the default dialog theme and has no buttons of its own; because it is
        // cancelable, back or an outside tap closes it.
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(loginResponse.getHeader())
                .setMessage(Html.fromHtml(loginResponse.getMessage(), Html.FROM_HTML_MODE_LEGACY))
                .setCancelable(true)
                .setView(inflatedLayout)
                .create();

        alertDialog.show();

    }
}

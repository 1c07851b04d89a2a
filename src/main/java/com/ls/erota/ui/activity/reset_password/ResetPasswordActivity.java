/*
 * Password reset screen that collects a server address and an email, validates them, and sends a
 * reset request through the model's reset password manager. onCreate sets up the action bar, input
 * coordinators and views, then prefills the server field from the launching intent. A click on
 * forgotPassword runs prepareData and passes its result to sendResetRequest. prepareData returns
 * null after showing a validation dialog for bad input, and sendResetRequest returns at once on
 * null. A successful request opens the success screen and finishes this one, while an error closes
 * the progress dialog and may show a toast.
 */
package com.ls.erota.ui.activity.reset_password;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ls.erota.ERotaApp;
import com.ls.erota.R;
import com.ls.erota.core.Model;
import com.ls.erota.core.managers.ResetPasswordManager;
import com.ls.erota.core.managers.login.LoginResponse;
import com.ls.erota.ui.activity.BaseActivity;
import com.ls.erota.ui.activity.settings.UserDataValidationState;
import com.ls.erota.ui.activity.settings.UserDataValidator;
import com.ls.erota.ui.activity.settings.ValidationDialogFactory;
import com.ls.erota.ui.view.font.FontEditTextView;
import com.ls.erota.ui.view.font.FontTextView;
import com.ls.erota.util.InputSelectionCoordinator;
import com.ls.erota.util.ToastManager;

public class ResetPasswordActivity extends BaseActivity {

    /**
     * Intent extra key that carries the server URL from start to onCreate.
     */
    private static final String SERVER_KEY = "server_key";

    @Nullable
    private FontEditTextView serverEditText;
    @Nullable
    private FontEditTextView emailEditText;

    private String serverUrl;

    /**
     * Callers pass the server already typed on their screen, so the user does not have to enter it
     * again here.
     */
    public static void start(@NonNull final Activity activity, @NonNull final String serverUrl) {

        final Intent intent = new Intent(activity, ResetPasswordActivity.class);
        intent.putExtra(SERVER_KEY, serverUrl);

        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        // Each input is paired with its title view through InputSelectionCoordinator, and the
        // instances are not kept in fields.
        initInputCoordinators();
        setTitle(R.string.password_reset);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        initView();

        final String serverUrlExtra = getIntent().getStringExtra(SERVER_KEY);
        serverUrl = serverUrlExtra;
        // Without the extra, the server field keeps whatever the layout gives it.
        if (serverUrlExtra == null) {
            return;
        }

        // serverEditText is assigned in initView, so initView must run before this line.
        serverEditText.setText(serverUrlExtra);
    }


    private void initView() {

        serverEditText = findViewById(R.id.server);
        emailEditText = findViewById(R.id.email);

        final FontTextView forgotPasswordView = findViewById(R.id.forgotPassword);
        // The click chains prepareData into sendResetRequest, so invalid input stops before any
        // progress dialog or request.
        forgotPasswordView.setOnClickListener(v -> sendResetRequest(prepareData()));
    }

    private void initInputCoordinators() {
        new InputSelectionCoordinator(findViewById(R.id.server), findViewById(R.id.serverTitle));
        new InputSelectionCoordinator(findViewById(R.id.email), findViewById(R.id.userNameTitle));
    }

    private ResetRequestData prepareData() {

        // Missing views give the same null result as invalid input, and sendResetRequest ignores
        // that result.
        if (serverEditText == null || emailEditText == null) {
            return null;
        }

        final String serverUrl = serverEditText.getText().toString();
        final String email = emailEditText.getText().toString();

        // This is the server-and-email overload of validate, and any state other than VALID shows
        // the matching dialog instead of sending.
        final UserDataValidationState validationState = UserDataValidator.validate(serverUrl, email);
        if (validationState != UserDataValidationState.VALID) {
            ValidationDialogFactory.show(this, validationState);
            return null;
        }
        return new ResetRequestData(serverUrl, email);

    }

    private void sendResetRequest(@Nullable final ResetRequestData resetRequestData) {

        if (resetRequestData == null) {
            return;
        }
        // The progress dialog opens before the request, and each listener callback closes it.
        showProgressDialog();
        final ResetPasswordManager.RequestListener listener = new ResetPasswordManager.RequestListener() {
            @Override
            public void onSuccess() {
                // The success screen starts before this activity finishes, so backing out of it
                // does not return to the reset form.
                ResetPasswordSuccessActivity.start(ResetPasswordActivity.this);
                finish();
                closeProgressDialog();
            }

            @Override
            public void onError(final LoginResponse loginResponse) {
                closeProgressDialog();
                // Only responses flagged as shown to the user produce a toast, and the application
                // context is used for it.
                if (loginResponse.isShownToUser()) {
                    ToastManager.message(ERotaApp.getContext(), loginResponse.userMessage());
                }

            }
        };
        Model.instance().getResetPasswordManager().resetPassword(resetRequestData, listener);
    }


}

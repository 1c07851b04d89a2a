/*
 * Confirmation screen shown after a password reset request succeeds. It only sets its layout,
 * title and up navigation. start passes no extras, and ResetPasswordActivity finishes itself after
 * launching it, so leaving this screen skips the reset form.
 */
package com.ls.erota.ui.activity.reset_password;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ls.erota.R;
import com.ls.erota.ui.activity.BaseActivity;

public class ResetPasswordSuccessActivity extends BaseActivity {
    public static void start(@NonNull final Activity activity) {

        final Intent intent = new Intent(activity, ResetPasswordSuccessActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_success);
        setTitle(R.string.password_reset);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }
}

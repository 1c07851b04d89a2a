/*
 * Collects a six-character sign-in code through a hidden text field, shows how many characters are
 * typed in six circle views, and, once exactly six are typed, sends the stored credentials plus
 * the code to the login call on a background thread. A caller opens it with start(), which passes
 * the credentials and an HTML message as extras and expects a result. On success the model cache
 * is dropped and the screen finishes with RESULT_OK; on failure the field and circles are reset
 * and a dialog explains the error.
 */
package com.ls.erota.ui.activity.settings.verification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ls.erota.R;
import com.ls.erota.core.Model;
import com.ls.erota.core.managers.login.LoginResponse;
import com.ls.erota.ui.activity.BaseActivity;
import com.ls.erota.util.DefensiveURLSpan;

public class ValidateSignInActivity extends BaseActivity {
    /**
     * The caller can match this request code in onActivityResult to know the result came from this
     * screen.
     */
    public static final int OPEN_REQUEST_CODE = 1000;
    private static final String TAG = ValidateSignInActivity.class.getSimpleName();
    /**
     * This code length triggers the request; setCircle has views for exactly this many positions.
     */
    private static final int MAX_SYMBOLS = 6;
    private static final String SIGN_IN_DATA_KEY = "SIGN_IN_DATA";
    private static final String MESSAGE_KEY = "MESSAGE_DATA";


    /**
     * Mirrors the field's text, so onTextChanged can compare the old length with the new one.
     */
    private final StringBuilder otpBuilder = new StringBuilder();
    private View circlesView;
    private EditText editText;
    private SignInData signInData = null;
    private String message = null;
    /**
     * Set on the first layout pass, so the layout listener requests the keyboard only once.
     */
    private boolean keyboardShown = false;

    /**
     * signInData travels as a Parcelable extra and message as an HTML string that initView
     * renders; the caller later receives RESULT_OK from successFinish.
     */
    public static void start(Activity activity, SignInData signInData, String message) {
        Intent intent = new Intent(activity, ValidateSignInActivity.class);
        intent.putExtra(SIGN_IN_DATA_KEY, signInData);
        intent.putExtra(MESSAGE_KEY, message);
        activity.startActivityForResult(intent, OPEN_REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_signin);
        // Extras are read before initView, which renders message and whose request uses
        // signInData.
        signInData = getIntent().getParcelableExtra(SIGN_IN_DATA_KEY);
        message = getIntent().getStringExtra(MESSAGE_KEY);
        showHome(true);
        setTitle(R.string.validate_signin);
        initView();
    }

    private void showKeyboard() {
        InputMethodManager keyboard = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Static so other code can close the keyboard for any view; HIDE_IMPLICIT_ONLY only hides a
     * keyboard that was opened implicitly, as showKeyboard opens it.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void initView() {
        editText = findViewById(R.id.hidden_view);
        // Focus goes to the hidden field, so typed keys land in it and drive onTextChanged.
        editText.requestFocus();
        // The listener stays registered and runs on every layout pass; the flag limits the
        // keyboard request to the first pass, after the field is laid out.
        editText.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (keyboardShown) {
                return;
            }
            keyboardShown = true;
            showKeyboard();
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // otpBuilder is rebuilt from the full text each time. Only the length change
                // drives the circles: growth fills the circles up to the new length, and
                // shrinking empties those above it. For example, going from 3 to 2 characters
                // empties circle3, and a pasted code of 6 fills circle1 to circle6.
                final int previousLength = otpBuilder.length();
                otpBuilder.delete(0, previousLength);
                otpBuilder.append(s);
                for (int i = previousLength + 1; i <= otpBuilder.length(); i++) {
                    setCircle(i, CircleState.FULL);
                }
                for (int i = previousLength; i > otpBuilder.length(); i--) {
                    setCircle(i, CircleState.EMPTY);
                }

                // Fires each time the length lands exactly on MAX_SYMBOLS. Lengths above it send
                // nothing, and setCircle() ignores positions above 6.
                if (otpBuilder.length() == MAX_SYMBOLS) {
                    triggerRequest(otpBuilder.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        circlesView = findViewById(R.id.circles_view);
        // Tapping the circles reopens the keyboard if the user dismissed it.
        circlesView.setOnClickListener(v -> {
            showKeyboard();
        });

        final TextView aboutView = findViewById(R.id.about_validator);
        // The movement method is set before setText, so links in the rendered message respond to
        // taps and the TextView keeps its text as spannable, which the cast below relies on.
        aboutView.setMovementMethod(LinkMovementMethod.getInstance());
        aboutView.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
        final SpannableString spannableString = (SpannableString) aboutView.getText();
        // getSpans returns an array, so removing spans inside the loop does not disturb the
        // iteration.
        final URLSpan[] urlSpans = spannableString.getSpans(0, spannableString.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            final int start = spannableString.getSpanStart(urlSpan);
            final int end = spannableString.getSpanEnd(urlSpan);
            // Each link keeps its range but is swapped for a DefensiveURLSpan, then underlined,
            // tinted with the app color and made bold over the same start and end.
            spannableString.removeSpan(urlSpan);
            spannableString.setSpan(new DefensiveURLSpan(urlSpan.getURL()), start, end, 0);

            spannableString.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                }

            }, start, end, 0);

            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.app_color)), start, end, 0);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);

        }
    }

    /**
     * Maps positions 1 to 6 onto circle1 to circle6; any other position, such as 0 from an empty
     * field, changes nothing.
     */
    private void setCircle(int position, CircleState circleState) {
        if (position == 1) {
            setEntered(R.id.circle1, circleState);
        } else if (position == 2) {
            setEntered(R.id.circle2, circleState);
        } else if (position == 3) {
            setEntered(R.id.circle3, circleState);
        } else if (position == 4) {
            setEntered(R.id.circle4, circleState);
        } else if (position == 5) {
            setEntered(R.id.circle5, circleState);
        } else if (position == 6) {
            setEntered(R.id.circle6, circleState);
        }
    }

    /**
     * Empties circles from the current length down to 1, then clears the field. The setText below
     * fires onTextChanged with previous length 0, which calls setCircle(0, EMPTY), a no-op.
     */
    private void clearInput() {
        int length = otpBuilder.length();
        while (length > 0) {
            // The circle at the current length is emptied before its character is deleted, so a
            // length of 3 empties circle3, then circle2, then circle1.
            setCircle(otpBuilder.length(), CircleState.EMPTY);
            otpBuilder.deleteCharAt(otpBuilder.length() - 1);
            length--;
        }
        editText.setText("");
    }

    /**
     * Each circle id names a container whose child with id circle gets the full or empty drawable
     * as its background.
     */
    private void setEntered(int viewId, CircleState circleState) {
        final View container = findViewById(viewId);
        final View circle = container.findViewById(R.id.circle);

        Drawable drawable = null;
        if (circleState == CircleState.FULL) {
            drawable = ContextCompat.getDrawable(this, R.drawable.circle_full);
        } else if (circleState == CircleState.EMPTY) {
            drawable = ContextCompat.getDrawable(this, R.drawable.circle_empty);
        }
        circle.setBackground(drawable);
    }

    /**
     * The login call runs off the main thread. onPreExecute and onPostExecute run on it, so the
     * progress dialog and views are only touched there. The answer may come after this screen is
     * destroyed (turned or left): its progress dialog is closed in onDestroy, and no dialog is
     * shown on its gone window.
     */
    private void triggerRequest(final String code) {
        new AsyncTask<Void, Void, LoginResponse>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog();
            }

            @Override
            protected LoginResponse doInBackground(Void... voids) {
                // Runs on the background thread and sends the six-character code with the
                // username, password and server given by the caller.
                return Model.instance().performLogin(
                        signInData.getUsername(),
                        signInData.getPassword(),
                        signInData.getServer(),
                        code
                );
            }

            @Override
            protected void onPostExecute(LoginResponse loginResponse) {
                super.onPostExecute(loginResponse);
                closeProgressDialog();
                // On success the keyboard is hidden before finishing; any other result empties the
                // field and circles so a new code can be typed, then shows the error dialog.
                if (loginResponse.isSuccessful()) {
                    hideKeyboard(ValidateSignInActivity.this, editText);
                    successFinish();
                } else if (!isDestroyed()) {
                    clearInput();
                    VerificationDialogFactory.show(ValidateSignInActivity.this, loginResponse);
                }
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        closeProgressDialog();
        super.onDestroy();
    }

    /**
     * The model cache is dropped before the screen finishes; the caller gets RESULT_OK with an
     * intent that carries no extras.
     */
    private void successFinish() {
        Model.instance().dropCache();
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * setEntered draws FULL for a typed position and EMPTY for one not yet typed.
     */
    enum CircleState {
        FULL, EMPTY
    }

}

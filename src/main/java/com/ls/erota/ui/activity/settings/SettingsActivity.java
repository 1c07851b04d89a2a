/*
 * Sign-in screen that collects a server, username and password, logs in, and loads home data
 * before opening HomeActivity. doPerformLogin normalises the server, validates the input and,
 * depending on ScreenStartState, runs a background login task. A successful login pulls home data.
 * fetchHomeListener then runs a task that initialises timestamps and cleans expired data.
 * HomeActivity starts only once both isLoggedIn and isHomeLoaded are set. A login that needs a
 * code goes to ValidateSignInActivity, and its RESULT_OK rejoins the same home-loading path. The
 * fields are prefilled from a link's query parameters or from saved preferences.
 */
package com.ls.erota.ui.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ls.erota.ERotaApp;
import com.ls.erota.R;
import com.ls.erota.core.Model;
import com.ls.erota.core.data.vo.home.HomeVO;
import com.ls.erota.core.firebase.FcmUtil;
import com.ls.erota.core.managers.AbstractBaseManager;
import com.ls.erota.core.managers.HomeManager;
import com.ls.erota.core.managers.ModelPreferencesManager;
import com.ls.erota.core.managers.login.LoginResponse;
import com.ls.erota.core.managers.login.LoginStateType;
import com.ls.erota.ui.activity.AboutActivity;
import com.ls.erota.ui.activity.BaseActivity;
import com.ls.erota.ui.activity.HomeActivity;
import com.ls.erota.ui.activity.reset_password.ResetPasswordActivity;
import com.ls.erota.ui.activity.settings.verification.SignInData;
import com.ls.erota.ui.activity.settings.verification.ValidateSignInActivity;
import com.ls.erota.ui.fragment.dialog.BaseDialogFragment;
import com.ls.erota.ui.fragment.dialog.DialogFactory;
import com.ls.erota.ui.view.font.FontEditTextView;
import com.ls.erota.util.InputSelectionCoordinator;
import com.ls.erota.util.ToastManager;

import java.util.Map;

public class SettingsActivity extends BaseActivity implements BaseDialogFragment.DialogObserver {
    /**
     * Extra holding ScreenStartState's int value, and onCreate falls back to NEW_USER when it is
     * absent.
     */
    private static final String SCREEN_STATE_KEY = "SCREEN_SATE_KEY";

    private static final int ALERT_DIALOG_ID = 12345;

    private FontEditTextView serverTextView;
    private FontEditTextView loginTextView;
    private FontEditTextView passwordTextView;

    /**
     * The current home-data task. A new home fetch result cancels the previous task before
     * replacing it, and onDestroy cancels it too.
     */
    private AsyncTask<Void, Void, Void> loadingTask;

    private HomeManager homeManager;

    /**
     * isHomeLoaded and isLoggedIn are the two conditions checkProcessStatusFinished waits for.
     * isLoggedIn is set in the login task's background thread or in onActivityResult. isHomeLoaded
     * is set in the home task's onPostExecute.
     */
    private boolean isHomeLoaded;
    private boolean isLoggedIn;
    /**
     * Set when fields come from a link, and for a LOGINED_USER it forces a login even when the
     * credentials are unchanged.
     */
    private boolean isResetFlow;

    private ScreenStartState screenStartState;

    public static void start(@NonNull final Context context, final ScreenStartState screenStartState) {
        final Intent intent = new Intent(context, SettingsActivity.class);
        intent.putExtra(SCREEN_STATE_KEY, screenStartState.getValue());
        context.startActivity(intent);
    }

    public static void startAfterLogout(@NonNull final Context context, final ScreenStartState screenStartState) {
        final Intent intent = new Intent(context, SettingsActivity.class);
        // An existing instance is brought forward instead of a new one being created, and this
        // class reads the start state extra only in onCreate.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(SCREEN_STATE_KEY, screenStartState.getValue());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        screenStartState = ScreenStartState.getState(getIntent().getIntExtra(SCREEN_STATE_KEY, ScreenStartState.NEW_USER.getValue()));

        initView();
        setData();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu items for use in the action bar
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.settings, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        if (item.getItemId() == R.id.menu_about) {
            final Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void initView() {

        initInputCoordinators();
        showHome(false);
        setTitle(R.string.settings);
        isHomeLoaded = false;

        homeManager = Model.instance().getHomeManager();

        serverTextView = findViewById(R.id.server);
        loginTextView = findViewById(R.id.username);
        passwordTextView = findViewById(R.id.password);
        // The keyboard's done action on the password field submits the form, the same as the login
        // button.
        passwordTextView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                doPerformLogin();
                return true;
            }
            return false;
        });
        findViewById(R.id.loginButton).setOnClickListener(v -> doPerformLogin());
        findViewById(R.id.forgotPassword).setOnClickListener(v -> {
            final String server = serverTextView.getText().toString();
            // The raw server text is passed on, without the ServerUrlTransformer step that login
            // applies.
            ResetPasswordActivity.start(SettingsActivity.this, server);
        });
    }

    private void setData() {
        // The link takes precedence over saved credentials. It fills only the server and username,
        // so the user still types the password.
        if (linkPath != null) {
            final Map<String, String> queryParameters = linkPath.getQueryParameters();
            serverTextView.setText(queryParameters.get("server"));
            loginTextView.setText(queryParameters.get("username"));
            isResetFlow = true;
        } else if (Model.instance().isLoggedIn()) {
            final ModelPreferencesManager preferencesManager = ModelPreferencesManager.getInstance();
            serverTextView.setText(preferencesManager.getServer());
            loginTextView.setText(preferencesManager.getUserName());
            passwordTextView.setText(preferencesManager.getPassword());
        }
    }

    private void initInputCoordinators() {
        new InputSelectionCoordinator(findViewById(R.id.server), findViewById(R.id.serverTitle));
        new InputSelectionCoordinator(findViewById(R.id.username), findViewById(R.id.userNameTitle));
        new InputSelectionCoordinator(findViewById(R.id.password), findViewById(R.id.passwordTitle));
    }

    /**
     * Background work runs off the main thread, and onPostExecute on the main thread marks home as
     * loaded before checking whether both flags are set.
     */
    private AsyncTask<Void, Void, Void> initHomeDataTask() {
        return new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(final Void... params) {

                Model.instance().initTimestampManager();
                Model.instance().cleanExpiredData();
                return null;
            }

            @Override
            protected void onPostExecute(final Void aVoid) {
                super.onPostExecute(aVoid);
                isHomeLoaded = true;
                checkProcessStatusFinished();
            }
        };
    }

    private AsyncTask<Void, Void, LoginResponse> initLoginTask(final String login, final String password, final String serverUrl) {
        return new AsyncTask<Void, Void, LoginResponse>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog();
            }

            @Override
            protected LoginResponse doInBackground(final Void... params) {
                // The network login runs inside doInBackground, off the main thread.
                final LoginResponse response = Model.instance().performLogin(login, password, serverUrl);

                if (response.isSuccessful()) {
                    // On success the cache is dropped, and isLoggedIn is set before onPostExecute
                    // dispatches on the login state.
                    Model.instance().dropCache();
                    isLoggedIn = true;
                }

                // A status code of 0 while the network is available gets the server-details hint.
                // With no network, the original message is kept.
                if (response.getStatusCode() == 0) {
                    if (Model.instance().isNetworkAvailable()) {
                        response.setUserMessage(getString(R.string.please_check_server_details));
                    }
                }

                return response;
            }

            @Override
            protected void onPostExecute(final LoginResponse response) {
                super.onPostExecute(response);
                // For STATE_OK, the home data is requested and the listener is registered. The
                // home task that follows sets the other flag.
                if (response.getLoginStateType() == LoginStateType.STATE_OK) {

                    homeManager.pullData(false);
                    homeManager.addDataFetchCompleteListener(fetchHomeListener);

                } else if (response.getLoginStateType() == LoginStateType.STATE_CODE_MISSING) {

                    // A missing code opens the verification screen, and onActivityResult treats
                    // OPEN_REQUEST_CODE with RESULT_OK as a completed sign-in.
                    ValidateSignInActivity.start(SettingsActivity.this, new SignInData(login, password, serverUrl), response.getMessage());

                } else if (response.getLoginStateType() == LoginStateType.STATE_FAILED) {

                    // A failed login shows a toast only when the response is flagged for the user.
                    if (response.isShownToUser()) {
                        ToastManager.message(ERotaApp.getContext(), response.userMessage());
                    }


                }
                // The progress dialog closes for every login state, including STATE_OK, while the
                // home fetch goes on.
                closeProgressDialog();
            }
        };
    }


    /**
     * This listener is registered after each OK login or successful verification, and it is
     * removed in onDestroy.
     */
    private final AbstractBaseManager.OnDataFetchCompleteListener fetchHomeListener = new AbstractBaseManager.OnDataFetchCompleteListener<HomeVO>() {
        @Override
        public void onDataInitComplete(@Nullable final HomeVO homeVO, @Nullable final String status, @Nullable final String message) {
            // Any status or missing data shows the server error dialog and starts no home task.
            // The progress a completed verification shows is closed with it.
            if (status != null || homeVO == null) {
                closeProgressDialog();
                DialogFactory.showServerErrorDialog(SettingsActivity.this, getResources().getString(R.string.app_name), getResources().getString(R.string.alert_dialog_message));
            } else {
                if (loadingTask != null) {
                    // cancel(false) does not interrupt a running task, but a cancelled AsyncTask
                    // calls onCancelled instead of onPostExecute, so the old task never sets
                    // isHomeLoaded.
                    loadingTask.cancel(false);
                }
                loadingTask = initHomeDataTask();
                loadingTask.execute();
            }
        }
    };


    /**
     * This is called when the home task finishes, and isLoggedIn has already been set by then. It
     * returns whether HomeActivity was started.
     */
    protected boolean checkProcessStatusFinished() {
        if (isHomeLoaded && isLoggedIn) {
            startHomeActivity();
            return true;
        }
        return false;
    }

    private void startHomeActivity() {
        // The guard stops a second call, made after finish, from opening HomeActivity again.
        if (!isFinishing()) {
            final Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            // The result carries the home intent and is set before finish. After that, the push
            // token is fetched and handed to the push token manager.
            setResult(Activity.RESULT_OK, intent);
            finish();
            FcmUtil.fetchToken(token -> Model.instance().getPushTokenManager().attemptTokenSubmitAsync(token, true));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        closeProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isProgressDialogShowing()) {
            showProgressDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs before super.onDestroy: the keyboard is hidden, the home task is cancelled
        // and the fetch listener is unregistered.
        hideKeyboard(SettingsActivity.this);
        if (loadingTask != null) {
            loadingTask.cancel(false);
        }
        homeManager.removeDataFetchCompleteListener(fetchHomeListener);
        super.onDestroy();
    }

    protected void doPerformLogin() {

        final String login = loginTextView.getText().toString();
        final String password = passwordTextView.getText().toString();
        // Only the server is normalised, and the login and password go in as typed.
        final String serverUrl = ServerUrlTransformer.transform(serverTextView.getText().toString());

        final UserDataValidationState validationState = UserDataValidator.validate(serverUrl, login, password);
        if (validationState != UserDataValidationState.VALID) {

            ValidationDialogFactory.show(this, validationState);

        } else {

            // A NEW_USER always logs in. A LOGINED_USER logs in only when wasDataChanged reports
            // new credentials or the screen came from a link, and otherwise the screen just
            // closes.
            if (screenStartState == ScreenStartState.NEW_USER) {

                initLoginTask(login, password, serverUrl).execute();

            } else if (screenStartState == ScreenStartState.LOGINED_USER) {
                final boolean isNew = Model.instance().wasDataChanged(login, password, serverUrl);

                if (isNew || isResetFlow) {
                    initLoginTask(login, password, serverUrl).execute();
                } else {
                    finish();
                }
            }


        }

    }

    @Override
    public void onDialogButtonClick(@Nullable final Bundle bundle, final int dialogId, final int buttonId) {

    }

    @Override
    public void onLoginRestoreFailed() {
        // The user is told the stored credentials have expired.
        ToastManager.message(getApplicationContext(), getResources().getString(R.string.credentials_expired));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == ValidateSignInActivity.OPEN_REQUEST_CODE) {
                showProgressDialog();
                // Verification does not pass through the login task's success branch, so
                // isLoggedIn is set here and the home fetch starts directly.
                isLoggedIn = true;
                homeManager.pullData(false);
                homeManager.addDataFetchCompleteListener(fetchHomeListener);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

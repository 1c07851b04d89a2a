/*
 * Provides a common base for the app's activities. In onCreate it registers each activity with the
 * shared Model's login and navigation managers and with a time-change receiver, and onDestroy
 * removes all three. Every setContentView variant installs the toolbar found under tool_bar as the
 * support action bar, so showHome only takes effect after content is set. Toasts are posted to the
 * main-thread handler through one reusable runnable per duration, and dialog observer calls go to
 * an internal observable. A system time or time zone change finishes the activity and ends the
 * process.
 */
package com.ls.erota.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ls.erota.R;
import com.ls.erota.core.Model;
import com.ls.erota.core.app.AppPreferences;
import com.ls.erota.core.deeplinking.LinkPath;
import com.ls.erota.core.deeplinking.NavigationManager;
import com.ls.erota.core.managers.LoginManager;
import com.ls.erota.ui.activity.settings.ScreenStartState;
import com.ls.erota.ui.activity.settings.SettingsActivity;
import com.ls.erota.ui.fragment.BaseFragment;
import com.ls.erota.ui.fragment.DualPaneFragment;
import com.ls.erota.ui.fragment.dialog.BaseDialogFragment;
import com.ls.erota.ui.view.font.ToastView;
import com.ls.erota.util.FragmentsIds;
import com.ls.erota.util.L;

@SuppressWarnings("NullableProblems")
public abstract class BaseActivity extends AppCompatActivity implements
        BaseDialogFragment.IDialogObservable,
        LoginManager.OnLoginRestoreFailedListener,
        NavigationManager.INavigationComponent {

    private static final String TAG = "BaseActivity";

    /**
     * Shared by all instances and bound to the main looper, so toast runnables and the process
     * exit run on the UI thread whatever thread posts them.
     */
    protected static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Static, so every instance registers with the same filter; each constructor call adds the
     * three time actions to it.
     */
    private static final IntentFilter intentFilter = new IntentFilter();

    /**
     * Receives the IDialogObservable calls this activity forwards, so dialog fragments reach their
     * observers through the activity.
     */
    private final BaseDialogFragment.IDialogObservable dialogObservable = new BaseDialogFragment.DialogObservable();

    /**
     * One runnable per duration is reused; its text field is overwritten on each request.
     */
    private final ToastActionShort toastActionShort = new ToastActionShort();
    private final ToastActionLong toastActionLong = new ToastActionLong();
    private final TimeChangedReceiver timeChangedReceiver = new TimeChangedReceiver();
    private ToastView toastView;
    private AppPreferences appPreferences;
    private ProgressDialog progressDialog;
    /**
     * Tracks the requested state apart from the dialog itself and is set even when the dialog was
     * already showing.
     */
    private boolean isProgressDialogShowing;
    /**
     * Holds the last path passed to applyLink; it is protected so subclasses can act on it.
     */
    protected LinkPath linkPath;

    public BaseActivity() {
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appPreferences = new AppPreferences(this);
        toastView = new ToastView();

        // Paired with the removal in onDestroy; without it the Model singleton would keep a
        // reference to the destroyed activity.
        Model.instance().getLoginManager().addLoginFailureListener(this);

        // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(timeChangedReceiver, intentFilter);

        Model.instance().getNavigationManager().registerNavigationComponent(this);
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed before super.onDestroy, mirroring their registration after
        // super.onCreate.
        Model.instance().getLoginManager().removeLoginFailedListener(this);
        unregisterReceiver(timeChangedReceiver);
        Model.instance().getNavigationManager().unregisterNavigationComponent(this);

        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initToolbar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initToolbar();
    }

    /**
     * Logs instead of failing when the layout has no tool_bar view; the support action bar then
     * stays unset and showHome does nothing.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        } else {
            L.e("toolbar with id <tool_bar> not found");
        }
    }

    public void showToastTimeShort(final CharSequence text) {
        // Removing the pending runnable first collapses rapid calls into one toast with the latest
        // text; calling with "A" then "B" before the handler runs shows only "B".
        HANDLER.removeCallbacks(toastActionShort);
        toastActionShort.text = text;
        HANDLER.post(toastActionShort);
    }

    public void showToastTimeLong(final CharSequence text) {
        HANDLER.removeCallbacks(toastActionLong);
        toastActionLong.text = text;
        HANDLER.post(toastActionLong);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Subclasses can return false from isFinishOnHome to handle Up themselves; otherwise the
        // home item finishes the activity.
        if (isFinishOnHome() && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    protected void showHome(final boolean show) {
        // Null until setContentView has installed a toolbar, in which case the call does nothing.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(show);
            actionBar.setDisplayHomeAsUpEnabled(show);
        }
    }

    @Override
    public final void registerDialogObserver(BaseDialogFragment.DialogObserver dialogObserver) {
        dialogObservable.registerDialogObserver(dialogObserver);
    }

    @Override
    public final void unregisterDialogObserver(BaseDialogFragment.DialogObserver dialogObserver) {
        dialogObservable.unregisterDialogObserver(dialogObserver);
    }

    @Override
    public final void notifyDataSetChanged(Bundle data, int dialogCode, int type) {
        dialogObservable.notifyDataSetChanged(data, dialogCode, type);
    }

    @Nullable
    public DualPaneFragment findDualPaneFragment() {
        BaseFragment fragment = findMainFragment();
        return fragment instanceof DualPaneFragment ? (DualPaneFragment) fragment : null;
    }

    public boolean hasDetailsFrame() {
        DualPaneFragment dualPaneFragment = findDualPaneFragment();
        return dualPaneFragment != null && dualPaneFragment.hasDetailsFrame();
    }

    public void resetDetailsFrame() {
        DualPaneFragment dualPaneFragment = findDualPaneFragment();
        // Resets only when a details frame exists, so single-pane layouts are left as they are.
        if (dualPaneFragment != null && dualPaneFragment.hasDetailsFrame()) {
            dualPaneFragment.resetNoDetails();
        }
    }

    public BaseFragment findMainFragment() {
        // The main fragment must be added under FragmentsIds.TAG_MAIN; returns null when none is
        // attached.
        return (BaseFragment) getSupportFragmentManager().findFragmentByTag(FragmentsIds.TAG_MAIN);
    }


    public final boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public final boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public final boolean isXLargeScreen() {
        // The masked size is a small enum where LARGE is 3 and XLARGE is 4, so only xlarge screens
        // pass; a large tablet reporting 3 returns false.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public final boolean isLandscapeXLarge() {
        return isLandscape() && isXLargeScreen();
    }

    public final boolean isPortraitXLarge() {
        return isPortrait() && isXLargeScreen();
    }

    @Override
    public void onLoginRestoreFailed() {
        SettingsActivity.startAfterLogout(this, ScreenStartState.NEW_USER);
        finish();
    }

    public void showProgressDialog() {
        showProgressDialog(getString(R.string.loading));
    }

    public void showProgressDialog(String title) {
        // Created lazily on first use and reused by later calls.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        // While the dialog is visible a new title is ignored and show is not called again.
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage(title);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        isProgressDialogShowing = true;
    }

    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        isProgressDialogShowing = false;
    }

    public static void hideKeyboard(final Activity activity) {
        // Returns quietly when nothing has focus, since the window token comes from the focused
        // view.
        if (activity == null || activity.getCurrentFocus() == null){
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    public boolean isProgressDialogShowing() {
        return isProgressDialogShowing;
    }

    @Override
    public void onPopToRoot() {
        finish();
    }

    @Override
    public void applyLink(LinkPath linkPath) {
        this.linkPath = linkPath;
    }

    @Override
    public int navigationLevel() {
        return 0;
    }

    /**
     * Closes the activity and terminates the process when the system time or time zone changes.
     */
    private class TimeChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // TIME_TICK is also in the filter but matches neither action, so minute ticks are
            // ignored.
            if (action.equals(Intent.ACTION_TIME_CHANGED) ||
                    action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                finish();
                // Exiting is posted rather than called directly, so finish is requested first and
                // the process then ends on the main thread.
                HANDLER.post(() -> System.exit(0));
            }
        }
    }

    private final class ToastActionShort implements Runnable {

        private CharSequence text;

        @Override
        public void run() {
            // Reads text when it runs, so the value set most recently before the handler runs is
            // the one shown.
            toastView.showToast(BaseActivity.this, text, Toast.LENGTH_SHORT);
        }
    }

    private final class ToastActionLong implements Runnable {

        private CharSequence text;

        @Override
        public void run() {
            toastView.showToast(BaseActivity.this, text, Toast.LENGTH_LONG);
        }
    }

    /**
     * Hook read by onOptionsItemSelected to decide whether the home item finishes the activity.
     */
    protected boolean isFinishOnHome() {
        return true;
    }
}

/*
 * Drives sign-in from launch to Home through the real activities. SplashActivity routes to
 * Settings or Home, SettingsActivity checks fields locally and then logs in against the rota
 * server, and ValidateSignInActivity takes a one-time code. Password reset, login links, a dropped
 * session and settings opened from Home are covered as well. open waits for the intent the app
 * sent and builds that activity by hand, and results go back through receiveResult. Messages are
 * read from toasts or from the latest dialog still showing.
 */
package com.ls.erota;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ls.erota.core.Model;
import com.ls.erota.core.managers.ModelPreferencesManager;
import com.ls.erota.ui.activity.AboutActivity;
import com.ls.erota.ui.activity.HomeActivity;
import com.ls.erota.ui.activity.SplashActivity;
import com.ls.erota.ui.activity.reset_password.ResetPasswordActivity;
import com.ls.erota.ui.activity.reset_password.ResetPasswordSuccessActivity;
import com.ls.erota.ui.activity.settings.SettingsActivity;
import com.ls.erota.ui.activity.settings.verification.ValidateSignInActivity;
import com.ls.erota.ui.menu.Targets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launch, login, one-time code, password reset, login link, forced re-login and settings from Home.
 */
public class LoginTest extends AppTest {

    @Test
    public void launchLoggedOutShowsSettingsWhereALoginOpensHome() {
        // The splash keeps itself shown for at least 3500 ms of uptime before settings opens.
        long launched = SystemClock.uptimeMillis();
        SplashActivity splash = setUp(SplashActivity.class);
        SettingsActivity settings = open(SettingsActivity.class);
        assertTrue(SystemClock.uptimeMillis() - launched >= 3500);
        // The server is typed with an https scheme, but the saved server is the bare value, so the
        // scheme is dropped before saving.
        fill(settings, "https://" + serverField(), "alice", "alice-rota");
        settings.findViewById(R.id.loginButton).performClick();
        waitForStarted(HomeActivity.class);
        assertTrue(settings.isFinishing());
        assertEquals(serverField(), ModelPreferencesManager.getInstance().getServer());
    }

    @Test
    public void launchLoggedInGoesHome() {
        login("alice", "alice-rota");
        SplashActivity splash = setUp(SplashActivity.class);
        Intent home = waitForStarted(HomeActivity.class);
        // Home is started with FLAG_ACTIVITY_CLEAR_TOP, and the splash finishes.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void settingsShowsAnEmptyFieldAndTheServersMessageForAWrongPassword() {
        setUp(SplashActivity.class);
        SettingsActivity settings = open(SettingsActivity.class);
        // An empty username is caught before any request, with a dialog rather than a toast.
        fill(settings, serverField(), "", "alice-rota");
        settings.findViewById(R.id.loginButton).performClick();
        assertTrue(dialogTexts().contains("Please enter your username."));
        ShadowDialog.getLatestDialog().dismiss();

        fill(settings, serverField(), "alice", "wrong");
        ((TextView) settings.findViewById(R.id.password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor("the server's message", () -> "Wrong username or password.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Model.instance().isLoggedIn());
        // No activity was started, so the user stays on settings.
        assertNull(shadowOf(settings).peekNextStartedActivity());
    }

    @Test
    public void aOneTimeCodeCompletesTheLoginAndAWrongOneShowsItsDialog() {
        setUp(SplashActivity.class);
        SettingsActivity settings = open(SettingsActivity.class);
        fill(settings, serverField(), "ben", "ben-rota");
        settings.findViewById(R.id.loginButton).performClick();
        // ben's account asks for a one-time code, so settings starts the validation screen instead
        // of Home.
        ValidateSignInActivity validate = open(ValidateSignInActivity.class);
        waitForText(validate, "6-digit code");

        // 111111 is refused. Once its dialog is dismissed the screen stays open for another code.
        typeCode(validate, "111111");
        waitFor("the wrong-code dialog", () -> dialogTexts().contains("Wrong code"));
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(validate.isFinishing());

        // The accepted code finishes the screen with RESULT_OK. receiveResult hands that result to
        // settings, which then goes on to Home.
        typeCode(validate, "246810");
        waitFor("the code accepted", validate::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(validate).getResultCode());
        shadowOf(settings).receiveResult(validate.getIntent(), Activity.RESULT_OK, new Intent());
        waitForStarted(HomeActivity.class);
        assertEquals("ben", ModelPreferencesManager.getInstance().getUserName());
    }

    @Test
    public void forgotPasswordSendsTheResetLinkOrShowsTheServersMessage() {
        setUp(SplashActivity.class);
        SettingsActivity settings = open(SettingsActivity.class);
        // Only the server is filled, and the reset screen takes it over.
        fill(settings, serverField(), "", "");
        settings.findViewById(R.id.forgotPassword).performClick();
        ResetPasswordActivity reset = open(ResetPasswordActivity.class);
        assertEquals(serverField(), text(reset, R.id.server));

        // With no email address the reset screen refuses locally, in a dialog.
        reset.findViewById(R.id.forgotPassword).performClick();
        assertTrue(dialogTexts().contains("Please enter your email address."));
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) reset.findViewById(R.id.email)).setText("nobody@hospital.example");
        // An unknown address reaches the server, whose message shows as a toast while the screen
        // stays open.
        reset.findViewById(R.id.forgotPassword).performClick();
        waitFor("the server's message", () -> "No account uses that email address.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reset.isFinishing());

        // A server typed with a plain http scheme is reached over https, as on the login screen.
        ((EditText) reset.findViewById(R.id.server)).setText("http://" + serverField());
        ((EditText) reset.findViewById(R.id.email)).setText("alice.moss@hospital.example");
        reset.findViewById(R.id.forgotPassword).performClick();
        // Success opens the success screen and closes the reset screen.
        waitForStarted(ResetPasswordSuccessActivity.class);
        assertTrue(reset.isFinishing());
    }

    @Test
    public void aLoginLinkOpensSettingsPrefilledEvenWhenLoggedIn() {
        login("alice", "alice-rota");
        // Settings takes the server from the link's server parameter, not from the link's own
        // host, and the username from its username parameter.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://127.rota.example/link/login?server="
                + serverField() + "&username=carol"));
        // The splash is built with the link intent, so the earlier login does not send it to Home.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        SettingsActivity settings = open(SettingsActivity.class);
        assertEquals(serverField(), text(settings, R.id.server));
        assertEquals("carol", text(settings, R.id.username));
        // The password is left empty for the linked user to type.
        assertEquals("", text(settings, R.id.password));

        ((EditText) settings.findViewById(R.id.password)).setText("carol-rota");
        settings.findViewById(R.id.loginButton).performClick();
        waitForStarted(HomeActivity.class);
        // Logging in from the link replaces the saved user with carol.
        assertEquals("carol", ModelPreferencesManager.getInstance().getUserName());
    }

    @Test
    public void aDroppedSessionThatCannotBeRestoredSendsHomeToSettings() {
        HomeActivity home = openHome("alice", "alice-rota");
        // After the server drops its sessions, the app's attempt to log in again with the saved
        // password fails.
        server.dropSessions();
        // The password was changed elsewhere: the saved one no longer logs in.
        ModelPreferencesManager.getInstance().saveLoginData("alice", "old-password", serverField());
        // The next request, made when Messages opens, is the one that finds the session gone and
        // gives way to settings.
        openFromDrawer(home, Targets.messages);
        waitForStarted(SettingsActivity.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void settingsFromHomeIsPrefilledClosesUnchangedAndOpensAbout() {
        HomeActivity home = openHome("alice", "alice-rota");
        assertTrue(shadowOf(home).clickMenuItem(R.id.menu_settings));
        SettingsActivity settings = open(SettingsActivity.class);
        assertEquals(serverField(), text(settings, R.id.server));
        assertEquals("alice", text(settings, R.id.username));
        // Settings opened from Home is filled with the saved server, user and password.
        assertEquals("alice-rota", text(settings, R.id.password));

        assertTrue(shadowOf(settings).clickMenuItem(R.id.menu_about));
        // About is reached from the settings menu as well as from Home.
        waitForText(open(AboutActivity.class), "6.1.0");

        // Unchanged data: the screen closes at once, without logging in again.
        settings.findViewById(R.id.loginButton).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aWrongCodeAnsweredAfterTheScreenTurnedShowsOneDialogAndAFailedHomeLoadClosesTheProgress() {
        setUp(SplashActivity.class);
        SettingsActivity settings = open(SettingsActivity.class);
        fill(settings, serverField(), "ben", "ben-rota");
        settings.findViewById(R.id.loginButton).performClick();
        // Built from the intent settings sent, through an ActivityController so the screen can
        // later be recreated as on a rotation.
        ActivityController<ValidateSignInActivity> validate = Robolectric.buildActivity(ValidateSignInActivity.class,
                waitForStarted(ValidateSignInActivity.class)).setup();
        // The screen turns before the wrong code is answered: its check waits behind another of
        // the app's background tasks until then. The turned screen sends its restored code again,
        // and checks run in turn: its answer, which empties its field, comes after the first.
        CountDownLatch running = new CountDownLatch(1);
        // Occupies the background executor until the latch opens. AsyncTask.execute runs tasks one
        // at a time, so the code check queued behind it cannot answer before the recreate.
        AsyncTask.execute(() -> {
            try {
                running.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        typeCode(validate.get(), "111111");
        // The screen is recreated while the check is held, and only then is the blocker released.
        validate.recreate();
        running.countDown();
        waitFor("the turned screen's answer", () -> text(validate.get(), R.id.hidden_view).isEmpty());
        // Both checks fail, yet only one Wrong code dialog may have been shown across the two
        // screens.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> texts(d.getWindow().getDecorView()).contains("Wrong code")).count());
        ShadowDialog.getLatestDialog().dismiss();
        typeCode(validate.get(), "246810");
        waitFor("the code accepted", validate.get()::isFinishing);

        // With the server stopped, loading Home after the code result fails.
        server.stop();
        shadowOf(settings).receiveResult(validate.getIntent(), Activity.RESULT_OK, new Intent());
        waitFor("the server error", () -> dialogTexts().contains(settings.getString(R.string.alert_dialog_message)));
        // No progress dialog may stay showing after the error dialog.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Waits until the app starts an activity of the class, and starts it as the system would. */
    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, waitForStarted(type)).setup().get();
    }

    private static void fill(Activity settings, String server, String username, String password) {
        ((EditText) settings.findViewById(R.id.server)).setText(server);
        ((EditText) settings.findViewById(R.id.username)).setText(username);
        ((EditText) settings.findViewById(R.id.password)).setText(password);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the code one digit at a time into the hidden field. */
    private static void typeCode(Activity validate, String code) {
        EditText field = validate.findViewById(R.id.hidden_view);
        for (char digit : code.toCharArray()) {
            field.append(String.valueOf(digit));
        }
    }

    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns no texts when no dialog was shown or the latest one is dismissed, so a closed
        // dialog's text never satisfies a check.
        return dialog == null || !dialog.isShowing() ? Collections.emptyList() : texts(dialog.getWindow().getDecorView());
    }
}

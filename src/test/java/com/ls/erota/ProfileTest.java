/*
 * Tests the profile screen: editing email and phone through dialogs, the mobile-sharing checkbox
 * and the urgent message type picker, with each change checked in the server's held data.
 * openProfile signs in, opens My profile and waits for the seeded email. edit taps a value, types
 * into the dialog, presses OK and then idles the main looper so that posted work runs before the
 * caller checks anything. The remaining tests cover values refused on the device or by the server,
 * a profile restored into a new process before home data is read again, and a failed update whose
 * answer arrives after the activity is recreated.
 */
package com.ls.erota;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ls.erota.core.Model;
import com.ls.erota.ui.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProfileTest extends AppTest {

    private HomeActivity openProfile() {
        HomeActivity home = openHome("alice", "alice-rota");
        openFromMenu(home, R.id.menu_my_profile);
        waitForText(home, "alice.moss@hospital.example");
        return home;
    }

    /** Taps the email or phone value and types into the dialog that opens. */
    private static AlertDialog edit(HomeActivity home, int label, String value) {
        home.findViewById(label).performClick();
        // The latest dialog is the one the tap just opened; it is cast to the AppCompat type so
        // its buttons can be looked up.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit1)).setText(value);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog is returned so callers can check that it stays open after a value is refused.
        return dialog;
    }

    @Test
    public void editsReachTheServerAndShow() {
        HomeActivity home = openProfile();
        assertEquals("My profile", home.getSupportActionBar().getTitle().toString());
        assertTrue(texts(home.getWindow().getDecorView()).contains("Dr Alice Moss"));

        edit(home, R.id.email_label, "alice@hospital.example.com");
        waitForText(home, "alice@hospital.example.com");
        // held reads the server's stored data by path, here the user's profile email.
        assertEquals("alice@hospital.example.com", held("people", "101", "profile", "email"));
        edit(home, R.id.email_label, "alice.moss@hospital.example");
        // The second edit puts back the seeded address, whose top-level domain is seven letters
        // long, so the app's email check must accept a domain of that length.
        waitFor("a top-level domain of seven letters taken", () -> "alice.moss@hospital.example".equals(held("people", "101", "profile", "email")));

        CheckBox share = home.findViewById(R.id.phone_check_box);
        assertTrue(share.isChecked());
        // Unchecking the box sends the share flag to the server as false.
        share.performClick();
        waitFor("sharing off on the server", () -> Boolean.FALSE.equals(held("people", "101", "profile", "share_mobile")));

        home.findViewById(R.id.urgent_message_type).performClick();
        ShadowLooper.idleMainLooper();
        ListView types = first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // The picker offers three types, and position 0 is the one shown afterwards as "Push
        // notification".
        assertEquals(3, types.getCount());
        // performItemClick with a null view selects position 0 the way a tap on that row would.
        types.performItemClick(null, 0, 0);
        waitForText(home, "Push notification");
        assertEquals("push", held("people", "101", "profile", "urgent_message_type"));
    }

    @Test
    public void aBadValueShowsItsMessage() {
        HomeActivity home = openProfile();
        Dialog dialog = edit(home, R.id.email_label, "");
        // An empty value is refused with a toast and the dialog stays open, so nothing is sent.
        assertEquals(home.getString(R.string.profile_input_field_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        edit(home, R.id.email_label, "alice.moss");
        // An address with no @ or domain is also refused on the device.
        assertEquals(home.getString(R.string.profile_provide_valid_email), ShadowToast.getTextOfLatestToast());
        // Neither of the refused values reached the server.
        assertEquals("alice.moss@hospital.example", held("people", "101", "profile", "email"));

        // The app takes any phone text; the server refuses letters and the app shows why.
        ShadowDialog.getLatestDialog().dismiss();
        // The previous dialog was dismissed just above, so the latest dialog after this edit is
        // the one carrying the server's refusal.
        edit(home, R.id.phone_label, "07700 CALL ME");
        waitFor("the server's message", () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("A mobile number has only digits, spaces and +."));
        // After the refusal the label still shows the old number.
        assertEquals("07700 900101", ((TextView) home.findViewById(R.id.phone_label)).getText().toString());
    }

    @Test
    public void aProfileRestoredInANewProcessShowsItsMessageTypesOnceHomeIsRead() throws Exception {
        login("alice", "alice-rota");
        ActivityController<HomeActivity> app = Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor("the drawer", () -> drawerList(app.get()).getAdapter() != null);
        openFromMenu(app.get(), R.id.menu_my_profile);
        waitForText(app.get(), "Push notification");
        Bundle saved = new Bundle();
        // The activity's state is saved into the bundle before it is destroyed, as the system does
        // before ending a process.
        app.pause().stop().saveInstanceState(saved).destroy();

        // The system ends the process in the background; the next one starts with nothing read.
        setField(Model.class, "instance", null);
        Model.init(RuntimeEnvironment.getApplication());
        // The new activity is created and restored from the saved bundle, the way the system
        // rebuilds it.
        ActivityController<HomeActivity> again = Robolectric.buildActivity(HomeActivity.class)
                .create(saved).start().restoreInstanceState(saved).postCreate(saved).resume();
        HomeActivity home = again.get();
        // This tap comes while the message types are not yet known again; the test only requires
        // that it does not break the screen.
        home.findViewById(R.id.urgent_message_type).performClick(); // before home is read again
        // Making the activity visible lets home be read, and after that the type label appears.
        again.visible();
        waitForText(home, "Push notification");
        home.findViewById(R.id.urgent_message_type).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).getCount());
    }

    @Test
    public void aFailedUpdateAnsweredAfterTheScreenIsRecreatedIsPassedOver() {
        HomeActivity home = openProfile();
        synchronized (held()) { // the server answers only after the screen is recreated, as by a turn of the device
            edit(home, R.id.phone_label, "07700 CALL ME");
            home.recreate();
            ShadowLooper.idleMainLooper();
        }
        // The update request runs on AsyncTask's shared pool, so polling its active count waits
        // until the server's answer has been handled.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor("the update answered", () -> tasks.getActiveCount() == 0);
        // The failed answer is posted to the main thread, so idling delivers it to the recreated
        // screen, which has to pass over it.
        ShadowLooper.idleMainLooper();
        // The server kept the old number because it refused the letters.
        assertEquals("07700 900101", held("people", "101", "profile", "mobile_number"));
    }
}

package com.ls.erota;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ls.erota.ui.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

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
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit1)).setText(value);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void editsReachTheServerAndShow() {
        HomeActivity home = openProfile();
        assertEquals("My profile", home.getSupportActionBar().getTitle().toString());
        assertTrue(texts(home.getWindow().getDecorView()).contains("Dr Alice Moss"));

        edit(home, R.id.email_label, "alice@hospital.example.com");
        waitForText(home, "alice@hospital.example.com");
        assertEquals("alice@hospital.example.com", held("people", "101", "profile", "email"));

        CheckBox share = home.findViewById(R.id.phone_check_box);
        assertTrue(share.isChecked());
        share.performClick();
        waitFor("sharing off on the server", () -> Boolean.FALSE.equals(held("people", "101", "profile", "share_mobile")));

        home.findViewById(R.id.urgent_message_type).performClick();
        ShadowLooper.idleMainLooper();
        ListView types = first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertEquals(3, types.getCount());
        types.performItemClick(null, 0, 0);
        waitForText(home, "Push notification");
        assertEquals("push", held("people", "101", "profile", "urgent_message_type"));
    }

    @Test
    public void aBadValueShowsItsMessage() {
        HomeActivity home = openProfile();
        Dialog dialog = edit(home, R.id.email_label, "");
        assertEquals(home.getString(R.string.profile_input_field_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        edit(home, R.id.email_label, "alice.moss");
        assertEquals(home.getString(R.string.profile_provide_valid_email), ShadowToast.getTextOfLatestToast());
        assertEquals("alice.moss@hospital.example", held("people", "101", "profile", "email"));

        // The app takes any phone text; the server refuses letters and the app shows why.
        ShadowDialog.getLatestDialog().dismiss();
        edit(home, R.id.phone_label, "07700 CALL ME");
        waitFor("the server's message", () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("A mobile number has only digits, spaces and +."));
        assertEquals("07700 900101", ((TextView) home.findViewById(R.id.phone_label)).getText().toString());
    }
}

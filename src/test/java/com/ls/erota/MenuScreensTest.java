/*
 * Robolectric tests that sign in through AppTest's openHome, open each overflow-menu screen
 * (summary, help, about, contact support) and check that what the server serves reaches the
 * screen. The AppTest helpers waitFor and waitForText poll until a condition holds, so
 * asynchronous loads can finish before anything is asserted. The contact test must wait for the
 * push setup to finish before it opens the menu, so the email body it checks reports push for both
 * message types.
 */
package com.ls.erota;

import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.ListView;

import com.ls.erota.ui.activity.HomeActivity;
import com.ls.erota.ui.activity.PrimerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import playservices.PlayServicesStandIn;

import static com.ls.erota.LeaveTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuScreensTest extends AppTest {

    @Test
    public void summaryShowsTheServersRows() {
        HomeActivity home = openHome("alice", "alice-rota");
        openFromMenu(home, R.id.menu_summary);
        // The summary loads asynchronously, so the test waits for the server's progress text
        // before it collects the view tree's texts; reading them earlier could miss the rows.
        waitForText(home, "4 of 5 done");
        List<String> texts = texts(home.getWindow().getDecorView());
        // Passing the collected texts as the failure message shows everything that was on screen
        // when the check fails.
        assertTrue(texts.toString(), texts.contains("Allowance") && texts.contains("27 days"));
        assertEquals("Summary", home.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void helpShowsTheServersPage() {
        HomeActivity home = openHome("alice", "alice-rota");
        openFromMenu(home, R.id.menu_help);
        WebView page = home.findViewById(R.id.webview);
        // The help page is loaded with loadData, so the shadow's last load data stays null until
        // the page content has arrived.
        waitFor("the help page", () -> shadowOf(page).getLastLoadData() != null);
        // The WebView data is base64-encoded, so it is decoded back to UTF-8 HTML before the test
        // searches it for the signed-in line.
        String html = new String(Base64.decode(shadowOf(page).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("Signed in as Dr Alice Moss."));
    }

    @Test
    public void aboutShowsTheVersionAndTheServersText() {
        HomeActivity home = openHome("alice", "alice-rota");
        openFromMenu(home, R.id.menu_about);
        waitForText(home, "Version 6.1.0");
        waitForText(home, "St Example's Hospital staff rota.");
    }

    @Test
    public void contactSupportComposesAnEmailToThePickedContactWithTheAppsState() {
        HomeActivity home = openHome("alice", "alice-rota");
        // Coming to the foreground signed in submitted the token and set both message types to push.
        waitForStarted(PrimerActivity.class);
        openFromMenu(home, R.id.menu_contact);
        // The contact picker is a dialog, so its list is looked up in the latest dialog's window
        // rather than the activity's.
        ListView contacts = first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        List<String> texts = texts(contacts);
        assertEquals(texts.toString(), 2, contacts.getCount());
        assertTrue(texts.toString(), texts.contains("Rota coordinator") && texts.contains("Medical staffing"));
        tapRow(contacts, "Medical staffing");
        // A one-element array lets the polling lambda keep the intent it found, because a lambda
        // cannot assign a local variable.
        Intent[] chooser = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so any intents that are not the
        // chooser are skipped until the chooser arrives.
        waitFor("the email", () -> (chooser[0] = shadowOf(home).getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent email = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("[medical.staffing@hospital.example]", Arrays.toString(email.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        // The body is checked for the server, the app version, both message types on consecutive
        // lines and the push token.
        assertTrue(body, body.contains("Server: " + serverField()) && body.contains("App: eRota 6.1.0")
                && body.contains("Normal message type: push\nUrgent message type: push")
                && body.contains("Push token: " + PlayServicesStandIn.TOKEN));
    }
}

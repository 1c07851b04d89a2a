package com.ls.erota;

import android.util.Base64;
import android.webkit.WebView;
import android.widget.ListView;

import com.ls.erota.ui.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuScreensTest extends AppTest {

    @Test
    public void summaryShowsTheServersRows() {
        HomeActivity home = openHome("alice", "alice-rota");
        openFromMenu(home, R.id.menu_summary);
        waitForText(home, "4 of 5 done");
        List<String> texts = texts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Allowance") && texts.contains("27 days"));
        assertEquals("Summary", home.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void helpShowsTheServersPage() {
        HomeActivity home = openHome("alice", "alice-rota");
        openFromMenu(home, R.id.menu_help);
        WebView page = home.findViewById(R.id.webview);
        waitFor("the help page", () -> shadowOf(page).getLastLoadData() != null);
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
    public void contactSupportListsTheTwoContacts() {
        HomeActivity home = openHome("alice", "alice-rota");
        openFromMenu(home, R.id.menu_contact);
        ListView contacts = first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        List<String> texts = texts(contacts);
        assertEquals(texts.toString(), 2, contacts.getCount());
        assertTrue(texts.toString(), texts.contains("Rota coordinator") && texts.contains("Medical staffing"));
        // A pick first asks Firebase for the push token, which needs Google Play services; without
        // them the token never comes and FcmUtil drops the pick, so no email is composed here.
    }
}

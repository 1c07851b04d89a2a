/*
 * Tests the pop-ups the server sends over Home. The welcome pop-up shows once, its second button
 * opens a link and the press is reported to the server, and coming back to Home within the pop-up
 * delay shows nothing. A corrupt cached pop-up list is recorded as a non-fatal Crashlytics event
 * while the pop-up still appears. The crashlyticsEvents helper reads Crashlytics' on-disk session
 * files for that check.
 */
package com.ls.erota;

import android.content.Intent;

import com.ls.erota.core.Model;
import com.ls.erota.core.json.pops.PopsResponseJ;
import com.ls.erota.core.managers.AbstractBaseManager;
import com.ls.erota.ui.activity.HomeActivity;
import com.ls.erota.ui.activity.PopActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PopUpTest extends AppTest {

    private static final String WELCOME = "Welcome to the new rota. Your shifts, leave and messages are all here.";

    @Test
    public void homeShowsTheServersPopUpOnceAndReportsTheButtonPressed() {
        login("alice", "alice-rota");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // waitForStarted returns the intent that Home started, so building PopActivity from it
        // gives the pop-up the data Home passed along.
        PopActivity pop = Robolectric.buildActivity(PopActivity.class, waitForStarted(PopActivity.class)).setup().get();
        assertTrue(texts(pop.getWindow().getDecorView()).contains(WELCOME));

        pop.findViewById(R.id.action_button2).performClick();
        // The button closes the pop-up and starts a browser view of the server's help address.
        assertTrue(pop.isFinishing());
        Intent browser = shadowOf(pop).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.getAddress() + "/help", browser.getDataString());
        // The server keeps a report that names the user, the pop-up and the button pressed.
        waitFor("the report", () -> ((List<?>) held("popReports")).contains("alice welcome url"));

        // Within the pop-up delay, coming back to Home shows nothing.
        boolean[] popsLoaded = new boolean[1];
        // The flag is set once the pops fetch that follows the resume completes, so the check
        // below runs only after the app has had its chance to start a pop-up.
        AbstractBaseManager.OnDataFetchCompleteListener<PopsResponseJ> loaded = (data, error, key) -> popsLoaded[0] = true;
        Model.instance().getPopsManager().addDataFetchCompleteListener(loaded);
        // Pausing and resuming makes Home check for pop-ups again.
        home.pause().resume();
        waitFor("the pop-ups", () -> popsLoaded[0]);
        // Each started intent is taken off the application's queue in turn, and none of them may
        // be PopActivity; the loop ends when the queue is empty.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(PopActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void aBrokenCachedPopUpListIsRecordedByCrashlyticsAndThePopUpStillShows() throws IOException {
        login("alice", "alice-rota");
        // The truncated JSON makes the cached file unparsable, so reading it when Home starts
        // throws a Gson syntax error.
        Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "cached.pops.response").toPath(),
                "{\"pops\": [".getBytes(StandardCharsets.UTF_8));
        setUp(HomeActivity.class);
        // Crashlytics writes events to disk asynchronously, so the test polls until an event file
        // names the exception class.
        waitFor("the Crashlytics event", () -> crashlyticsEvents().anyMatch(event -> event.contains("com.google.gson.JsonSyntaxException")));
        // Even though the cached read failed, the pop-up still starts.
        waitForStarted(PopActivity.class);
    }

    /** The non-fatal events Crashlytics has written for its open sessions. */
    private static Stream<String> crashlyticsEvents() {
        Path sessions = new File(RuntimeEnvironment.getApplication().getFilesDir(), ".crashlytics.v3").toPath();
        List<String> events = new ArrayList<>();
        // Files.walk throws if the sessions directory does not exist yet. The catch then returns
        // an empty stream, and the caller's waitFor tries again.
        try (Stream<Path> files = Files.walk(sessions)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // Only files whose names begin with "event" are read as events.
                if (file.getFileName().toString().startsWith("event")) {
                    events.add(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                }
            }
        } catch (IOException e) {
            // not written yet
        }
        return events.stream();
    }
}

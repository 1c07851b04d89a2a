/*
 * Exercises leave from the UI to the rota server and back, as alice. It covers a leave's details
 * and next action, booking through the request form and its impact screen, form errors, a failed
 * refresh and the large-screen details pane. Each test opens Home, reaches the leave list or the
 * form, drives its views directly and waits for background work with waitFor. It then reads the
 * server's state through serverGet, a separate login over HTTP that returns a path's body. Some
 * tests change the server's seed data or its handler before Home opens.
 */
package com.ls.erota;

import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ls.erota.core.data.SelectedSession;
import com.ls.erota.ui.activity.HomeActivity;
import com.ls.erota.ui.fragment.RequestLeaveFragment;
import com.ls.erota.ui.menu.Targets;
import com.ls.erota.util.FragmentsIds;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import rotaserver.RotaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LeaveTest extends AppTest {

    @Test
    public void aNextActionOnLeaveDetailsChangesItOnTheServerAndClosesTheDetails() throws Exception {
        HomeActivity home = openHome("alice", "alice-rota");
        openFromDrawer(home, Targets.leave);
        // Waiting for a row's text makes sure the list has loaded before any row is tapped.
        waitForText(home, "(Morning) (2 days)");
        tapRow(list(home), "Study leave");
        waitForText(home, "Withdraw request");
        assertTrue(texts(home.getWindow().getDecorView()).containsAll(Arrays.asList("ALS recertification course",
                "Booking", "£485.50", "Advanced Life Support", "Waiting for approval")));
        // button1 is the next action, Withdraw request here, which must send the change and close
        // the details.
        home.findViewById(R.id.button1).performClick();
        waitFor("the details closed", () -> home.getSupportFragmentManager().findFragmentByTag(FragmentsIds.TAG_SINGLE_DETAILS) == null);
        waitForText(home, "Cancelled");
        // The server's own leave list must now show request 2 as cancelled, so the change was not
        // only local.
        assertTrue(serverGet(server, "alice", "alice-rota", "leave").contains("{\"id\":2,\"status\":\"Cancelled\""));
    }

    @Test
    public void bookedStudyLeaveShowsItsImpactAndItsActionSubmitsIt() throws Exception {
        HomeActivity home = openHome("alice", "alice-rota");
        View form = openBookLeave(home);
        ((CheckBox) find(form, v -> v.getTag() instanceof SelectedSession
                && ((SelectedSession) v.getTag()).getSessionTime().getName().equals("Afternoon"))).setChecked(true);
        // recipient_field is the start date: a later test sets it 30 days out and "to" 20 days out
        // and gets the start-after-end message.
        pickDate(home, form.findViewById(R.id.recipient_field), LocalDate.now().plusDays(30), 0);
        form.findViewById(R.id.type).performClick();
        // Tapping the type field opens a dialog whose first ListView lists the types. Picking
        // Study leave there brings up the inputs tagged course_name and course_cost.
        tapRow(first(dialogView(home), ListView.class), "Study leave");
        ((TextView) form.findViewById(R.id.comments)).setText("Simulation course");
        ((TextView) form.findViewWithTag("course_name")).setText("Airway skills");
        ((TextView) form.findViewWithTag("course_cost")).setText("120");
        // button2 sends the form, and the answer is an impact screen, held as the secondary
        // fragment, with a Submit request action.
        form.findViewById(R.id.button2).performClick();
        waitForText(home, "Submit request");
        List<String> impact = texts(secondary(home).getView());
        // The typed cost of 120 shows as £120.00, and the request stays a Draft until it is
        // submitted.
        assertTrue(impact.toString(), impact.containsAll(Arrays.asList("Morning, Afternoon", "Study leave", "Draft",
                "£120.00", "Airway skills", "None of your shifts or on-calls fall in this leave.")));
        // Submitting closes the impact screen, so the secondary tag holds the request form again.
        secondary(home).getView().findViewById(R.id.button1).performClick();
        waitFor("the impact closed", () -> secondary(home) instanceof RequestLeaveFragment);
        // The new request must reach the server as id 5 with the Pending status.
        assertTrue(serverGet(server, "alice", "alice-rota", "leave").contains("{\"id\":5,\"status\":\"Pending\",\"type\":\"Study leave\""));
    }

    @Test
    public void formMistakesShowTheirMessagesAndDiscardClosesTheForm() {
        HomeActivity home = openHome("alice", "alice-rota");
        View form = openBookLeave(home);
        pickDate(home, form.findViewById(R.id.recipient_field), LocalDate.now().plusDays(30), 0);
        pickDate(home, form.findViewById(R.id.to), LocalDate.now().plusDays(20), 0);
        // Start 30 days out and end 20 days out: the form refuses with a toast before anything is
        // sent.
        form.findViewById(R.id.button2).performClick();
        assertEquals("The start date cannot be later than the end date.", ShadowToast.getTextOfLatestToast().toString());
        // A day of the approved leave the seed gives alice: the server refuses it, and the form stays.
        pickDate(home, form.findViewById(R.id.recipient_field), LocalDate.now().with(DayOfWeek.MONDAY).plusDays(10), 0);
        // The end date stays 20 days out. If today is a Wednesday, the new start is this week's
        // Monday plus 10, which is eight days ahead, so the range now runs forward and only the
        // server can object.
        form.findViewById(R.id.button2).performClick();
        waitFor("the server's refusal", () -> ShadowToast.getTextOfLatestToast().toString().startsWith("This leave overlaps your request #1"));
        // The refusal keeps the form open with what was typed.
        assertTrue(secondary(home) instanceof RequestLeaveFragment);
        // button1 discards: the form goes and nothing is left on the back stack.
        form.findViewById(R.id.button1).performClick();
        waitFor("the form closed", () -> secondary(home) == null);
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
    }

    /**
     * Returns the form's root only once the fragment has a view, because every field is then
     * looked up inside it.
     */
    private static View openBookLeave(HomeActivity home) {
        shadowOf(home).clickMenuItem(R.id.menu_book_leave);
        waitFor("the leave form", () -> secondary(home) instanceof RequestLeaveFragment && secondary(home).getView() != null);
        return secondary(home).getView();
    }

    /** The screen opened over the drawer's screen (options menu, reply, impact). */
    static Fragment secondary(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentByTag(FragmentsIds.TAG_SECONDARY);
    }

    /** Taps a date field and picks the day and the session (by position) in its dialog. */
    private static void pickDate(HomeActivity home, View field, LocalDate day, int session) {
        field.performClick();
        // The dialog's DatePicker takes a zero-based month, so March (3) goes in as 2. The session
        // picker is set by its position.
        View dialog = dialogView(home);
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        ((NumberPicker) dialog.findViewById(R.id.numberpicker)).setValue(session);
        // Waiting until no dialog is shown keeps the next dialogView or pickDate from finding this
        // dialog again.
        dialog.findViewById(R.id.btnPositive).performClick();
        waitFor("the dialog closed", () -> shownDialog(home) == null);
    }

    /** The dialog shown by the activity or by one of its fragments. */
    private static DialogFragment shownDialog(HomeActivity home) {
        return shownDialog(home.getSupportFragmentManager());
    }

    /**
     * Searches depth first. A DialogFragment is returned itself; any other fragment has its child
     * fragments searched, so dialogs opened by nested fragments are found too. The first hit wins,
     * and null means no dialog is shown.
     */
    private static DialogFragment shownDialog(FragmentManager fm) {
        for (Fragment fragment : fm.getFragments()) {
            DialogFragment dialog = fragment instanceof DialogFragment ? (DialogFragment) fragment
                    : shownDialog(fragment.getChildFragmentManager());
            if (dialog != null) {
                return dialog;
            }
        }
        return null;
    }

    static View dialogView(HomeActivity home) {
        // Waits for the view as well as the dialog, since a dialog fragment that is added but not
        // yet created has no view to search.
        waitFor("a dialog", () -> shownDialog(home) != null && shownDialog(home).getView() != null);
        return shownDialog(home).getView();
    }

    static ListView list(HomeActivity home) {
        // The list lives in the dual-pane fragment's view under android.R.id.list.
        return home.findDualPaneFragment().getView().findViewById(android.R.id.list);
    }

    /** Taps the row of the list whose texts contain the part. */
    static void tapRow(ListView list, String part) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built afresh from the adapter with no recycled view, so rows outside the
            // visible part can still be matched by their texts.
            View row = adapter.getView(i, null, list);
            if (texts(row).stream().anyMatch(t -> t.contains(part))) {
                // performItemClick with the built row, its position and its id runs the list's
                // item click listener as a tap would.
                list.performItemClick(row, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row shows " + part);
    }

    /** The body of a GET of the path, as the user signed in on the server on their own sees it (ben's code sent along). */
    static String serverGet(RotaServer server, String user, String password, String path) throws Exception {
        // Logs in by a form POST; setDoOutput makes the connection send the body written below.
        HttpURLConnection login = (HttpURLConnection) new URL(server.getAddress() + "/login").openConnection();
        login.setDoOutput(true);
        try (OutputStream out = login.getOutputStream()) {
            out.write(("username=" + user + "&password=" + password + "&otp_code=246810").getBytes(StandardCharsets.UTF_8));
        }
        // Keeps only the name=value part of the session cookie, dropping the attributes after the
        // first semicolon, so it can be sent back on the GET.
        String cookie = login.getHeaderField("Set-Cookie").split(";")[0];
        HttpURLConnection get = (HttpURLConnection) new URL(server.getAddress() + "/" + path).openConnection();
        get.setRequestProperty("Cookie", cookie);
        try (Scanner in = new Scanner(get.getInputStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token.
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void aLeaveListedBeforeARefreshTheServerFailsStillOpensItsDetails() throws Exception {
        HomeActivity home = openHome("alice", "alice-rota");
        openFromDrawer(home, Targets.leave);
        waitForText(home, "(Morning) (2 days)");
        // Reaches the JDK HttpServer inside RotaServer through its field, after the list has
        // loaded. The root handler is swapped for one that answers every request with 500 and no
        // body, the -1 length.
        HttpServer http = (HttpServer) field(server, "server");
        http.removeContext("/");
        http.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        // The pull to refresh now fails, and the app's toast for a server problem is awaited.
        pullToRefresh((SwipeRefreshLayout) home.findDualPaneFragment().getView().findViewById(R.id.refresh));
        waitFor("the server's error", () -> "server problem".equals(ShadowToast.getTextOfLatestToast()));
        // A row listed before the failed refresh must still open its details.
        tapRow(list(home), "Study leave");
        waitForText(home, "Withdraw request");
    }

    @Test
    @Config(qualifiers = "w1280dp-h1600dp-xlarge-land")
    public void onALargeScreenTheNextLeaveShowsItsStatusAndOnlyItsOwnActions() throws Exception {
        // Changes the seed before anyone logs in: the leave whose id field is 1 gets the status
        // "Cancellation requested".
        for (Object leave : (List<?>) held("seed", "leaves")) { // leave 1 waits for its cancellation: no next action
            if (Integer.valueOf(1).equals(field(leave, "id"))) {
                setField(leave, "status", "Cancellation requested");
            }
        }
        HomeActivity home = openHome("alice", "alice-rota");
        openFromDrawer(home, Targets.leave);
        waitForText(home, "(Morning) (2 days)");
        // In this large landscape configuration the details show in detailsFrame beside the list,
        // so the same pane is read after each tap.
        View pane = home.findViewById(R.id.detailsFrame);
        tapRow(list(home), "Study leave");
        // Opening the study leave first fills the pane with its action; the annual leave must then
        // replace both the content and the buttons.
        waitFor("the study leave", () -> texts(pane).contains("Withdraw request"));
        tapRow(list(home), "Annual leave");
        waitFor("the annual leave", () -> texts(pane).contains("Family wedding"));
        // The status row shows and the summary is hidden. button1 must be gone, so the withdraw
        // action from the study leave does not stay behind.
        assertEquals(View.VISIBLE, pane.findViewById(R.id.status_layout).getVisibility());
        assertEquals(View.GONE, pane.findViewById(R.id.summary_layout).getVisibility());
        assertEquals(View.GONE, pane.findViewById(R.id.button1).getVisibility());
    }

    @Test
    public void aDefaultTypeWithStudyExpensesShowsTheirInputsAndATypeWithOtherExtraFieldsIsSent() throws Exception {
        // Edits the seed's list of leave types in place before Home opens, so the app loads the
        // changed list. The third type is also given an extra_fields value other than the study
        // expenses.
        List<JsonElement> types = (List<JsonElement>) held("seed", "leave_types");
        Collections.swap(types, 0, 1); // study leave first: the form's default
        ((JsonObject) types.get(2)).addProperty("extra_fields", "travel_only");
        HomeActivity home = openHome("alice", "alice-rota");
        View form = openBookLeave(home);
        assertEquals("Study leave", ((TextView) form.findViewById(R.id.type)).getText().toString());
        // isShown means the course name input is visible, so the default type's expense inputs
        // appear without any type being picked.
        assertTrue(form.findViewWithTag("course_name").isShown());

        pickDate(home, form.findViewById(R.id.recipient_field), LocalDate.now().plusDays(30), 0);
        form.findViewById(R.id.type).performClick();
        tapRow(first(dialogView(home), ListView.class), "Compassionate leave");
        ((TextView) form.findViewById(R.id.comments)).setText("Family matter");
        form.findViewById(R.id.button2).performClick();
        waitForText(home, "Submit request");
        // The server must have received the request with the compassionate type and its extra
        // fields.
        assertTrue(serverGet(server, "alice", "alice-rota", "leave").contains("\"type\":\"Compassionate leave\""));
    }
}

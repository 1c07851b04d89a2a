/*
 * Robolectric tests that sign in as alice through the base class, open HomeActivity and check the
 * rota screens by the texts they show. Most checks go through shown, which finds the fragment in
 * mainFragmentFrame of the dual-pane fragment, picks its visible page's expandable list and adds
 * the date header and subheader texts. Taps go through tapRow, date changes through jumpTo and its
 * date dialog, and filters through pickFilter, each waiting first for the view it needs. Expected
 * dates are derived from MONDAY, and fragments and dialogs are found by tag with a recursive
 * search.
 */
package com.ls.erota;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ls.erota.ui.activity.HomeActivity;
import com.ls.erota.ui.fragment.dialog.DialogFactory;
import com.ls.erota.ui.menu.Targets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rota screens as alice sees them: her weekly rota and on-calls, the daily locations, on-calls
 * and people pages with their filters, bids, a slot's details and action, date paging, search and
 * pull to refresh. A tall screen, so that a day's rows are all laid out.
 */
@Config(qualifiers = "h1600dp")
public class RotaScreensTest extends AppTest {

    /**
     * with(DayOfWeek.MONDAY) stays within the Monday-to-Sunday week, so on a Sunday it goes back
     * six days and on a Monday it keeps the date. It is computed once, when the class loads, and
     * every expected header and key is derived from it.
     */
    private static final LocalDate MONDAY = LocalDate.now().with(DayOfWeek.MONDAY);

    @Test
    public void myRotaShowsTheWeekAndARowOpensTheSlot() {
        HomeActivity home = openHome("alice", "alice-rota");
        waitForShown(home, "Theatre teaching list");
        waitForShown(home, "Week of " + day(MONDAY));
        List<String> shown = shown(home);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("This week", "5 shifts, 1 on-call", "Theatre teaching list")));
        // Only exact matches are counted, so a row such as "Ward round (cancelled)" would not add
        // to the four.
        assertEquals(4, shown.stream().filter("Ward round"::equals).count());

        tapRow(home, "Theatre teaching list");
        waitForText(home, "Two trainees attend.");
        // The root view covers the whole window, so the texts checked include those shown outside
        // the details container.
        View details = home.findViewById(R.id.detailsContainer).getRootView();
        assertTrue(texts(details).containsAll(Arrays.asList("13:00–17:00", "Dr Alice Moss, Theatre 3", "Teaching session",
                "Dr Erin Walsh")));
        assertEquals(View.GONE, home.findViewById(R.id.action_view).getVisibility());
        assertEquals("Details", home.getSupportActionBar().getTitle().toString());
        home.onBackPressed();
        // Back pops the details, and the test waits until the container has left the hierarchy
        // before it taps the next row.
        waitFor("the week again", () -> home.findViewById(R.id.detailsContainer) == null);

        tapRow(home, "Ward round");
        waitForText(home, "Bring the ward list.");
        View people = home.findViewById(R.id.peopleContainer);
        // findViewById returns the first R.id.person in depth-first order, and its parent is that
        // person's row, so the call button clicked next belongs to the same person.
        View nurse = ((View) people.findViewById(R.id.person).getParent()); // the first person on the ward
        assertEquals("Nurse Dev Patel", ((TextView) nurse.findViewById(R.id.person)).getText().toString());
        nurse.findViewById(R.id.call).performClick();
        AlertDialog call = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(texts(call.getWindow().getDecorView()).contains("020 7946 0104"));
        call.findViewById(R.id.txtCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("020 7946 0104", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying the number also closes the call dialog.
        assertFalse(call.isShowing());
    }

    @Test
    public void aSlotActionNeedsItsOptionThenReachesTheServer() throws Exception {
        HomeActivity home = openHome("alice", "alice-rota");
        tapRow(home, "Ward round");
        waitForText(home, "Change this shift");
        home.findViewById(R.id.action_button_send).performClick();
        // Sending before any option is picked is refused with a toast and nothing is sent.
        assertEquals("Please choose an option.", ShadowToast.getTextOfLatestToast());

        ((EditText) home.findViewById(R.id.input_module_text)).setText("Exam week");
        home.findViewById(R.id.select_module_value).performClick();
        waitFor("the options", () -> find(home, DialogFactory.ACTION_OPTIONS_DIALOG_KEY) != null);
        // The options list is the first child of the dialog's container view.
        ListView options = (ListView) ((ViewGroup) find(home, DialogFactory.ACTION_OPTIONS_DIALOG_KEY)
                .getView().findViewById(R.id.dialogViewContainer)).getChildAt(0);
        // The rows are laid out only after the dialog's view exists, so the test waits until all
        // three are children before it reads or clicks them.
        waitFor("the option rows", () -> options.getChildCount() == 3);
        assertEquals("[Swap with a colleague, Give the shift away, Report sickness]", texts(options).toString());
        // Position 1 and id 1 pick the second option, "Give the shift away".
        options.performItemClick(options.getChildAt(1), 1, 1);
        assertEquals("Give the shift away", ((TextView) home.findViewById(R.id.select_module_value)).getText().toString());

        home.findViewById(R.id.action_button_send).performClick();
        waitFor("the answer", () -> "Your request has been sent to the rota coordinator.".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the week again", () -> home.findViewById(R.id.detailsContainer) == null);
        // The server keeps each answer keyed by slot id, period and date. LocalDate.toString gives
        // the ISO year-month-day form, so the one key is "101-am-" followed by this Monday in that
        // form.
        Map<?, ?> answers = (Map<?, ?>) held("choices", "101");
        assertEquals("[101-am-" + MONDAY + "]", answers.keySet().toString());
        Map<?, ?> answer = (Map<?, ?>) answers.get("101-am-" + MONDAY);
        assertEquals(Arrays.asList("request", "giveaway", "Exam week"),
                Arrays.asList(answer.get("action"), answer.get("select"), answer.get("textinput")));
    }

    @Test
    public void myOnCallsShowOnlyOnCallsAndJumpToAPickedWeek() {
        HomeActivity home = openHome("alice", "alice-rota");
        openFromDrawer(home, Targets.myoncalls);
        waitForShown(home, "Medical on-call");
        // The Friday on-call, four days after MONDAY, is listed under its dated header.
        assertTrue(shown(home).toString(), shown(home).contains(listDate(MONDAY.plusDays(4))));
        assertFalse(shown(home).contains("Ward round"));
        waitFor("the title", () -> "My on-calls".equals(home.getSupportActionBar().getTitle().toString()));

        // MONDAY+10 is next week's Thursday. The screen then shows that week, headed by MONDAY+7,
        // with the on-call on its Saturday, MONDAY+12.
        jumpTo(home, MONDAY.plusDays(10));
        waitForShown(home, listDate(MONDAY.plusDays(12)));
        waitForShown(home, "Week of " + day(MONDAY.plusDays(7)));
    }

    @Test
    public void myRotaPagesByArrowsAndByTheDateDialog() {
        HomeActivity home = openHome("alice", "alice-rota");
        waitForShown(home, "Week of " + day(MONDAY));
        pagerView(home).findViewById(R.id.arrow_right).performClick();
        waitForShown(home, "Week of " + day(MONDAY.plusDays(7)));
        waitForShown(home, "Theatre teaching list (cancelled)");
        // "This week" appears only on the current week's page.
        assertFalse(shown(home).contains("This week"));

        pagerView(home).findViewById(R.id.arrow_left).performClick();
        // Two steps back from MONDAY+7 land on MONDAY-7, a week with no shifts.
        pagerView(home).findViewById(R.id.arrow_left).performClick();
        waitForShown(home, "Week of " + day(MONDAY.minusDays(7)));
        waitForShown(home, "0 shifts, 0 on-calls");

        // MONDAY+23 is a Wednesday, so its week is headed by MONDAY+21.
        jumpTo(home, MONDAY.plusDays(23));
        waitForShown(home, "Week of " + day(MONDAY.plusDays(21)));
    }

    @Test
    public void locationsFilterKeepsOneGroupAndARowOpensItsSlot() {
        HomeActivity home = openHome("alice", "alice-rota");
        openFromDrawer(home, Targets.locations);
        // Jumping to MONDAY puts the daily page on a known day whatever day the test runs.
        jumpTo(home, MONDAY);
        waitForShown(home, "Emergency Department");
        assertTrue(shown(home).containsAll(Arrays.asList("Ward 7 (Acute Medicine)", "Theatre 3", "Dr Erin Walsh")));

        shadowOf(home).clickMenuItem(R.id.menu_filters);
        pickFilter(home, DialogFactory.LOCATIONS_FILTER_DIALOG_KEY,
                "[All Locations, Wards, Theatres, Emergency, My locations]", "Theatres");
        waitFor("the filtered page", () -> !shown(home).contains("Ward 7 (Acute Medicine)"));
        assertTrue(shown(home).contains("Theatre 3"));
        assertFalse(shown(home).contains("Emergency Department"));

        // A row in the Theatre 3 group opens the slot of the person in it.
        tapRow(home, "Dr Erin Walsh");
        waitForText(home, "Dr Erin Walsh, Theatre 3");
        assertTrue(texts(home.findViewById(R.id.detailsContainer)).contains("Dr Erin Walsh, Theatre 3"));
    }

    @Test
    public void myLocationsShowOnlyTheLocationsOfThatGroup() {
        HomeActivity home = openHome("alice", "alice-rota");
        openFromDrawer(home, Targets.filtered);
        jumpTo(home, MONDAY);
        waitForShown(home, "Theatre 3");
        assertTrue(shown(home).contains("Ward 7 (Acute Medicine)"));
        assertFalse(shown(home).contains("Emergency Department"));
    }

    @Test
    public void onCallsListTheDaysOnCallsByLocation() {
        HomeActivity home = openHome("alice", "alice-rota");
        openFromDrawer(home, Targets.oncalls);
        jumpTo(home, MONDAY.plusDays(2));
        waitForShown(home, "Dr Ben Okafor");
        assertTrue(shown(home).containsAll(Arrays.asList("Acute Medical Unit", "Medical on-call")));
        assertFalse(shown(home).contains("Ward round"));
        waitFor("the title", () -> "On-calls".equals(home.getSupportActionBar().getTitle().toString()));
    }

    @Test
    public void peopleSearchAndFilterKeepTheirPeople() {
        HomeActivity home = openHome("alice", "alice-rota");
        openFromDrawer(home, Targets.people);
        jumpTo(home, MONDAY);
        waitForShown(home, "Dr Erin Walsh");
        assertTrue(shown(home).containsAll(Arrays.asList("Dr Alice Moss", "Dr Ben Okafor", "Nurse Dev Patel")));
        // The search matches on more than names, so it keeps Dr Erin Walsh by the "Theatre list"
        // shown with her.
        search(home, "theatre");
        waitFor("the search", () -> !shown(home).contains("Dr Alice Moss"));
        assertTrue(shown(home).containsAll(Arrays.asList("Dr Erin Walsh", "Theatre list")));
        // An empty search brings back every person.
        search(home, "");
        waitForShown(home, "Dr Alice Moss");

        shadowOf(home).clickMenuItem(R.id.menu_filters);
        pickFilter(home, DialogFactory.PEOPLE_FILTER_DIALOG_KEY,
                "[All People, Consultants, Registrars, Nurses]", "Registrars");
        waitFor("the filtered page", () -> !shown(home).contains("Dr Alice Moss"));
        assertTrue(shown(home).containsAll(Arrays.asList("Dr Ben Okafor", "Dr Erin Walsh")));
        assertFalse(shown(home).contains("Nurse Dev Patel"));
    }

    @Test
    public void bidsListSearchAndPlaceABid() {
        HomeActivity home = openHome("alice", "alice-rota");
        openFromDrawer(home, Targets.bids);
        waitForShown(home, "Weekend theatre list");
        // The row reads "N open to you", and N is taken from its first word. With "3 open to you",
        // open is 3, and after the bid the test waits for "2 open to you".
        int open = Integer.parseInt(shown(home).stream().filter(t -> t.endsWith(" open to you")).findFirst().get().split(" ")[0]);
        assertTrue(shown(home).containsAll(Arrays.asList("Open shifts", "Extra ward cover")));
        assertEquals("Bids", home.getSupportActionBar().getTitle().toString());

        search(home, "ward");
        waitFor("the search", () -> !shown(home).contains("Weekend theatre list"));
        assertTrue(shown(home).contains("Extra ward cover"));
        // Clearing the search lets the theatre bid's row be laid out again before it is tapped.
        search(home, "");
        tapRow(home, "Weekend theatre list");
        waitForText(home, "Elective orthopaedics.");
        assertEquals("Place bid", ((TextView) home.findViewById(R.id.action_button_send)).getText().toString());
        home.findViewById(R.id.action_button_send).performClick();
        waitFor("the answer", () -> "Your bid has been placed.".equals(ShadowToast.getTextOfLatestToast()));
        waitForShown(home, (open - 1) + " open to you");
    }

    @Test
    public void searchFiltersTheWeekLocallyAndHidesTheToolbar() {
        HomeActivity home = openHome("alice", "alice-rota");
        waitForShown(home, "Ward round");
        search(home, "teach");
        // Opening the search bar hides the support action bar at once, before the list is
        // filtered.
        assertFalse(home.getSupportActionBar().isShowing());
        waitFor("the search", () -> !shown(home).contains("Ward round"));
        assertTrue(shown(home).contains("Theatre teaching list"));

        home.findViewById(R.id.btn_back).performClick();
        waitForShown(home, "Ward round");
        assertTrue(home.getSupportActionBar().isShowing());
    }

    @Test
    public void pullToRefreshFetchesTheWeekAgainOrSaysOffline() throws Exception {
        HomeActivity home = openHome("alice", "alice-rota");
        waitForShown(home, "Ward round");
        // The shift is renamed on the server only, so the new title can appear only after a fetch.
        renameShiftOnServer("Ward round", "Ward round and teaching");
        pullToRefresh(home);
        waitForShown(home, "Ward round and teaching");

        // With no active network the refresh is refused with a toast and the spinner is stopped.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SwipeRefreshLayout refresh = pullToRefresh(home);
        assertEquals("No network connection. The data could not be updated.", ShadowToast.getTextOfLatestToast());
        assertFalse(refresh.isRefreshing());
    }

    @Test
    @Config(qualifiers = "w1280dp-h1600dp-xlarge-land")
    public void onALargeLandscapeScreenTheSlotOpensBesideTheList() {
        HomeActivity home = openHome("alice", "alice-rota");
        waitForShown(home, "Ward round");
        View pane = home.findViewById(R.id.detailsFrame);
        // Before any tap, the pane beside the list shows only its placeholder.
        assertEquals("[Select an item to see its details.]", texts(pane).toString());

        tapRow(home, "Theatre teaching list");
        waitFor("the slot", () -> texts(pane).contains("Two trainees attend."));
        tapRow(home, "Ward round");
        waitFor("the other slot", () -> texts(pane).contains("Bring the ward list."));
        // The second slot replaces the first in the pane, and the list stays on screen beside it.
        assertFalse(texts(pane).contains("Two trainees attend."));
        assertTrue(shown(home).contains("Theatre teaching list"));
    }

    // ---------------------------------------------------------------------------------------------

    private static String day(LocalDate date) {
        // UK pattern: a three-letter weekday, a two-digit day, a three-letter month and a
        // four-digit year, matched against the "Week of" header.
        return date.format(DateTimeFormatter.ofPattern("EEE dd MMM yyyy", Locale.UK));
    }

    /** The date of a dated header in the weekly lists. */
    private static String listDate(LocalDate date) {
        return date.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.UK));
    }

    private static Fragment pager(HomeActivity home) {
        // The fragment is null until the dual-pane fragment has committed its child fragment.
        return home.findDualPaneFragment().getChildFragmentManager().findFragmentById(R.id.mainFragmentFrame);
    }

    private static View pagerView(HomeActivity home) {
        // Fragment transactions land after the actions that start them, so callers wait here for
        // the pager and its view.
        waitFor("the screen", () -> pager(home) != null && pager(home).getView() != null);
        return pager(home).getView();
    }

    /** A fragment with the tag in the activity or any of its fragments. */
    private static Fragment find(HomeActivity home, String tag) {
        return find(home.getSupportFragmentManager(), tag);
    }

    private static Fragment find(FragmentManager fm, String tag) {
        // A match in this manager wins. Otherwise the search goes depth-first into each added
        // fragment's children and stops at the first match, and returns null if none has the tag.
        Fragment found = fm.findFragmentByTag(tag);
        for (Fragment f : fm.getFragments()) {
            if (found == null && f.isAdded()) {
                found = find(f.getChildFragmentManager(), tag);
            }
        }
        return found;
    }

    /** The list of the page the user sees: the pager's shown page, else the screen's own list. */
    private static ExpandableListView shownList(HomeActivity home) {
        // Pages that are not shown keep their views, so the visible page is told apart by its
        // user-visible hint.
        for (Fragment page : pager(home).getChildFragmentManager().getFragments()) {
            if (page.getUserVisibleHint() && page.getView() != null) {
                return page.getView().findViewById(R.id.expandableList);
            }
        }
        // Screens without pages keep their list in the pager fragment's own view.
        return pagerView(home).findViewById(R.id.expandableList);
    }

    /** The texts of the date header, the subheader and the shown list. */
    private static List<String> shown(HomeActivity home) {
        View view = pagerView(home);
        List<String> texts = texts(shownList(home));
        // Either header may be absent from a screen, so each is looked up before its texts are
        // added.
        for (int id : new int[]{R.id.dateView, R.id.subheaderView}) {
            if (view.findViewById(id) != null) {
                texts.addAll(texts(view.findViewById(id)));
            }
        }
        return texts;
    }

    private static void waitForShown(HomeActivity home, String text) {
        waitFor("\"" + text + "\" shown", () -> shown(home).contains(text));
    }

    private static View rowIn(ExpandableListView list, String text) {
        // Only rows that are laid out are searched, which is why the class asks for a tall screen.
        // The first match wins, and null means no laid-out row holds the text.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void click(ExpandableListView list, View row) {
        // The position comes from the view and the id from the adapter, so the list's item click
        // listener runs as it would for a tap.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private static void tapRow(HomeActivity home, String text) {
        waitFor("a row " + text, () -> rowIn(shownList(home), text) != null);
        // The list and row are looked up again after the wait rather than reused from its
        // condition.
        click(shownList(home), rowIn(shownList(home), text));
    }

    /** Taps the screen's date, picks the date in the dialog and presses OK. */
    private static void jumpTo(HomeActivity home, LocalDate date) {
        pagerView(home).findViewById(R.id.dateView).performClick();
        waitFor("the date dialog", () -> find(home, DialogFactory.DATE_DIALOG_KEY) != null);
        View dialog = find(home, DialogFactory.DATE_DIALOG_KEY).getView();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // The date takes effect only when OK is pressed.
        dialog.findViewById(R.id.btnPositive).performClick();
    }

    private static void pickFilter(HomeActivity home, String tag, String offered, String filter) {
        waitFor("the filter dialog", () -> find(home, tag) != null);
        ExpandableListView list = find(home, tag).getView().findViewById(R.id.expandableList);
        waitFor("the filters", () -> rowIn(list, filter) != null);
        List<String> texts = texts(list);
        // Empty texts in the rows are dropped so that only the offered filter names are compared.
        texts.removeIf(String::isEmpty);
        assertEquals(offered, texts.toString());
        click(list, rowIn(list, filter));
    }

    private static void search(HomeActivity home, String text) {
        View bar = pagerView(home).findViewById(R.id.expandable_search_bar);
        // The collapsed bar must be tapped open before its input exists to type in. Nothing waits
        // here, so callers wait for the result.
        bar.findViewById(R.id.search_collapsed).performClick();
        ((EditText) bar.findViewById(R.id.txt_search_input)).setText(text);
    }

    /** Pulls the shown list down as far as the layout starts its refresh. */
    private static SwipeRefreshLayout pullToRefresh(HomeActivity home) throws Exception {
        // The refresh layout is the list's grandparent in the layout.
        return pullToRefresh((SwipeRefreshLayout) shownList(home).getParent().getParent());
    }

    /** Renames a shift on the server, as the rota office would, and moves the rota's stamp on. */
    private void renameShiftOnServer(String title, String newTitle) throws Exception {
        Object rota = held();
        // Every shift in the server's seed with that title is renamed by setting its private title
        // field.
        for (Object shift : (List<?>) held("seed", "shifts")) {
            if (title.equals(field(shift, "title"))) {
                Field field = shift.getClass().getDeclaredField("title");
                field.setAccessible(true);
                field.set(shift, newTitle);
            }
        }
        // The server is told its rota changed through its private bump method, called with "rota".
        Method bump = rota.getClass().getDeclaredMethod("bump", String[].class);
        bump.setAccessible(true);
        // The bump runs under the same monitor that aBidAnsweredAfterTheScreenIsRecreatedIsShown
        // holds to keep the server from answering.
        synchronized (rota) {
            // The cast to Object makes invoke pass the array as the single varargs argument rather
            // than as the argument list.
            bump.invoke(rota, (Object) new String[]{"rota"});
        }
    }

    @Test
    public void theLocationsAndPeopleFiltersPickedOutliveARestart() {
        login("alice", "alice-rota");
        // The activity is built through a controller here, so that it can be recreated later.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // The drawer can be opened only once its list has an adapter.
        waitFor("the drawer", () -> drawerList(controller.get()).getAdapter() != null);
        openFromDrawer(controller.get(), Targets.locations);
        filterAndRestart(controller, DialogFactory.LOCATIONS_FILTER_DIALOG_KEY,
                "[All Locations, Wards, Theatres, Emergency, My locations]", "Theatres", "Ward 7 (Acute Medicine)");
        assertTrue(shown(controller.get()).contains("Theatre 3"));

        openFromDrawer(controller.get(), Targets.people);
        filterAndRestart(controller, DialogFactory.PEOPLE_FILTER_DIALOG_KEY,
                "[All People, Consultants, Registrars, Nurses]", "Registrars", "Nurse Dev Patel");
        assertTrue(shown(controller.get()).contains("Dr Ben Okafor"));
    }

    /** On this Monday's page, picks the filter that hides the text, restarts, and checks the icon and this and next Monday's pages. */
    private static void filterAndRestart(ActivityController<HomeActivity> controller, String dialog, String offered,
                                         String filter, String hidden) {
        jumpTo(controller.get(), MONDAY);
        waitForShown(controller.get(), hidden);
        shadowOf(controller.get()).clickMenuItem(R.id.menu_filters);
        pickFilter(controller.get(), dialog, offered, filter);
        waitFor("the filtered page", () -> !shown(controller.get()).contains(hidden));
        // recreate destroys the activity and builds a new one, as a configuration change would, so
        // the filter can persist only through saved state.
        HomeActivity home = controller.recreate().get();
        Menu menu = ((Toolbar) home.findViewById(R.id.tool_bar)).getMenu();
        // The filter icon shows the "on" drawable only while a filter is applied.
        waitFor("the filter icon on", () -> menu.findItem(R.id.menu_filters) != null
                && shadowOf(menu.findItem(R.id.menu_filters).getIcon()).getCreatedFromResId() == R.drawable.ic_filter_on);
        for (LocalDate day : new LocalDate[]{MONDAY, MONDAY.plusDays(7)}) {
            jumpTo(home, day);
            // Requiring a non-empty list keeps the check for the hidden text from passing on a
            // page that has not loaded yet.
            waitFor(day + " shown", () -> shown(home).contains(day(day)) && shownList(home).getCount() > 0);
            assertFalse(shown(home).toString(), shown(home).contains(hidden));
        }
    }

    @Test
    @Config(qualifiers = "w1280dp-h1600dp-xlarge-land")
    public void onALargeScreenAnOptionChosenForOneSlotIsNotKeptForTheNext() {
        HomeActivity home = openHome("alice", "alice-rota");
        waitForShown(home, "Ward round");
        View pane = home.findViewById(R.id.detailsFrame);
        tapRow(home, "Ward round");
        waitFor("the slot", () -> texts(pane).contains("Bring the ward list."));
        pane.findViewById(R.id.select_module_value).performClick();
        waitFor("the options", () -> find(home, DialogFactory.ACTION_OPTIONS_DIALOG_KEY) != null);
        ListView options = (ListView) ((ViewGroup) find(home, DialogFactory.ACTION_OPTIONS_DIALOG_KEY)
                .getView().findViewById(R.id.dialogViewContainer)).getChildAt(0);
        waitFor("the option rows", () -> options.getChildCount() == 3);
        options.performItemClick(options.getChildAt(1), 1, 1);
        assertEquals("Give the shift away", ((TextView) pane.findViewById(R.id.select_module_value)).getText().toString());

        // A second laid-out "Ward round" row, one that is a direct child of the list, is picked so
        // that another slot opens in the same pane.
        ExpandableListView list = shownList(home);
        View monday = rowIn(list, "Ward round");
        click(list, find(list, v -> v.getParent() == list && v != monday && texts(v).contains("Ward round")));
        // The option chosen for the first slot is cleared, so the send is refused again.
        assertEquals("", ((TextView) pane.findViewById(R.id.select_module_value)).getText().toString());
        pane.findViewById(R.id.action_button_send).performClick();
        assertEquals("Please choose an option.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBidAnsweredAfterTheScreenIsRecreatedIsShown() {
        HomeActivity home = openHome("alice", "alice-rota");
        openFromDrawer(home, Targets.bids);
        tapRow(home, "Weekend theatre list");
        waitForText(home, "Elective orthopaedics.");
        // Holding the server's monitor keeps it from answering until the screen has been recreated
        // and the main looper has been idled. The toast must then come from the recreated screen.
        synchronized (held()) { // the server answers only after the screen is recreated, as by a turn of the device
            home.findViewById(R.id.action_button_send).performClick();
            home.recreate();
            ShadowLooper.idleMainLooper();
        }
        waitFor("the answer", () -> "Your bid has been placed.".equals(ShadowToast.getTextOfLatestToast()));
    }
}

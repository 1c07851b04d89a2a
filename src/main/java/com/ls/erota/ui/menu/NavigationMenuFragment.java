package com.ls.erota.ui.menu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ls.erota.R;
import com.ls.erota.core.Model;
import com.ls.erota.core.data.listitem.ListViewItem;
import com.ls.erota.core.data.vo.home.HomeVO;
import com.ls.erota.core.deeplinking.LinkPath;

import java.util.List;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationMenuFragment extends Fragment {

    /**
     * Remember the position of the selected item.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * Tracks whether the user has opened the drawer manually.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    /**
     * Both actions carry the target as an enum name under the ACTION_HIGHLIGHT_ITEM_TARGET extra,
     * and the receiver reads it back with Targets.valueOf.
     */
    private static final String ACTION_HIGHLIGHT_ITEM = "action.highlight.drawer.item";
    private static final String ACTION_SELECT_ITEM = "action.select.drawer.item";

    private static final String ACTION_HIGHLIGHT_ITEM_TARGET = "action.highlight.drawer.item.target";
    private static final String IS_SELECTION_INITIALIZED = "is.selection.initialized";
    private static final String IS_DRAWER_INDICATOR_ENABLED = "is_drawer_indicator_enabled";
    private static final String IS_DISPLAY_HOME_AS_UP_ENABLED = "is.display.home.as.up.enabled";


    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks callbacks;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle drawerToggle;

    private DrawerLayout drawerLayout;
    private ListView drawerListView;
    private View fragmentContainerView;

    private int currentSelectedPosition = 0;
    private boolean userLearnedDrawer;

    private boolean isDisplayHomeAsUpEnabled = false;
    private boolean isSelectionInitialized = false;
    private int defaultId;

    private Runnable closingAction;
    private DrawerLayout.DrawerListener drawerListener;

    /**
     * Checks the drawer row for the target without navigating. This has an effect only while a
     * fragment is attached and its receiver is registered, because a local broadcast with no
     * receiver is dropped.
     */
    public static void highlightItem(Targets target, Context context) {
        Intent intent = new Intent(ACTION_HIGHLIGHT_ITEM);
        intent.putExtra(ACTION_HIGHLIGHT_ITEM_TARGET, target.name());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Selects the target as if the user had tapped it: it checks the row, closes the drawer and
     * navigates once the drawer has closed, or at once when it was not open. A target that is not
     * in the menu changes nothing.
     */
    public static void selectItem(Targets target, Context context) {
        Intent intent = new Intent(ACTION_SELECT_ITEM);
        intent.putExtra(ACTION_HIGHLIGHT_ITEM_TARGET, target.name());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    public NavigationMenuFragment() {
        // Called in the constructor so that onCreateOptionsMenu and onOptionsItemSelected are
        // delivered to this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read in the flag indicating whether or not the user has demonstrated awareness of the
        // drawer. See PREF_USER_LEARNED_DRAWER for details.
        userLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(PREF_USER_LEARNED_DRAWER, false);

        // isSelectionInitialized is restored so that recreating the fragment does not push the
        // saved item to the callbacks a second time.
        if (savedInstanceState != null) {
            currentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            isSelectionInitialized = savedInstanceState.getBoolean(IS_SELECTION_INITIALIZED, false);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        Toolbar toolbar = rootView.findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.app_name);
        drawerListView = rootView.findViewById(android.R.id.list);

        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The menu is rebuilt here because home data or the activity may not have been available
        // when onAttach first tried.
        if (isAdded()) {
            initMenu(null);
        }
    }

    /**
     * drawerToggle must already exist, so setUp has to be called first. When the indicator is
     * enabled, the action bar flags are left as they are.
     */
    public void setDrawerIndicatorEnabled(boolean isEnabled, boolean isDisplayHomeAsUpEnabled) {
        drawerToggle.setDrawerIndicatorEnabled(isEnabled);
        ActionBar actionBar = getActionBar();

        if (actionBar != null && !isEnabled) {
            if (isDisplayHomeAsUpEnabled) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                this.isDisplayHomeAsUpEnabled = true;
            } else {
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setHomeButtonEnabled(false);
                this.isDisplayHomeAsUpEnabled = false;
            }
        }
    }

    private NavigationMenuAdapter getMenuAdapter() {
        return ((NavigationMenuAdapter) drawerListView.getAdapter());
    }

    /**
     * Builds the menu from the current home data. When a link path is given, the selection
     * is moved to the position of its target.
     */
    public void initMenu(LinkPath link) {
        final HomeVO home = Model.instance().getHomeManager().getHome();
        final Activity activity = getActivity();
        // With no home data or no activity there is nothing to build; the current menu and
        // selection stay as they are.
        if (home == null || activity == null) {
            return;
        }

        // A link overrides the selection. Clearing isSelectionInitialized makes onPostExecute
        // select and push the linked item again.
        if (link != null) {
            currentSelectedPosition = positionForTargetPath(link, home);
            isSelectionInitialized = false;
        }

        // Menu items are built off the main thread. The adapter, the checked row and the click
        // listener are set on the main thread in onPostExecute.
        new AsyncTask<Void, Void, List<ListViewItem>>() {
            @Override
            protected List<ListViewItem> doInBackground(Void... params) {
                return MenuFactory.createMenuItems(home);
            }

            @Override
            protected void onPostExecute(List<ListViewItem> items) {
                super.onPostExecute(items);

                final NavigationMenuAdapter adapter = new NavigationMenuAdapter(activity, items);
                drawerListView.setAdapter(adapter);
                drawerListView.setItemChecked(currentSelectedPosition, true);

                drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                            long id) {
                        onItemSelected(position);
                    }
                });

                // Negative positions are clamped to 0 before the item is read from the adapter.
                currentSelectedPosition = currentSelectedPosition >= 0 ? currentSelectedPosition : 0;

                // Select the current item only once when menu is initialized
                if (adapter.getCount() != 0 && !isSelectionInitialized) {
                    isSelectionInitialized = true;
                    // This notifies the callbacks immediately, unlike a tap, which waits until the
                    // drawer has closed.
                    selectAndPushItem(currentSelectedPosition,
                            ((NavigationMenuListItem) adapter.getItem(currentSelectedPosition)).getData());
                }
            }
        }.execute();
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView);
    }

    public void setDrawerListener(DrawerLayout.DrawerListener drawerListener) {
        this.drawerListener = drawerListener;
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     * @param defaultId    The default item id.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final int defaultId) {
        // The activity's view and support action bar must exist here, because the action bar is
        // used without a null check.
        fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        this.defaultId = defaultId;
        // set a custom shadow that overlays the main content when the drawer opens
        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // ActionBarDrawerToggle ties together the the proper interactions between the navigation drawer and the action bar app icon.
        drawerToggle = new ActionBarDrawerToggle(
                getActivity(), /* host Activity */
                this.drawerLayout, /* DrawerLayout object */
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (!isAdded()) {
                    return;
                }

                // This runs the navigation queued by onItemSelected only after the drawer has
                // fully closed, then clears it so it fires once.
                if (closingAction != null) {
                    closingAction.run();
                    closingAction = null;
                }

                // Undoes the LOCK_MODE_LOCKED_CLOSED set in onItemSelected.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

                getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()

                if (drawerListener != null) {
                    drawerListener.onDrawerClosed(drawerView);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                // The menu is rebuilt on every open so that it reflects the current home data.
                initMenu(null);

                if (!userLearnedDrawer) {
                    // The user manually opened the drawer; store this flag.
                    userLearnedDrawer = true;
                    PreferenceManager.getDefaultSharedPreferences(getActivity())
                            .edit()
                            .putBoolean(PREF_USER_LEARNED_DRAWER, true)
                            .apply();
                }

                getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()

                if (drawerListener != null) {
                    drawerListener.onDrawerOpened(drawerView);
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                if (drawerListener != null) {
                    drawerListener.onDrawerSlide(drawerView, slideOffset);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
                if (drawerListener != null) {
                    drawerListener.onDrawerStateChanged(newState);
                }
            }
        };

        // Defer code dependent on restoration of previous instance state.
        this.drawerLayout.post(() -> drawerToggle.syncState());

        this.drawerLayout.addDrawerListener(drawerToggle);

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

    }

    /**
     * NO_ITEM means the target is not in the menu, and then nothing changes. This needs the adapter
     * that initMenu installs.
     */
    public void highlightItem(Targets target) {
        NavigationMenuAdapter adapter = getMenuAdapter();
        int position = adapter.findMenuItemPositionByTarget(target);
        if (position != NavigationMenuAdapter.NO_ITEM) {
            setItemChecked(position);
            adapter.notifyDataSetChanged();
        }
    }

    private void setItemChecked(int position) {
        currentSelectedPosition = position;
        if (drawerListView != null) {
            drawerListView.setItemChecked(position, true);
        }
    }

    /**
     * The order is check the row, close the drawer, queue the navigation, then lock the drawer
     * closed. The lock stops the drawer reopening until onDrawerClosed pushes the item and unlocks
     * it. A drawer that is not open gets no close callback, so then the item is pushed at once.
     */
    protected void onItemSelected(int position) {
        final NavigationMenuAdapter adapter = (NavigationMenuAdapter) drawerListView.getAdapter();
        NavigationMenuItem menuItem = ((NavigationMenuListItem) adapter.getItem(position)).getData();
        final boolean wasOpen = isDrawerOpen();
        selectItem(position, true);
        adapter.notifyDataSetChanged();
        if (!wasOpen) {
            pushItem(menuItem);
            return;
        }
        closingAction = new ClosingAction(menuItem);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * For an item that cannot be highlighted, the previously checked row is checked again, so the
     * list keeps showing the earlier selection.
     */
    private void selectItem(int position, boolean canHighlight) {
        if (canHighlight) {
            setItemChecked(position);
        } else {
            setItemChecked(this.currentSelectedPosition);
        }
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(fragmentContainerView);
        }
    }

    /**
     * Returns true only when an open drawer was asked to close.
     */
    public boolean closeNavigationDrawer() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView)) {
            drawerLayout.closeDrawer(fragmentContainerView);
            return true;
        }
        return false;
    }

    private void pushItem(NavigationMenuItem menuItem) {
        if (callbacks != null) {
            callbacks.onNavigationDrawerItemSelected(menuItem);
        }
    }

    /**
     * The item is always pushed, whether or not it can be highlighted.
     */
    private void selectAndPushItem(int pos, NavigationMenuItem menuItem) {
        selectItem(pos, menuItem.canHighlight());
        pushItem(menuItem);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement NavigationDrawerCallbacks fails here with a clearer
            // message.
            callbacks = (NavigationDrawerCallbacks) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }

        initMenu(null);
        // Receivers are registered per attach and removed in onDetach.
        registerControlCommands();
    }

    @Override
    public void onDetach() {
        // Unregistered while getContext is still non-null, before super.onDetach.
        unregisterControlCommands();
        super.onDetach();
        callbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, currentSelectedPosition);
        outState.putBoolean(IS_SELECTION_INITIALIZED, isSelectionInitialized);
        // drawerToggle is read without a check, so setUp must have run before state is saved.
        outState.putBoolean(IS_DRAWER_INDICATOR_ENABLED, drawerToggle.isDrawerIndicatorEnabled());
        outState.putBoolean(IS_DISPLAY_HOME_AS_UP_ENABLED, isDisplayHomeAsUpEnabled);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The home-button state is restored only after setUp has provided a drawerLayout. The
        // unlock is posted to run after pending layout work, and is rechecked because the view may
        // be gone by then.
        if (getView() != null && drawerLayout != null) {
            if (getActionBar() != null && savedInstanceState != null) { // restore the home button state
                setDrawerIndicatorEnabled(savedInstanceState.getBoolean(IS_DRAWER_INDICATOR_ENABLED), savedInstanceState.getBoolean(IS_DISPLAY_HOME_AS_UP_ENABLED));
            }
            drawerLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null && drawerLayout != null) {
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    }
                }
            });

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // If the drawer is open, show the title in the action bar.
        if (isAdded() && drawerLayout != null && isDrawerOpen()) {
            showGlobalContextActionBar();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the home-icon tap first. If it does not consume it, normal menu handling
        // applies.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    public void registerControlCommands() {
        Context context = getContext();

        if (context == null) {
            return;
        }

        // One receiver is registered under two filters, so the single unregister call removes
        // both.
        LocalBroadcastManager.getInstance(context).registerReceiver(commandsReceiver,
                new IntentFilter(ACTION_HIGHLIGHT_ITEM));

        LocalBroadcastManager.getInstance(context).registerReceiver(commandsReceiver,
                new IntentFilter(ACTION_SELECT_ITEM));
    }

    public void unregisterControlCommands() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(commandsReceiver);
    }

    private final BroadcastReceiver commandsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
            // when the extra is missing. Before initMenu has installed an adapter there is no row
            // to check or select.
            if (drawerListView == null || getMenuAdapter() == null) {
                return;
            }
            switch (intent.getAction()) {
                case ACTION_HIGHLIGHT_ITEM:
                    Targets target = Targets.valueOf(intent.getStringExtra(ACTION_HIGHLIGHT_ITEM_TARGET));
                    highlightItem(target);
                    break;

                case ACTION_SELECT_ITEM: {
                    Targets targetToSelect = Targets.valueOf(intent.getStringExtra(ACTION_HIGHLIGHT_ITEM_TARGET));
                    int menuItemPosition = getMenuAdapter().findMenuItemPositionByTarget(targetToSelect);
                    if (menuItemPosition != NavigationMenuAdapter.NO_ITEM) {
                        onItemSelected(menuItemPosition);
                    }
                    break;
                }
            }
        }

    };

    /**
     * Shows the title in the action bar.
     */
    private void showGlobalContextActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
        }
    }

    private ActionBar getActionBar() {
        // The host must be an AppCompatActivity, otherwise this cast throws.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public interface NavigationDrawerCallbacks {

        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(NavigationMenuItem menuItem);

    }

    /**
     * Only the "messages" segment is resolved, to the menu row of the first navigation entry whose
     * target is "user.messages", counting the rows of the section headers MenuFactory puts between
     * entries. For example [a, user.messages, b] gives 1. Any other segment, or a menu with no
     * messages entry, is reported as an invalid link and the current position is kept.
     */
    protected int positionForTargetPath(LinkPath path, HomeVO home) {
        String pathSegment = path.currentPathSegment();
        if ("messages".equals(pathSegment)) {
            int position = 0;
            for (ListViewItem item : MenuFactory.createMenuItems(home)) {
                if (item instanceof NavigationMenuListItem
                        && ((NavigationMenuListItem) item).getData().getTarget() == Targets.messages) {
                    return position;
                }
                position++;
            }
        }

        Model.instance().getNavigationManager().reportInvalidLink(path, this);
        return currentSelectedPosition;
    }

    /**
     * Holds the tapped item until the drawer closes. pushItem does nothing if the fragment has
     * detached in the meantime.
     */
    private class ClosingAction implements Runnable {

        private final NavigationMenuItem menuItem;

        private ClosingAction(NavigationMenuItem menuItem) {
            this.menuItem = menuItem;
        }

        @Override
        public void run() {
            pushItem(menuItem);
        }

    }

}

/*
 * Hosts the app's main screens. A home data load builds the drawer. Picking a drawer item clears
 * the back stack and puts a DualPaneFragment for that target under the main tag. Options-menu
 * items and fragments, through changeFragment, add screens on the back stack over the hidden
 * current one, and close pops them again. Each back stack change resets the drawer indicator, the
 * options menu and the title. The title comes from the topmost shown screen, or else from
 * selectedTitle, which survives recreation through the saved state.
 */
package com.ls.erota.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ls.erota.R;
import com.ls.erota.core.Model;
import com.ls.erota.core.data.vo.home.HomeVO;
import com.ls.erota.core.json.pops.PopsResponseJ;
import com.ls.erota.core.managers.AbstractBaseManager;
import com.ls.erota.ui.activity.listener.FragmentNavigationCallback;
import com.ls.erota.ui.fragment.AboutFragment;
import com.ls.erota.ui.fragment.BaseFragment;
import com.ls.erota.ui.fragment.BidsFragment;
import com.ls.erota.ui.fragment.DatePageListFragment;
import com.ls.erota.ui.fragment.DualPaneFragment;
import com.ls.erota.ui.fragment.HelpFragment;
import com.ls.erota.ui.fragment.LeaveImpactFragment;
import com.ls.erota.ui.fragment.LocationsPagerFragment;
import com.ls.erota.ui.fragment.MessagesListFragment;
import com.ls.erota.ui.fragment.MyLeaveListFragment;
import com.ls.erota.ui.fragment.MyOnCallsPagerFragment;
import com.ls.erota.ui.fragment.MyRotaPagerFragment;
import com.ls.erota.ui.fragment.OnCallsPagerFragment;
import com.ls.erota.ui.fragment.PeoplePagerFragment;
import com.ls.erota.ui.fragment.RequestLeaveFragment;
import com.ls.erota.ui.fragment.SummaryFragment;
import com.ls.erota.ui.fragment.create_message.MessageCreateFragment;
import com.ls.erota.ui.fragment.profile.ProfileFragment;
import com.ls.erota.ui.menu.MenuItemProvider;
import com.ls.erota.ui.menu.NavigationMenuFragment;
import com.ls.erota.ui.menu.NavigationMenuItem;
import com.ls.erota.ui.menu.Targets;
import com.ls.erota.util.FragmentsIds;
import com.ls.erota.util.HelpUtils;
import com.ls.erota.util.OptionsMenu;

import java.util.List;

/**
 * Main screen: a drawer built from the home data, the screen of the selected drawer item under
 * the main tag, and the screens opened from the options menu or by fragments on the back stack.
 */
public class HomeActivity extends BaseActivity implements NavigationMenuFragment.NavigationDrawerCallbacks,
        FragmentNavigationCallback, DatePageListFragment.IDatePageObservable {

    /**
     * The date-page observer methods at the end of the class only forward to this registry, so
     * fragments reach it through the activity.
     */
    private final DatePageListFragment.IDatePageObservable datePageObservable = new DatePageListFragment.DatePageObservable();
    private final OptionsMenu optionsMenu = new OptionsMenu();
    private NavigationMenuFragment navigationFragment;
    private static final String SELECTED_TITLE = "selected.title";

    /**
     * The title of the last chosen drawer item. refreshTitle falls back to it when no shown screen
     * names a title.
     */
    private String selectedTitle;
    /**
     * The previous home data, kept so that the next load can be compared with it before it is
     * replaced.
     */
    private HomeVO home;

    /**
     * A fetch that ends with no data is ignored, so the drawer and title stay as they were.
     */
    private final AbstractBaseManager.OnDataFetchCompleteListener<HomeVO> homeListener = (data, errorMessage, requestKey) -> {
        if (data != null) {
            onHomeLoaded(data);
        }
    };

    /**
     * This runs after every pops fetch, whether it succeeded or not; the pops manager decides
     * whether a message is shown.
     */
    private final AbstractBaseManager.OnDataFetchCompleteListener<PopsResponseJ> popsListener =
            (data, errorMessage, requestKey) -> Model.instance().getPopsManager().displayMessageIfNeeded(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        if (savedInstanceState != null) {
            selectedTitle = savedInstanceState.getString(SELECTED_TITLE);
        }

        navigationFragment = (NavigationMenuFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        navigationFragment.setUp(R.id.navigation_drawer, findViewById(R.id.drawer_layout), 0);
        // This keeps the drawer indicator, options menu and title in step with every push and pop
        // made by changeFragment, close or the back key.
        getSupportFragmentManager().addOnBackStackChangedListener(this::onBackStackChanged);

        // The listener is added before the pull starts, so a result delivered during pullData
        // still reaches onHomeLoaded. It is removed again in onDestroy.
        Model.instance().getHomeManager().addDataFetchCompleteListener(homeListener);
        Model.instance().getHomeManager().pullData(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Settings opens this screen again after a new login: rebuild it for the new user's data.
        recreate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SELECTED_TITLE, selectedTitle);
    }

    @Override
    protected void onDestroy() {
        // This pairs with the registration in onCreate, so the manager stops calling into this
        // activity once it is destroyed.
        Model.instance().getHomeManager().removeDataFetchCompleteListener(homeListener);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pops listener is added before prepareMessage and removed in onPause, and message
        // updates begin here and end in onPause. Both run only while the screen is in the
        // foreground.
        Model.instance().getPopsManager().addDataFetchCompleteListener(popsListener);
        Model.instance().getPopsManager().prepareMessage();
        Model.instance().getMessagesManager().beginMessageUpdates();
    }

    @Override
    protected void onPause() {
        Model.instance().getMessagesManager().endMessageUpdates();
        Model.instance().getPopsManager().removeDataFetchCompleteListener(popsListener);
        super.onPause();
    }

    private void onHomeLoaded(HomeVO data) {
        // The old and new data are compared before home is overwritten, which is why this step
        // comes first.
        if (HelpUtils.haveToReloadHelp(home, data)) {
            HelpUtils.preloadHelp(data);
        }
        home = data;
        // linkPath comes from the base class. It is handed to the menu once and then cleared, so a
        // later home reload rebuilds the menu without reapplying it.
        navigationFragment.initMenu(linkPath);
        linkPath = null;
        supportInvalidateOptionsMenu();
        refreshTitle();
    }

    @Override
    public int navigationLevel() {
        return 1;
    }

    @Override
    protected boolean isFinishOnHome() {
        return false;
    }

    @Override
    public void onNavigationDrawerItemSelected(NavigationMenuItem menuItem) {
        Targets target = menuItem.getTarget();
        // An undefined item changes nothing, not even selectedTitle.
        if (target == Targets.undefined) {
            return;
        }
        selectedTitle = menuItem.getTitle();
        // Only a filtered item gets arguments, built from its title. A filtered item and a
        // locations item open the same fragment class, and this bundle tells them apart.
        Bundle args = target == Targets.filtered ? LocationsPagerFragment.getFilteredArg(target, menuItem.getTitle()) : null;
        FragmentManager fm = getSupportFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so screens opened by
        // changeFragment are dropped before the new main screen goes in.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The main uid is the target name, which lets a caller check which drawer target is shown.
        // commitAllowingStateLoss lets a selection made after the state is saved go through
        // instead of throwing.
        fm.beginTransaction()
                .replace(R.id.container, DualPaneFragment.newInstance(new DualPaneFragment.InitStateBuilder()
                        .setMainFragment(mainFragmentClass(target))
                        .setMainFragmentBundle(args)
                        .setMainFragmentUid(target.name())
                        .showDetailsPane(isLandscapeXLarge())), FragmentsIds.TAG_MAIN)
                .commitAllowingStateLoss();
        // After the commit has run, so that the title is no longer the replaced screen's.
        HANDLER.post(this::refreshTitle);
    }

    /**
     * Any target not listed here, including any added later, opens MyRotaPagerFragment.
     */
    private static Class<? extends BaseFragment> mainFragmentClass(Targets target) {
        switch (target) {
            case myoncalls:
                return MyOnCallsPagerFragment.class;
            case oncalls:
                return OnCallsPagerFragment.class;
            case people:
                return PeoplePagerFragment.class;
            case locations:
            case filtered:
                return LocationsPagerFragment.class;
            case bids:
                return BidsFragment.class;
            case leave:
                return MyLeaveListFragment.class;
            case messages:
                return MessagesListFragment.class;
            default:
                return MyRotaPagerFragment.class;
        }
    }

    @Override
    public void changeFragment(Targets targets, final Bundle args) {
        Fragment fragment;
        // Targets without a case here are ignored, with no transaction and no back stack entry.
        switch (targets) {
            case send_message:
                fragment = new MessageCreateFragment();
                break;
            case book_leave:
                fragment = new RequestLeaveFragment();
                break;
            case impact_leave:
                fragment = new LeaveImpactFragment();
                break;
            case profile:
                fragment = new ProfileFragment();
                break;
            case summary:
                fragment = new SummaryFragment();
                break;
            case help:
                fragment = new HelpFragment();
                break;
            case about:
                fragment = new AboutFragment();
                break;
            default:
                return;
        }
        // args may be null; onOptionsItemSelected passes null.
        fragment.setArguments(args);
        // The screen under the new one is hidden, not replaced: its view, and the data listener that
        // a list adds with it, live until it is shown again.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment shown = fm.findFragmentById(R.id.container);
        if (shown != null) {
            transaction.hide(shown);
        }
        // The back stack entry is named after the target, so close(target) can pop it by that
        // name. For example, changeFragment(help, ...) adds entry "help", and close(help) pops it
        // together with anything above it.
        transaction.add(R.id.container, fragment, FragmentsIds.TAG_SECONDARY)
                .addToBackStack(targets.name())
                .commitAllowingStateLoss();
    }

    /**
     * Safe from any thread: the screen is popped on the main thread, even after the state is saved.
     */
    @Override
    public void close(Targets targets) {
        HANDLER.post(() -> {
            // The posted action may run after the activity has started finishing, when there is
            // nothing left to pop.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            // Leave details are closed in one of two ways. When the layout has a details frame,
            // that frame is reset. Otherwise the entry named FragmentsIds.TAG_SINGLE_DETAILS is
            // popped.
            if (targets == Targets.leave_details) {
                if (hasDetailsFrame()) {
                    resetDetailsFrame();
                } else {
                    getSupportFragmentManager().popBackStackImmediate(FragmentsIds.TAG_SINGLE_DETAILS, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            } else {
                getSupportFragmentManager().popBackStackImmediate(targets.name(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });
    }

    private void onBackStackChanged() {
        // The drawer indicator shows only when the back stack is empty, that is, on the screen
        // picked from the drawer.
        navigationFragment.setDrawerIndicatorEnabled(getSupportFragmentManager().getBackStackEntryCount() == 0, true);
        supportInvalidateOptionsMenu();
        refreshTitle();
    }

    /**
     * The title of the topmost screen that names one, else the selected drawer item's title.
     */
    public void refreshTitle() {
        String title = findTitle(getSupportFragmentManager().getFragments());
        if (title == null) {
            title = selectedTitle;
        }
        // When neither a screen nor the drawer gives a title, the current title is left unchanged.
        if (title != null) {
            setTitle(title);
        }
    }

    /**
     * The list is walked from the end, so the most recently added shown fragment wins. Hidden or
     * detached fragments are skipped. The first shown DualPaneFragment decides the result from its
     * own children, even when that result is null; fragments before it in the list are not
     * checked.
     */
    private static String findTitle(List<Fragment> fragments) {
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (!fragment.isAdded() || fragment.isHidden()) {
                continue;
            }
            if (fragment instanceof MenuItemProvider) {
                return ((MenuItemProvider) fragment).getItemId();
            }
            if (fragment instanceof DualPaneFragment) {
                return findTitle(fragment.getChildFragmentManager().getFragments());
            }
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu.onCreateOptionsMenu(getMenuInflater(), menu);
        optionsMenu.showActualItems();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With an empty back stack, the up button falls through to the options menu and then to
        // the base class.
        if (item.getItemId() == android.R.id.home && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return true;
        }
        // OptionsMenu gets the first chance at the item. Only items it does not consume are mapped
        // to a target by menuTarget.
        if (optionsMenu.optionsItemSelected(item, getSupportFragmentManager(), this)) {
            return true;
        }
        Targets target = menuTarget(item.getItemId());
        if (target != null) {
            changeFragment(target, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any other id gives null, which leaves the item to the base class.
     */
    private static Targets menuTarget(int itemId) {
        if (itemId == R.id.menu_my_profile) {
            return Targets.profile;
        } else if (itemId == R.id.menu_send_message) {
            return Targets.send_message;
        } else if (itemId == R.id.menu_book_leave) {
            return Targets.book_leave;
        } else if (itemId == R.id.menu_summary) {
            return Targets.summary;
        } else if (itemId == R.id.menu_help) {
            return Targets.help;
        } else if (itemId == R.id.menu_about) {
            return Targets.about;
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press. Normal back handling, which pops the stack or
        // finishes the activity, runs only when closeNavigationDrawer returns false.
        if (!navigationFragment.closeNavigationDrawer()) {
            super.onBackPressed();
        }
    }

    @Override
    public void registerDatePagerObserver(DatePageListFragment.DatePageObserver observer) {
        datePageObservable.registerDatePagerObserver(observer);
    }

    @Override
    public void unregisterDatePagerObserver(DatePageListFragment.DatePageObserver observer) {
        datePageObservable.unregisterDatePagerObserver(observer);
    }

    @Override
    public void notifyDataSetChanged(DatePageListFragment.DateEntry dateEntry) {
        datePageObservable.notifyDataSetChanged(dateEntry);
    }
}

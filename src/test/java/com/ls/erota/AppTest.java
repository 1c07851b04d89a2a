package com.ls.erota;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ls.erota.core.Model;
import com.ls.erota.core.data.base.DatabaseFacade;
import com.ls.erota.core.data.dao.HomeMetadataDAO;
import com.ls.erota.core.managers.BidsCountManager;
import com.ls.erota.core.managers.MessagesCountManager;
import com.ls.erota.core.managers.ModelPreferencesManager;
import com.ls.erota.core.managers.URLTimestampManager;
import com.ls.erota.core.requestlib.drupal.ConnectionManager;
import com.ls.erota.ui.activity.HomeActivity;
import com.ls.erota.ui.menu.NavigationMenuAdapter;
import com.ls.erota.ui.menu.Targets;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import playservices.PlayServicesStandIn;
import rotaserver.RotaServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh replacement rota server and a fresh app per test, the manifest's
 * content providers installed as a device does, Google Play services' stand-in, and waits that let
 * the main looper run.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    static {
        // With no handler set before it, Crashlytics ends the process on any uncaught exception: a
        // test's leftover background work, failing once its singletons are dropped, would end the run.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
    }

    protected RotaServer server;

    @Before
    public void startServerAndProviders() throws Exception {
        server = RotaServer.start(0);
        // A device starts each process with no Firebase app: forget the one built on an earlier test's Application.
        FirebaseApp.clearInstancesForTest();
        // The manifest's content providers, highest initOrder first, as a device starts them.
        Context app = RuntimeEnvironment.getApplication();
        List<ProviderInfo> providers = new ArrayList<>(Arrays.asList(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers));
        providers.sort((a, b) -> b.initOrder - a.initOrder);
        for (ProviderInfo provider : providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        PlayServicesStandIn.registered(app);
        // The home metadata enum keeps the preferences of the first test's Application.
        setField(HomeMetadataDAO.INSTANCE, "prefs", app
                .getSharedPreferences("erota.metadata.prefs", Context.MODE_PRIVATE));
        setField(HomeMetadataDAO.INSTANCE, "cachedData", null);
    }

    @After
    public void stopServerAndForgetApp() throws Exception {
        server.stop();
        // The app's singletons outlive Robolectric's per-test Application: drop them, so that the
        // next test's ERotaApp.onCreate builds them again on its own context.
        for (Class<?> singleton : new Class<?>[]{Model.class, DatabaseFacade.class, ConnectionManager.class,
                URLTimestampManager.class, ModelPreferencesManager.class, MessagesCountManager.class, BidsCountManager.class}) {
            setField(singleton, "instance", null);
        }
        // A device starts each process with none of these either: androidx.startup's record of the
        // components it started, the process lifecycle (its observers and started activities) and
        // firebase-messaging's token store, all kept in static fields.
        setField(AppInitializer.class, "sInstance", null);
        LifecycleOwner process = ProcessLifecycleOwner.get();
        setField(process, "registry", new LifecycleRegistry(process));
        setField(process, "startedCounter", 0);
        setField(process, "resumedCounter", 0);
        setField(process, "pauseSent", true);
        setField(process, "stopSent", true);
        Method clearStore = FirebaseMessaging.class.getDeclaredMethod("clearStoreForTest");
        clearStore.setAccessible(true);
        clearStore.invoke(null);
    }

    protected static void setField(Object owner, String name, Object value) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner instanceof Class ? null : owner, value);
    }

    /**
     * What the replacement server holds, read along its fields and map keys from its Rota, e.g.
     * held("people", "101", "profile", "email") or held("popReports").
     */
    protected Object held(String... path) {
        try {
            Object value = field(server, "rota");
            for (String name : path) {
                value = value instanceof Map ? ((Map<?, ?>) value).get(name) : field(value, name);
            }
            return value;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The server address as a user types it on the login screen. */
    protected String serverField() {
        return "127.0.0.1:" + server.getPort();
    }

    protected void login(String user, String password) {
        assertTrue(Model.instance().performLogin(user, password, serverField()).getError() == null);
    }

    /** Logs in through Model and opens Home, waiting until the drawer is built. */
    protected HomeActivity openHome(String user, String password) {
        login(user, password);
        HomeActivity home = setUp(HomeActivity.class);
        ListView drawer = drawerList(home);
        waitFor("the drawer", () -> drawer.getAdapter() != null && drawer.getAdapter().getCount() > 0);
        return home;
    }

    /** The drawer's list (a list screen has an android.R.id.list of its own). */
    protected static ListView drawerList(HomeActivity home) {
        return home.findViewById(R.id.navigation_drawer).findViewById(android.R.id.list);
    }

    /** Picks a drawer item as a user does, and waits until its screen is shown. */
    protected static void openFromDrawer(HomeActivity home, Targets target) {
        DrawerLayout drawerLayout = home.findViewById(R.id.drawer_layout);
        drawerLayout.openDrawer(GravityCompat.START, false);
        ListView list = drawerList(home);
        int position = ((NavigationMenuAdapter) list.getAdapter()).findMenuItemPositionByTarget(target);
        list.performItemClick(null, position, position);
        // Nothing draws here, so the drawer's closing animation is stepped by hand.
        waitFor(target + " shown", () -> {
            drawerLayout.computeScroll();
            return home.findDualPaneFragment() != null
                    && target.name().equals(home.findDualPaneFragment().getMainUid());
        });
    }

    /** Picks a shown item of Home's options menu as a user does, and lets the main looper run. */
    protected static void openFromMenu(HomeActivity home, int itemId) {
        Menu menu = ((Toolbar) home.findViewById(R.id.tool_bar)).getMenu();
        waitFor("the menu item", () -> menu.findItem(itemId) != null && menu.findItem(itemId).isVisible());
        menu.performIdentifierAction(itemId, 0);
        ShadowLooper.idleMainLooper();
    }

    /** Pulls the layout down as far as it starts its refresh. */
    protected static SwipeRefreshLayout pullToRefresh(SwipeRefreshLayout refresh) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        return refresh;
    }

    /** Runs the main looper until the condition holds; fails after about 20 seconds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            step();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The main looper's clock 50 ms on, while the network and database threads work. */
    protected static void step() {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of every shown TextView under the view. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The first view of the type under the view, or null. */
    protected static <T extends View> T first(View view, Class<T> type) {
        return type.cast(find(view, type::isInstance));
    }

    /** The first view under the view (itself included) that passes the test, or null. */
    protected static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits until the app starts an activity of the type (passing over others started meanwhile); its intent. */
    protected static Intent waitForStarted(Class<? extends Activity> type) {
        Intent[] started = new Intent[1];
        waitFor(type.getSimpleName() + " started", () -> {
            while ((started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (started[0].getComponent() != null && type.getName().equals(started[0].getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        });
        return started[0];
    }

    /** Waits until a shown text of the activity contains the part. */
    protected static void waitForText(Activity activity, String part) {
        waitFor("\"" + part + "\"", () -> texts(activity.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(part)));
    }

    protected static <T extends Activity> T setUp(Class<T> activityClass) {
        return Robolectric.buildActivity(activityClass).setup().get();
    }
}

/*
 * Tests push handling. Tokens from MyFirebaseMessagingService, which service() builds through
 * Robolectric, are registered with the server, and the first token turns both message types to
 * push. A token is also sent when Home starts signed in. A data message with a link posts a
 * notification whose tap goes Splash, then Home, then Messages and the message itself. Further
 * tests cover a link for another rota and a link when the drawer has no Messages row. Server state
 * is read through held.
 */
package com.ls.erota;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;
import com.ls.erota.core.firebase.MyFirebaseMessagingService;
import com.ls.erota.ui.activity.HomeActivity;
import com.ls.erota.ui.activity.PrimerActivity;
import com.ls.erota.ui.activity.SplashActivity;
import com.ls.erota.ui.menu.NavigationMenuAdapter;
import com.ls.erota.ui.menu.Targets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import playservices.PlayServicesStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {

    /**
     * The other-rota test below uses a link that differs only in host, so the host is what ties a
     * link to the signed-in rota.
     */
    private static final String LINK = "https://127.0.0.1/link/messages/m2";

    private static MyFirebaseMessagingService service() {
        return Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    @Test
    public void aNewTokenReachesTheServerAndTheFirstOneTurnsMessagesToPush() {
        login("alice", "alice-rota");
        service().onNewToken("token-1");
        // The first token also starts the primer screen, and waiting for it lets the token request
        // finish before the server is checked.
        waitForStarted(PrimerActivity.class);
        Map<?, ?> devices = (Map<?, ?>) held("pushTokens", "101");
        assertEquals(1, devices.size());
        // The stored device entry holds the platform and the token sent.
        assertEquals("{platform=android, token=token-1}", devices.values().iterator().next().toString());
        assertEquals("push", held("people", "101", "profile", "urgent_message_type"));
        // The first token sets both the urgent and the normal message type to push.
        assertEquals("push", held("people", "101", "profile", "normal_message_type"));
    }

    @Test
    public void theAppComingToTheForegroundSignedInPutsTheTokenOnTheServer() {
        login("alice", "alice-rota");
        setUp(HomeActivity.class);
        waitForStarted(PrimerActivity.class);
        Map<?, ?> devices = (Map<?, ?>) held("pushTokens", "101");
        // Starting Home signed in registers the token supplied by the Play services library as the
        // only device.
        assertEquals("[{platform=android, token=" + PlayServicesStandIn.TOKEN + "}]", devices.values().toString());
    }

    @Test
    public void aMessageWithALinkPostsANotificationThatOpensTheMessage() {
        // Messages listed first in the server's second set: a section header precedes its drawer row.
        List<List<Object>> navigation = (List<List<Object>>) held("seed", "navigation");
        // Index 3 of the first set is the Messages row (removing it below leaves no Messages), so
        // its drawer position no longer matches its place in the data.
        navigation.get(1).add(0, navigation.get(0).remove(3));
        login("alice", "alice-rota");
        // A message without a link posts no notification, so only the second message counts below.
        service().onMessageReceived(new RemoteMessage.Builder("erota").addData("title", "No link").addData("body", "Nothing to open").build());
        service().onMessageReceived(new RemoteMessage.Builder("erota").addData("title", "New message")
                .addData("body", "Rota for next month").addData("link", LINK).build());
        // Notifications are posted through the main looper, so it is idled before they are read.
        ShadowLooper.idleMainLooper();
        List<Notification> posted = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("com.erota.all_messages", notification.getChannelId());
        assertEquals("New message", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Rota for next month", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent is a PendingIntent, and its saved intent shows that the tap opens
        // SplashActivity with the link as data.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(LINK, tap.getDataString());

        // The tap: Splash sends the signed-in user Home, which opens Messages and that message.
        Robolectric.buildActivity(SplashActivity.class, tap).setup();
        // Building Home from the intent Splash started carries the link through to Home.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, waitForStarted(HomeActivity.class)).setup().get();
        waitForText(home, "The draft rota for next month is out.");
        ListView drawer = drawerList(home);
        // The checked row must be the Messages row looked up by target, not a fixed index, because
        // the section header has shifted positions.
        assertEquals(((NavigationMenuAdapter) drawer.getAdapter()).findMenuItemPositionByTarget(Targets.messages),
                drawer.getCheckedItemPosition());
    }

    @Test
    public void aLinkToAnotherRotaIsRefused() {
        login("alice", "alice-rota");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://otherrota.example/link/messages/m2"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        // Refusing the link shows a dialog with the different-rota error.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(splash.getString(R.string.error_different_rota)));
        // Routing waits for the dialog: nothing starts after the splash's time.
        for (int i = 0; i < 100; i++) {
            // One hundred steps of 50 ms move the main looper 5 seconds in total, so any delayed
            // start would have run.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // Nothing was started while the dialog stayed open.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aMessageLinkWithNoMessagesInTheDrawerOpensTheFirstScreen() {
        ((List<?>) ((List<?>) held("seed", "navigation")).get(0)).remove(3);
        login("alice", "alice-rota");
        // With the Messages row removed from the drawer, the message link has no screen of its own
        // to open.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(LINK))).setup();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, waitForStarted(HomeActivity.class)).setup().get();
        // findDualPaneFragment is null until a screen is shown, so the test polls for My rota as
        // the main screen.
        waitFor("My rota shown", () -> home.findDualPaneFragment() != null
                && Targets.myrota.name().equals(home.findDualPaneFragment().getMainUid()));
        // The first drawer row is the checked one.
        assertEquals(0, drawerList(home).getCheckedItemPosition());
    }
}

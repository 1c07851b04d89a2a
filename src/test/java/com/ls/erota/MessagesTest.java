/*
 * Tests the messages screens end to end against the server: reading an unread message, marking all
 * read, replying, writing to a picked recipient, sending a read flag kept on the device, and the
 * reply button in the large-screen dual-pane layout. The compose helper waits until
 * MessageCreateFragment is the secondary fragment and has a view. The unreadOnServer helper pulls
 * the unread label out of the server's messages JSON. Both read state that background requests
 * change, so the tests call them through waitFor instead of asserting at once. The list, tapRow,
 * secondary, dialogView and serverGet helpers come from LeaveTest.
 */
package com.ls.erota;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ls.erota.core.Model;
import com.ls.erota.core.data.dao.MessageDAO;
import com.ls.erota.core.data.vo.message.UserMessage;
import com.ls.erota.core.managers.MessagesManager;
import com.ls.erota.ui.activity.HomeActivity;
import com.ls.erota.ui.activity.select_recipient.SelectRecipientActivity;
import com.ls.erota.ui.fragment.create_message.MessageCreateFragment;
import com.ls.erota.ui.menu.Targets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.ls.erota.LeaveTest.dialogView;
import static com.ls.erota.LeaveTest.list;
import static com.ls.erota.LeaveTest.secondary;
import static com.ls.erota.LeaveTest.serverGet;
import static com.ls.erota.LeaveTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagesTest extends AppTest {

    @Test
    public void openingAnUnreadMessageShowsItAndMarksItReadOnTheServer() throws Exception {
        HomeActivity home = openHome("alice", "alice-rota");
        openFromDrawer(home, Targets.messages);
        // The seeded data starts with one unread message, and the tap below should bring the count
        // to zero.
        waitForText(home, "Unread messages: 1");
        tapRow(list(home), "Rota for next month");
        waitForText(home, "Please check your shifts by Friday");
        waitForText(home, "No unread messages");
        // The server's label changes only when the app's mark-read request arrives, and that
        // request can land after the screen already shows the message as read.
        waitFor("m2 read on the server", () -> unreadOnServer("alice", "alice-rota").equals("0 unread"));
    }

    @Test
    public void markAllReadFromTheUnreadCount() throws Exception {
        HomeActivity home = openHome("alice", "alice-rota");
        openFromDrawer(home, Targets.messages);
        waitForText(home, "Unread messages: 1");
        // The edit button opens a dialog of actions, so its list is found in the dialog's view
        // rather than in the activity.
        home.findViewById(R.id.editButton).performClick();
        tapRow(first(dialogView(home), ListView.class), "Mark all as read");
        waitForText(home, "No unread messages");
        waitFor("all read on the server", () -> unreadOnServer("alice", "alice-rota").equals("0 unread"));
    }

    @Test
    public void aReplyIsPrefilledAndReachesTheSender() throws Exception {
        HomeActivity home = openHome("alice", "alice-rota");
        openFromDrawer(home, Targets.messages);
        waitForText(home, "Rota for next month");
        tapRow(list(home), "Rota for next month");
        waitForText(home, "Please check your shifts by Friday");
        home.findViewById(R.id.reply_button).performClick();
        View form = compose(home);
        TextView body = form.findViewById(R.id.body);
        assertEquals("Carol Reyes", ((TextView) form.findViewById(R.id.recipient_field)).getText().toString());
        assertEquals("Re: Rota for next month", ((TextView) form.findViewById(R.id.theme)).getText().toString());
        assertTrue(body.getText().toString().contains("Carol Reyes wrote:\n>The draft rota for next month is out."));
        // The new text is put in front of the existing body, so the quoted original is still sent.
        body.setText("Looks fine." + body.getText());
        form.findViewById(R.id.button2).performClick();
        // A completed send replaces the compose fragment, so its absence marks the request as
        // done.
        waitFor("the compose screen closed", () -> !(secondary(home) instanceof MessageCreateFragment));
        // The reply is checked in the sender's own mailbox, signed in as the sender, by its "Re:"
        // subject in the JSON.
        assertTrue(serverGet(server, "carol", "carol-rota", "messages").contains("\"subject\":\"Re: Rota for next month\""));
    }

    @Test
    public void aMessageToAChosenRecipientReachesThemAndAnEmptyOneIsRefused() throws Exception {
        HomeActivity home = openHome("alice", "alice-rota");
        shadowOf(home).clickMenuItem(R.id.menu_send_message);
        View form = compose(home);
        // The tap starts SelectRecipientActivity for a result. Robolectric only records that
        // start, so the test builds the picker itself from the recorded intent.
        form.findViewById(R.id.from_container).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        SelectRecipientActivity select = Robolectric.buildActivity(SelectRecipientActivity.class, pick.intent).setup().get();
        waitForText(select, "Dr Ben Okafor");
        find(select.getWindow().getDecorView(), v -> v.getId() == R.id.root
                && texts(v).contains("Dr Ben Okafor")).performClick();
        // The picker's result code and intent are handed back to the home activity by hand, and
        // the home activity then fills in the recipient field.
        shadowOf(home).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("Dr Ben Okafor", ((TextView) form.findViewById(R.id.recipient_field)).getText().toString());
        ((TextView) form.findViewById(R.id.theme)).setText("Swap on Friday");
        form.findViewById(R.id.button2).performClick();
        // With a subject but no body the send is refused with a toast, so the form stays open for
        // the second attempt.
        assertEquals("Please add the message text.", ShadowToast.getTextOfLatestToast().toString());
        ((TextView) form.findViewById(R.id.body)).setText("Could you take my Friday on-call?");
        form.findViewById(R.id.button2).performClick();
        waitFor("the compose screen closed", () -> !(secondary(home) instanceof MessageCreateFragment));
        assertTrue(serverGet(server, "ben", "ben-rota", "messages").contains("Could you take my Friday on-call?"));
    }

    private View compose(HomeActivity home) {
        // The fragment's view is null until the fragment is created, so both conditions are polled
        // together.
        waitFor("the compose screen", () -> secondary(home) instanceof MessageCreateFragment && secondary(home).getView() != null);
        return secondary(home).getView();
    }

    private String unreadOnServer(String user, String password) {
        try {
            String body = serverGet(server, user, password, "messages");
            // The regex keeps only the label_right value, for example "0 unread". When there is no
            // match replaceAll returns the body unchanged, so the comparison against "0 unread"
            // simply fails and waitFor polls again.
            return body.replaceAll(".*\"label_right\":\"([^\"]*)\".*", "$1");
        } catch (Exception e) {
            // Wrapping the error as an AssertionError lets waitFor lambdas call this method, since
            // they cannot throw checked exceptions.
            throw new AssertionError(e);
        }
    }

    @Test
    public void aReadKeptOnTheDeviceIsSentAfterARefreshMergesIt() {
        login("alice", "alice-rota");
        // m2 opened in an earlier run of the app while the server was out of reach: read here, not yet sent.
        UserMessage read = new UserMessage();
        read.setId("m2");
        read.setIsRead(true);
        // The read flag is written straight to the local store before any pull, so the refresh has
        // to merge it with a server copy that still lists the message as unread.
        new MessageDAO().saveDataSafe(read);
        MessagesManager messages = Model.instance().getMessagesManager();
        messages.pullData(true);
        waitFor("the refresh", () -> messages.getMessages() != null);
        // The merge kept the device's read flag even though the server's copy was still unread.
        assertTrue(messages.getMessage("m2").getIsRead());
        // What the app does when the server answers again after a failure.
        messages.submitReadMessagesAsynk();
        waitFor("m2 read on the server", () -> unreadOnServer("alice", "alice-rota").equals("0 unread"));
    }

    @Test
    @Config(qualifiers = "w1280dp-h1600dp-xlarge-land")
    public void onALargeScreenReplyComesBackForAMessageFromTheRecipient() throws Exception {
        setField(held("people", "101"), "can_message_clinicians", false); // alice may write only to her rota coordinator
        HomeActivity home = openHome("alice", "alice-rota");
        openFromDrawer(home, Targets.messages);
        waitForText(home, "Re: Ward round cover");
        // In this large landscape layout a message opens in the details frame beside the list
        // instead of on a new screen.
        View pane = home.findViewById(R.id.detailsFrame);
        tapRow(list(home), "Re: Ward round cover");
        waitFor("her own message", () -> texts(pane).contains("Thanks Carol!"));
        // With messages to clinicians turned off, the reply button is hidden for the user's own
        // sent message.
        assertEquals(View.INVISIBLE, pane.findViewById(R.id.reply_button).getVisibility());
        tapRow(list(home), "Rota for next month");
        // The check accepts any text that ends with the body, so other text placed in front of it
        // in the same view does not make it fail.
        waitFor("the coordinator's message", () -> texts(pane).stream().anyMatch(t -> t.endsWith("Please check your shifts by Friday.")));
        // Reply comes back for the coordinator's message, because the coordinator is still someone
        // the user may write to.
        assertEquals(View.VISIBLE, pane.findViewById(R.id.reply_button).getVisibility());
    }
}

/*
 * Drives HomeActivity signed in as alice. The drawer's titles come from the home data and My rota
 * opens by default. Picking a drawer item or an options menu item swaps the main screen and the
 * action bar title. The last test goes back from About to Messages, switches to My rota, forces a
 * messages update and keeps the app running. It fails if the closed Messages list still reacts to
 * that update.
 */
package com.ls.erota;

import android.widget.ListView;

import com.ls.erota.core.Model;
import com.ls.erota.ui.activity.HomeActivity;
import com.ls.erota.ui.menu.NavigationMenuListItem;
import com.ls.erota.ui.menu.Targets;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class HomeActivityTest extends AppTest {

    @Test
    public void opensWithTheDrawerFromHomeDataAndTheFirstTarget() {
        HomeActivity home = openHome("alice", "alice-rota");
        ListView drawer = drawerList(home);
        List<String> titles = new ArrayList<>();
        // Only NavigationMenuListItem entries give titles; any other adapter items are skipped.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            Object item = drawer.getAdapter().getItem(i);
            if (item instanceof NavigationMenuListItem) {
                titles.add(((NavigationMenuListItem) item).getData().getTitle());
            }
        }
        assertEquals("[My rota, My on-calls, My leave, Messages, Locations, My locations, People, On-calls, Bids]", titles.toString());
        // A rota entry showing without any tap proves My rota was opened as the first target.
        waitForText(home, "Ward round");
        assertEquals("My rota", home.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aDrawerItemOpensItsScreenAndTitle() {
        HomeActivity home = openHome("alice", "alice-rota");
        openFromDrawer(home, Targets.messages);
        waitForText(home, "Rota for next month");
        assertEquals("Messages", home.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aListUnderAClosedScreenLeavesNoListenerBehindOnceAnotherItemIsPicked() {
        HomeActivity home = openHome("alice", "alice-rota");
        openFromDrawer(home, Targets.messages);
        waitForText(home, "Rota for next month");
        openFromMenu(home, R.id.menu_about);
        assertEquals("About", home.getSupportActionBar().getTitle().toString());
        // Back from About must bring Messages and its title back, putting its list under the
        // screen again.
        home.onBackPressed();
        waitForText(home, "Rota for next month");
        assertEquals("Messages", home.getSupportActionBar().getTitle().toString());
        openFromDrawer(home, Targets.myrota);
        // The update arrives after Messages has been replaced. Twenty calls of step give anything
        // still listening to it time to run and fail the test.
        Model.instance().getMessagesManager().pullData(true);
        waitFor("the messages update", () -> Model.instance().getMessagesManager().getMessages() != null);
        for (int i = 0; i < 20; i++) {
            step();
        }
    }
}

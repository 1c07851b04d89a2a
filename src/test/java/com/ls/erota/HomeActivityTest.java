package com.ls.erota;

import android.widget.ListView;

import com.ls.erota.ui.activity.HomeActivity;
import com.ls.erota.ui.menu.NavigationMenuListItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class HomeActivityTest extends AppTest {

    @Test
    public void opensWithTheDrawerFromHomeDataAndTheFirstTarget() {
        login("alice", "alice-rota");
        HomeActivity home = setUp(HomeActivity.class);
        ListView drawer = home.findViewById(android.R.id.list);
        waitFor("the drawer", () -> drawer.getAdapter() != null && drawer.getAdapter().getCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            Object item = drawer.getAdapter().getItem(i);
            if (item instanceof NavigationMenuListItem) {
                titles.add(((NavigationMenuListItem) item).getData().getTitle());
            }
        }
        assertEquals("[My rota, My on-calls, My leave, Messages, Locations, My locations, People, On-calls, Bids]", titles.toString());
        waitForText(home, "Ward round");
        assertEquals("My rota", home.getSupportActionBar().getTitle().toString());
    }
}

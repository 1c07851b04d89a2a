package com.ls.erota;

import android.view.View;

import com.ls.erota.ui.activity.HomeActivity;
import com.ls.erota.ui.menu.Targets;
import com.ls.erota.ui.view.OfflineHintView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class OfflineHintTest extends AppTest {

    @Test
    public void theOfflineHintShowsWhenAPullFindsNoServer() {
        HomeActivity home = openHome("alice", "alice-rota");
        OfflineHintView hint = first(home.getWindow().getDecorView(), OfflineHintView.class);
        assertEquals(View.GONE, hint.getVisibility());
        server.stop();
        openFromDrawer(home, Targets.messages);
        waitFor("the offline hint", () -> hint.getVisibility() == View.VISIBLE);
        assertEquals("You are offline: showing the rota as last downloaded.", hint.getText().toString());
    }
}

/*
 * Sets offline-hint colours in the server's seed settings, signs in, then stops the server and
 * opens Messages so that the pull fails. The OfflineHintView must then become visible with the
 * offline text and the seeded background and font colours.
 */
package com.ls.erota;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.google.gson.JsonObject;
import com.ls.erota.ui.activity.HomeActivity;
import com.ls.erota.ui.menu.Targets;
import com.ls.erota.ui.view.OfflineHintView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class OfflineHintTest extends AppTest {

    @Test
    public void theOfflineHintShowsWhenAPullFindsNoServer() {
        // The seed is changed before openHome so the settings the app loads at sign-in carry these
        // colours.
        JsonObject hints = (JsonObject) held("seed", "settings", "offline_hints");
        hints.addProperty("background", "#FFF3CD");
        hints.addProperty("font", "#5C4400");
        HomeActivity home = openHome("alice", "alice-rota");
        OfflineHintView hint = first(home.getWindow().getDecorView(), OfflineHintView.class);
        // While the server answers, the hint stays hidden.
        assertEquals(View.GONE, hint.getVisibility());
        server.stop();
        // Opening a screen starts a pull, and that pull is what finds the server gone.
        openFromDrawer(home, Targets.messages);
        waitFor("the offline hint", () -> hint.getVisibility() == View.VISIBLE);
        assertEquals("You are offline: showing the rota as last downloaded.", hint.getText().toString());
        // The background is read as a ColorDrawable, so the hint is expected to use a plain colour
        // background.
        assertEquals(Color.parseColor("#FFF3CD"), ((ColorDrawable) hint.getBackground()).getColor());
        assertEquals(Color.parseColor("#5C4400"), hint.getCurrentTextColor());
    }
}

package com.ls.erota;

import com.ls.erota.core.Model;
import com.ls.erota.core.data.dao.HomeDAO;
import com.ls.erota.core.data.vo.home.HomeVO;
import com.ls.erota.core.managers.HomeManager;
import com.ls.erota.core.managers.ModelPreferencesManager;
import com.ls.erota.core.requestlib.drupal.ConnectionManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Model, the managers and the request library against the replacement server: login, the session
 * cookie, a pull stored and handed on, a restored session, and the server gone.
 */
public class NetworkingCoreTest extends AppTest {

    private final List<HomeVO> homes = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    /** Pulls home from the server and waits for the listener's answer. */
    private HomeVO pullHome() {
        HomeManager manager = Model.instance().getHomeManager();
        manager.addDataFetchCompleteListener((data, error, key) -> {
            homes.add(data);
            errors.add(error);
        });
        manager.pullData(true);
        waitFor("home", () -> !homes.isEmpty());
        assertEquals("[null]", errors.toString());
        return homes.get(0);
    }

    @Test
    public void aLoginKeepsTheCredentialsAndItsCookieAuthorisesAPullThatIsStored() {
        login("alice", "alice-rota");
        ModelPreferencesManager prefs = ModelPreferencesManager.getInstance();
        assertEquals("alice alice-rota " + serverField(), prefs.getUserName() + " " + prefs.getPassword() + " " + prefs.getServer());
        // A wrong saved password rules out logging in again: only the cookie can authorise the pull.
        prefs.saveLoginData("alice", "not-her-password", serverField());

        HomeVO home = pullHome();
        assertEquals("My rota", home.getNavigation().get(0).getId());
        waitFor("home stored", () -> HomeDAO.fetchHome() != null);
        assertEquals(home.getNavigation().size(), HomeDAO.fetchHome().getNavigation().size());
    }

    /** Also J6: a dropped session with valid saved credentials is restored silently. */
    @Test
    public void aForgottenSessionIsRestoredAndTheCallRetried() {
        login("alice", "alice-rota");
        server.dropSessions();
        assertNotNull(pullHome());
    }

    @Test
    public void withTheServerDownThePullServesTheStoredCopyAndReportsOffline() {
        login("alice", "alice-rota");
        pullHome();
        waitFor("home stored", () -> HomeDAO.fetchHome() != null);
        List<Boolean> states = new ArrayList<>();
        ConnectionManager.instance().registerObserver(states::add);
        server.stop();
        homes.clear();
        errors.clear();
        Model.instance().getHomeManager().dropCache();

        Model.instance().getHomeManager().pullData(true);
        waitFor("the stored home", () -> !homes.isEmpty());
        assertNull(errors.get(0));
        assertEquals("My rota", homes.get(0).getNavigation().get(0).getId());
        assertFalse(ConnectionManager.instance().connected);
        assertEquals("[false]", states.toString());
    }
}

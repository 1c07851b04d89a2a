/*
 * Checks the leave data layer end to end against Robolectric's SQLite. Rows that the leaves
 * manager pulls for alice are read back by id through LeaveDAO and updated in place.
 * LeaveGenerator then turns the stored "leaves" response into list rows, and the rows are expired
 * by their write time. Both tests start from storeAlicesLeave, so every count they assert assumes
 * exactly two rows to begin with.
 */
package com.ls.erota;

import com.ls.erota.core.Model;
import com.ls.erota.core.data.Leave;
import com.ls.erota.core.data.dao.LeaveDAO;
import com.ls.erota.core.data.dao.LeaveResponseDAO;
import com.ls.erota.core.data.listitem.ListViewItem;
import com.ls.erota.core.data.vo.leave.LeaveVO;
import com.ls.erota.core.generator.LeaveGenerator;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The data layer under Robolectric's SQLite, through DatabaseFacade and the app's own DAOs,
 * managers and generators, with alice's leave as the server sends it.
 */
public class DataLayerTest extends AppTest {

    @Test
    public void storedRowsReadBackUpdateInPlaceAndBecomeListRows() {
        storeAlicesLeave();
        LeaveDAO dao = new LeaveDAO();
        // getDataSafe returns a list for the id; the pending request is the single row under id 2,
        // so only index 0 is read.
        LeaveVO pending = dao.getDataSafe(2).get(0);
        assertEquals("Pending", pending.getStatus());

        pending.setStatus("Withdrawn");
        // Saving the changed object replaces the row with the same id rather than adding one,
        // which is why the count stays at 2.
        dao.saveDataSafe(pending);
        assertEquals(2, dao.getAllSafe().size());
        assertEquals("Withdrawn", dao.getDataSafe(2).get(0).getStatus());

        List<String> rows = new ArrayList<>();
        // The list rows come from the stored "leaves" response rather than from the DAO, yet they
        // show the new status; the ids come out as 2 then 1.
        for (ListViewItem<?> row : LeaveGenerator.generateLeaves(LeaveResponseDAO.fetchLeaveResponse("leaves"))) {
            Leave leave = (Leave) row.getData();
            rows.add(leave.getId() + " " + leave.getStatus());
        }
        assertEquals("[2 Withdrawn, 1 Approved]", rows.toString());
    }

    @Test
    public void onlyRowsWrittenBeforeTheCutoffExpire() {
        storeAlicesLeave();
        // Pulling home and running the app's general expiry must leave the freshly written leave
        // rows alone, so both are still there afterwards.
        Model.instance().getHomeManager().pullData(false);
        waitFor("home", () -> Model.instance().getHomeManager().getHome() != null);
        Model.instance().cleanExpiredData();
        assertEquals(2, new LeaveDAO().getAllSafe().size());

        // Finds the oldest write time among the rows. A cutoff equal to it expires nothing, so
        // only rows written strictly before the cutoff are removed.
        long first = Long.MAX_VALUE;
        for (LeaveVO leave : new LeaveDAO().getAllSafe()) {
            first = Math.min(first, leave.getTimestamp());
        }
        Model.instance().getLeavesManager().clearExpiredRecords(first);
        assertEquals(2, new LeaveDAO().getAllSafe().size());
        // A cutoff one millisecond past now is later than every row's timestamp, so all rows go,
        // along with the stored "leaves" response.
        Model.instance().getLeavesManager().clearExpiredRecords(System.currentTimeMillis() + 1);
        assertEquals(0, new LeaveDAO().getAllSafe().size());
        assertNull(LeaveResponseDAO.fetchLeaveResponse("leaves"));
    }

    /**
     * The pull finishes in the background, so this waits until both of alice's leave rows are in
     * the table; reading at once could see fewer.
     */
    private void storeAlicesLeave() {
        login("alice", "alice-rota");
        Model.instance().getLeavesManager().pullData(true);
        waitFor("alice's leave stored", () -> new LeaveDAO().getAllSafe().size() == 2);
    }
}

/*
 * Fetches the list of pop messages through the base manager's fetch hooks, keeps the applied list
 * in currentList and a copy in PopsResponseDAO, and shows at most one eligible message per call to
 * displayMessageIfNeeded by starting PopActivity. A background thread started by the constructor
 * loads the records of already shown messages into shownTimestamps. Until that thread finishes,
 * and until a list has been applied (for example after prepareMessage), nothing is shown. Showing
 * a message records its time in memory at once and saves it on another thread. Both the pop delay
 * and the per-message expiry rules are judged against those records. reportActionShow sends a
 * separate report request when an action button is displayed.
 */
package com.ls.erota.core.managers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.ls.erota.core.data.dao.ITimedDAO;
import com.ls.erota.core.data.dao.PopsResponseDAO;
import com.ls.erota.core.data.dao.PopsShownTimestampsDAO;
import com.ls.erota.core.data.vo.pops.PopMessageVO;
import com.ls.erota.core.data.vo.pops.PopShownTimestampVO;
import com.ls.erota.core.json.pops.PopsResponseJ;
import com.ls.erota.core.requestlib.drupal.AbstractBaseDrupalEntity;
import com.ls.erota.core.requestlib.drupal.DrupalClient;
import com.ls.erota.core.requestlib.httpbase.ResponseData;
import com.ls.erota.core.requests.PopsReport;
import com.ls.erota.core.requests.PopsRequest;
import com.ls.erota.ui.activity.PopActivity;
import com.ls.erota.util.L;

import java.util.HashMap;
import java.util.Map;

/**
 * Manager for getting and submitting pops. Manager takes care of UI part (such as
 * message presentation), request and reports and data manipulation.
 */
public class PopsManager extends AbstractBaseManager<PopsResponseJ, PopsRequest> {

    /**
     * Persistent cache for the fetched list; it is also the only DAO returned by daosToClean.
     */
    private final PopsResponseDAO mainDao;

    private final PopsShownTimestampsDAO timestampDAO;

    /**
     * Last applied list, set by applyData and restoreData and cleared by dropCache; it is read
     * without taking a lock.
     */
    private PopsResponseJ currentList;

    /**
     * Map from message id to its last shown record. It stays null until the constructor's loader
     * thread assigns it, which is why it is volatile and why displayMessageIfNeeded checks it for
     * null.
     */
    private volatile Map<String, PopShownTimestampVO> shownTimestamps;


    public PopsManager(DrupalClient client, Context context) {
        super(client);
        mainDao = new PopsResponseDAO(context);
        timestampDAO = new PopsShownTimestampsDAO();

        // Loading runs off the calling thread because it reads the DAO.
        // getPopSeenExpirationThresholdMillis is evaluated here, normally before any list is
        // applied, and in that case it passes 0.
        new Thread() {
            @Override
            public void run() {
                timestampDAO.cleanExpiredDataSafe(getPopSeenExpirationThresholdMillis());
                Map<String, PopShownTimestampVO> map = new HashMap<>();
                for (PopShownTimestampVO vo : timestampDAO.getAllSafe()) {
                    map.put(vo.getId(), vo);
                }
                // The map is filled completely before it is assigned, so readers see either null
                // or the full set.
                shownTimestamps = map;
            }
        }.start();
    }

    /**
     * Guards reads and writes of shownTimestamps during selection and marking. markMessageShown
     * takes it again while displayMessageIfNeeded already holds it, which Java's reentrant
     * monitors allow.
     */
    private final Object dataUpdateLock = new Object();


    /**
     * Fetch messages to be displayed
     */
    public void prepareMessage() {
        fetchData(null, false);
    }


    /**
     * Displays message on activity.
     *
     * @param activity on which should be pop shown
     *
     * @return message was presented
     */
    public boolean displayMessageIfNeeded(Activity activity) {
        //Remember list just in case
        PopsResponseJ list = this.currentList;

        synchronized (dataUpdateLock) {
            if ((list == null) || (shownTimestamps == null)) {
                return false;
            }

            if (!canPresentMessages()) {
                return false;
            }

            // Messages are tried in list order and the first that passes the checks is shown.
            // Because showMessage always returns true, the loop never goes past that one.
            for (PopMessageVO pm : list.getMessages()) {
                if (cantPresentMessage(pm)) {
                    continue;
                }
                if (showMessage(activity, pm)) {
                    markMessageShown(pm);
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Report that action button was shown to user
     *
     * @param presentedMessage message shown to user
     * @param presentedAction action shown to user
     */
    public void reportActionShow(PopMessageVO presentedMessage, PopMessageVO.Action presentedAction) {
        // The id names both the message and the action and serves as request id and tag, so
        // repeated reports for the same pair share one tag.
        String reportId = "pop_report "
                + "onmessage:" + presentedMessage.getId()
                + " with action:" + presentedAction.getType();

        PopsReport request = new PopsReport(getClient(), reportId);
        request.setAction(presentedAction.getType());
        request.setPopId(presentedMessage.getId());
        // Outcomes arrive through the listener; success and cancellation are ignored and only
        // failures are logged.
        request.pullFromServer(false, reportId, new AbstractBaseDrupalEntity.OnEntityRequestListener() {
            @Override
            public void onRequestCanceled(AbstractBaseDrupalEntity abstractBaseDrupalEntity, Object o) {
            }

            @Override
            public void onRequestCompleted(AbstractBaseDrupalEntity abstractBaseDrupalEntity, Object o, ResponseData responseData) {
            }

            @Override
            public void onRequestFailed(AbstractBaseDrupalEntity abstractBaseDrupalEntity, Object o, VolleyError volleyError) {
                L.e("Report on poop mesasge failed with error:" + volleyError.getMessage() + " with code:" + volleyError.networkResponse);
            }
        });
    }

    @Override
    public void dropCache() {
        this.currentList = null;
    }

    @Override
    protected Object getRequestTag(Bundle requestParams) {
        // The tag is the fixed id "pops.update" whatever the params are, so every pops fetch
        // shares it.
        return getRequestId(requestParams);
    }

    @Override
    protected PopsRequest getRequest(DrupalClient client, Bundle requestParams) {
        return new PopsRequest(client, getRequestId(requestParams));
    }

    @Override
    protected PopsResponseJ fetchDataFromResponse(PopsRequest request, Bundle requestParams) {
        return (PopsResponseJ) request.getManagedData();
    }

    @Override
    protected boolean storeData(PopsResponseJ pops, Bundle requestParams) {
        return mainDao.storePops(pops);
    }

    @Override
    protected void restoreData(Bundle requestParams) {
        // Replaces the in-memory list with whatever the DAO holds.
        currentList = mainDao.fetchPops();
    }

    @Override
    protected boolean applyData(PopsResponseJ pops, Bundle requestParams) {
        // Accepts any value, including null, and always reports success.
        currentList = pops;

        return true;
    }

    @Override
    protected PopsResponseJ getApplyedData(Bundle requestParams) {
        return currentList;
    }

    @Override
    protected boolean hasApplyedData(Bundle requestParams) {
        return (currentList != null);
    }

    @Override
    protected ITimedDAO[] daosToClean() {
        return new ITimedDAO[] { mainDao };
    }



    private boolean showMessage(Activity activity, PopMessageVO pm) {
        PopActivity.startWithMessage(activity, pm);
        return true;
    }



    private String getRequestId(Bundle requestParams) {
        return "pops.update";
    }

    private boolean canPresentMessages() {
        // The delay is in seconds; a null delay means no gap between messages is enforced.
        Long popDelay = currentList.getPopDelaySeconds();

        if (popDelay == null) {
            return true;
        }

        // Example: a delay of 60 at now = 1,000,000 ms gives a cutoff of 940,000. Any message
        // shown after that, say at 950,000, blocks every message.
        long delayMillis = System.currentTimeMillis() - popDelay * 1000;

        for (PopShownTimestampVO tsvo : shownTimestamps.values()) {
            if (tsvo.getTimestamp() > delayMillis) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns true if message can't be shown: it is past its display deadline or it was
     * already shown in valid perioad
     */
    private boolean cantPresentMessage(PopMessageVO message) {
        // dontShowAfter is in seconds. A value of 1,000 becomes 1,000,000 ms, and the message is
        // skipped once the clock passes that.
        Long dontShowAfterTimestamp = message.getDontShowAfter();

        if (   (dontShowAfterTimestamp != null)
            && (System.currentTimeMillis() > dontShowAfterTimestamp * 1000)) {
            return true;
        }

        PopShownTimestampVO shown = shownTimestamps.get(message.getId());

        // A message shown after now minus the seen-expiry period still counts as seen. Example: an
        // expiry of 3,600 s at now = 10,000,000 ms gives 6,400,000, so a record at 7,000,000
        // blocks the message and one at 6,000,000 lets it through. With no expiry the threshold is
        // 0, so any recorded message stays blocked.
        Long threshold = getPopSeenExpirationThresholdMillis();

        if (   (shown != null)
            && (threshold != null)) {
            if (shown.getTimestamp() > threshold) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    private void markMessageShown(PopMessageVO pm) {
        // The record uses wall-clock milliseconds, the same unit the checks above compare against.
        final PopShownTimestampVO timestamp = new PopShownTimestampVO();
        timestamp.setId(pm.getId());
        timestamp.setTimestamp(System.currentTimeMillis());

        synchronized (dataUpdateLock) {
            shownTimestamps.put(timestamp.getId(),timestamp);
        }

        // Saving runs on its own thread; the in-memory entry already blocks a repeat before the
        // save completes.
        new Thread() {
            @Override
            public void run() {
                super.run();
                timestampDAO.saveDataSafe(timestamp);
            }
        }.start();
    }

    private long getPopSeenExpirationThresholdMillis() {
        // Returns 0 when no list is applied or the list sets no expiry.
        if (currentList == null) {
            return 0;
        }
        Long seenExpiration = currentList.getPopSeenExpirySeconds();

        if (seenExpiration != null) {
            return System.currentTimeMillis() - (seenExpiration * 1000);
        } else {
            return 0;
        }
    }
}

/*
 * Process-wide singleton that owns the networking stack and the data managers. init builds a
 * single Volley queue over an Apache HTTP client with a persistent cookie store, wraps it in a
 * DrupalClient aimed at the saved server, and hands the client, queue or login manager to each
 * manager. Callers reach the managers through getters on instance(). Login runs through
 * LoginManager on the same queue and moves the client to the new server only on success. The model
 * also reacts to connectivity changes and offers cache dropping and an expiry sweep across the
 * managers.
 */
package com.ls.erota.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.ls.erota.ERotaApp;
import com.ls.erota.core.cookiemanagement.PersistentCookieStore;
import com.ls.erota.core.data.base.DatabaseFacade;
import com.ls.erota.core.data.vo.home.HomeVO;
import com.ls.erota.core.deeplinking.NavigationManager;
import com.ls.erota.core.firebase.NotificationManager;
import com.ls.erota.core.managers.BidsManager;
import com.ls.erota.core.managers.HelpManager;
import com.ls.erota.core.managers.HomeManager;
import com.ls.erota.core.managers.LeavesManager;
import com.ls.erota.core.managers.LoginManager;
import com.ls.erota.core.managers.MessagesManager;
import com.ls.erota.core.managers.ModelPreferencesManager;
import com.ls.erota.core.managers.MyRotaManager;
import com.ls.erota.core.managers.PopsManager;
import com.ls.erota.core.managers.ProfileManager;
import com.ls.erota.core.managers.PushTokenManager;
import com.ls.erota.core.managers.RecipientsManager;
import com.ls.erota.core.managers.ResetPasswordManager;
import com.ls.erota.core.managers.RotaManager;
import com.ls.erota.core.managers.SummaryManager;
import com.ls.erota.core.managers.SynchronousActionsManager;
import com.ls.erota.core.managers.URLTimestampManager;
import com.ls.erota.core.managers.login.LoginResponse;
import com.ls.erota.core.requestlib.drupal.ConnectionManager;
import com.ls.erota.core.requestlib.drupal.DrupalClient;
import com.ls.erota.core.requestlib.httpbase.BaseRequest;

import org.apache.http.impl.client.DefaultHttpClient;

public class Model implements ConnectionManager.OnConnectionStateChangedObserver {
    /**
     * Null until init runs, so instance() returns null if it is called before the application's
     * onCreate.
     */
    private static Model instance;

    private final Context appContext;
    private final RequestQueue queue;

    private final DrupalClient client;
    private final LoginManager loginManager;

    private final HomeManager homeManager;
    private final MyRotaManager myRotaManager;
    private final RotaManager rotaManager;
    private final LeavesManager leavesManager;
    private final MessagesManager messagesManager;
    private final HelpManager helpManager;
    private final BidsManager bidsManager;
    private final SynchronousActionsManager actionsManager;
    private final SummaryManager summaryManager;
    private final ProfileManager profileManager;
    private final PopsManager popsManager;
    private final NavigationManager navigationManager;
    private final RecipientsManager recipientsManager;
    private final ResetPasswordManager resetPasswordManager;
    private final PushTokenManager mPushTokenManager;

    /**
     * Repeated calls keep the first instance. The database facade is initialised before the
     * constructor runs, so it exists before any manager is built.
     */
    public static void init(Context appContext) {
        if (instance == null) {
            DatabaseFacade.instance(appContext);
            instance = new Model(appContext);
    }
    }

    public static Model instance() {
        return instance;
    }

    private Model(Context context) {
        // Keeps the application context, so the singleton does not hold on to whatever context was
        // passed in.
        appContext = context.getApplicationContext();
        queue = createNewQueue(appContext);
        loginManager = new LoginManager();
        // The starting base URL comes from saved preferences. A successful performLogin replaces
        // it later.
        String url = Core.prepareServerURL(ModelPreferencesManager.getInstance().getServer());
        client = new DrupalClient(url, queue, BaseRequest.RequestFormat.JSON, loginManager);
        client.setAllowDuplicateRequests(false);
        client.setRequestTimeout(Constants.REQUEST_TIMEOUT_MILLIS);
        homeManager = new HomeManager(client);
        myRotaManager = new MyRotaManager(client);
        rotaManager = new RotaManager(client);
        leavesManager = new LeavesManager(client);
        messagesManager = new MessagesManager(client);
        // Help and password reset work outside the Drupal client: help uses the login manager and
        // the raw queue, and password reset uses only the queue.
        helpManager = new HelpManager(loginManager);
        bidsManager = new BidsManager(client);
        actionsManager = new SynchronousActionsManager(client);
        summaryManager = new SummaryManager(client);
        profileManager = new ProfileManager(client);
        mPushTokenManager = new PushTokenManager(loginManager, client);
        popsManager = new PopsManager(client, context);
        navigationManager = new NavigationManager();
        recipientsManager = new RecipientsManager(client);
        resetPasswordManager = new ResetPasswordManager(queue);

        // Registered for the lifetime of the process; nothing in this class unregisters it.
        ConnectionManager.instance().registerObserver(this);
    }

    public void loadHelp(String language, HelpManager.Callback callback) {
        helpManager.loadHelp(appContext, queue, language, callback);
    }

    public LoginResponse performLogin(String userNameStr, String passwordStr, String serverStr) {
        return performLogin(userNameStr, passwordStr, serverStr, null);
    }

    /**
     * The three-argument overload passes a null sessionId. Only when the response has no error is
     * the client rebased onto the normalised serverStr; after a failed login the client keeps its
     * previous server.
     */
    public LoginResponse performLogin(String userNameStr, String passwordStr, String serverStr, String sessionId) {
        LoginResponse response = loginManager.login(userNameStr, passwordStr, serverStr, sessionId, queue);

        if (response.getError() == null) {
            client.setBaseURL(Core.prepareServerURL(serverStr));
        }
        return response;
    }

    public boolean isNetworkAvailable() {
        // The status code is read straight from performRequest's return value, so each probe
        // completes before the method goes on. Any status above zero counts as reachable, even an
        // error status such as 404. If the first host gives no response, a second host is tried.
        // Each probe has a 5000 ms timeout with Volley's default retries.
        BaseRequest request = BaseRequest.newBaseRequest(BaseRequest.RequestMethod.GET, "https://ping-host.example/?ping", BaseRequest.RequestFormat.XML, null);
        request.setPriority(Request.Priority.IMMEDIATE);
        request.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (request.performRequest(true, queue).getStatusCode() > 0) {
            return true;
        } else {
            request = BaseRequest.newBaseRequest(BaseRequest.RequestMethod.GET, "https://google.com/", BaseRequest.RequestFormat.XML, null);
            request.setPriority(Request.Priority.IMMEDIATE);
            request.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            return request.performRequest(true, queue).getStatusCode() > 0;
        }
    }

    public boolean wasDataChanged(String userNameStr, String passwordStr, String serverStr) {
        boolean wasDataChanged = false;
        ModelPreferencesManager prefs = ModelPreferencesManager.getInstance();
        // Checks are made in order and the first mismatch decides. The server and password must
        // match exactly, but the user name ignores case, so a stored "USER" against typed "user"
        // counts as unchanged.
        if (!serverStr.equals(prefs.getServer())) {
            wasDataChanged = true;
        } else {
            if (!userNameStr.equalsIgnoreCase(prefs.getUserName())) {
                wasDataChanged = true;
            } else {
                if (!passwordStr.equals(prefs.getPassword())) {
                    wasDataChanged = true;
                }
            }
        }
        return wasDataChanged;
    }

    public boolean isLoggedIn() {
        return loginManager.isLoggedIn();
    }

    public void initTimestampManager() {
        // Called only so that the timestamp manager singleton gets created.
        URLTimestampManager.getInstance();
    }

    /**
     * The cutoff is now minus the record timeout from the home metadata. For example, with now at
     * 1,000,000 ms and a timeout of 600,000 ms, records older than 400,000 ms are cleared. Without
     * home data nothing is swept. Bids, actions and profile are not swept here, although dropCache
     * clears them.
     */
    public void cleanExpiredData() {
        HomeVO homeData = getHomeManager().getHome();
        if (homeData != null) {
            long expiredTimestamp = System.currentTimeMillis() - homeData.getMetadata().getRecordTimeoutMillis();
            URLTimestampManager.getInstance().clearExpiredRecords(expiredTimestamp, appContext);

            homeManager.clearExpiredRecords(expiredTimestamp);
            rotaManager.clearExpiredRecords(expiredTimestamp);
            myRotaManager.clearExpiredRecords(expiredTimestamp);
            leavesManager.clearExpiredRecords(expiredTimestamp);
            messagesManager.clearExpiredRecords(expiredTimestamp);
        }
    }

    public HomeManager getHomeManager() {
        return homeManager;
    }

    public MyRotaManager getMyRotaManager() {
        return myRotaManager;
    }

    public RotaManager getRotaManager() {
        return rotaManager;
    }

    public LoginManager getLoginManager() {
        return loginManager;
    }

    public LeavesManager getLeavesManager() {
        return leavesManager;
    }

    public MessagesManager getMessagesManager() {
        return messagesManager;
    }

    public PopsManager getPopsManager() {
        return popsManager;
    }

    public BidsManager getBidsManager() {
        return bidsManager;
    }

    public SynchronousActionsManager getActionsManager() {
        return actionsManager;
    }

    public SummaryManager getSummaryManager() {
        return summaryManager;
    }

    public ProfileManager getProfileManager() {
        return profileManager;
    }

    public NavigationManager getNavigationManager() {
        return navigationManager;
    }

    public PushTokenManager getPushTokenManager() {
        return mPushTokenManager;
    }

    public ResetPasswordManager getResetPasswordManager() {
        return resetPasswordManager;
    }

    public RecipientsManager getRecipientsManager() {
        return recipientsManager;
    }

    /**
     * Every request sent through this queue shares a single PersistentCookieStore, so cookies set
     * by the login response go out with later client requests.
     */
    private static RequestQueue createNewQueue(Context context) {
        DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
        defaultHttpClient.setCookieStore(new PersistentCookieStore(context));
        return newRequestQueue(context, new HttpClientStack(defaultHttpClient));
    }

    private static RequestQueue newRequestQueue(Context context, HttpStack stack) {
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            String userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (stack == null) {
            stack = new HurlStack();
        }

        // NoCache turns off Volley's response cache, and a pool of one network thread handles
        // requests one at a time. The queue is started before it is returned, so requests can be
        // added at once.
        BasicNetwork network = new BasicNetwork(stack);
        RequestQueue queue = new RequestQueue(new NoCache(), network, 1);

        queue.start();

        return queue;
    }

    public void dropCache() {
        // Pending client requests are cancelled before the caches are cleared, so responses that
        // are still in flight are not delivered after the drop.
        client.cancelAll();
        URLTimestampManager.getInstance().dropCache(ERotaApp.getContext());
        homeManager.dropCache();
        leavesManager.dropCache();
        messagesManager.dropCache();
        myRotaManager.dropCache();
        rotaManager.dropCache();
        bidsManager.dropCache();
        actionsManager.dropCache();
        profileManager.dropCache();
    }

    @Override
    public void onConnectionStateChanged(boolean isConnected) {
        // Only a regained connection triggers a resubmission of read messages; losing the
        // connection does nothing.
        if (isConnected) {
            messagesManager.submitReadMessagesAsynk();
        }
    }

    public boolean shouldShowPushWarning() {
        // The warning is wanted only when the home data says push messaging is required and
        // notifications are turned off for the app.
        boolean isPushEnabled = NotificationManager.areAppNotificationsEnabled(appContext);
        return instance().getHomeManager().isPushMessagingRequired() && !isPushEnabled;
    }
}

package com.ls.erota.core.requestlib.drupal;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.ls.erota.core.requestlib.drupal.login.ILoginManager;
import com.ls.erota.core.requestlib.httpbase.BaseRequest;
import com.ls.erota.core.requestlib.httpbase.ResponseData;
import com.ls.erota.core.requestlib.util.VolleyResponceUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the entities' requests to paths below one base URL through one queue. Every request gets
 * the client's timeout and the login manager's data; a 401 is answered by logging in again and
 * sending the request once more, and a second 401 tells the login manager that restoring failed.
 */
public class DrupalClient {

    /**
     * Logging in again blocks until the login request is answered, so it runs here, off the main
     * thread and off the queue's network thread.
     */
    private static final ExecutorService loginRestoreExecutor = Executors.newSingleThreadExecutor();

    private final RequestQueue queue;
    private final BaseRequest.RequestFormat requestFormat;
    private final ILoginManager loginManager;
    /**
     * Requests sent and not yet answered; also the lock for their listener lists.
     */
    private final List<PendingRequest> pendingRequests = new LinkedList<>();
    private String baseURL;
    private int requestTimeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
    private boolean allowDuplicateRequests = true;

    public DrupalClient(String baseURL, RequestQueue queue, BaseRequest.RequestFormat requestFormat, ILoginManager loginManager) {
        setBaseURL(baseURL);
        this.queue = queue;
        this.requestFormat = requestFormat;
        this.loginManager = loginManager;
    }

    /**
     * A trailing "/" is added when missing.
     */
    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL.endsWith("/") ? baseURL : baseURL + "/";
    }

    /**
     * With false, an asynchronous request equal to one still unanswered is not sent again; its
     * listener gets the answer of the first.
     */
    public void setAllowDuplicateRequests(boolean allowDuplicateRequests) {
        this.allowDuplicateRequests = allowDuplicateRequests;
    }

    /**
     * Applies to requests sent from now on.
     */
    public void setRequestTimeout(int requestTimeout) {
        this.requestTimeout = requestTimeout;
    }

    /**
     * Cancels every unanswered request; the listeners of each get onCancel.
     */
    public void cancelAll() {
        List<PendingRequest> canceled;
        synchronized (pendingRequests) {
            canceled = new ArrayList<>(pendingRequests);
            pendingRequests.clear();
        }
        for (PendingRequest pending : canceled) {
            pending.canceled = true;
            pending.request.cancel();
            for (int i = 0; i < pending.listeners.size(); i++) {
                pending.listeners.get(i).onCancel(pending.tags.get(i));
            }
        }
    }

    /**
     * Sends the entity's request. A synchronous call blocks, calls the listener on this thread and
     * returns the response, never null; an asynchronous one returns null and calls the listener
     * on the main thread.
     */
    ResponseData performRequest(AbstractBaseDrupalEntity entity, Object tag, OnResponseListener listener, boolean synchronous) {
        PendingRequest pending = new PendingRequest(entity, buildRequest(entity), synchronous);
        synchronized (pendingRequests) {
            if (!synchronous && !allowDuplicateRequests) {
                for (PendingRequest sent : pendingRequests) {
                    if (sent.isDuplicateOf(pending)) {
                        sent.addListener(tag, listener);
                        return null;
                    }
                }
            }
            pending.addListener(tag, listener);
            pendingRequests.add(pending);
        }

        if (!synchronous) {
            sendAsynchronous(pending);
            return null;
        }
        ResponseData data = pending.request.performRequest(true, queue);
        if (VolleyResponceUtils.isAuthError(data.getError()) && !pending.canceled && restoreLogin()) {
            pending.request = buildRequest(entity);
            data = pending.request.performRequest(true, queue);
            if (VolleyResponceUtils.isAuthError(data.getError())) {
                loginManager.onLoginRestoreFailed();
            }
        }
        finish(pending, data);
        return data;
    }

    private BaseRequest buildRequest(AbstractBaseDrupalEntity entity) {
        Map<String, String> postParameters = entity.getItemRequestPostParameters();
        BaseRequest.RequestMethod method = (postParameters == null || postParameters.isEmpty())
                ? BaseRequest.RequestMethod.GET : BaseRequest.RequestMethod.POST;
        String path = entity.getPath();
        if (path.startsWith("/")) {
            path = path.substring(1);
        }

        BaseRequest request = BaseRequest.newBaseRequest(method, baseURL + path, requestFormat, entity.getManagedData().getClass());
        Map<String, String> getParameters = entity.getItemRequestGetParameters(method);
        if (getParameters != null) {
            for (Map.Entry<String, String> parameter : getParameters.entrySet()) {
                request.addGetParameter(parameter.getKey(), parameter.getValue());
            }
        }
        if (method == BaseRequest.RequestMethod.POST) {
            for (Map.Entry<String, String> parameter : postParameters.entrySet()) {
                request.addPostParameter(parameter.getKey(), parameter.getValue());
            }
        }
        request.setRetryPolicy(new DefaultRetryPolicy(requestTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        loginManager.applyLoginDataToRequest(request);
        return request;
    }

    private void sendAsynchronous(final PendingRequest pending) {
        pending.request.setResponseListener(data -> onAsynchronousResponse(pending, data));
        pending.request.performRequest(false, queue);
    }

    /**
     * Runs on the main thread. A first 401 sends the request again once the login is restored; a
     * 401 to the request sent again means the restored login was refused.
     */
    private void onAsynchronousResponse(final PendingRequest pending, final ResponseData data) {
        if (pending.retried || !VolleyResponceUtils.isAuthError(data.getError())) {
            if (pending.retried && VolleyResponceUtils.isAuthError(data.getError())) {
                loginManager.onLoginRestoreFailed();
            }
            finish(pending, data);
            return;
        }
        pending.retried = true;
        loginRestoreExecutor.execute(() -> {
            if (!pending.canceled && restoreLogin()) {
                pending.request = buildRequest(pending.entity);
                sendAsynchronous(pending);
            } else {
                new Handler(Looper.getMainLooper()).post(() -> finish(pending, data));
            }
        });
    }

    /**
     * Blocking. Returns true when the login was restored and the request should be sent again;
     * otherwise tells the login manager that restoring failed.
     */
    private boolean restoreLogin() {
        if (loginManager.shouldRestoreLogin() && loginManager.canRestoreLogin() && loginManager.restoreLoginData(queue)) {
            return true;
        }
        loginManager.onLoginRestoreFailed();
        return false;
    }

    /**
     * Hands the response to the listeners: an answer with an HTTP status, errors included, to
     * onResponseReceived, a request that got none to onError. A cancelled request's listeners
     * have already had onCancel.
     */
    private void finish(PendingRequest pending, ResponseData data) {
        synchronized (pendingRequests) {
            if (!pendingRequests.remove(pending)) {
                return;
            }
        }
        for (int i = 0; i < pending.listeners.size(); i++) {
            OnResponseListener listener = pending.listeners.get(i);
            Object tag = pending.tags.get(i);
            if (data.getStatusCode() > 0) {
                listener.onResponseReceived(data, tag);
            } else if (data.getError() != null) {
                listener.onError(data.getError(), tag);
            } else {
                listener.onCancel(tag);
            }
        }
    }

    /**
     * A sent request with the listeners waiting for its answer.
     */
    private static class PendingRequest {
        final AbstractBaseDrupalEntity entity;
        final boolean synchronous;
        final List<OnResponseListener> listeners = new ArrayList<>();
        final List<Object> tags = new ArrayList<>();
        volatile BaseRequest request;
        volatile boolean canceled;
        boolean retried;

        PendingRequest(AbstractBaseDrupalEntity entity, BaseRequest request, boolean synchronous) {
            this.entity = entity;
            this.request = request;
            this.synchronous = synchronous;
        }

        void addListener(Object tag, OnResponseListener listener) {
            listeners.add(listener);
            tags.add(tag);
        }

        /**
         * Same method, URL with query, form and response class, both asynchronous.
         */
        boolean isDuplicateOf(PendingRequest other) {
            return !synchronous && !other.synchronous
                    && request.getMethod() == other.request.getMethod()
                    && request.getUrl().equals(other.request.getUrl())
                    && request.getPostParameters().equals(other.request.getPostParameters())
                    && entity.getManagedData().getClass() == other.entity.getManagedData().getClass();
        }
    }

    public interface OnResponseListener {

        void onResponseReceived(ResponseData data, Object tag);

        void onError(VolleyError error, Object tag);

        void onCancel(Object tag);
    }
}

/*
 * Base for managers that fetch one kind of data through a timestamped request, keep it in memory
 * and in storage, and report results to registered listeners. fetchData serves cached data or
 * pulls from the server, depending on the request's timestamp and on forced refresh. The server
 * callback then branches on status: it applies the fresh JSON, falls back to stored data, or
 * reports an error. Subclasses supply the request, the in-memory apply and read, and the store and
 * restore steps. Storing and most restoring run on one shared single-thread executor, and
 * listeners are always notified on the main looper.
 */
package com.ls.erota.core.managers;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ls.erota.ERotaApp;
import com.ls.erota.R;
import com.ls.erota.core.Core;
import com.ls.erota.core.Model;
import com.ls.erota.core.data.dao.HomeMetadataDAO;
import com.ls.erota.core.data.dao.ITimedDAO;
import com.ls.erota.core.data.vo.URLTimestampVO;
import com.ls.erota.core.json.ContextedJ;
import com.ls.erota.core.requestlib.drupal.AbstractBaseDrupalEntity;
import com.ls.erota.core.requestlib.drupal.DrupalClient;
import com.ls.erota.core.requestlib.httpbase.ResponseData;
import com.ls.erota.core.requestlib.util.ObserverHolder;
import com.ls.erota.core.requestlib.util.VolleyResponceUtils;
import com.ls.erota.core.requests.TimmedRotaRequest;
import com.ls.erota.util.L;

import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AbstractBaseManager<ClassToManage , FetchRequestToManage extends TimmedRotaRequest> {

    /**
     * Static, so one thread serves every manager subclass. Stores, background restores and cached
     * reads from all managers run one after another, and a slow store delays the others.
     */
    protected static ExecutorService executor = Executors.newSingleThreadExecutor();

    private final DrupalClient client;
    private final ObserverHolder<OnDataFetchCompleteListener<ClassToManage>> listeners;

    /**
     * Routes request callbacks back into this manager, casting the entity to the managed request
     * type. Cancellation does nothing, so listeners get no callback for a canceled request.
     */
    private final AbstractBaseDrupalEntity.OnEntityRequestListener updateResponceListener = new AbstractBaseDrupalEntity.OnEntityRequestListener() {

        @Override
        public void onRequestCompleted(AbstractBaseDrupalEntity entity, Object tag, ResponseData data) {
            @SuppressWarnings("unchecked")
            FetchRequestToManage entityToManage = (FetchRequestToManage) entity;
            applyDataUpdateComplete(entityToManage, data);
        }

        @Override
        public void onRequestCanceled(AbstractBaseDrupalEntity entity, Object tag) {

        }

        @Override
        public void onRequestFailed(AbstractBaseDrupalEntity entity, Object tag, VolleyError volleyError) {
            @SuppressWarnings("unchecked")
            FetchRequestToManage entityToManage = (FetchRequestToManage) entity;

            applyDataUpdateFailed(entityToManage, volleyError);
        }
    };

    /**
     * Subclass hooks. getApplyedData and hasApplyedData read the in-memory copy for the params,
     * and restoreData loads it from storage. applyData installs fetched data in memory and returns
     * success. storeData persists the data and returns whether the request timestamp may advance.
     */
    protected abstract ClassToManage getApplyedData(Bundle params);
    protected abstract boolean  hasApplyedData(Bundle params);
    protected abstract FetchRequestToManage getRequest(DrupalClient client, Bundle params);
    protected abstract Object getRequestTag(Bundle params);
    protected abstract void restoreData(Bundle params);
    protected abstract boolean storeData(ClassToManage classToManage, Bundle params);
    protected abstract ClassToManage fetchDataFromResponse(FetchRequestToManage entity, Bundle params);
    protected abstract boolean applyData(ClassToManage classToManage, Bundle params);
    /**
     * Tables whose expired rows clearExpiredRecords purges. A subclass may return null.
     */
    protected abstract ITimedDAO[] daosToClean();

    public abstract void dropCache();


    protected AbstractBaseManager(DrupalClient client) {
          listeners = new ObserverHolder<>();
          this.client = client;
    }

    /**
     * Expired when the request has no stored timestamp, or when its age exceeds the home
     * metadata's request timeout. For example, with a 300000 ms timeout, an age of 600000 ms is
     * expired. An age of exactly 300000 ms is not, because the comparison is strict.
     */
    protected boolean isResponseExpired(FetchRequestToManage requestToManage, Bundle params){
        URLTimestampVO timestamp = requestToManage.getURLTimestamp();
        long timeoutMillis = HomeMetadataDAO.INSTANCE.getMetadata().getRequestTimeoutMillis();
        return (timestamp == null) || (System.currentTimeMillis() - timestamp.getTimestamp() > timeoutMillis);
    }

    protected String fetchData(Bundle params, boolean forceRefresh) {
        return fetchData(params, forceRefresh, false);

    }

    /**
     * Returns the request key at once, and results arrive later through listeners under that key.
     * Auto-navigation turns any call into a forced refresh. sync is passed to the pull only on the
     * forced path; otherwise it only decides whether the cached read runs inline or on the
     * executor.
     */
    protected String fetchData(Bundle params, boolean forceRefresh, boolean sync) {
        if (!forceRefresh && Model.instance().getNavigationManager().isOnAutoNavigation()) {
            forceRefresh = true;
        }

        FetchRequestToManage requestToManage = getRequest(client, params);

        // The holder rides along as the request tag, so every later callback can recover the
        // params and the key that this call returns.
        final ParamsHolder paramsHolder = new ParamsHolder(params, requestToManage.getRequestKey());
        requestToManage.setTag(paramsHolder);

        URLTimestampVO timestamp = requestToManage.getURLTimestamp();
        /**
         * If data hasn't been expired yet, don't perform any update requests to the server,
         * just get cached data if it is applyed yet or apply if that been stored nut missed yet
         */
        if (isResponseExpired(requestToManage,params) || forceRefresh) {

            if(timestamp != null){
                L.d("Request: " + requestToManage.getRequestKey() + " expired:"+timestamp);
            }else{
                L.d("Request: " + requestToManage.getRequestKey() + " expired, timestamp null");
            }

            // Forced pulls go straight to the server without showing cached data first. Otherwise
            // any cached data is shown first and a pull follows. The cache read runs on the shared
            // executor unless sync is set, in which case it runs on the calling thread.
            if(forceRefresh){
                requestToManage.pullFromServer(sync, getRequestTag(params), updateResponceListener);
            }else if (!sync) {
                new AsyncTask<Void, Void, ClassToManage>() {
                    @Override
                    protected ClassToManage doInBackground(Void... voids) {
                        return fetchCachedData(params);
                    }

                    @Override
                    protected void onPostExecute(ClassToManage data) {
                        super.onPostExecute(data);
                        if (data != null) {
                            notifyListeners(data, null, paramsHolder);
                        }
                        // The pull starts only after the cached result has been queued to
                        // listeners, so cached data is delivered ahead of the server's answer.
                        requestToManage.pullFromServer(false, getRequestTag(params), updateResponceListener);
                    }
                }.executeOnExecutor(executor);
            } else {
                ClassToManage data = fetchCachedData(params);
                if (data!= null) {
                    notifyListeners(data, null, paramsHolder);
                }
                requestToManage.pullFromServer(false, getRequestTag(params), updateResponceListener);
            }
        } else {
            L.d("Request: " + requestToManage.getRequestKey() + " OK");
            // Still fresh, so memory or storage is served without a server call. If neither holds
            // data, a forced fetch is retried.
            applyDatabaseInfo(paramsHolder, true);
        }

        return paramsHolder.getRequestKey();
    }

    /**
     * Restores from storage only when memory is empty, then checks memory again. Null means
     * neither had data. It runs on whichever thread calls it.
     */
    private ClassToManage fetchCachedData(Bundle params) {
        if (!hasApplyedData(params)) {
            doRestoreData(params);
        }
        if (hasApplyedData(params)) {
            return getApplyedData(params);
        }
        return null;
    }

    /**
     * Restore failures, including Errors, are reported to Crashlytics and swallowed. Callers then
     * check hasApplyedData as usual.
     */
    private void doRestoreData(Bundle params){
        try {
            restoreData(params);
        }catch (Exception | Error e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void addDataFetchCompleteListener(OnDataFetchCompleteListener<ClassToManage> listener){
        listeners.registerObserver(listener);
    }

    public void removeDataFetchCompleteListener(OnDataFetchCompleteListener<ClassToManage> listener){
        listeners.unregisterObserver(listener);
    }

    /**
     * A 200 applies the new JSON, and a 304 falls back to stored data, retrying when there is
     * none. A 4xx hands the server message to listeners and, with the default hook, then serves
     * stored data without a retry. Anything else reports an error message.
     */
    protected void applyDataUpdateComplete(FetchRequestToManage entity,  ResponseData data){
        ParamsHolder params = (ParamsHolder) entity.getTag();
        if (data.getStatusCode() == HttpURLConnection.HTTP_OK){
            applyJInfo(entity, params);
        }else if (data.getStatusCode() == HttpURLConnection.HTTP_NOT_MODIFIED){
            applyDatabaseInfo(params, true);
        }else if(isServerDatabaseError(data)){
            if(notifyDataUpdateServerFailure(entity, params)){
                applyDatabaseInfo(params, false);
            }else {
                notifyDataUpdateFailure(null, data.getError(), params);
            }
        }else {
            notifyDataUpdateFailure(null, data.getError(), params);
        }
    }

    protected void applyDataUpdateFailed(FetchRequestToManage entity,  VolleyError volleyError){

        // Networking errors fall back to stored data without a retry, and other failures report an
        // error message.
        if (VolleyResponceUtils.isNetworkingError(volleyError)){
            applyDatabaseInfo((ParamsHolder)entity.getTag(), false);
        }else{
            notifyDataUpdateFailure(null, volleyError, (ParamsHolder) entity.getTag());
        }
    }

    private void applyJInfo(FetchRequestToManage entity, ParamsHolder params){
        final ClassToManage data = fetchDataFromResponse(entity, params.getParams());
        // With postprocessing, prepareDataAsync runs off the main thread and applying waits for it
        // to finish.
        if(!requireDataPostprocessing(params.getParams())){
            applyDataInternal(data, entity,params);
        }else {
            // AsyncTask.execute uses the framework's serial executor, not this class's shared
            // executor.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void ... voids) {
                    prepareDataAsync(data,params.getParams());

                    return null;
                }

                @Override
                protected void onPostExecute(Void unused) {
                    applyDataInternal(data, entity,params);
                }
            }.execute();
        }
    }

    /**
     * When an override returns true, applyJInfo runs prepareDataAsync in the background before
     * applying.
     */
    protected boolean requireDataPostprocessing(Bundle data){
        return  false;
    }

    protected void prepareDataAsync(ClassToManage data, Bundle params){}

    /**
     * Memory is updated and listeners are notified before storage. The write runs later on the
     * executor, and the timestamp advances only if storing succeeds. A failed store therefore
     * leaves the request expired, so it is fetched again on the next call.
     */
    private void applyDataInternal(final ClassToManage data, final FetchRequestToManage entity, final ParamsHolder params){
        if (applyData(data, params.getParams())) {
            notifyListeners(getApplyedData(params.getParams()), null, params);
            Runnable r = () -> {
                if (storeData(data, params.getParams())) {
                    entity.updateTimestamp();
                }
            };
            executor.execute(r);
        }else {
            // On apply failure, listeners still receive whatever memory holds, together with a
            // fixed error text.
            notifyListeners(getApplyedData(params.getParams()), "Data applying error", params);
        }
    }

    /**
     * When memory is empty, restoring runs on the executor. If storage is empty too, a true flag
     * clears the request timestamp and forces a server fetch, while false reports the no-network
     * message. When memory already has data, it is delivered directly.
     */
    private void applyDatabaseInfo(ParamsHolder params, boolean retryOnServerFailOrNoData){
        if (!hasApplyedData(params.getParams())) {
            Runnable runnable = () -> {
                doRestoreData(params.getParams());
                if (hasApplyedData(params.getParams())) {
                    notifyListeners(getApplyedData(params.getParams()), null, params);
                } else if(retryOnServerFailOrNoData) {
                    FetchRequestToManage requestToManage = getRequest(client, params.getParams());
                    requestToManage.clearTimestamp(ERotaApp.getContext());
                    fetchData(params.getParams(), true);
                }else{
                    notifyListeners(null, ERotaApp.getContext().getString(R.string.no_network_error_data_update), params);
                }
            };
            executor.execute(runnable);
        } else {
            notifyListeners(getApplyedData(params.getParams()), null, params);
        }
    }

    /**
     * Any status from 400 to 499 counts, so 404 gives true and 500 gives false.
     */
    public static boolean isServerDatabaseError(ResponseData data) {
        return data.getStatusCode() >= 400 && data.getStatusCode() <= 499;
    }

    /**
     * The response body is read as a ContextedJ, and its user message goes to listeners only when
     * it is flagged as shown to the user. Returning true makes the caller serve stored data
     * afterwards.
     */
    protected boolean notifyDataUpdateServerFailure(FetchRequestToManage entity, ParamsHolder params){

        ContextedJ data = (ContextedJ) entity.getManagedData();
        if(data.isShownToUser()) {
            notifyListeners(null, data.userMessage(), params);
        }
        return true;
    }

    /**
     * Builds the text with Core.getMessageForError, passing the no-network string along with the
     * error. The delivered data is null.
     */
    protected void notifyDataUpdateFailure(FetchRequestToManage entity, VolleyError volleyError, ParamsHolder params){
        String message = ERotaApp.getContext().getString(R.string.no_network_error_data_update);
        notifyListeners(null, Core.getMessageForError(volleyError, ERotaApp.getContext(), message), params);
    }

    /**
     * Posts to the main looper, so listeners run on the UI thread whichever thread calls this.
     * Data, message and key are captured when the call is made.
     */
    protected void notifyListeners(final ClassToManage applyedData, final String errorMessage, final ParamsHolder params){
        new Handler(Looper.getMainLooper()).post(() -> listeners.notifyAllObservers(listener -> listener.onDataInitComplete(applyedData, errorMessage, params.getRequestKey())));
    }

     /**
      * Purges expired rows, measured against the given time, from each table the subclass names. A
      * null array means there is nothing to clean.
      */
     public void clearExpiredRecords(long currentTimeInMillis){
         ITimedDAO[] tables = daosToClean();
         if(tables != null){
             for (ITimedDAO dao: tables){
                 dao.cleanExpiredDataSafe(currentTimeInMillis);
             }
         }
     }


    public DrupalClient getClient() {
        return client;
    }


    /**
     * Pairs the caller's params with the request key, so each callback reports the key that
     * fetchData returned.
     */
    protected static class ParamsHolder{
        final Bundle params;
        final String requestKey;

        public ParamsHolder(Bundle params, String requestKey) {
            this.params = params;
            this.requestKey = requestKey;
        }

        public Bundle getParams() {
            return params;
        }

        public String getRequestKey() {
            return requestKey;
        }
    }


    /**
     * Called once per notification, and one fetch can deliver several calls, such as cached data
     * followed by fresh data. applyedData may be null on failure, and errorMessage is null on
     * success.
     */
    public interface OnDataFetchCompleteListener<T>{

        void onDataInitComplete(T applyedData, final String errorMessage, final String requestKey);

    }

}

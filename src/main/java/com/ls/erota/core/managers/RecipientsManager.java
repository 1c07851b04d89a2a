/*
 * Fetches a recipients list for a search term through the base manager's hooks, keeps the last
 * result in recipientsJ, and stores it in RecipientsDAO. The term travels in the request Bundle to
 * RecipientsRequest. The tag, storage key and restore key are all the fixed id "recipients".
 */
package com.ls.erota.core.managers;

import android.os.Bundle;

import com.ls.erota.core.data.dao.ITimedDAO;
import com.ls.erota.core.data.dao.RecipientsDAO;
import com.ls.erota.core.json.message.RecipientsJ;
import com.ls.erota.core.requestlib.drupal.DrupalClient;
import com.ls.erota.core.requests.RecipientsRequest;

public class RecipientsManager extends AbstractBaseManager<RecipientsJ, RecipientsRequest>{

    private RecipientsJ recipientsJ;

    public RecipientsManager(DrupalClient client) {
        super(client);
    }

    public void pullData(boolean forceUpdate, String searchTerm) {
        super.fetchData(getParams(searchTerm), forceUpdate);
    }

    private Bundle getParams(String searchTerm) {
        Bundle params = new Bundle();
        // The search term goes into the bundle under the key "senderId", and that bundle is handed
        // to RecipientsRequest.
        params.putString("senderId", searchTerm);
        return params;
    }

    @Override
    protected RecipientsRequest getRequest(DrupalClient client, Bundle requestParams) {
        RecipientsRequest recipientsRequest = new RecipientsRequest(client, getRequestId());
        recipientsRequest.setParams(requestParams);
        return recipientsRequest;
    }

    @Override
    protected Object getRequestTag(Bundle requestParams) {
        return getRequestId();
    }

    @Override
    protected RecipientsJ fetchDataFromResponse(RecipientsRequest request, Bundle requestParams) {
        return (RecipientsJ) request.getManagedData();
    }

    @Override
    protected boolean storeData(RecipientsJ managedData, Bundle requestParams) {
        // Storage ignores the params, so only one result set is kept, and a restore returns it
        // whatever term is asked for next.
        return RecipientsDAO.store(managedData, getRequestId());
    }

    @Override
    protected void restoreData(Bundle requestParams) {
        recipientsJ = RecipientsDAO.fetch(getRequestId());
    }

    @Override
    protected boolean applyData(RecipientsJ managedData, Bundle requestParams) {
        // A null result is refused and the previous list is kept.
        if (managedData != null) {
            recipientsJ = managedData;
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected RecipientsJ getApplyedData(Bundle requestParams) {
        return recipientsJ;
    }

    @Override
    protected boolean hasApplyedData(Bundle requestParams) {
        return (recipientsJ != null);
    }

    @Override
    public void dropCache() {
        recipientsJ = null;
    }

    @Override
    protected ITimedDAO[] daosToClean() {
        // A new DAO instance is returned on each call, while store and fetch use static methods.
        return new ITimedDAO[]{new RecipientsDAO()};
    }

    private String getRequestId() {
        return "recipients";
    }
}

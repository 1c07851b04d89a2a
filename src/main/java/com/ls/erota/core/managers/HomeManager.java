package com.ls.erota.core.managers;

import android.os.Bundle;

import com.ls.erota.core.data.dao.HomeDAO;
import com.ls.erota.core.data.dao.HomeMetadataDAO;
import com.ls.erota.core.data.dao.ITimedDAO;
import com.ls.erota.core.data.vo.home.HomeVO;
import com.ls.erota.core.requestlib.drupal.DrupalClient;
import com.ls.erota.core.requests.HomeRequest;

public class HomeManager extends AbstractBaseManager<HomeVO, HomeRequest> {

    private HomeVO home;

    public HomeManager(DrupalClient client) {
        super(client);
        client.setRequestTimeout(HomeMetadataDAO.INSTANCE.getMetadata().getRequestCancelationTimeoutMillis());
    }

    @Override
    public void dropCache() {
        home = null;
    }

    public boolean isPushMessagingRequired() {
        if (getHome() == null) {
            return false;
        }
        if (getHome().getMetadata() == null) {
            return false;
        }

        return getHome().getMetadata().isPushMessagesRequired();
    }

    @Override
    protected Object getRequestTag(Bundle data) {
        return getRequestId(data);
    }

    @Override
    protected HomeRequest getRequest(DrupalClient client, Bundle data) {
        return new HomeRequest(client, getRequestId(data));
    }

    @Override
    protected HomeVO fetchDataFromResponse(HomeRequest request, Bundle data) {
        HomeVO home = request.getHome().toHomeVO();
        getClient().setRequestTimeout(home.getMetadata().getRequestCancelationTimeoutMillis());
        MessagesCountManager.getInstance().setUnreadMessageCount(home.getUnreadMessagesCount());
        BidsCountManager.getInstance().setOpenBidsCount(home.getBidsCount());
        return home;
    }

    @Override
    protected boolean storeData(HomeVO fetchedData, Bundle data) {
        return HomeDAO.storeHome(fetchedData);
    }

    @Override
    protected void restoreData(Bundle data) {
        home = HomeDAO.fetchHome();
    }

    @Override
    protected boolean applyData(HomeVO data, Bundle inData) {
        if (data != null) {
            home = data;
            return true;
        }
        return false;
    }

    @Override
    protected HomeVO getApplyedData(Bundle data) {
        return home;
    }

    @Override
    protected boolean hasApplyedData(Bundle data) {
        return home != null;
    }

    @Override
    protected ITimedDAO[] daosToClean() {
        return new ITimedDAO[] {
                new HomeDAO()
        };
    }

    public void pullData(boolean force) {
        super.fetchData(null, force);
    }

    public HomeVO getHome() {
        return home;
    }

    private String getRequestId(Bundle data) {
        return "home.update";
    }
}

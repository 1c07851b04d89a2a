package com.ls.erota.core.managers;

import android.os.Bundle;

import com.ls.erota.core.Model;
import com.ls.erota.core.data.dao.BidsDAO;
import com.ls.erota.core.data.dao.ITimedDAO;
import com.ls.erota.core.data.dao.MessageResponseDAO;
import com.ls.erota.core.data.vo.SlottedResponseVO;
import com.ls.erota.core.data.vo.bids.BidsResponseVO;
import com.ls.erota.core.json.bids.BidsResponseJ;
import com.ls.erota.core.requestlib.drupal.DrupalClient;
import com.ls.erota.core.requests.BidsRequest;

import java.util.LinkedList;
import java.util.List;

public class BidsManager extends AbstractBaseManager<BidsResponseVO, BidsRequest>
        implements ISlottedManager<BidsResponseVO> {

    private BidsResponseVO mBidsResponse;

    public BidsManager(DrupalClient client) {
        super(client);
    }

    @Override
    public void dropCache() {
        mBidsResponse = null;
    }

    @Override
    protected Object getRequestTag(Bundle data) {
        return getRequestId(data);
    }

    @Override
    protected BidsRequest getRequest(DrupalClient client, Bundle data) {
        return new BidsRequest(client, getRequestId(data));
    }

    @Override
    protected BidsResponseVO fetchDataFromResponse(BidsRequest request, Bundle data) {
        BidsResponseJ response = request.getBids();
        if (response != null) {
            return response.toBidsResponseVO(getRequestId(data));
        } else {
            return null;
        }
    }

    @Override
    protected void prepareDataAsync(BidsResponseVO data, Bundle inData) {
        super.prepareDataAsync(data, inData);

        if (data != null && data.getMetadata() != null) {
            BidsCountManager.getInstance().setOpenBidsCount(data.getMetadata().getOpenBidsOffers());
        }
        Model.instance().getActionsManager().restoreActionsForceLoad(data != null && data.getMetadata() != null && data.getMetadata().reloadActions());
    }

    @Override
    protected boolean storeData(BidsResponseVO fetchedData, Bundle data) {
        return BidsDAO.storeBidsResponse(fetchedData, getRequestId(data));
    }

    @Override
    protected void restoreData(Bundle data) {
        mBidsResponse = BidsDAO.fetchBidsResponse(getRequestId(data));
        Model.instance().getActionsManager().restoreActionsForceLoad(false);
    }

    @Override
    protected boolean applyData(BidsResponseVO data, Bundle inData) {
        if (data != null) {
            mBidsResponse = data;
            return true;
        }
        return false;
    }

    @Override
    protected boolean requireDataPostprocessing(Bundle inData) {
        return true;
    }

    @Override
    protected BidsResponseVO getApplyedData(Bundle data) {
        return mBidsResponse;
    }

    @Override
    protected boolean hasApplyedData(Bundle data) {
        return mBidsResponse != null;
    }

    @Override
    protected ITimedDAO[] daosToClean() {
        return new ITimedDAO[] {
                new MessageResponseDAO()
        };
    }

    public BidsResponseVO getBids() {
        return mBidsResponse;
    }

    public void pullData(boolean force) {
        super.fetchData(null, force);
    }

    public int getOpenBidsCount() {
        return BidsCountManager.getInstance().getOpenBidsCount();
    }

    @Override
    public List<SlottedResponseVO> getSlottedResponsesByTimestamp(long timestamp) {
        List<SlottedResponseVO> result = new LinkedList<SlottedResponseVO>();
        BidsResponseVO resp = getBids();
        if (resp != null) {
            result.add(resp);
        }
        return result;
    }

    @Override
    public List<String> pullSlotDataForDate(long timestamp, boolean force) {
        List<String> ids = new LinkedList<String>();
        pullData(force);
        String id = getRequestId(null);
        if (id != null) {
            ids.add(id);
        }
        return ids;
    }

    private String getRequestId(Bundle data) {
        return "bids";
    }
}

/*
 * Holds one summary in memory, loaded from a single summary request under a fixed id and persisted
 * through the summary DAO. Params are never read, so pullData passes null and every hook behaves
 * the same for any Bundle.
 */
package com.ls.erota.core.managers;

import android.os.Bundle;

import com.ls.erota.core.Model;
import com.ls.erota.core.data.dao.ITimedDAO;
import com.ls.erota.core.data.dao.SummaryDAO;
import com.ls.erota.core.data.vo.summary.SummaryVO;
import com.ls.erota.core.requestlib.drupal.DrupalClient;
import com.ls.erota.core.requests.SummaryRequest;

public class SummaryManager extends AbstractBaseManager<SummaryVO, SummaryRequest> {

	private static final String REQUEST_ID = "summary";
	
	private SummaryVO summary;
	
	public SummaryManager(DrupalClient client) {
		super(client);
	}
	
	@Override
	public void dropCache() {
		summary = null;
	}

	public void pullData(boolean force) {
		super.fetchData(null, force);
	}
	
	@Override
	protected Object getRequestTag(Bundle params) {
		return null;
	}

	@Override
	protected SummaryRequest getRequest(DrupalClient client, Bundle params) {
		return new SummaryRequest(client, getRequestId(params));
	}

	@Override
	protected SummaryVO fetchDataFromResponse(SummaryRequest request, Bundle params) {
		return new SummaryVO(request.getSummary());
	}

	@Override
	protected boolean storeData(SummaryVO data, Bundle params) {
		return SummaryDAO.storeResponse(data, getRequestId(params));
	}

	@Override
	protected void restoreData(Bundle params) {
		// Overwrites the memory copy with whatever the DAO holds, which may be null, then restores
		// actions without forcing a reload.
		summary = SummaryDAO.fetchResponse(getRequestId(params));
		
		Model.instance().getActionsManager().restoreActionsForceLoad(false);
	}

	@Override
	protected boolean applyData(SummaryVO data, Bundle params) {
		// A null response is not applied, so an earlier summary stays in memory and false is
		// returned.
		if(data != null) {
			summary = data;
			return true;
		}
		
		return false;
	}

	@Override
	protected SummaryVO getApplyedData(Bundle params) {
		return summary;
	}

	@Override
	protected boolean hasApplyedData(Bundle params) {
		return summary != null;
	}
	
	private String getRequestId(Bundle params) {
		return REQUEST_ID;
	}

	@Override
	protected ITimedDAO[] daosToClean() {
		// Empty array: no timed DAO is cleaned for this manager.
		return new ITimedDAO[0];
	}
}

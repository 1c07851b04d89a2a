/*
 * Caches rota responses per calendar day, keyed by the start-of-day timestamp of a requested date,
 * on top of the base manager's fetch, store, restore and apply hooks. Each public entry point
 * turns a timestamp into a Bundle that holds only that day start. Every hook reads the day back
 * from the Bundle to build the request id, the DAO key and the memory key. Applied or restored
 * rotas go into an in-memory cache of at most five days, which evicts the day added or refreshed
 * longest ago. Loading or restoring a rota also asks the shared actions manager to restore its
 * actions.
 */
package com.ls.erota.core.managers;

import android.os.Bundle;

import com.ls.erota.core.Model;
import com.ls.erota.core.data.dao.ITimedDAO;
import com.ls.erota.core.data.dao.RotaResponseDAO;
import com.ls.erota.core.data.vo.SlottedResponseVO;
import com.ls.erota.core.data.vo.rota.RotaResponseVO;
import com.ls.erota.core.requestlib.drupal.DrupalClient;
import com.ls.erota.core.requests.RotaRequest;
import com.ls.erota.util.DateUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RotaManager extends AbstractBaseManager<RotaResponseVO, RotaRequest> implements ISlottedManager<RotaResponseVO> {

	private static final String REQUEST_FIRST_DAY_KEY = "REQUEST_FIRST_DAY_KEY";
	/**
	 * Upper bound on days held in memory; a sixth distinct day evicts the day whose entry was
	 * added or refreshed longest ago.
	 */
	private static final int MAX_CACHE_COUNT = 5;
	private Map<Long, RotaResponseVO> rotas;
	/**
	 * Keys of rotas in the order they were added, oldest first; after each addRotaWithStamp it
	 * holds exactly the same keys as rotas.
	 */
	private List<Long> responseIds;
	
	public RotaManager(DrupalClient client) {
		super(client);
		// Creates the empty map and list here so rotas and responseIds are never null before the
		// first lookup.
		dropCache();
	}
	
	@Override
	public void dropCache() {
		rotas = new HashMap<Long, RotaResponseVO>();
		responseIds = new LinkedList<Long>();
	}
	
	public String pullDataForDate(long date, boolean force) {
		Bundle params = getRequestBundleForTimestamp(date);
		
		// Because the Bundle holds the day start, any two timestamps within the same day share one
		// request id and one cache slot.
		return fetchData(params, force);
	}
	
	public RotaResponseVO getRotaByTimestamp(long date) {
		Bundle params = getRequestBundleForTimestamp(date);
		
		return getRotaByParams(params);
	}
	
	@Override
	protected Object getRequestTag(Bundle params) {
		return getRequestId(params);
	}

	@Override
	protected RotaRequest getRequest(DrupalClient client, Bundle params) {
		RotaRequest request = new RotaRequest(client, getRequestId(params));
		request.setDate(getTimestampFromBundle(params));
		return request;
	}

	@Override
	protected RotaResponseVO fetchDataFromResponse(RotaRequest request, Bundle params) {
		RotaResponseVO result = request.getRotaResponse().toRotaResponseVO(getRequestId(params));
		result.setRequestTimestamp(getTimestampFromBundle(params));
		
		return result;
	}

	@Override
	protected boolean requireDataPostprocessing(Bundle params) {
		return true;
	}

	@Override
	protected void prepareDataAsync(RotaResponseVO data, Bundle params) {
		
		super.prepareDataAsync(data, params);
		
		// Actions are force-reloaded only when the response carries metadata asking for it; a null
		// response or null metadata passes false.
		Model.instance().getActionsManager().restoreActionsForceLoad(data != null && data.getMetadata() != null && data.getMetadata().reloadActions());
	}

	@Override
	protected boolean storeData(RotaResponseVO data, Bundle params) {
		return RotaResponseDAO.storeRotaResponse(data, getRequestId(params));
	}

	@Override
	protected void restoreData(Bundle params) {
		long timestamp = getTimestampFromBundle(params);
		// Memory is checked first; the DAO is read only on a miss, and a DAO hit is put back into
		// the memory cache under the same day.
		RotaResponseVO result = getRotaByParams(params);
		if(result == null) {
			result = RotaResponseDAO.fetchRotaResponse(getRequestId(params));
			if(result != null) {
				addRotaWithStamp(result, timestamp);
			}
		}
		
		Model.instance().getActionsManager().restoreActionsForceLoad(false); 
	}
	
	@Override
	protected boolean applyData(RotaResponseVO data, Bundle params) {
		addRotaWithStamp(data, getTimestampFromBundle(params));
		return true;
	}

	@Override
	protected RotaResponseVO getApplyedData(Bundle params) {
		return getRotaByParams(params);
	}

	@Override
	protected boolean hasApplyedData(Bundle params) {
		return getRotaByParams(params) != null;
	}

	@Override
	protected ITimedDAO[] daosToClean() {
		return new ITimedDAO[]{new RotaResponseDAO()};
	}
	
	private Bundle getRequestBundleForTimestamp(long date) {
		Bundle params = new Bundle();
		params.putLong(REQUEST_FIRST_DAY_KEY, DateUtils.getDayStart(date));
		return params;
	}
	
	private RotaResponseVO getRotaByParams(Bundle params) {
		long stamp = getTimestampFromBundle(params);
		return rotas.get(stamp);
	}
	
	private long getTimestampFromBundle(Bundle params) {
		return params.getLong(REQUEST_FIRST_DAY_KEY);
	}
	
	private String getRequestId(Bundle params) {
		// The id depends only on the formatted day, so it serves as the request tag, the request
		// id and the DAO key for that day.
		return "Rota-" + DateUtils.formatDate(getTimestampFromBundle(params));
	}

	private void addRotaWithStamp(RotaResponseVO rota, Long timestamp) {
		rotas.put(timestamp, rota);
		// Because timestamp is a Long, this calls remove(Object) and drops any existing entry for
		// the day, so re-adding moves it to the end; a primitive long would select remove(int) and
		// remove by index.
		responseIds.remove(timestamp);
		responseIds.add(timestamp);

		// Example: with five days cached, adding a sixth leaves six ids, so one pass removes the
		// first id from both rotas and responseIds, leaving five.
		while(responseIds.size() > MAX_CACHE_COUNT) {
			final Long first = responseIds.get(0);
			rotas.remove(first);
			responseIds.remove(0);
		}
	}
	
	public boolean responseCorrespondsToTimestamp(RotaResponseVO rota, long timestamp) {
		final String rotaHeader = getRotaHeader(rota);
		final Long rotaTimestamp = getRotaTimestamp(rota);
		
		// With a header, the rota matches when the rota cached for that day has an equal header;
		// no cached rota gives a null header and no match. Without a header, the rota's request
		// timestamp is compared with the day start of the given timestamp.
		return rotaHeader != null ?
				rotaHeader.equals(getRotaHeader(getRotaByTimestamp(timestamp))) :
					rotaTimestamp != null && rotaTimestamp == DateUtils.getDayStart(timestamp);
	}
	
	@Override
	public List<SlottedResponseVO> getSlottedResponsesByTimestamp(long date) {
		final List<SlottedResponseVO> result = new LinkedList<SlottedResponseVO>();
		
		final RotaResponseVO rota = getRotaByTimestamp(date);
		
		if(rota != null) {
			result.add(rota);
		}
		
		return result;
	}
	
	@Override
	public List<String> pullSlotDataForDate(long timestamp, boolean force) {
		final List<String> result = new LinkedList<String>();
		
		final String requestId = pullDataForDate(timestamp, force);
		
		// A null request id from fetchData gives an empty list rather than a list holding null.
		if(requestId != null) {
			result.add(requestId);
		}
		
		return result;
	}
	
	private static String getRotaHeader(RotaResponseVO rota) {
		return rota != null && rota.getMetadata() != null ? rota.getMetadata().getHeader() : null;
	}
	
	private static Long getRotaTimestamp(RotaResponseVO rota) {
		return rota != null ? rota.getRequestTimestamp() : null;
	}
}

/*
 * Loads rota data per week, keyed by the Monday of the week containing a date, through the base
 * manager's request, store and apply cycle, and keeps up to five weeks in memory with the oldest
 * added dropped first. A date at the end of a week also fetches or looks up the following week.
 * Each load or restore asks the actions manager to restore actions, forcing a reload only when
 * fetched meta asks for it. Results are also exposed as slotted responses for ISlottedManager
 * callers.
 */
package com.ls.erota.core.managers;

import android.os.Bundle;

import com.ls.erota.core.Model;
import com.ls.erota.core.data.dao.ITimedDAO;
import com.ls.erota.core.data.dao.MyRotaResponseDAO;
import com.ls.erota.core.data.vo.SlottedResponseVO;
import com.ls.erota.core.data.vo.my_rota.MyRotaResponseVO;
import com.ls.erota.core.requestlib.drupal.DrupalClient;
import com.ls.erota.core.requests.MyRotaRequest;
import com.ls.erota.util.DateUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MyRotaManager extends AbstractBaseManager<MyRotaResponseVO, MyRotaRequest> implements ISlottedManager<MyRotaResponseVO> {

	/**
	 * Bundle key holding the Monday timestamp that identifies a week.
	 */
	private final static String REQUEST_FIRST_DAY_KEY = "REQUEST_FIRST_DAY_KEY";
	private static final int MAX_CACHE_COUNT = 5;

	//cached rotas
	private Map<Long, MyRotaResponseVO> myRotas;
	/**
	 * Stamps in insertion order; the head is the oldest and is evicted first.
	 */
	private List<Long> responseIds;

	public List<String> pullDataForDate(long selectedDate, boolean force) {
		List<String> requestsIds = new LinkedList<>();
		requestsIds.add(fetchData(getRequestBundleForTimestamp(selectedDate), force));
		// At the end of a week the following week is fetched too, and the list holds the value of
		// each fetchData call.
		if (DateUtils.isEndOfWeek(selectedDate)) {
			long nextSundayDate = DateUtils.shiftDateByWeek(selectedDate);
			requestsIds.add(fetchData(getRequestBundleForTimestamp(nextSundayDate), force));
		}
		return requestsIds;
	}

	public MyRotaManager(DrupalClient client) {
		super(client);
		// The cache fields have no initializer, so dropCache must run here to create them.
		dropCache();
	}

	public MyRotaResponseVO getMyRotaByTimestamp(long timestamp) {
		Bundle params = getRequestBundleForTimestamp(timestamp);
		return getMyRotaByParams(params);
	}

	public List<MyRotaResponseVO> getMyRotasByTimestamp(long timestamp) {
		List<MyRotaResponseVO> timestampedRotas = new LinkedList<>();
		MyRotaResponseVO rota = getMyRotaByTimestamp(timestamp);
		if (rota != null) {
			timestampedRotas.add(rota);
		}
		if (DateUtils.isEndOfWeek(timestamp)) {
			long nextSundayDate = DateUtils.shiftDateByWeek(timestamp);
			MyRotaResponseVO dataObject = getMyRotaByTimestamp(nextSundayDate);
			if (dataObject != null) {
				timestampedRotas.add(dataObject);
			}
		}
		return timestampedRotas;
	}

	@Override
	protected void prepareDataAsync(MyRotaResponseVO dataObject, Bundle params) {
		super.prepareDataAsync(dataObject, params);
		// Forces an actions reload only when the fetched meta says so; a null rota or meta gives
		// false.
		Model.instance().getActionsManager().restoreActionsForceLoad(dataObject != null && dataObject.getMeta() != null && dataObject.getMeta().reloadActions());
	}

	@Override
	public void dropCache() {
		myRotas = new HashMap<>();
		responseIds = new LinkedList<>();
	}

	@Override
	protected Object getRequestTag(Bundle params) {
		return getRequestId(params);
	}

	@Override
	protected MyRotaRequest getRequest(DrupalClient client, Bundle params) {
		MyRotaRequest request = new MyRotaRequest(client, getRequestId(params));
		request.setDate(getTimestampFromBundle(params));
		return request;
	}

	@Override
	protected MyRotaResponseVO fetchDataFromResponse(MyRotaRequest request, Bundle params) {
		return request.getMyRotaResponse().toMyRotaResponseVO(getRequestId(params));
	}

	@Override
	protected boolean storeData(MyRotaResponseVO dataObject, Bundle params) {
		return MyRotaResponseDAO.storeMyRotaResponse(dataObject, getRequestId(params));
	}

	@Override
	protected void restoreData(Bundle params) {
		long requestTimestamp = getTimestampFromBundle(params);
		// The table is read only when the week is not already in memory; the result is cached
		// under the request's Monday stamp.
		if (getMyRotaByParams(params) == null) {
			MyRotaResponseVO data = MyRotaResponseDAO.fetchMyRotaResponse(getRequestId(params));
			if (data != null) {
				addRotaWithStamp(data, requestTimestamp);
			}
		}
		Model.instance().getActionsManager().restoreActionsForceLoad(false);
	}

	@Override
	protected boolean applyData(MyRotaResponseVO data, Bundle params) {
		// Always reports success; a null rota is stored too, and hasApplyedData then reports false
		// for that week.
		addRotaWithStamp(data, getTimestampFromBundle(params));
		return true;
	}

	@Override
	protected MyRotaResponseVO getApplyedData(Bundle params) {
		return getMyRotaByParams(params);
	}

	@Override
	protected boolean hasApplyedData(Bundle params) {
		return getMyRotaByParams(params) != null;
	}

	@Override
	protected ITimedDAO[] daosToClean() {
		return new ITimedDAO[]{new MyRotaResponseDAO()};
	}

	private MyRotaResponseVO getMyRotaByParams(Bundle params) {
		long paramsStamp = getTimestampFromBundle(params);
		return myRotas.get(paramsStamp);
	}

	private Bundle getRequestBundleForTimestamp(long timestamp) {
		// Any date is mapped through getPreviousMonday, so dates in one week share a key.
		long previousMondayDate = DateUtils.getPreviousMonday(timestamp);
		Bundle requestParams = new Bundle();
		requestParams.putLong(REQUEST_FIRST_DAY_KEY, previousMondayDate);
		return requestParams;
	}

	private long getTimestampFromBundle(Bundle params) {
		// Bundle.getLong returns 0 when the key is absent.
		return params.getLong(REQUEST_FIRST_DAY_KEY);
	}

	private String getRequestId(Bundle params) {
		// The formatted date gives each week its own cache key and request tag.
		return "MyRota-" + DateUtils.formatDate(getTimestampFromBundle(params));
	}

	private void addRotaWithStamp(MyRotaResponseVO rota, Long stamp) {
		myRotas.put(stamp, rota);
		// stamp is a Long, so this removes by value, not by index, moving a re-added week to the
		// end. E.g. with A to E cached, adding F evicts A, while re-adding C only moves it last.
		responseIds.remove(stamp);
		responseIds.add(stamp);
		while (responseIds.size() > MAX_CACHE_COUNT) {
			Long oldestStamp = responseIds.get(0);
			myRotas.remove(oldestStamp);
			responseIds.remove(0);
		}
	}

	public boolean responseCorrespondsToTimestamp(MyRotaResponseVO rota, long timestamp) {
		List<MyRotaResponseVO> timestampedRotas = getMyRotasByTimestamp(timestamp);
		String rotaHeader = getRotaHeader(rota);
		if (rotaHeader != null) {
			for (MyRotaResponseVO item : timestampedRotas) {
				// Matches by identity or by equal header; a rota with no header never matches.
				if (rota == item) {
					return true;
				}
				String itemHeader = getRotaHeader(item);
				if ((rotaHeader != null) && (itemHeader != null) && rotaHeader.equals(itemHeader)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public List<SlottedResponseVO> getSlottedResponsesByTimestamp(long timestamp) {
		List<MyRotaResponseVO> timestampedRotas = getMyRotasByTimestamp(timestamp);
		// The double cast reuses the same list typed as slotted responses without copying it.
		return (List<SlottedResponseVO>) (List<?>) timestampedRotas;
	}

	@Override
	public List<String> pullSlotDataForDate(long selectedDate, boolean force) {
		return pullDataForDate(selectedDate, force);
	}

	public static String getRotaHeader(MyRotaResponseVO rota) {
		if (rota != null && rota.getMeta() != null) {
			return rota.getMeta().getHeader();
		}
		return null;
	}

	@Override
	protected boolean requireDataPostprocessing(Bundle bundle) {
		return true;
	}
}

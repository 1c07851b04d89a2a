/*
 * Loads the actions response synchronously on the calling thread, keeping the latest result in
 * memory and in the actions DAO. restoreActionsForceLoad is the entry point: it either goes
 * straight to the network or restores from the DAO and fetches only when nothing is stored.
 * fetchActions checks the request's URL timestamp against the metadata timeout. It answers
 * not-modified and failed responses from the cached copy and records the error only when no data
 * at all is available. Separate methods send action and missing-action reports.
 */
package com.ls.erota.core.managers;

import android.util.Log;

import com.android.volley.VolleyError;
import com.ls.erota.ERotaApp;
import com.ls.erota.core.data.dao.ActionsDAO;
import com.ls.erota.core.data.dao.HomeMetadataDAO;
import com.ls.erota.core.data.dao.ITimedDAO;
import com.ls.erota.core.data.dao.MessageResponseDAO;
import com.ls.erota.core.data.vo.URLTimestampVO;
import com.ls.erota.core.data.vo.actions.ActionsResponseVO;
import com.ls.erota.core.json.actions.ActionsResponseJ;
import com.ls.erota.core.requestlib.drupal.DrupalClient;
import com.ls.erota.core.requestlib.httpbase.ResponseData;
import com.ls.erota.core.requests.ActionReport;
import com.ls.erota.core.requests.ActionsRequest;
import com.ls.erota.core.requests.MissingActionsReport;

import java.net.HttpURLConnection;

public class SynchronousActionsManager {

	private final ActionsDAO dao;
	private final DrupalClient client;

	/**
	 * Set only when a fetch ends with no data to return.
	 */
	private VolleyError error;

	private ActionsResponseVO mActionsResponse;

	public SynchronousActionsManager(DrupalClient client) {
		this.client = client;
		dao = new ActionsDAO();
	}

	public void dropCache() {
		mActionsResponse = null;
		// Clears both the memory copy and the stored rows, so the next restore finds nothing and
		// leads to a fetch.
		dao.clearData();
	}

	public void clearExpiredRecords(long timestamp) {
		final ITimedDAO[] daos = daosToClean();
		if (daos != null) {
			for (final ITimedDAO dao : daos) {
				dao.cleanExpiredDataSafe(timestamp);
			}
		}
	}

	public String getActionsTimestamp() {
		return dao.getActionsTimestamp();
	}

	protected ActionsRequest getRequest(DrupalClient client) {
		return new ActionsRequest(client, getRequestId());
	}

	protected ActionsResponseVO fetchDataFromResponse(ResponseData response) {
		final ActionsResponseJ actionsResponseJ = (ActionsResponseJ) response
				.getData();

		return (actionsResponseJ != null) ? actionsResponseJ
				.toActionsResponseVO(getRequestId()) : null;
	}

	/**
	 * Synchronized so concurrent callers on one instance never run overlapping restores or
	 * fetches. Both branches call fetchActions with force true, so whenever a fetch happens it
	 * goes to the server.
	 */
	public synchronized ActionsResponseVO restoreActionsForceLoad(boolean force) {
		ActionsResponseVO result;
		if (force) {
			result = fetchActions(true);
		} else {
			restoreData();

			result = getActions();

			if (result == null) {
				result = fetchActions(true);
			}
		}
		return result;
	}

	protected ActionsResponseVO fetchActions(boolean force) {
		Log.e("ActionsManager", "[actions_test] fetch actions force:" + force);
		final ActionsRequest request = getRequest(client);
		final URLTimestampVO timestamp = request.getURLTimestamp();
		// Data counts as expired when there is no URL timestamp or its age exceeds the metadata
		// request timeout; for example, with a 60000 ms timeout a timestamp 61000 ms old is
		// expired.
		final boolean isUrlDataExpired = timestamp == null
				|| System.currentTimeMillis() - timestamp.getTimestamp() > HomeMetadataDAO.INSTANCE.getMetadata().getRequestTimeoutMillis();

		// Only a non-forced call with unexpired data may skip the network.
		if (!force && !isUrlDataExpired) {
			if (mActionsResponse == null) {
				restoreData(); // Try to restore data from cache
			}

			if (mActionsResponse != null) {
				return mActionsResponse;
			}
		}

		ResponseData response = request.pullFromServer(true, getRequestId(),
				null);

		// On 304 the memory copy, or failing that the DAO copy, is returned when present.
		if (response.getStatusCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
			if (mActionsResponse == null) {
				restoreData(); // Try to restore data from cache
			}

			if (mActionsResponse != null) {
				return mActionsResponse;
			}

			// Nothing cached despite "not modified": clear the timestamp and
			// request the full data again.
			request.clearTimestamp(ERotaApp.getContext());
			response = request.pullFromServer(true, getRequestId(), null);
		}

		if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
			mActionsResponse = fetchDataFromResponse(response);
			// The URL timestamp advances only after the response is stored, so it never marks data
			// the DAO failed to keep.
			final boolean success = storeData(mActionsResponse);

			if (success) {
				request.updateTimestamp();
			}

			return mActionsResponse;
		} else {
			// Any status other than 200, including a second 304, falls back to the stored copy
			// before giving up.
			restoreData(); // Try to restore data from cache
			if (mActionsResponse != null) {
				return mActionsResponse;
			}
		}

		error = response.getError();
		return null;
	}

	protected boolean storeData(ActionsResponseVO data) {
		return dao.storeActionsResponse(data, getRequestId());
	}

	private void restoreData() {
		// A value already in memory takes priority; the DAO is read only when memory is empty.
		if (mActionsResponse == null) {
			mActionsResponse = dao.fetchActionsResponse(getRequestId());
		}
	}

	protected ITimedDAO[] daosToClean() {
		return new ITimedDAO[] { new MessageResponseDAO() };
	}

	public ActionsResponseVO getActions() {
		return mActionsResponse;
	}

	public VolleyError getError() {
		return error;
	}

	public void reportMissingAction(String id) {
		// A null id sends nothing.
		if (id == null) {
			return;
		}

		final MissingActionsReport request = new MissingActionsReport(client,
				"missing_actions_report");
		request.setActionId(id);

		// The response of the report is discarded.
		request.pullFromServer(false, "missing_actions_report", null);
	}

	public ResponseData reportAction(ActionReport.ActionReportData actionData) {
		if (actionData != null) {
			ActionReport request = new ActionReport(client, actionData,
					"actions_report");
			// Returns the raw response so callers can check its status; a null actionData returns
			// null without any request.
			return request.pullFromServer(true, "actions_report", null);
		}

		return null;
	}

	private String getRequestId() {
		return "actions";
	}
}

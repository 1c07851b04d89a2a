/*
 * Fetches the action list from the fixed "/actions" path with no extra query parameters, parsed
 * into an ActionsResponseJ.
 */
package com.ls.erota.core.requests;

import com.ls.erota.core.json.actions.ActionsResponseJ;
import com.ls.erota.core.requestlib.drupal.DrupalClient;
import com.ls.erota.core.requestlib.httpbase.BaseRequest;

import java.util.Map;

public class ActionsRequest extends TimmedRotaRequest<ActionsResponseJ> {

	public ActionsRequest(DrupalClient drupalClient, String key) {
		super(drupalClient, new ActionsResponseJ(), key);
	}

	@Override
	protected String getPath() {
		return "/actions";
	}

	@Override
	protected Map<String, String> getTimmedItemRequestGetParameters(
			BaseRequest.RequestMethod method) {
		return null;
	}
	
	/**
	 * Typed access to the managed data, under the response type passed to the superclass.
	 */
	public ActionsResponseJ getActions() {
		return getManagedData();
	}



}

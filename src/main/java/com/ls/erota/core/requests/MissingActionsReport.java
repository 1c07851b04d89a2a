/*
 * Queries "/actions" with a missing parameter naming one action id, and parses the reply into an
 * ActionsResponseJ, as ActionsRequest does.
 */
package com.ls.erota.core.requests;

import com.ls.erota.core.json.actions.ActionsResponseJ;
import com.ls.erota.core.requestlib.drupal.DrupalClient;
import com.ls.erota.core.requestlib.httpbase.BaseRequest;

import java.util.HashMap;
import java.util.Map;

public class MissingActionsReport extends TimmedRotaRequest<ActionsResponseJ> {


	/**
	 * Set through setActionId before the parameters are built. The value goes into the query
	 * unchanged.
	 */
	private String actionId;

	public MissingActionsReport(DrupalClient drupalClient, String key) {
		super(drupalClient, new ActionsResponseJ(), key);
	}

	public String getActionId() {
		return actionId;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	@Override
	protected Map<String, String> getTimmedItemRequestGetParameters(
			BaseRequest.RequestMethod method) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("missing", actionId);
		return params;
	}

	@Override
	protected Map<String, String> getItemRequestPostParameters() {
		// Returns null, so this class adds no POST fields.
		return null;
	}


	@Override
	protected String getPath() {
		return "/actions";
	}

}

/*
 * Sends pop_id and action as a form to pops/report below the client's base URL. The setters only
 * store values, and DrupalClient reads the form when it builds the request, so both must be set
 * before pullFromServer. A 401 retry rebuilds the form from the same fields.
 */
package com.ls.erota.core.requests;

import com.ls.erota.core.json.pops.PopsResponseJ;
import com.ls.erota.core.requestlib.drupal.DrupalClient;
import com.ls.erota.core.requestlib.httpbase.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the action a user took on a pop-up message, e.g. pop_id=42 and action=ok. The answer
 * is not used.
 */
public class PopsReport extends TimmedRotaRequest<PopsResponseJ> {

	private String popId;
	private String action;

	public PopsReport(DrupalClient drupalClient, String reportId) {
		super(drupalClient, new PopsResponseJ(), reportId);
	}

	public void setPopId(String popId) {
		this.popId = popId;
	}

	public void setAction(String action) {
		this.action = action;
	}

	@Override
	protected Map<String, String> getTimmedItemRequestGetParameters(
			BaseRequest.RequestMethod method) {
		return null;
	}

	@Override
	protected Map<String, String> getItemRequestPostParameters() {
		// The map always holds both keys, so it is never empty and the request is always a POST. A
		// key whose value is still null is dropped from the form by BaseRequest.addPostParameter.
		Map<String, String> params = new HashMap<String, String>();
		params.put("pop_id", popId);
		params.put("action", action);
		return params;
	}

	@Override
	protected String getPath() {
		// DrupalClient strips the leading "/", so this resolves to pops/report below the base URL.
		return "/pops/report";
	}

}

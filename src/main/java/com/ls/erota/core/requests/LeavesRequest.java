/*
 * Fetches the leave list from "leave" into a LeaveResponseJ, with no extra query parameters.
 */
package com.ls.erota.core.requests;

import com.ls.erota.core.json.leave.LeaveResponseJ;
import com.ls.erota.core.requestlib.drupal.DrupalClient;
import com.ls.erota.core.requestlib.httpbase.BaseRequest;

import java.util.Map;

public class LeavesRequest extends TimmedRotaRequest {


	public LeavesRequest(DrupalClient drupalClient, String key) {
		super(drupalClient, new LeaveResponseJ(), key);
	}

	@Override
	protected Map<String, String> getTimmedItemRequestGetParameters(BaseRequest.RequestMethod method) {
		return null;
	}

	public LeaveResponseJ getLeaves() {
		// This cast is needed because the base class is extended as a raw type.
		return (LeaveResponseJ) getManagedData();
	}


	@Override
	protected String getPath() {
		return "leave";
	}

}

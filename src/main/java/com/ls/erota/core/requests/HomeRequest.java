/*
 * Fetches home screen data from "home". The private HomeResponse wraps a HomeJ and takes its epoch
 * from it, and getHome unwraps that HomeJ.
 */
package com.ls.erota.core.requests;

import com.ls.erota.core.json.ContextedJ;
import com.ls.erota.core.json.IEpochedJ;
import com.ls.erota.core.json.home.HomeJ;
import com.ls.erota.core.requestlib.drupal.DrupalClient;
import com.ls.erota.core.requestlib.httpbase.BaseRequest;

import java.util.Map;

public class HomeRequest extends TimmedRotaRequest {

	private static class HomeResponse extends ContextedJ implements IEpochedJ {

		protected HomeJ home;

		@Override
		public String getEpoch() {
			// When there is no home object, the epoch is null rather than an exception.
			return home != null ? home.getEpoch() : null;
		}
	}

	public HomeRequest(DrupalClient drupalClient, String key) {
		super(drupalClient, new HomeResponse(), key);
	}

	@Override
	protected String getPath() {
		return "home";
	}

	@Override
	protected Map<String, String> getTimmedItemRequestGetParameters(BaseRequest.RequestMethod method) {
		return null;
	}

	public HomeJ getHome() {
		// The base class is extended as a raw type, so the managed data comes back untyped and
		// needs this cast.
		return ((HomeResponse) getManagedData()).home;
	}


}

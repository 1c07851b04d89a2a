/*
 * Fetches messages from "messages", optionally limited to a count that is sent as the num query
 * parameter.
 */
package com.ls.erota.core.requests;

import com.ls.erota.core.json.message.MessageResponseJ;
import com.ls.erota.core.requestlib.drupal.DrupalClient;
import com.ls.erota.core.requestlib.httpbase.BaseRequest;

import java.util.HashMap;
import java.util.Map;

public class MessagesRequest extends TimmedRotaRequest<MessageResponseJ> {

	/**
	 * Sentinel meaning no limit. It is the only negative value the constructor accepts; anything
	 * below it throws.
	 */
	public static final int QUANTITY_ALL = -1;

	private final int mQuantity;

	public MessagesRequest(DrupalClient drupalClient, String key) {
		this(drupalClient, key, QUANTITY_ALL);
	}

	public MessagesRequest(DrupalClient drupalClient, String key, int quantity) {
		super(drupalClient, new MessageResponseJ(), key);

		if (quantity < -1) {
			throw new IllegalArgumentException("Wrong quantity of messages");
		}

		mQuantity = quantity;
	}

	@Override
	protected Map<String, String> getTimmedItemRequestGetParameters(BaseRequest.RequestMethod method) {
		// Zero and above add num. For example, quantity 5 gives num=5, while QUANTITY_ALL sends no
		// parameters.
		if (mQuantity > QUANTITY_ALL) {
			Map<String, String> data = new HashMap<String, String>();
			data.put("num", String.valueOf(mQuantity));
			return data;
		}

		return null;
	}

	public MessageResponseJ getMessages() {
		return getManagedData();
	}

	@Override
	protected String getPath() {
		return "messages";
	}


}

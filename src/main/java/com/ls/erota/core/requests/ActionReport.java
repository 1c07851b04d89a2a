/*
 * Builds the request that reports a user's answer to one action. ActionReportData carries the
 * chosen action, its concrete target and the user's input, and the request turns these into POST
 * fields and a path. The URL comes from the concrete action rather than from a fixed route, and
 * the reply is parsed into an ActionResponseJ.
 */
package com.ls.erota.core.requests;

import android.text.TextUtils;

import com.ls.erota.core.json.actions.ActionJ;
import com.ls.erota.core.json.actions.ActionResponseJ;
import com.ls.erota.core.json.my_rota.ConcreteActionJ;
import com.ls.erota.core.requestlib.drupal.DrupalClient;
import com.ls.erota.core.requestlib.httpbase.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Создает send action запрос.
 */
public class ActionReport extends TimmedRotaRequest<ActionResponseJ> {

	/**
	 * Mutable holder for one report. The enclosing request reads its private fields directly, so
	 * setters called before the parameters are built decide what is sent.
	 */
	public static class ActionReportData {

		private ActionJ action;
		private ConcreteActionJ concreteAction;
		private String textInput;
		private String selectedId;
		private String buttonAction;

		public ActionReportData(ActionJ action, ConcreteActionJ concreteAction) {
			this.action = action;
			this.concreteAction = concreteAction;
		}


		public ActionJ getAction() {
			return action;
		}

		public void setAction(ActionJ action) {
			this.action = action;
		}

		public ConcreteActionJ getConcreteAction() {
			return concreteAction;
		}

		public void setConcreteAction(ConcreteActionJ concreteAction) {
			this.concreteAction = concreteAction;
		}

		public String getTextInput() {
			return textInput;
		}

		public void setTextInput(String textInput) {
			this.textInput = textInput;
		}

		public String getSelectedId() {
			return selectedId;
		}

		public void setSelectedId(String selectedId) {
			this.selectedId = selectedId;
		}


		public String getButtonAction() {
			return buttonAction;
		}

		public void setButtonAction(String buttonAction) {
			this.buttonAction = buttonAction;
		}
	}


	private final ActionReportData data;

	public ActionReport(DrupalClient drupalClient, ActionReportData data, String key) {
		super(drupalClient, new ActionResponseJ(), key);
		this.data = data;
	}

	public ActionReportData getData() {
		return data;
	}

	@Override
	protected Map<String, String> getItemRequestPostParameters() {
		// Only non-empty inputs become fields, since TextUtils.isEmpty treats null and "" alike.
		// For example, buttonAction "accept" with textInput "" yields just action=accept, with no
		// textinput key.
		Map<String, String> params = new HashMap<String, String>();
		if (!TextUtils.isEmpty(data.buttonAction)) {
			params.put("action", data.buttonAction);
		}
		if (!TextUtils.isEmpty(data.selectedId)) {
			params.put("select", data.selectedId);
		}

		if (!TextUtils.isEmpty(data.textInput)) {
			params.put("textinput", data.textInput);
		}
		return params;
	}

	@Override
	protected Map<String, String> getTimmedItemRequestGetParameters(
			BaseRequest.RequestMethod method) {
		// Returns null, so this request adds no GET parameters of its own.
		return null;
	}

	@Override
	protected String getPath() {
		// The path is taken from the concrete action, so each report goes to the URL that this
		// action carries.
		return data.concreteAction.getUrl();
	}

}

/*
 * Read-only action descriptor parsed from JSON: a target url, an id and the select_ids list; SlotJ
 * holds one as its actions field.
 */
package com.ls.erota.core.json.my_rota;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConcreteActionJ {
	private String url;
	private String id;
	@SerializedName("select_ids")
	private List<String> selectIds;

	public String getUrl() {
		return url;
	}

	public String getId() {
		return id;
	}

	public List<String> getSelectIds() {
		return selectIds;
	}
}

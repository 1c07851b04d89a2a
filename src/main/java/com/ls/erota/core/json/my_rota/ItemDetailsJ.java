/*
 * One rota row as parsed from JSON; toItemDetailVO turns it into an ItemDetailVO whose id comes
 * from the node key.
 */
package com.ls.erota.core.json.my_rota;

import com.ls.erota.core.data.vo.my_rota.ItemDetailVO;

import java.util.List;

public class ItemDetailsJ {

	private String line1;

	private String line2;

	private List<String> markers;

	private String circle;

	private String node;

	private String line3;

	private Integer order;

	public ItemDetailVO toItemDetailVO() {
		ItemDetailVO vo = new ItemDetailVO();
		vo.setCircle(circle);
		vo.setLine1(line1);
		vo.setLine2(line2);
		vo.setMarkers(markers);
		vo.setId(node);
		vo.setLine3(line3);
		// When order is absent, the VO keeps its own default sort order instead of receiving a
		// null.
		if (order != null) {
			vo.setSortOrder(order);
		}

		return vo;
	}
}

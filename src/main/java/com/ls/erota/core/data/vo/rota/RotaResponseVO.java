/*
 * A rota response split into people, on-call and location days plus metadata, extending
 * SlottedResponseVO. isEmpty treats the response as empty only when all three lists are null or
 * empty, the parent reports empty and metadata is null.
 */
package com.ls.erota.core.data.vo.rota;

import com.ls.erota.core.data.vo.SlottedResponseVO;
import com.ls.erota.core.data.vo.my_rota.MetaVO;

import java.util.List;

public class RotaResponseVO extends SlottedResponseVO {

	private List<RotaDayVO> people;
	private List<RotaDayVO> oncalls;
	private List<RotaDayVO> locations;

	/**
	 * Being transient, requestTimestamp is neither written nor read by Gson, so it stays null
	 * after parsing until setRequestTimestamp is called.
	 */
	private transient Long requestTimestamp;

    private MetaVO metadata;

	public RotaResponseVO() {
	}

	public List<RotaDayVO> getPeople() {
		return people;
	}

	public void setPeople(List<RotaDayVO> people) {
		this.people = people;
	}

	public List<RotaDayVO> getOncalls() {
		return oncalls;
	}

	public void setOncalls(List<RotaDayVO> oncalls) {
		this.oncalls = oncalls;
	}

	public List<RotaDayVO> getLocations() {
		return locations;
	}

	public void setLocations(List<RotaDayVO> locations) {
		this.locations = locations;
	}

	public Long getRequestTimestamp() {
		return requestTimestamp;
	}

	public void setRequestTimestamp(Long requestTimestamp) {
		this.requestTimestamp = requestTimestamp;
	}

    public MetaVO getMetadata() {
        return metadata;
    }

    public void setMetadata(MetaVO metadata) {
        this.metadata = metadata;
    }

    @Override
	public boolean isEmpty() {
		if (people != null && !people.isEmpty())
			return false;
		if (oncalls != null && !oncalls.isEmpty())
			return false;
		if (locations != null && !locations.isEmpty())
			return false;
		if (!super.isEmpty())
			return false;
		if (metadata != null)
			return false;

		return true;
	}
}

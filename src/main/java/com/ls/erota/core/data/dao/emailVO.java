/*
 * Holds a list of ContactVO entries in data, which is read back through getData.
 */
package com.ls.erota.core.data.dao;

import com.ls.erota.core.data.vo.home.ContactVO;

import java.util.List;

public class emailVO {

	List<ContactVO> data;

	public List<ContactVO> getData() {
		return data;
	}

}

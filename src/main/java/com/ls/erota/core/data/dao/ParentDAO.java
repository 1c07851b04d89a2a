/*
 * Adds lookups and deletes by rota response id, plus int and boolean conversion, to TimedDAO for
 * DAOs whose rows belong to a rota response.
 */
package com.ls.erota.core.data.dao;

import com.ls.erota.core.data.vo.TimedVO;

import java.util.List;

public abstract class ParentDAO<ClassToSave extends TimedVO<ClassId>, ClassId> extends TimedDAO<ClassToSave, ClassId> {


	public List<ClassToSave> getDataByParent(String rotaResponseId) {
		String condition = Database.ROTA_RESPONSE_ID + "=?";
		String[] params = { rotaResponseId };
		return getData(condition, params);
	}

	public int deleteByParent(String rotaResponseId) {
		String condition = Database.ROTA_RESPONSE_ID + "=?";
		String[] params = { rotaResponseId };
		return deleteData(condition, params, false);
	}

	/**
	 * Any value of 1 or more is true, and 0 or a negative is false, so 2 reads as true and -1 as
	 * false.
	 */
	public static boolean getBoolFromInt(int num) {
		return (num >= 1);
	}

	public static int getIntFromBool(boolean bool) {
		return bool ? 1 : 0;
	}
}

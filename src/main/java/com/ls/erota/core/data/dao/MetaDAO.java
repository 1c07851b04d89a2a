/*
 * Maps MetaVO records to the metadata table, keyed by a string ID, for the leave, message and my
 * rota response DAOs. Plain fields go straight into columns. The subheader object is stored as
 * JSON text through the shared Gson instance and parsed back on read.
 */
package com.ls.erota.core.data.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.erota.core.data.dao.Database.Metadata;
import com.ls.erota.core.data.vo.home.SubheaderVO;
import com.ls.erota.core.data.vo.my_rota.MetaVO;
import com.ls.erota.core.requestlib.httpbase.SharedGson;

public class MetaDAO extends ParentDAO<MetaVO, String> {

	@Override
	protected String getSearchCondition() {
		return Metadata.ID + "=?";
	}

	@Override
	protected String getTableName() {
		return Metadata.TABLE_NAME;
	}

	/**
	 * The insert path adds the ID before the shared field copy, so updates never write it.
	 */
	@Override
	protected void putTimmedObjectDataForSaving(ContentValues values, MetaVO object) {
		values.put(Metadata.ID,       				object.getId());
		putTimmedObjectDataForUpdate(values, object);
	}

	@Override
	protected void putTimmedObjectDataForUpdate(ContentValues values, MetaVO object) {
		values.put(Metadata.STATE,      object.getState());
		values.put(Metadata.HEADER,     object.getHeader());
		// This rota response id is the link the parent lookups use to find and delete the meta
		// rows of one response.
		values.put(Metadata.ROTA_RESPONSE_ID, object.getRotaResponseId());
		// Gson turns a null subheader into the text "null", so this column gets a value even when
		// there is no subheader.
		values.put(Metadata.SUB_HEADER, SharedGson.getGson().toJson(object.getSubheader()));
	}

	@Override
	protected String[] getKeyColumns() {
		return new String[] { Metadata.ID };
	}

	@Override
	protected MetaVO getTimmedObjectFromCursor(Cursor curs) {
		MetaVO meta = new MetaVO();
		
		final int cId             = curs.getColumnIndex(Metadata.ID);
		final int cState          = curs.getColumnIndex(Metadata.STATE);
		final int cHeader         = curs.getColumnIndex(Metadata.HEADER);
		final int cRotaResponseId = curs.getColumnIndex(Metadata.ROTA_RESPONSE_ID);
		final int cSubheader      = curs.getColumnIndex(Metadata.SUB_HEADER);
		
		meta.setId(curs.getString(cId));
		meta.setState(curs.getString(cState));
		meta.setHeader(curs.getString(cHeader));
		meta.setRotaResponseId(curs.getString(cRotaResponseId));
		
		// A NULL column skips parsing and leaves the subheader unset, while the text "null" parses
		// back to null through Gson.
		String subheaderJsonText = curs.getString(cSubheader);
		if (subheaderJsonText != null) {
			SubheaderVO subHeader = SharedGson.getGson().fromJson(subheaderJsonText, SubheaderVO.class);
			meta.setSubheader(subHeader);
		}
		
		return meta;
	}

	@Override
	protected String[] getSearchConditionArguments(String id) {
		return new String[] { id };
	}

	
}

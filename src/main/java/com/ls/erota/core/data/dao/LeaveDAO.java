/*
 * Maps leave records between the leave table and LeaveVO objects by filling in the hooks that
 * TimedDAO and ParentDAO declare. Reading copies each column of the cursor's current row into a
 * fresh LeaveVO. Writing copies the same fields back into ContentValues: the save path puts the
 * integer ID first and then reuses the update path. Rows are found by ID alone, while the rota
 * response id column ties each leave to the response that owns it.
 */
package com.ls.erota.core.data.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.erota.core.data.dao.Database.Leave;
import com.ls.erota.core.data.vo.leave.LeaveVO;

public class LeaveDAO extends ParentDAO<LeaveVO, Integer> {

	/**
	 * Builds a new LeaveVO from the row the cursor is already on; this method never moves the
	 * cursor, so the caller decides which row is read.
	 */
	@Override
	protected LeaveVO getTimmedObjectFromCursor(Cursor curs) {
		LeaveVO leave = new LeaveVO();
		
		// Indexes are looked up by name, so column order in the query does not matter, but every
		// named column must be in the cursor: getColumnIndex gives -1 for a missing one and the
		// typed getters below would then fail.
		final int cLeaveId          = curs.getColumnIndex(Leave.ID);
		final int cStatus           = curs.getColumnIndex(Leave.STATUS);
		final int cSessions         = curs.getColumnIndex(Leave.SESSIONS);
		final int cImpact           = curs.getColumnIndex(Leave.IMPACT);
		final int cCost             = curs.getColumnIndex(Leave.COST);
		final int cAdminNotes       = curs.getColumnIndex(Leave.ADMIN_NOTES);
		final int cDaySpan          = curs.getColumnIndex(Leave.DAY_SPAN);
		final int cFrom             = curs.getColumnIndex(Leave.FROM);
		final int cCreated          = curs.getColumnIndex(Leave.CREATED);
		final int cNextActions      = curs.getColumnIndex(Leave.NEXT_ACTIONS);
		final int cModified         = curs.getColumnIndex(Leave.MODIFIED);
		final int cTo               = curs.getColumnIndex(Leave.TO);
		final int cDetails          = curs.getColumnIndex(Leave.DETAILS);
		final int cUnits            = curs.getColumnIndex(Leave.UNITS);
		final int cType             = curs.getColumnIndex(Leave.TYPE);
		final int cRotaResponseId   = curs.getColumnIndex(Leave.ROTA_RESPONSE_ID);
		final int cShowSummary 		= curs.getColumnIndex(Leave.SHOW_SUMMARY);
		final int cSortOrder 		= curs.getColumnIndex(Leave.SORT_ORDER);
		final int cCombinedLeaveCost= curs.getColumnIndex(Leave.COMBINED_LEAVE_COST);
		final int cExtraFields 		= curs.getColumnIndex(Leave.EXTRA_FIELDS);
		final int cMarkers 			= curs.getColumnIndex(Leave.MARKERS);
		
		leave.setId(curs.getInt(cLeaveId));
		leave.setStatus(curs.getString(cStatus));
		leave.setSessionsString(curs.getString(cSessions));
		leave.setImpactString(curs.getString(cImpact));
		leave.setCost(curs.getString(cCost));
		leave.setAdminNotes(curs.getString(cAdminNotes));
		leave.setDaySpan(curs.getInt(cDaySpan));
		leave.setFrom(curs.getString(cFrom));
		leave.setCreated(curs.getString(cCreated));
		leave.setNextActionsString(curs.getString(cNextActions));
		leave.setModified(curs.getString(cModified));
		leave.setTo(curs.getString(cTo));
		leave.setDetails(curs.getString(cDetails));
		leave.setUnits(curs.getString(cUnits));
		leave.setType(curs.getString(cType));
		// The ROTA_RESPONSE_ID column is stored on the VO as the leave response id, and the update
		// path writes it back under the same column, keeping the parent link through a read and
		// write cycle.
		leave.setLeaveResponseId(curs.getString(cRotaResponseId));
		// SHOW_SUMMARY is stored as an integer and turned into a boolean by getBoolFromInt, so 1
		// or any larger value reads as true and 0 as false.
		leave.setShowSummary(getBoolFromInt(curs.getInt(cShowSummary)));
		leave.setSortOrder(curs.getInt(cSortOrder));
		leave.setCombinedLeaveCost(curs.getString(cCombinedLeaveCost));
		leave.setExtraFieldsString(curs.getString(cExtraFields));
		leave.setMarkersString(curs.getString(cMarkers));
		
		return leave;
	}

	/**
	 * Copies every field except the ID, so an update changes the row's data but never its key.
	 */
	@Override
	protected void putTimmedObjectDataForUpdate(ContentValues values, LeaveVO leave) {
		values.put(Leave.STATUS, 			leave.getStatus());
		values.put(Leave.SESSIONS, 			leave.getSessionsString());
		values.put(Leave.ADMIN_NOTES, 		leave.getAdminNotes());
		values.put(Leave.COST, 				leave.getCost());
		values.put(Leave.IMPACT, 			leave.getImpactString());
		values.put(Leave.DAY_SPAN, 			leave.getDaySpan());
		values.put(Leave.FROM, 				leave.getFrom());
		values.put(Leave.CREATED, 			leave.getCreated());
		values.put(Leave.NEXT_ACTIONS, 		leave.getNextActionsString());
		values.put(Leave.MODIFIED, 			leave.getModified());
		values.put(Leave.TO, 				leave.getTo());
		values.put(Leave.DETAILS, 			leave.getDetails());
		values.put(Leave.UNITS, 			leave.getUnits());
		values.put(Leave.TYPE, 				leave.getType());
		values.put(Leave.ROTA_RESPONSE_ID, 	leave.getLeaveResponseId());
		values.put(Leave.SHOW_SUMMARY, 		leave.isShowSummary());
		values.put(Leave.SORT_ORDER, 		leave.getSortOrder());
		values.put(Leave.COMBINED_LEAVE_COST,leave.getCombinedLeaveCost());
		values.put(Leave.EXTRA_FIELDS,		leave.getExtraFieldsString());
		values.put(Leave.MARKERS,			leave.getMarkersString());
	}

	/**
	 * The insert variant puts the ID first and takes the rest from the update path, so a new
	 * column added there reaches both inserts and updates.
	 */
	@Override
	protected void putTimmedObjectDataForSaving(ContentValues values, LeaveVO leave) {
		values.put(Leave.ID, leave.getId());
		putTimmedObjectDataForUpdate(values, leave);
	}

	@Override
	protected String getSearchCondition() {
		return Leave.ID + "=?";
	}

	/**
	 * Turns the key into the single bind argument for the ID condition, so 42 becomes {"42"}; a
	 * null key throws at toString.
	 */
	@Override
	protected String[] getSearchConditionArguments(Integer leaveId) {
		return new String[] { leaveId.toString() };
	}

	@Override
	protected String getTableName() {
		return Leave.TABLE_NAME;
	}

	/**
	 * One key column, the ID, matching the search condition above.
	 */
	@Override
	protected String[] getKeyColumns() {
		return new String[] { Leave.ID };
	}

}

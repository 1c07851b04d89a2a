/*
 * Maps user messages between the message table and UserMessage objects, and adds two queries that
 * track which messages still need submitting. The cursor hook and the ContentValues hooks mirror
 * each other column for column, and the string ID is written only on insert.
 * getUnsubmittedMessageIds runs a query kept as a string resource and collects its first column.
 * markMessagesSubmitted sets the submitted flag for a list of IDs in one update. Both open the
 * shared DatabaseFacade themselves and close it in finally, without a transaction.
 */
package com.ls.erota.core.data.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.erota.ERotaApp;
import com.ls.erota.R;
import com.ls.erota.core.data.base.DatabaseFacade;
import com.ls.erota.core.data.dao.Database.Message;
import com.ls.erota.core.data.vo.message.UserMessage;

import java.util.LinkedList;
import java.util.List;

public class MessageDAO extends ParentDAO<UserMessage, String> {

	/**
	 * Reads the current row into a new UserMessage; IS_READ, URGENT and SUBMITTED are stored as
	 * integers and converted with getBoolFromInt, so any value of 1 or more reads as true.
	 */
	@Override
	protected UserMessage getTimmedObjectFromCursor(Cursor curs) {
		UserMessage message = new UserMessage();
		
		// Indexes are found by name, and every named column must be in the cursor, because a
		// missing one gives -1 and the typed getters then fail.
		final int cId           		= curs.getColumnIndex(Message.ID);
		final int cType     	  		= curs.getColumnIndex(Message.TYPE);
		final int cIsRead        	  	= curs.getColumnIndex(Message.IS_READ);
		final int cCreation      	  	= curs.getColumnIndex(Message.CREATION);
		final int cFromId        	  	= curs.getColumnIndex(Message.FROM_ID);
		final int cFrom           	  	= curs.getColumnIndex(Message.FROM);
		final int cTo           	  	= curs.getColumnIndex(Message.TO);
		final int cToId           	  	= curs.getColumnIndex(Message.TO_ID);
		final int cSubject          	= curs.getColumnIndex(Message.SUBJECT);
		final int cUrgent      	  		= curs.getColumnIndex(Message.URGENT);
		final int cBody        	  		= curs.getColumnIndex(Message.BODY);
		final int cSortOrder      	  	= curs.getColumnIndex(Message.SORT_ORDER);
		final int cRotaResponseId      	= curs.getColumnIndex(Message.ROTA_RESPONSE_ID);
		final int cIsSubmitted 	   	  	= curs.getColumnIndex(Message.SUBMITTED);
		
		message.setId(curs.getString(cId));
		message.setType(curs.getString(cType));
		message.setIsRead(getBoolFromInt(curs.getInt(cIsRead)));
		message.setCreation(curs.getString(cCreation));
		message.setFromId(curs.getString(cFromId));
		message.setFrom(curs.getString(cFrom));
		message.setToId(curs.getString(cToId));
		message.setTo(curs.getString(cTo));
		message.setSubject(curs.getString(cSubject));
		message.setUrgent(getBoolFromInt(curs.getInt(cUrgent)));
		message.setBody(curs.getString(cBody));
		message.setSortOrder(curs.getInt(cSortOrder));
		message.setRotaResponseId(curs.getString(cRotaResponseId));
		message.setSubmitted(getBoolFromInt(curs.getInt(cIsSubmitted)));
		
		return message;
	}

	@Override
	protected void putTimmedObjectDataForUpdate(ContentValues values, UserMessage message) {
		values.put(Message.TYPE,    	message.getType());
		values.put(Message.IS_READ, 	message.getIsRead());
		values.put(Message.CREATION, 	message.getCreation());
		values.put(Message.FROM_ID, 	message.getFromId());
		values.put(Message.FROM,    	message.getFrom());
		values.put(Message.TO_ID,   	message.getToId());
		values.put(Message.TO,    		message.getTo());
		values.put(Message.SUBJECT, 	message.getSubject());
		values.put(Message.URGENT,  	message.getUrgent());
		values.put(Message.BODY,    	message.getBody());
		values.put(Message.SORT_ORDER,	message.getSortOrder());
		values.put(Message.ROTA_RESPONSE_ID,	message.getRotaResponseId());
		// SUBMITTED is written as 1 or 0 through getIntFromBool, the same form that
		// markMessagesSubmitted writes and getBoolFromInt reads back.
		values.put(Message.SUBMITTED, 	getIntFromBool(message.isSubmitted()));
	}

	/**
	 * Only the insert path writes the ID, so updates never change a message's key.
	 */
	@Override
	protected void putTimmedObjectDataForSaving(ContentValues values, UserMessage message) {
		values.put(Message.ID, 		message.getId());
		putTimmedObjectDataForUpdate(values, message);
	}

	@Override
	protected String getSearchCondition() {
		return Message.ID + "=?";
	}

	@Override
	protected String[] getSearchConditionArguments(String messageId) {
		return new String[] { messageId };
	}

	@Override
	protected String getTableName() {
		return Message.TABLE_NAME;
	}

	@Override
	protected String[] getKeyColumns() {
		return new String[] { Message.ID };
	}

	//Specific methods for messages

	/**
	 * Method that fetches from the database the IDs of the
	 * messages that have not been submitted
	 * @return - A list of message identifiers
	 */
	public List<String> getUnsubmittedMessageIds() {
		List<String> ids;
		DatabaseFacade db = DatabaseFacade.instance();
		try {
			db.open();
			
			// The SQL lives in a string resource rather than in this class; only column 0 of each
			// row is read, as the message ID.
			String query =  ERotaApp.getContext().getString(R.string.get_unsubmitted_messages);
			Cursor cursor = db.query(query, null);
			
			ids = new LinkedList<String>();
			// moveToFirst returns false on an empty result, so no rows give an empty list, not
			// null.
			for (boolean isMoreToLoad = cursor.moveToFirst(); isMoreToLoad; isMoreToLoad = cursor.moveToNext()) {
				String messageId = cursor.getString(0);
				ids.add(messageId);
			}
			cursor.close();
		} finally {
			db.close();
		}
		return ids;
	}
	
	/**
	 * Method that marks all the messages in the IDs list as
	 * submitted.
	 * @param ids - The list of message IDs
	 */
	public void markMessagesSubmitted(List<String> ids) {
		
		DatabaseFacade db = DatabaseFacade.instance();
		try {
			db.open();
			
			//One placeholder per message ID
			StringBuilder sb = new StringBuilder();
			// Only the number of IDs matters here, since the IDs themselves are bound as
			// arguments: for [a, b, c] this builds "?,?,?", giving ID IN (?,?,?) with arguments
			// {a, b, c}.
			for (String id : ids) {
				sb.append("?,");
			}
			// The guard keeps deleteCharAt away from an empty builder, where length()-1 would be
			// -1 and throw; an empty list leaves an IN () clause with no arguments.
			if (!ids.isEmpty()) {
				//Delete the last comma
				sb.deleteCharAt(sb.length()-1);
			}
			
			//Parameters to update
			ContentValues content = new ContentValues();
			// The ContentValues holds only SUBMITTED set to 1, so that is the only column the
			// update writes.
			content.put(Message.SUBMITTED, getIntFromBool(true));
			
			//Where clause
			String where = Database.Message.ID + " IN (" + sb + ")"; 
			
			//Update the records
			db.update(getTableName(), where, ids.toArray(new String[0]), content);
			
		} finally {
			db.close();
		}
	}
}

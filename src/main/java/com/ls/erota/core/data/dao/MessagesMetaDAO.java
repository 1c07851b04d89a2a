/*
 * Keeps the unread message count in a private SharedPreferences file instead of the database, as a
 * single value for the app rather than one per rota response.
 */
package com.ls.erota.core.data.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.ls.erota.ERotaApp;
import com.ls.erota.core.data.vo.message.MessagesMetaVO;

/**
 * DAO that stores additional metadata elements
 * like the unread messages count
 */
public class MessagesMetaDAO {
	
	private static final String METADATA_PREFS_NAME        = "erota.messages.metadata.prefs";
	private static final String METADATA_UNREAD_COUNT      = "erota.messages.metadata.prefs.messages.unread.count";
	
	private final SharedPreferences prefs;
	
	
	public MessagesMetaDAO(){
	    // Needs the application context to be available whenever the DAO is constructed.
	    prefs = ERotaApp.getContext().getSharedPreferences(METADATA_PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void saveMetadata(MessagesMetaVO metadata) {
		// A null metadata object leaves the stored count unchanged.
		if (metadata != null) {
			setUnreadMessagesCount(metadata.getUnreadMessagesCount());
		}
	}
	
	public MessagesMetaVO readMetadata() {
		MessagesMetaVO messagesMetaVO = new MessagesMetaVO();
		messagesMetaVO.setUnreadMessagesCount(getUnreadMessagesCount());
		return messagesMetaVO;
	}
	
	/**
	 * Method that fetches the unread messages count
	 */
	private int getUnreadMessagesCount() {
		// Returns 0 when no count has been stored yet.
		return prefs.getInt(METADATA_UNREAD_COUNT, 0);
	}
	
	/**
	 * Method that stores the unread messages count
	 */
	private void setUnreadMessagesCount(int unreadCount) {
		// commit writes synchronously before it returns, so a readMetadata call right after sees
		// the new value.
		prefs.edit().putInt(METADATA_UNREAD_COUNT, unreadCount).commit();
	}
}

/*
 * Stores and reloads the messages part of a rota response. Messages go through MessageDAO and the
 * meta record through MetaDAO, both in the database, while the unread count goes through
 * MessagesMetaDAO into shared preferences. The public calls open the DatabaseFacade, wrap the work
 * in one transaction and close the facade in finally. The preferences write sits outside that
 * database transaction, so the transaction does not govern it.
 */
package com.ls.erota.core.data.dao;

import com.ls.erota.core.data.base.DatabaseFacade;
import com.ls.erota.core.data.vo.message.MessageResponseVO;
import com.ls.erota.core.data.vo.message.MessagesMetaVO;
import com.ls.erota.core.data.vo.message.UserMessage;
import com.ls.erota.core.data.vo.my_rota.MetaVO;

import java.util.Collections;
import java.util.List;

public class MessageResponseDAO implements ITimedDAO {
	
	/**
	 * Any exception is caught, printed and reported as false; the transaction is marked successful
	 * only after all three steps have run.
	 */
	public static boolean storeMessageResponse(MessageResponseVO messageResponse,
			String rotaResponseId) {

		boolean success = true;
		DatabaseFacade facade = DatabaseFacade.instance();
		try {
			facade.open();
			facade.beginTransactions();
			doStoreMessageResponse(messageResponse, rotaResponseId);
			facade.setTransactionSuccessful();
		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		} finally {
			facade.endTransactions();
			facade.close();
		}

		return success;
	}
	
	/**
	 * Exceptions reach the caller after the facade is closed; null means the assembled response
	 * reported itself empty.
	 */
	public static MessageResponseVO fetchMessageResponse(String rotaResponseId) {
		MessageResponseVO messageResponse = null;
		DatabaseFacade facade = DatabaseFacade.instance();
		try {
			facade.open();
			facade.beginTransactions();
			messageResponse = doFetchMessageResponse(rotaResponseId);
			facade.setTransactionSuccessful();
		} finally {
			facade.endTransactions();
			facade.close();
		}
		return messageResponse;
	}
	
	private static void doStoreMessageResponse( MessageResponseVO messageResponse, String rotaResponseId) {
		
		//First the messages part
		List<UserMessage> messages = messageResponse.getMessages();
		// Messages are replaced as a whole: every row for this response id is deleted before the
		// new list is saved, so messages left out of the response are dropped.
		MessageDAO messageDao = new MessageDAO();
		//Remove all previous for this account
		messageDao.deleteByParent(rotaResponseId);
		//Write the current messages
		messageDao.saveData(messages);
		
		//Now the Meta object
		MetaVO meta = messageResponse.getMeta();
		MetaDAO metaDao = new MetaDAO();
		metaDao.deleteByParent(rotaResponseId);
		metaDao.saveData(meta);
		
		//And now the MessagesMetaVO
		MessagesMetaVO messagesMeta = messageResponse.getMessagesMeta();
		MessagesMetaDAO messagesMetaDao = new MessagesMetaDAO();
		// The unread count is not keyed by response id; it is one value for the app, and a null
		// messagesMeta leaves it unchanged.
		messagesMetaDao.saveMetadata(messagesMeta);
	}
	
	private static MessageResponseVO doFetchMessageResponse(String rotaResponseId) {
		
		MessageResponseVO response = new MessageResponseVO();
		
		//First the messages part
		MessageDAO messageDao = new MessageDAO();
		List<UserMessage> messages = messageDao.getDataByParent(rotaResponseId);
		// Sorts the list in place using UserMessage's natural ordering.
		Collections.sort(messages);
		response.setMessages(messages);
		
		//And now the meta object
		MetaDAO metaDao  = new MetaDAO();
		List<MetaVO> metas  = metaDao.getDataByParent(rotaResponseId);
		// Only the first meta row is used; when there is none, the meta stays unset.
		if (!metas.isEmpty()) {
			response.setMeta(metas.get(0));
		}
		
		//And now the MessagesMetaVO
		MessagesMetaDAO messagesMetaDao = new MessagesMetaDAO();
		// readMetadata always returns an object, with a count of 0 when none was ever saved.
		MessagesMetaVO messagesMeta = messagesMetaDao.readMetadata();
		response.setMessagesMeta(messagesMeta);
		
		//And finally return
		if (response.isEmpty()) {
			return null;
		} else {
			return response;
		}
	}

	/**
	 * Sums the rows removed from the message and meta tables; the unread count in preferences is
	 * left alone.
	 */
	@Override
	public int cleanExpiredDataSafe(long minimalDate) {
		int deletedRows = 0;
		
		MessageDAO msgdao = new MessageDAO();
		deletedRows += msgdao.cleanExpiredDataSafe(minimalDate);
		
		MetaDAO metaDao = new MetaDAO();
		deletedRows += metaDao.cleanExpiredDataSafe(minimalDate);
		
		return deletedRows;
	}
}

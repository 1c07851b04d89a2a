/*
 * Fetches the message list through the base manager's request, store and apply cycle, keeps the
 * latest result in memory, and tracks which read messages still have to be reported to the server.
 * Reading messages flips them to read in memory, saves them to the message table on the executor,
 * then sends the pending read ids in one request guarded by an atomic flag. A main-looper handler
 * schedules periodic pulls while updates are active, timed from the last pull against the
 * check-messages interval in home metadata. Send and read calls are wrapped in response objects
 * that judge success by an expected HTTP status code.
 */
package com.ls.erota.core.managers;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.ls.erota.ERotaApp;
import com.ls.erota.core.Core;
import com.ls.erota.core.data.dao.HomeMetadataDAO;
import com.ls.erota.core.data.dao.ITimedDAO;
import com.ls.erota.core.data.dao.MessageDAO;
import com.ls.erota.core.data.dao.MessageResponseDAO;
import com.ls.erota.core.data.vo.URLTimestampVO;
import com.ls.erota.core.data.vo.message.MessageResponseVO;
import com.ls.erota.core.data.vo.message.UserMessage;
import com.ls.erota.core.json.message.MessageResponseJ;
import com.ls.erota.core.requestlib.drupal.DrupalClient;
import com.ls.erota.core.requestlib.httpbase.ResponseData;
import com.ls.erota.core.requests.ErrorResponse;
import com.ls.erota.core.requests.MessagesRequest;
import com.ls.erota.core.requests.ReadMessageRequest;
import com.ls.erota.core.requests.SendMessageRequest;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Manager for fetching, caching, and accessing messages.
 */
public class MessagesManager extends AbstractBaseManager<MessageResponseVO, MessagesRequest> {

	//Message that triggers next update
	private static final int MESSAGE_UPDATE_TOKEN = 103;

	/**
	 * Makes sure only one submitReadMessages body runs at a time; a caller that loses the
	 * compareAndSet skips the submission instead of waiting.
	 */
	private final AtomicBoolean submittingMessages = new AtomicBoolean(false);
	/**
	 * Latest applied or restored response, null until data arrives or after dropCache; getMessage,
	 * markAsRead and markAllAsRead require it to be set.
	 */
	private MessageResponseVO mMessageResponse;

	private boolean messageUpdatesActive = false;
	/**
	 * Time in milliseconds of the last pullData call; resetting it to 0 makes the next scheduled
	 * check fire with no delay.
	 */
	private long lastUpdated;

	/**
	 * Bound to the main looper, so scheduled pulls run on the main thread; only
	 * MESSAGE_UPDATE_TOKEN triggers a pull.
	 */
	private final Handler updatesHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_UPDATE_TOKEN) {
				handleRegularMessageUpdate();
			}
			super.handleMessage(msg);
		}
	};

	public MessagesManager(DrupalClient client) {
		super(client);
	}

	@Override
	public void dropCache() {
		// With lastUpdated at 0, the restart below computes a negative delay, clamps it to 0 and
		// pulls at once; updates are switched on even if they were off before.
		mMessageResponse = null;
		lastUpdated = 0;
		endMessageUpdates();
		beginMessageUpdates();
	}

	@Override
	protected boolean isResponseExpired(MessagesRequest request, Bundle params) {
		URLTimestampVO timestampDate = request.getURLTimestamp();
		// A response counts as stale after the smaller of the two intervals, e.g. request timeout
		// 60000 and check interval 30000 give 30000 ms; a missing timestamp always counts as
		// expired.
		long timeout = Math.min(HomeMetadataDAO.INSTANCE.getMetadata().getRequestTimeoutMillis(), HomeMetadataDAO.INSTANCE.getMetadata().getCheckMessagesMillis());
		return timestampDate == null || System.currentTimeMillis() - timestampDate.getTimestamp() > timeout;
	}

	@Override
	protected Object getRequestTag(Bundle parameters) {
		return getRequestId(parameters);
	}

	@Override
	protected MessagesRequest getRequest(DrupalClient client, Bundle parameters) {
		return new MessagesRequest(client, getRequestId(parameters));
	}

	@Override
	protected MessageResponseVO fetchDataFromResponse(MessagesRequest request, Bundle params) {
		MessageResponseJ messageResponseJ = request.getMessages();
		return messageResponseJ != null ? messageResponseJ.toMessageVO(getRequestId(params)) : null;
	}

	@Override
	protected void prepareDataAsync(MessageResponseVO dataObject, Bundle params) {
		super.prepareDataAsync(dataObject, params);
		List<UserMessage> messages = dataObject.getMessages();
		MessageDAO messageDAO = new MessageDAO();
		List<UserMessage> tableContent = messageDAO.getAllSafe();
		// Only local rows not yet reported to the server go into the map, keyed by message id.
		Map<String, UserMessage> unsubmittedMessagesMap = new HashMap<>();

		for (UserMessage userMessage : tableContent) {
			if (!userMessage.isSubmitted()) {
				unsubmittedMessagesMap.put(userMessage.getId(), userMessage);
			}
		}

		for (UserMessage userMessage : messages) {
			UserMessage storageUserMessage = unsubmittedMessagesMap.get(userMessage.getId());
			if (storageUserMessage != null) {
				// Map entries are all unsubmitted, so submitted ends up equal to the server's read
				// flag, while a local read survives a server copy that still says unread and stays
				// queued for submission.
				userMessage.setSubmitted(userMessage.getIsRead() || storageUserMessage.isSubmitted());
				userMessage.setIsRead(storageUserMessage.getIsRead() || userMessage.getIsRead());
			} else {
				// With no pending local row, a message is treated as submitted exactly when the
				// server already reports it read.
				userMessage.setSubmitted(userMessage.getIsRead());
			}
		}

		// Recount after the merge so the unread count includes reads made locally.
		MessagesCountManager.getInstance().countUnreadMessages(dataObject.getMessages());
	}

	@Override
	protected boolean storeData(final MessageResponseVO dataObject, Bundle params) {
		return MessageResponseDAO.storeMessageResponse(dataObject, getRequestId(params));
	}

	@Override
	protected void restoreData(Bundle params) {
		mMessageResponse = MessageResponseDAO.fetchMessageResponse(getRequestId(params));
	}

	@Override
	protected boolean applyData(MessageResponseVO data, Bundle params) {
		if (data != null) {
			mMessageResponse = data;
			return true;
		}
		return false;
	}

	@Override
	protected MessageResponseVO getApplyedData(Bundle params) {
		return mMessageResponse;
	}

	@Override
	protected boolean hasApplyedData(Bundle params) {
		return mMessageResponse != null;
	}

	@Override
	protected ITimedDAO[] daosToClean() {
		return new ITimedDAO[]{new MessageResponseDAO()};
	}

	public MessageResponseVO getMessages() {
		return mMessageResponse;
	}

	public UserMessage getMessage(String messageID) {
		return mMessageResponse.getMessageById(messageID);
	}

	public void pullData(boolean force) {
		// lastUpdated is stamped when the fetch is started, not when it finishes, and the next
		// scheduled check is measured from that moment.
		super.fetchData(null, force);
		lastUpdated = System.currentTimeMillis();
		doSetupNextMessageUpdate();
	}

	public int getUnreadMessagesCount() {
		return MessagesCountManager.getInstance().getUnreadMessageCount();
	}

	public void markAsRead(String messageID) {
		UserMessage message = getMessage(messageID);
		// Only a newly read message is saved and marked pending; for an already read one, message
		// becomes null so nothing is saved, but pending submissions are still sent.
		if (!message.getIsRead()) {
			message.setIsRead(true);
			message.setSubmitted(false); //mark as pending submission
			MessagesCountManager.getInstance().countUnreadMessages(mMessageResponse.getMessages());
		} else {
			message = null;
		}
		final UserMessage messageToSave = message;
		executor.execute(() -> {
			if (messageToSave != null) {
				MessageDAO messageTable = new MessageDAO();
				messageTable.saveDataSafe(messageToSave);
			}
			submitReadMessages(false);
		});
	}

	public void markAllAsRead() {
		final List<UserMessage> newReadMessages = new LinkedList<>();
		for (UserMessage message : mMessageResponse.getMessages()) {
			// Picks unread, unsubmitted messages and only sets them read; their submitted flag
			// stays false, so getUnsubmittedMessageIds will include them.
			if (!message.getIsRead() && !message.isSubmitted()) {
				newReadMessages.add(message);
			}
		}

		if (!newReadMessages.isEmpty()) {
			//set messages as read
			for (UserMessage message : newReadMessages) {
				message.setIsRead(true);
			}
			MessagesCountManager.getInstance().countUnreadMessages(mMessageResponse.getMessages());
		}

		executor.execute(() -> {
			if (!newReadMessages.isEmpty()) {
				MessageDAO messageTable = new MessageDAO();
				messageTable.saveDataSafe(newReadMessages);
			}
			// Passing true lets the read request use the response timestamp instead of the id
			// list.
			submitReadMessages(true);
		});
		// Listeners hear the local change at once; submitReadMessages notifies them again after
		// the server round trip.
		notifyMessageUpdate();
	}

	//Sending and confirming of messages

	public static class SendMessageResponse extends BasePostMessageResponse {
		SendMessageResponse(ResponseData data, ErrorResponse managedError) {
			super(data, managedError);
		}

		@Override
		int getSuccessfulCode() {
			return HttpURLConnection.HTTP_CREATED;
		}
	}

	public static class ReadMessageResponse extends BasePostMessageResponse {
		ReadMessageResponse(ResponseData data, ErrorResponse managedError) {
			super(data, managedError);
		}

		@Override
		int getSuccessfulCode() {
			return HttpURLConnection.HTTP_OK;
		}
	}

	public SendMessageResponse doSendMessage(SendMessageRequest.Builder requestBuilder) {
		SendMessageRequest request = requestBuilder.build(getClient());
		// The request is pulled synchronously, so this blocks the calling thread until the server
		// answers.
		ResponseData data = request.pullFromServer(true, "sendMessageRequest", null);
		ErrorResponse error = request.getManagedData();
		SendMessageResponse ret = new SendMessageResponse(data, error);
		//drop timestamp to refresh current messages set
		if (ret.isSuccessful()) {
			// Clearing the messages request timestamp makes isResponseExpired return true, so the
			// next pull refetches the list.
			getRequest(getClient(), null).clearTimestamp(ERotaApp.getContext());
		}
		return ret;
	}

	private ReadMessageRequest getReadMessagesRequest(List<String> unsubmittedMessages, boolean all) {
		// With all set and a non-empty response timestamp in the meta, the request marks read by
		// timestamp; otherwise it sends the explicit id list.
		if (all && mMessageResponse.getMeta() != null) {
			String responseTimestamp = mMessageResponse.getMeta().getResponseTimestamp();
			if (!TextUtils.isEmpty(responseTimestamp)) {
				return new ReadMessageRequest(getClient(), responseTimestamp);
			}
		}
		return new ReadMessageRequest(getClient(), unsubmittedMessages);
	}

	private void submitReadMessages(boolean all) {
		if (submittingMessages.compareAndSet(false, true)) { //only one instance of method is active
			List<String> messageIds = getUnsubmittedMessageIds();
			if (!messageIds.isEmpty()) {
				ReadMessageRequest request = getReadMessagesRequest(messageIds, all);
				ResponseData data = request.pullFromServer(true, "readMessageRequest", null);
				ErrorResponse error = request.getManagedData();
				ReadMessageResponse ret = new ReadMessageResponse(data, error);
				// Only on success are ids marked submitted in the table and in memory; on failure
				// they stay pending for the next submission.
				if (ret.isSuccessful()) {
					MessageDAO messageTable = new MessageDAO();
					messageTable.markMessagesSubmitted(messageIds);
					if (mMessageResponse != null) {
						for (String messageId : messageIds) {
							UserMessage message = mMessageResponse.getMessageById(messageId);
							if (message != null) {
								message.setSubmitted(true);
							}
						}
					}
				}
			}
			// Listeners are notified whether or not anything was sent, then the flag is released
			// for the next caller.
			notifyMessageUpdate();
			submittingMessages.compareAndSet(true, false);
		}
	}

	private void notifyMessageUpdate() {
		ParamsHolder requestParams = new ParamsHolder(null, getRequestId(null));
		notifyListeners(getMessages(), null, requestParams);
	}

	public void submitReadMessagesAsynk() {
		executor.execute(() -> submitReadMessages(false));
	}

	public void beginMessageUpdates() {
		messageUpdatesActive = true;
		doSetupNextMessageUpdate();
	}

	public void endMessageUpdates() {
		messageUpdatesActive = false;
		updatesHandler.removeMessages(MESSAGE_UPDATE_TOKEN);
	}

	private void doSetupNextMessageUpdate() {
		// Removing any pending token first keeps at most one update queued.
		updatesHandler.removeMessages(MESSAGE_UPDATE_TOKEN);
		if (messageUpdatesActive) {
			// E.g. interval 30000 and last pull 10000 ms ago give a 20000 ms delay; 40000 ms ago
			// gives -10000, clamped to 0.
			long checkTimeout = HomeMetadataDAO.INSTANCE.getMetadata().getCheckMessagesMillis() - (System.currentTimeMillis() - lastUpdated);
			checkTimeout = (checkTimeout < 0) ? 0 : checkTimeout;
			updatesHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_TOKEN, checkTimeout);
		}
	}

	/**
	 * Requests for new messages from the server and reports to the listeners.
	 * Called when the scheduled update message arrives.
	 */
	private void handleRegularMessageUpdate() {
		if (messageUpdatesActive) {
			pullData(false);
		}
	}

	private List<String> getUnsubmittedMessageIds() {
		List<String> messageIds;
		// The in-memory list wins when loaded; otherwise the ids come from the message table.
		if (mMessageResponse != null) {
			messageIds = new LinkedList<>();
			for (UserMessage message : mMessageResponse.getMessages()) {
				if (message.getIsRead() && !message.isSubmitted()) {
					messageIds.add(message.getId());
				}
			}
		} else {
			MessageDAO messageTable = new MessageDAO();
			messageIds = messageTable.getUnsubmittedMessageIds();
		}
		return messageIds;
	}

	private String getRequestId(Bundle params) {
		// The id ignores its parameter, so every messages request shares one cache key and tag.
		return "messages";
	}

	@Override
	protected boolean requireDataPostprocessing(Bundle bundle) {
		return true;
	}

	abstract static class BasePostMessageResponse {

		private final int responseCode;
		private final boolean successful;
		private String errorMessage;

		/**
		 * Success means the status code equals the subclass's expected code. A server database
		 * error yields the managed error's user message only when it is marked for display;
		 * otherwise a network error is turned into a message by Core, and with neither,
		 * errorMessage stays null.
		 */
		BasePostMessageResponse(ResponseData data, ErrorResponse error) {
			responseCode = data.getStatusCode();
			successful = responseCode == getSuccessfulCode();
			if (AbstractBaseManager.isServerDatabaseError(data)) {
				if (error.isShownToUser()) {
					errorMessage = error.userMessage();
				} else {
					errorMessage = null;
				}
			} else {
				VolleyError volleyError = data.getError();
				if (volleyError != null) {
					errorMessage = Core.getMessageForError(data.getError(), ERotaApp.getContext());
				}
			}
		}

		public int getResponseCode() {
			return responseCode;
		}

		public String getErrorMessage() {
			return errorMessage;
		}

		public boolean isSuccessful() {
			return successful;
		}

		abstract int getSuccessfulCode();
	}
}

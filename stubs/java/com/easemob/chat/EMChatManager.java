// Stands in for EaseMob's EMChatManager: an in-memory chat service (login, conversations by user, text messages, event listeners).
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	/** Callbacks and events reach the app on this thread, not on the caller's. */
	private final Executor serviceThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "EMChatManager");
			thread.setDaemon(true);
			return thread;
		}
	});

	/** Every account's conversations, by account and then by the other user. */
	private final Map<String, Map<String, EMConversation>> accounts = new HashMap<String, Map<String, EMConversation>>();
	private final Map<EMEventListener, List<EMNotifierEvent.Event>> listeners = new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * The password is never checked here, so any non-empty account logs in; EaseMob's login checks
	 * it with its server.
	 */
	public void login(final String user, String password, final EMCallBack callback) {
		serviceThread.execute(new Runnable() {
			@Override
			public void run() {
				if (user == null || user.length() == 0) {
					callback.onError(1, "empty account");
					return;
				}
				synchronized (EMChatManager.this) {
					currentUser = user;
				}
				callback.onSuccess();
			}
		});
	}

	public synchronized void logout() {
		currentUser = null;
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public void loadAllConversations() {
		// Conversations are kept in memory for every account, so there is nothing to load.
	}

	public synchronized EMConversation getConversation(String userName) {
		return conversationOf(currentUser, userName);
	}

	/**
	 * Adds the message to the sender's conversation with its receiver and to the
	 * receiver's conversation with the sender; then tells the listeners and the callback.
	 */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		final List<EMEventListener> told = new ArrayList<EMEventListener>();
		synchronized (this) {
			message.setFrom(currentUser);
			conversationOf(currentUser, message.getTo()).addMessage(message);
			conversationOf(message.getTo(), currentUser).addMessage(message);
			for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> entry : listeners.entrySet()) {
				if (entry.getValue().contains(EMNotifierEvent.Event.EventNewMessage)) {
					told.add(entry.getKey());
				}
			}
		}
		serviceThread.execute(new Runnable() {
			@Override
			public void run() {
				EMNotifierEvent event = new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message);
				for (EMEventListener listener : told) {
					listener.onEvent(event);
				}
				callback.onSuccess();
			}
		});
	}

	/** A listener registered again keeps one entry, with the events of the last registration. */
	public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		listeners.put(listener, Arrays.asList(events));
	}

	public synchronized void unregisterEventListener(EMEventListener listener) {
		listeners.remove(listener);
	}

	private EMConversation conversationOf(String account, String userName) {
		Map<String, EMConversation> conversations = accounts.get(account);
		if (conversations == null) {
			conversations = new HashMap<String, EMConversation>();
			accounts.put(account, conversations);
		}
		EMConversation conversation = conversations.get(userName);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(userName, conversation);
		}
		return conversation;
	}
}

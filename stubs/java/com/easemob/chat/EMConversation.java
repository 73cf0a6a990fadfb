// Stands in for EaseMob's EMConversation: the messages exchanged with one user in the in-memory chat service.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized void resetUnreadMsgCount() {
		// Nothing here counts unread messages.
	}

	synchronized void addMessage(EMMessage message) {
		messages.add(message);
	}
}

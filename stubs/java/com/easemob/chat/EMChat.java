// Stands in for EaseMob's EMChat: start-up of the in-memory chat service (EMChatManager).
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		// The service keeps everything in memory, so there is nothing to set up.
	}
}

package com.weltelix.kangzhidoctor.find.bean;

/**
 * Reply to adding a friend: the status and the friend's chat id.
 */
public class AddFriends {

	public String status;
	public FriendData data;

	/**
	 * Only hid is kept from the reply's data object.
	 */
	public static class FriendData {
		public String hid;
	}
}

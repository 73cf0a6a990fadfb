package com.weltelix.kangzhidoctor.model;

import android.graphics.Bitmap;

/**
 * The signed-in user of the chat screens, one per process.
 */
public class User {
	private static User user;

	public String token;
	public String id;
	public String photoPath;
	public String nickName;
	public Bitmap photo;
	public boolean isLogin;

	/**
	 * Synchronized so that concurrent first calls still produce one instance. The fields
	 * themselves are read and written without locking.
	 */
	public static synchronized User getUser() {
		if (user == null) {
			user = new User();
		}
		return user;
	}
}

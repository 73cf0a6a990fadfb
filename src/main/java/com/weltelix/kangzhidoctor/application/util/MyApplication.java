package com.weltelix.kangzhidoctor.application.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The remembered account. It lives in SharedPreferences, so every instance sees the same values
 * and they survive a restart; an empty user name means nobody is remembered.
 */
public class MyApplication {
	private SharedPreferences sp;

	public MyApplication(Context context) {
		sp = context.getSharedPreferences("my_application", Context.MODE_PRIVATE);
	}

	public static MyApplication GetInstance(Context context) {
		// Every call makes a new object. They all read the same preferences file, so nothing is
		// lost between them.
		return new MyApplication(context);
	}

	public String getUsername() {
		return sp.getString("username", "");
	}

	public void setUsername(String username) {
		// commit writes synchronously before it returns.
		sp.edit().putString("username", username).commit();
	}

	public void setPassword(String password) {
		sp.edit().putString("password", password).commit();
	}
}

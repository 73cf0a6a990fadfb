// Stands in for Baidu push's PushConstants: the login type the app starts the push service with.
package com.baidu.android.pushservice;

public class PushConstants {

	public static final int LOGIN_TYPE_API_KEY = 0;
}

// Stands in for Baidu push's CustomPushNotificationBuilder: takes the look given for push notifications; no notification is shown from it here.
package com.baidu.android.pushservice;

public class CustomPushNotificationBuilder {

	public CustomPushNotificationBuilder(int layoutId, int iconId, int titleId, int textId) {
	}

	public void setNotificationFlags(int flags) {
	}

	public void setNotificationDefaults(int defaults) {
	}

	public void setStatusbarIcon(int icon) {
	}

	public void setLayoutDrawable(int drawable) {
	}

	public void setNotificationSound(String sound) {
	}
}

// Stands in for TalkingData's TCAgent (analytics): records nothing.
package com.tendcloud.tenddata;

import android.app.Activity;

public class TCAgent {

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}
}

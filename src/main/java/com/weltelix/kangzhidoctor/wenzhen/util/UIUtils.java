/*
 * Small static helpers built on the application object: converting dp to pixels, showing a toast
 * from any thread, checking for mounted external storage and hiding the soft keyboard.
 */
package com.weltelix.kangzhidoctor.wenzhen.util;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.weltelix.kangzhidoctor.application.BaseApplication;

public class UIUtils {

	/**
	 * Rounds to the nearest pixel. For example, 3 dip at density 1.5 gives 4.5 + 0.5 = 5.0, so the
	 * result is 5.
	 */
	public static int dip2px(int dip) {
		float density = BaseApplication.getApplication().getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}

	/**
	 * Shows a short toast; from a background thread it is posted to the main thread.
	 */
	public static void showToastSafe(final CharSequence text) {
		// A toast must be made on a thread with a Looper, so calls from any thread other than the
		// main one are posted to the main handler.
		if (Thread.currentThread() == BaseApplication.getMainThread()) {
			Toast.makeText(BaseApplication.getApplication(), text, Toast.LENGTH_SHORT).show();
		} else {
			BaseApplication.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(BaseApplication.getApplication(), text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void closeSoftInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The decor view's token identifies the whole window, so the keyboard is hidden whichever
		// view has focus.
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}
}

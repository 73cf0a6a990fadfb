/*
 * Static helpers that create and show ProgressDialog instances, either indeterminate or as a
 * horizontal bar, and dismiss them.
 */
package com.weltelix.kangzhidoctor.wenzhen.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtils {
	public static ProgressDialog showDialog(Context ctx, String strContent) {
		return showDialog(ctx, strContent, false);
	}

	public static ProgressDialog showDialog(Context ctx, String strContent,
			boolean canceledOnTouchOutside) {
		ProgressDialog infoDialog = null;
		// A null context returns null without showing anything, so callers must check the result
		// before using it.
		if (null != ctx) {
			try {
				infoDialog = new ProgressDialog(ctx);
				infoDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
				infoDialog.setMessage(strContent);
				infoDialog.show();
			} catch (Exception e) {
				infoDialog = null;
			}
		}
		return infoDialog;
	}

	public static ProgressDialog showDialog(Context ctx, String strContent,
			int max) {
		ProgressDialog infoDialog = null;
		if (null != ctx) {
			infoDialog = new ProgressDialog(ctx);
			infoDialog.setMessage(strContent);
			// This overload shows a horizontal bar that starts at 0 out of max; the caller
			// advances it through the returned dialog.
			infoDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			infoDialog.setMax(max);
			infoDialog.setProgress(0);
			infoDialog.show();
		}
		return infoDialog;
	}

	/**
	 * Accepts null and ignores any exception thrown by dismiss, so callers can close a dialog
	 * unconditionally.
	 */
	public static void Close(ProgressDialog infoDialog) {
		if (null != infoDialog) {
			try {
				infoDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}
}

package com.weltelix.kangzhidoctor.application;

import android.app.ProgressDialog;

/**
 * Holds at most one dialog at a time.
 */
public class Tools {
	private static ProgressDialog progressDialog;

	/**
	 * Dismisses the progress dialog held here, if any.
	 */
	public static void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared so that a second call does not dismiss the same dialog again.
			progressDialog = null;
		}
	}
}

package com.weltelix.kangzhidoctor.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Utils {

	/**
	 * The manifest meta-data value under metaKey, or null when there is none.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		// Null both when the key is missing and when the package lookup fails.
		String value = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				// getString returns null when the value under the key is not a string, such as a
				// bare number.
				value = ai.metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return value;
	}
}

/*
 * Static helpers for converting dp to pixels, checking phone and account strings against regular
 * expressions, reading header.msg from a JSON response, and decoding image bytes.
 */
package com.weltelix.kangzhidoctor.application.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务工具类
 */
public class BusinessUtil {

	public static int dip2px(float dpValue, Context context) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values; 10 dp at density 1.75 gives 17.5 +
		// 0.5, so the result is 18.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * String.matches needs the whole string to match: 11 digits, starting with 1 followed by 3, 4,
	 * 5 or 8.
	 */
	private static final String telephoneRegex = "^1[3458][0-9]{9}$";
	
	/**
	 * Seven or eight digits whose first digit is 2 through 9; "1234567" fails.
	 */
	private static final String phonehaoma = "^([2-9][0-9]{6,7})";

	public static boolean vertifyTelePhoneNumber(String str) {
		boolean flase = true;
		if (str == null || !str.matches(telephoneRegex)) {
			flase = false;
		}
		return flase;
	}

	public static boolean PhoneNumber(String str) {
		boolean flags = true;
		if (str == null || !str.matches(phonehaoma)) {
			flags = false;
		}
		return flags;
	}

	/**
	 * The whole string must be an area code: 010, 02 plus one digit, or 0, a digit from 3 to 9 and
	 * two more digits, so "0571" passes.
	 */
	private static final String areaCodephoneRegex = "^(010|02\\d|0[3-9]\\d{2})";

	public static boolean vertifyTelePhoneNumber1(String str) {
		boolean flase = true;
		if (str == null || !str.matches(areaCodephoneRegex)) {
			flase = false;
		}
		return flase;
	}

	private static final String Numbersletters = "^[0-9a-zA-Z]*$";

	public static boolean vertifyTeleNumbersLetters(String str) {
		boolean flase = true;
		// Requires letters and digits mixed: "abc123" passes, while "abc", "123" and "a_1" fail.
		// An empty string matches neither exclusion, so it returns true.
		if (str == null || !str.matches(Numbersletters) || str.matches("[0-9]+")
				|| str.matches("[a-zA-Z]+")) {
			flase = false;
		}
		return flase;
	}

	/**
	 * Returns header.msg from a JSON object, or null when the text is malformed or either key is
	 * missing.
	 */
	public static String parseHeader(String strResult) {
		String msg = null;
		JSONObject obj = null;
		try {
			obj = new JSONObject(strResult);
			JSONObject header = obj.getJSONObject("header");
			msg = header.getString("msg");
		} catch (JSONException e) {
			return null;
		}
		return msg;
	}

	public static Bitmap getBitmap(byte[] bitmapBytes) {
		// bitmapBytes must be non-null because .length is read; decodeByteArray returns null for
		// undecodable data.
		return BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
	}

}

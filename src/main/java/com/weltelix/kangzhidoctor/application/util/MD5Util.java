package com.weltelix.kangzhidoctor.application.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
	private static final char[] UPPER = "0123456789ABCDEF".toCharArray();
	private static final char[] LOWER = "0123456789abcdef".toCharArray();

	/**
	 * MD5 of the UTF-8 bytes as 32 upper-case hex digits.
	 */
	public static String MD5(String s) {
		return digest(s, UPPER);
	}

	/**
	 * MD5 of the UTF-8 bytes as 32 lower-case hex digits; this is the form the server gets for
	 * passwords.
	 */
	public static String MD51(String s) {
		return digest(s, LOWER);
	}

	private static String digest(String s, char[] digits) {
		byte[] md;
		try {
			md = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
		char[] out = new char[md.length * 2];
		for (int i = 0; i < md.length; i++) {
			// The & 0x0f removes sign extension. Byte 0xA7 shifted right gives -6; masked, that is
			// 10, the digit A.
			out[i * 2] = digits[(md[i] >> 4) & 0x0f];
			out[i * 2 + 1] = digits[md[i] & 0x0f];
		}
		return new String(out);
	}
}

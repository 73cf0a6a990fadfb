/*
 * Each call builds a new Gson with default GsonBuilder settings.
 */
package com.weltelix.kangzhidoctor.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtils {
	public static Gson newInstance() {
		GsonBuilder b = new GsonBuilder();
		return b.create();
	}
}

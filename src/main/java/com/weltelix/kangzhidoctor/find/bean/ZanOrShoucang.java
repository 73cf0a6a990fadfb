package com.weltelix.kangzhidoctor.find.bean;

/**
 * Reply to a like or favourite: the status and the id of the like/favourite.
 */
public class ZanOrShoucang {

	public String status;
	/**
	 * Check data for null before reading data.id.
	 */
	public ZanData data;

	public String getStatus() {
		return status;
	}

	public ZanData getData() {
		return data;
	}

	public static class ZanData {
		public String id;
	}
}

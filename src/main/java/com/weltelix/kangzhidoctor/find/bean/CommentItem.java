/*
 * Pairs a status string with a single CommentItemData, both behind getters.
 */
package com.weltelix.kangzhidoctor.find.bean;

public class CommentItem {

	public String status;
	public CommentItemData data;

	public String getStatus() {
		return status;
	}

	public CommentItemData getData() {
		return data;
	}
}

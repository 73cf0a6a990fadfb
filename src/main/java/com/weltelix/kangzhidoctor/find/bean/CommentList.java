/*
 * Pairs a status string with a list of CommentData, both exposed through getters.
 */
package com.weltelix.kangzhidoctor.find.bean;

import java.util.List;

public class CommentList {

	public String status;
	public List<CommentData> data;

	public String getStatus() {
		return status;
	}

	public List<CommentData> getData() {
		return data;
	}
}

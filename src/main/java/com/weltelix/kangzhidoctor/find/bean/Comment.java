/*
 * Carries only a status string, read through getStatus.
 */
package com.weltelix.kangzhidoctor.find.bean;

public class Comment {

	public String status;

	public String getStatus() {
		return status;
	}
}

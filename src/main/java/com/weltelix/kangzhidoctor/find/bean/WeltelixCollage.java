/*
 * Pairs a status string with a list of WeltelixCollageData entries, both behind getters.
 */
package com.weltelix.kangzhidoctor.find.bean;

import java.util.List;

public class WeltelixCollage {

	public String status;
	public List<WeltelixCollageData> data;

	public String getStatus() {
		return status;
	}

	public List<WeltelixCollageData> getData() {
		return data;
	}
}

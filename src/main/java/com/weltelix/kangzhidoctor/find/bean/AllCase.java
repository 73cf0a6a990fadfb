/*
 * Pairs a status string with a list of AllCaseData records, both behind getters.
 */
package com.weltelix.kangzhidoctor.find.bean;

import java.util.List;

public class AllCase {

	public String status;
	public List<AllCaseData> data;

	public String getStatus() {
		return status;
	}

	public List<AllCaseData> getData() {
		return data;
	}
}

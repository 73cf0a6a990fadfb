/*
 * Pairs a status string with the MyInformationData list that MyInformationAdapter can show.
 */
package com.weltelix.kangzhidoctor.find.bean;

import java.util.List;

public class MyInformationList {

	public String status;
	public List<MyInformationData> data;

	public String getStatus() {
		return status;
	}

	public List<MyInformationData> getData() {
		return data;
	}
}

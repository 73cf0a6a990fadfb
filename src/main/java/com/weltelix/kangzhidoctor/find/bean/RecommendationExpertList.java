/*
 * Pairs a status string with a list of RecommendationExpertData items, and offers both an empty
 * constructor with setters and a full constructor.
 */
package com.weltelix.kangzhidoctor.find.bean;

import java.util.List;

public class RecommendationExpertList {
public String status;
public List<RecommendationExpertData> data;
public RecommendationExpertList(String status, List<RecommendationExpertData> data) {
	super();
	this.status = status;
	this.data = data;
}
public RecommendationExpertList() {
	super();
}
public String getStatus() {
	return status;
}
public void setStatus(String status) {
	this.status = status;
}
public List<RecommendationExpertData> getData() {
	return data;
}
public void setData(List<RecommendationExpertData> data) {
	this.data = data;
}
@Override
public String toString() {
	// Prints only the status; the data list is left out of the string.
	return "RecommendationList [status=" + status + "]";
}



}

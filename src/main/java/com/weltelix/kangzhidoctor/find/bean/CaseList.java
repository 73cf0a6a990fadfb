/*
 * Pairs a status string with a list of CaseKu items. The empty constructor and setters allow
 * filling field by field, and toString prints both fields.
 */
package com.weltelix.kangzhidoctor.find.bean;

import java.util.List;

public class CaseList {
public String status;
public List<CaseKu> data;
public CaseList(String status, List<CaseKu> data) {
	super();
	this.status = status;
	this.data = data;
}
public CaseList() {
	super();
}
public String getStatus() {
	return status;
}
public void setStatus(String status) {
	this.status = status;
}
public List<CaseKu> getData() {
	return data;
}
public void setData(List<CaseKu> data) {
	this.data = data;
}
@Override
public String toString() {
	return "CaseLise [status=" + status + ", data=" + data + "]";
}

}

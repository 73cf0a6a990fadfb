/*
 * Pairs a status string with a list of OfficeData items. The empty constructor and setters allow
 * filling field by field, and toString prints both fields.
 */
package com.weltelix.kangzhidoctor.find.bean;

import java.util.List;

public class Office {
public String status;
public List<OfficeData> data;
public Office(String status, List<OfficeData> data) {
	super();
	this.status = status;
	this.data = data;
}
public Office() {
	super();
}
public String getStatus() {
	return status;
}
public void setStatus(String status) {
	this.status = status;
}
public List<OfficeData> getData() {
	return data;
}
public void setData(List<OfficeData> data) {
	this.data = data;
}
@Override
public String toString() {
	return "Office [status=" + status + ", data=" + data + "]";
}


}

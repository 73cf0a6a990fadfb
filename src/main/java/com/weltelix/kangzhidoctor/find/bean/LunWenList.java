/*
 * Pairs a status string with a list of LunWenKu items. The empty constructor and setters allow
 * filling field by field, and toString prints both fields.
 */
package com.weltelix.kangzhidoctor.find.bean;

import java.util.List;

public class LunWenList {
public String status;
public List<LunWenKu> data;
public LunWenList(String status, List<LunWenKu> data) {
	super();
	this.status = status;
	this.data = data;
}
public LunWenList() {
	super();
}
public String getStatus() {
	return status;
}
public void setStatus(String status) {
	this.status = status;
}
public List<LunWenKu> getData() {
	return data;
}
public void setData(List<LunWenKu> data) {
	this.data = data;
}
@Override
public String toString() {
	return "LunWenList [status=" + status + ", data=" + data + "]";
}

}

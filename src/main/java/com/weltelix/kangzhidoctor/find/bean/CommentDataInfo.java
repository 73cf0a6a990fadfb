/*
 * Holds six strings for one entry, uid and name, touid and toname, content and parentid, each with
 * a getter and no other logic.
 */
package com.weltelix.kangzhidoctor.find.bean;

public class CommentDataInfo {

	public String uid;
	public String name;
	public String touid;
	public String toname;
	public String content;
	public String parentid;

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getTouid() {
		return touid;
	}

	public String getToname() {
		return toname;
	}

	public String getContent() {
		return content;
	}

	public String getParentid() {
		return parentid;
	}
}

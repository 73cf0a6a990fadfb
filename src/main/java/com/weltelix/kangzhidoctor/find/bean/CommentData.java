/*
 * Holds one comment's id, name, date, content and headimg as strings. It also holds a parent list
 * of CommentDataInfo, which getParent returns as stored, so it is null unless set.
 */
package com.weltelix.kangzhidoctor.find.bean;

import java.util.List;

public class CommentData {

	public String id;
	public String name;
	public String date;
	public String content;
	public String headimg;
	public List<CommentDataInfo> parent;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDate() {
		return date;
	}

	public String getContent() {
		return content;
	}

	public String getHeadimg() {
		return headimg;
	}

	public List<CommentDataInfo> getParent() {
		return parent;
	}
}

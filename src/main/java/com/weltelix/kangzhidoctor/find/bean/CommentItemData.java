/*
 * Holds one item's eight strings and a CommentDataInfo list as public fields without getters.
 */
package com.weltelix.kangzhidoctor.find.bean;

import java.util.List;

public class CommentItemData {

	public String id;
	public String pid;
	public String uid;
	public String name;
	public String addtime;
	public String content;
	public String type;
	public String headimg;
	public List<CommentDataInfo> parent;
}

/*
 * Holds one entry's eight strings, each with a getter. Unlike CaseKu, image here is a single
 * string, not a list, so code that shows both kinds must handle them separately.
 */
package com.weltelix.kangzhidoctor.find.bean;

public class LunWenKu {

	public String id;
	public String title;
	public String author;
	public String content;
	public String image;
	public String shaochao;
	public String zan;
	public String pinglunnum;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getContent() {
		return content;
	}

	public String getImage() {
		return image;
	}

	public String getShaochao() {
		return shaochao;
	}

	public String getZan() {
		return zan;
	}

	public String getPinglunnum() {
		return pinglunnum;
	}
}

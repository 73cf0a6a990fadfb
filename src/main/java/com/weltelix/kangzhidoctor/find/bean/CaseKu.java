/*
 * Holds one record's ten string fields and a list of image strings, each with a getter. Every
 * value, numbers included, is kept as text, so code that needs a number must parse it, and
 * Integer.parseInt throws on an empty or non-numeric string.
 */
package com.weltelix.kangzhidoctor.find.bean;

import java.util.List;

public class CaseKu {

	public String bid;
	public String name;
	public String sex;
	public String age;
	public String shijian;
	public String binqin;
	public String content;
	public String shaochao;
	public String zan;
	public String pinglunnum;
	public List<String> image;

	public String getBid() {
		return bid;
	}

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getShijian() {
		return shijian;
	}

	public String getBinqin() {
		return binqin;
	}

	public String getContent() {
		return content;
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

	public List<String> getImage() {
		return image;
	}
}

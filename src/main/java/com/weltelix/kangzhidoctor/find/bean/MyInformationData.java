/*
 * Holds six strings for one person, each with a getter. MyInformationAdapter shows username as the
 * row text and userimg as the avatar URL.
 */
package com.weltelix.kangzhidoctor.find.bean;

public class MyInformationData {

	public String hid;
	public String hname;
	public String username;
	public String touid;
	public String userimg;
	public String yimg;

	public String getHid() {
		return hid;
	}

	public String getHname() {
		return hname;
	}

	public String getUsername() {
		return username;
	}

	public String getTouid() {
		return touid;
	}

	public String getUserimg() {
		return userimg;
	}

	public String getYimg() {
		return yimg;
	}
}

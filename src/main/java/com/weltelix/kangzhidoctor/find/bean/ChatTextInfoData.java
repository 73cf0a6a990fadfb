/*
 * Holds one chat item: two int fields, position and type, and ten string fields. Each field has a
 * getter except image, which is read through its public field.
 */
package com.weltelix.kangzhidoctor.find.bean;

public class ChatTextInfoData {

	public int position;
	public int type;
	public String headimg;
	public String addtime;
	public String title;
	public String thumb;
	public String image;
	public String name;
	public String sex;
	public String diagnosis;
	public String basiccondition;
	public String bid;

	public int getPosition() {
		return position;
	}

	public int getType() {
		return type;
	}

	public String getHeadimg() {
		return headimg;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getTitle() {
		return title;
	}

	public String getThumb() {
		return thumb;
	}

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getDiagnosis() {
		return diagnosis;
	}

	public String getBasiccondition() {
		return basiccondition;
	}

	public String getBid() {
		return bid;
	}
}

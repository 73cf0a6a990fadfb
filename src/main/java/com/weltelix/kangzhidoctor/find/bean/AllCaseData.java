/*
 * Holds one entry's bid, name, sex, age, diagnosis and shijian, all kept as strings, age included,
 * and each readable through a getter.
 */
package com.weltelix.kangzhidoctor.find.bean;

public class AllCaseData {

	public String bid;
	public String name;
	public String sex;
	public String age;
	public String diagnosis;
	public String shijian;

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

	public String getDiagnosis() {
		return diagnosis;
	}

	public String getShijian() {
		return shijian;
	}
}

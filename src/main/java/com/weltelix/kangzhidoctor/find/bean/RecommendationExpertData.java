/*
 * Holds seven strings for one entry, id, name, zhicheng, yiyuan, keshi, thumb and touxiang, each
 * with a getter and no other logic.
 */
package com.weltelix.kangzhidoctor.find.bean;

public class RecommendationExpertData {

	public String id;
	public String name;
	public String zhicheng;
	public String yiyuan;
	public String keshi;
	public String thumb;
	public String touxiang;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getZhicheng() {
		return zhicheng;
	}

	public String getYiyuan() {
		return yiyuan;
	}

	public String getKeshi() {
		return keshi;
	}

	public String getThumb() {
		return thumb;
	}

	public String getTouxiang() {
		return touxiang;
	}
}

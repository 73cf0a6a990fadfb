/*
 * One hospital search result with string id, name, city and province, read and written through
 * getters and setters. SearchHospital holds a list of these. Gson fills the private fields
 * directly, so parsing does not need the setters.
 */
package com.weltelix.kangzhidoctor.model;

/**
 * 医院(搜索结果的一行)
 */
public class Hospital {

    private String id;
    private String name;
    private String city;
    private String province;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}

/*
 * Holds cityid and cityname, both Strings; PolisListAdapter shows cityname and never uses cityid.
 */
package com.weltelix.kangzhidoctor.application.Entity;

public class PolisEntity {

    private String cityid;
    private String cityname;

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }
}

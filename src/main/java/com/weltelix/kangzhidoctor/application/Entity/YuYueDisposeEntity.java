/*
 * Holds one appointment row. hid and hospital are write-only, while username, see_time, office,
 * tel and status each have a getter and a setter. Every field except hid is a String, see_time and
 * status included, so nothing is parsed here. YuYueAllEntity extends it with a write-only uid.
 */
package com.weltelix.kangzhidoctor.application.Entity;

public class YuYueDisposeEntity {

    private int hid;
    private String hospital;
    private String username;
    private String see_time;
    private String office;
    private String tel;
    private String status;

    public void setHid(int hid) {
        this.hid = hid;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSee_time() {
        return see_time;
    }

    public void setSee_time(String see_time) {
        this.see_time = see_time;
    }

    public String getOffice() {
        return office;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

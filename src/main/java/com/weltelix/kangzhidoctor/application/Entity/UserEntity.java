/*
 * Has setters only: id, name, hname and hpwd can be stored, but this class offers no way to read
 * them back.
 */
package com.weltelix.kangzhidoctor.application.Entity;

public class UserEntity {

    private int id;
    private String name;
    private String hname;
    private String hpwd;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHname(String hname) {
        this.hname = hname;
    }

    public void setHpwd(String hpwd) {
        this.hpwd = hpwd;
    }
}

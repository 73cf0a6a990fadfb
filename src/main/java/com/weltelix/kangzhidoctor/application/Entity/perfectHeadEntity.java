/*
 * Serializable holder for three strings, status, touxiang and thumb, each with a getter and
 * setter. The full constructor sets all three in that order, and the no-argument one leaves them
 * null until the setters fill them. The fields are package-private, so classes in this package can
 * also reach them directly.
 */
package com.weltelix.kangzhidoctor.application.Entity;

import java.io.Serializable;

/**
 * 完善信息=认证状态=头像
 */
public class perfectHeadEntity implements Serializable {


    String status;
    String touxiang;
    String thumb;

    public perfectHeadEntity(String status, String touxiang, String thumb) {
        this.status = status;
        this.touxiang = touxiang;
        this.thumb = thumb;
    }

    public perfectHeadEntity()
    {}
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTouxiang() {
        return touxiang;
    }

    public void setTouxiang(String touxiang) {
        this.touxiang = touxiang;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}

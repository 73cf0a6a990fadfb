/*
 * Holds a list of qualification image strings and one identity image string behind getters and
 * setters that store and return the given references unchecked.
 */
package com.weltelix.kangzhidoctor.model;

import java.util.List;

public class DataBean {
    private List<String> QualificationImg;
    private String Identityimg;

    public List<String> getQualificationImg() {
        return QualificationImg;
    }

    public void setQualificationImg(List<String> qualificationImg) {
        QualificationImg = qualificationImg;
    }

    public String getIdentityimg() {
        return Identityimg;
    }

    public void setIdentityimg(String identityimg) {
        Identityimg = identityimg;
    }
}

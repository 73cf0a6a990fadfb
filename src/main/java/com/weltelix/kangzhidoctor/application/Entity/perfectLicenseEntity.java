/*
 * Serializable holder for four numbered pairs of strings: touxiang and thumb, then touxiang1 and
 * thumb1 through touxiang3 and thumb3. Each field has its own getter and setter, and nothing links
 * the pairs beyond their shared index.
 */
package com.weltelix.kangzhidoctor.application.Entity;

import java.io.Serializable;

/**
 * ======完善信息=个人信息----执业证明=上传图片
 */
public class perfectLicenseEntity implements Serializable {

    /**
     * These fields are package-private, so classes in this package can read and write them without
     * the accessors.
     */
    String touxiang;
    String thumb;
    String touxiang1;
    String thumb1;
    String touxiang2;
    String thumb2;
    String touxiang3;
    String thumb3;

    /**
     * Arguments go in pair order, touxiang before thumb at each index. Because all eight are
     * String, swapping two of them still compiles and silently stores values in the wrong fields.
     */
    public perfectLicenseEntity(String touxiang, String thumb, String touxiang1, String thumb1, String touxiang2, String thumb2, String touxiang3, String thumb3) {
        this.touxiang = touxiang;
        this.thumb = thumb;
        this.touxiang1 = touxiang1;
        this.thumb1 = thumb1;
        this.touxiang2 = touxiang2;
        this.thumb2 = thumb2;
        this.touxiang3 = touxiang3;
        this.thumb3 = thumb3;
    }

    /**
     * Leaves all eight fields null until the setters are called.
     */
    public perfectLicenseEntity()
    {}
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

    public String getTouxiang1() {
        return touxiang1;
    }

    public void setTouxiang1(String touxiang1) {
        this.touxiang1 = touxiang1;
    }

    public String getThumb1() {
        return thumb1;
    }

    public void setThumb1(String thumb1) {
        this.thumb1 = thumb1;
    }

    public String getTouxiang2() {
        return touxiang2;
    }

    public void setTouxiang2(String touxiang2) {
        this.touxiang2 = touxiang2;
    }

    public String getThumb2() {
        return thumb2;
    }

    public void setThumb2(String thumb2) {
        this.thumb2 = thumb2;
    }

    public String getTouxiang3() {
        return touxiang3;
    }

    public void setTouxiang3(String touxiang3) {
        this.touxiang3 = touxiang3;
    }

    public String getThumb3() {
        return thumb3;
    }

    public void setThumb3(String thumb3) {
        this.thumb3 = thumb3;
    }
}

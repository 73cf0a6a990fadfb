/*
 * Holds one record's values as plain fields with no logic. Only id is an int and the rest are
 * Strings, shijian included, so no value is parsed here. Each field except yid has a getter and
 * setter.
 */
package com.weltelix.kangzhidoctor.application.Entity;

public class BingLiEntity {

    private int id;
    private String shijian;
    private String title;
    private String content;
    /**
     * yid has a setter but no getter, so it can be stored but not read back through this class.
     */
    private String yid;
    private String name;
    private String image;
    private String scnum;
    private String zan;
    private String shaochao;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getShijian() {
        return shijian;
    }

    public void setShijian(String shijian) {
        this.shijian = shijian;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setYid(String yid) {
        this.yid = yid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getScnum() {
        return scnum;
    }

    public void setScnum(String scnum) {
        this.scnum = scnum;
    }

    public String getZan() {
        return zan;
    }

    public void setZan(String zan) {
        this.zan = zan;
    }

    public String getShaochao() {
        return shaochao;
    }

    public void setShaochao(String shaochao) {
        this.shaochao = shaochao;
    }
}

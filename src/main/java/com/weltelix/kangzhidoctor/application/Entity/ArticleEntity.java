/*
 * Holds one article's values with a getter and setter per field and no other logic. Only id is an
 * int; every other field is a String, so a value such as add_time stays as text and is not parsed
 * here. A new instance has id 0 and null in each String field until its setters run.
 */
package com.weltelix.kangzhidoctor.application.Entity;

public class ArticleEntity {

    private int id;
    private String title;
    private String author;
    private String add_time;
    private String abstracts;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getAbstracts() {
        return abstracts;
    }

    public void setAbstracts(String abstracts) {
        this.abstracts = abstracts;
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

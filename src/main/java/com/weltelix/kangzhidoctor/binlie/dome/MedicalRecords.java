/*
 * A plain holder of public, mutable String fields for one record, with no methods or logic, so
 * every field stays null until some caller assigns it.
 */
package com.weltelix.kangzhidoctor.binlie.dome;

public class MedicalRecords {


    /**
     * 病查看的序列号
     */
    public String bid;
    public String shijian;
    /**
     * 查看的关系
     */
    public String binqin;
    /**
     * 姓名
     */
    public String name;
    /**
     * 内容
     */
    public String content;
    /**
     * 性别
     */
    public String sex;
    /**
     * 年龄
     */
    public String age;
    /**
     * 内容
     */
    public String data;
    public String status;
    /**
     * 图片
     */
    public String image;


}

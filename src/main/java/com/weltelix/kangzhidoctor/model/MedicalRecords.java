/*
 * Reply holding a status and one Data per record. Each record has a long bid, string fields
 * (shijian, binqin, name, content, sex and age, age included as a string) and a list of image
 * strings.
 */
package com.weltelix.kangzhidoctor.model;

import java.util.List;

public class MedicalRecords {

    public int status;

    /**
     * 内容
     */
    public List<Data> data;

    public static class Data {
        /**
         * 病查看的序列号
         */
        public long bid;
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
         * 图片
         */
        public List<String> image;
    }
}

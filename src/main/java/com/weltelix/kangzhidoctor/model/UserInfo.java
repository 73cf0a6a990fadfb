/*
 * Reply holding a status and one InfoData with the headimg, name, zhicheng, shanchang, userid and
 * guanxi strings.
 */
package com.weltelix.kangzhidoctor.model;

/**
 * 好友(患者)信息
 */
public class UserInfo {

    public int status;

    public InfoData data;

    public static class InfoData {
        public String headimg;
        public String name;
        public String zhicheng;
        public String shanchang;
        public String userid;
        public String guanxi;
    }
}

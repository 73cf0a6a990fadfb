/*
 * Reply holding a status and the long bid inside data.
 */
package com.weltelix.kangzhidoctor.model;

/**
 * 创建病历的返回
 */
public class SeeDator {

    public int status;

    public SeeData data;

    public static class SeeData {
        public long bid;
    }
}

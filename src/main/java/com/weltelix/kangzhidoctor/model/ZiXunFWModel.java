/*
 * Reply holding a status and the introduction text as a single string.
 */
package com.weltelix.kangzhidoctor.model;

/**
 * 咨询服务介绍
 */
public class ZiXunFWModel {

    public int status;

    public String data;
}

/*
 * Reply holding a status and a single string in data.
 */
package com.weltelix.kangzhidoctor.model;

/**
 * 抢答的返回
 */
public class AnsweAskId {

    public int status;

    public String data;
}

/*
 * Reply that carries only the status; no other part of the body is read.
 */
package com.weltelix.kangzhidoctor.model;

/**
 * 发送消息的返回
 */
public class SendMsgModel {

    public int status;
}

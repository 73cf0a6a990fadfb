/*
 * Reply that carries only the status; no other part of the body is read.
 */
package com.weltelix.kangzhidoctor.model;

/**
 * 删除病历、病程的返回
 */
public class DeleteMsgModel {

    public int status;
}

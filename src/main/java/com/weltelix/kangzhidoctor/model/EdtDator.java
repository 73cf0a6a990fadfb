/*
 * Reply that carries only the status; no other part of the body is read.
 */
package com.weltelix.kangzhidoctor.model;

/**
 * 修改病程的返回
 */
public class EdtDator {

    public int status;
}

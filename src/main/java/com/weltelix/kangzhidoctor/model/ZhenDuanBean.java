/*
 * Reply holding a status and the diagnoses as plain strings.
 */
package com.weltelix.kangzhidoctor.model;

import java.util.List;

/**
 * 诊断列表
 */
public class ZhenDuanBean {

    public int status;

    public List<String> data;
}

/*
 * Reply holding a status and one NameArray (numeric id and name) per department.
 */
package com.weltelix.kangzhidoctor.model;

import java.util.List;

/**
 * 科室列表
 */
public class KeshiModel {

    public int status;

    public List<NameArray> data;
}

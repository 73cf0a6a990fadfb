/*
 * Wraps a single DataBean in data; unlike most replies here, it has no status field.
 */
package com.weltelix.kangzhidoctor.model;

/**
 * 已提交的资料(资格证、身份证图片)
 */
public class JsonBean {

    public DataBean data;
}

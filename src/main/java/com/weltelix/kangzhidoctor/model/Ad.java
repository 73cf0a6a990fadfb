/*
 * Reply holding a status and the banner image addresses as strings.
 */
package com.weltelix.kangzhidoctor.model;

import java.util.List;

/**
 * 广告(轮播图的图片地址)
 */
public class Ad {

    public int status;

    public List<String> data;
}

package com.weltelix.kangzhidoctor.model;

/**
 * 自定义价格的返回
 */
public class ZiDingYiPriceManager {
}

package com.weltelix.kangzhidoctor.model;

/**
 * 注册、提交个人信息的返回
 */
public class Registered {
}

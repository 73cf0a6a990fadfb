package com.weltelix.kangzhidoctor.model;

/**
 * 上传执业证明图片的返回
 */
public class DatorPicture {
}

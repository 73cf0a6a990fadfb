/*
 * Reply holding a status and, in data, the qrcode string.
 */
package com.weltelix.kangzhidoctor.model;

/**
 * 我的二维码
 */
public class SdQrcode {

    public int status;

    public QrcodeData data;

    public static class QrcodeData {
        public String qrcode;
    }
}

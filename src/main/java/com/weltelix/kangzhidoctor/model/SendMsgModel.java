package com.weltelix.kangzhidoctor.model;

/**
 * 发送消息的返回
 */
public class SendMsgModel {

    public int status;

    public SendData data;

    public static class SendData {
        public int type;
    }
}

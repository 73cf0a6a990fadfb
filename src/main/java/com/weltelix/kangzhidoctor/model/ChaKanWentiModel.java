/*
 * Reply holding a status and one ChaKanData per message. In each message, position tells which
 * side sent it, and status tells how content is to be shown.
 */
package com.weltelix.kangzhidoctor.model;

import java.util.List;

/**
 * 查看问题的消息列表
 */
public class ChaKanWentiModel {

    public int status;

    public List<ChaKanData> data;

    public static class ChaKanData {
        public String pub_time;
        public String headimg;
        public String content;
        /**
         * 1: 回答方  0: 提问方
         */
        public int position;
        /**
         * 1: 文字  2: 图片
         */
        public int status;
    }
}

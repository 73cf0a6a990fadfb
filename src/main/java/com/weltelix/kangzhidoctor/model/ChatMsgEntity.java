/*
 * Reply holding a status and a MsgData with the message list, a type and an aid. Each of type and
 * aid is wrapped in its own one-field class, so the JSON must give them as nested objects. Every
 * nested class is Serializable as well, because Java serialization of the whole tree needs each
 * object in it to be Serializable.
 */
package com.weltelix.kangzhidoctor.model;

import java.io.Serializable;
import java.util.List;

/**
 * 问答消息列表
 */
public class ChatMsgEntity implements Serializable {

    public int status;

    public MsgData data;

    public static class MsgData implements Serializable {
        public List<LiaoTiMsgData> data;
        public TypeData type;
        public AidData aid;
    }

    public static class TypeData implements Serializable {
        public int type;
    }

    public static class AidData implements Serializable {
        public long aid;
    }

    public static class LiaoTiMsgData implements Serializable {
        public String pub_time;
        public String headimg;
        public String content;
        /**
         * 1: 回答方  0: 提问方
         */
        public int position;
        public int type;
        /**
         * 1: 文字  2: 图片
         */
        public int status;
    }
}

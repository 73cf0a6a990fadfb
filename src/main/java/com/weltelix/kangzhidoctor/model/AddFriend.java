/*
 * Reply holding a status and a data object with a single hid string.
 */
package com.weltelix.kangzhidoctor.model;

/**
 * 添加好友的返回
 */
public class AddFriend {

    public int status;

    public FriendData data;

    public static class FriendData {
        public String hid;
    }
}

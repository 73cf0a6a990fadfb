/*
 * Holds one ask or answer entry with its content, ids, time, optional bitmap and path, and
 * recording upload state.
 */
package com.weltelix.kangzhidoctor.model;

import android.graphics.Bitmap;

public class TalkPrivateBean {
    public Bitmap askBt;
    public String askBtPath;
    public String askId;
    public String answerId;
    public String content;
    public String talkTime;
    public int toFlag;//0问，1答
    public int type;//录音录音时长
    public boolean isuploadSuccess;//标记录音是否上传到服务器成功
}

package com.weltelix.kangzhidoctor.adapeter;

import android.content.Context;

/**
 * 我的消息-同行：没有数据来源，列表为空 (the same empty list as 通知)
 */
public class MyMessagePeerAdaoeter extends MyMessageInformadapeter {
	/**
	 * Inherits a getCount of 0, so this list is always empty.
	 */
	public MyMessagePeerAdaoeter(Context context) {
		super(context);
	}
}

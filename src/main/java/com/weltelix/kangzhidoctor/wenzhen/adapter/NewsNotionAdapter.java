package com.weltelix.kangzhidoctor.wenzhen.adapter;

import android.support.v4.app.FragmentActivity;

import com.weltelix.kangzhidoctor.adapeter.MyMessageInformadapeter;

/**
 * 消息中心的列表：没有数据来源，列表为空 (the same empty list as 我的消息-通知)
 */
public class NewsNotionAdapter extends MyMessageInformadapeter {

	public NewsNotionAdapter(FragmentActivity activity) {
		// All behaviour comes from MyMessageInformadapeter.
		super(activity);
	}
}

/*
 * An always empty adapter: getCount returns 0, so a list using it shows no rows, and the context
 * passed in is not kept. MyMessagePeerAdaoeter inherits this behavior unchanged.
 */
package com.weltelix.kangzhidoctor.adapeter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 我的消息-通知：没有数据来源，列表为空
 */
public class MyMessageInformadapeter extends BaseAdapter {
	public MyMessageInformadapeter(Context context) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}

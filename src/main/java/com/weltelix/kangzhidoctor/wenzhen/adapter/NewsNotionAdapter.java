package com.weltelix.kangzhidoctor.wenzhen.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 消息中心的列表：没有数据来源，列表为空
 */
public class NewsNotionAdapter extends BaseAdapter {

	public NewsNotionAdapter(FragmentActivity activity) {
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

/*
 * Shows a list of plain strings, one my_mages_patient_adapter row each, setting each string as the
 * text of tv3_my_mages_friend_weizi. The list is the caller's own and is read at each call.
 * Recycled rows keep their TextView in a ViewHolder tag, so the lookup runs only when a row is
 * inflated.
 */
package com.weltelix.kangzhidoctor.adapeter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.R;

import java.util.List;

/**
 * 我的消息-患者：每行一条消息文字
 */
public class MyMessagePatientAdapeter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public MyMessagePatientAdapeter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// The item is the message string itself.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.my_mages_patient_adapter, null);
			holder = new ViewHolder();
			holder.weizi = (TextView) convertView.findViewById(R.id.tv3_my_mages_friend_weizi);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.weizi.setText(list.get(position));
		return convertView;
	}

	static class ViewHolder {
		TextView weizi;
	}
}

/*
 * Shows PolisEntity entries, one listview_item1 row each, using cityname rather than a name field
 * as the row text in textcontent. The caller's list is used directly. Recycled rows keep their
 * TextView in a ViewHolder tag, so the lookup happens only when a row is inflated.
 */
package com.weltelix.kangzhidoctor.adapeter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.application.Entity.PolisEntity;

import java.util.List;

/**
 * 县区列表适配器
 */
public class PolisListAdapter extends BaseAdapter {
	private Context context;
	private List<PolisEntity> list;

	public PolisListAdapter(Context context, List<PolisEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position; cityid is not used.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listview_item1, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.textcontent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position).getCityname());
		return convertView;
	}

	static class ViewHolder {
		TextView name;
	}
}

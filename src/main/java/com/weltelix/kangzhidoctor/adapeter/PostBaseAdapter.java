/*
 * Shows the names of PostEntity objects in listview_item rows with the text in textcontent, the
 * same layout CapitalListAdapter uses. The list passed in is read directly, not copied. A recycled
 * row carries its ViewHolder in the tag, so only new rows call findViewById.
 */
package com.weltelix.kangzhidoctor.adapeter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.application.Entity.PostEntity;

import java.util.List;

/**
 * 职称列表适配器
 */
public class PostBaseAdapter extends BaseAdapter {
	private Context context;
	private List<PostEntity> list;

	public PostBaseAdapter(Context context, List<PostEntity> list) {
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
		// Returns the position, not the entity's id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listview_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.textcontent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position).getName());
		return convertView;
	}

	static class ViewHolder {
		TextView name;
	}
}

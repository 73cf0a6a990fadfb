/*
 * Renders notifications with the chat-message layout main_chat_from_msg. Each row shows the time,
 * send_content and the headimg avatar, read straight from SystemNotificationData's public fields.
 */
package com.weltelix.kangzhidoctor.find.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.find.bean.SystemNotificationData;
import com.weltelix.kangzhidoctor.find.util.Utils;

import java.util.List;

/**
 * 消息通知
 *
 */
public class NotificationInfoAdapter extends BaseAdapter{
	private Context context;
	private List<SystemNotificationData> result;

	public NotificationInfoAdapter(Context context,
			List<SystemNotificationData> result) {
		super();
		this.context = context;
		this.result = result;
	}

	@Override
	public int getCount() {
		return result.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		// A view is inflated only when none is recycled; the looked-up time, content and icon
		// views are cached in the tag.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.main_chat_from_msg, null);
			hodler = new ViewHodler();
			hodler.time = (TextView) convertView.findViewById(R.id.chat_from_createDate);
			hodler.content = (TextView) convertView.findViewById(R.id.chat_content);
			hodler.image = (ImageView) convertView.findViewById(R.id.chat_from_icon);
			convertView.setTag(hodler);
		}else{
			hodler = (ViewHodler) convertView.getTag(); 
		}
		SystemNotificationData notificationData=result.get(position);
		hodler.time.setText(notificationData.time);
		hodler.content.setText(notificationData.send_content);
		// Loads the headimg avatar, with mormal_photo0 as the placeholder.
		Utils.loadImage(hodler.image, notificationData.headimg, R.drawable.mormal_photo0);
		return convertView;
	}
	class ViewHodler{
		TextView name;
		TextView time;
		TextView content;
		ImageView image;
	}
}

/*
 * Renders the same SystemNotificationData as NotificationInfoAdapter, but with the
 * item_notification layout, and adds the sender name. It reads the public name, time, send_content
 * and headimg fields and loads the avatar with the mormal_photo0 placeholder.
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
public class SystemNotificationAdapter extends BaseAdapter{
	private Context context;
	private List<SystemNotificationData> result;
	public SystemNotificationAdapter(Context context,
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
		// A view is inflated only when none is recycled; the four looked-up views are cached in
		// the tag for reuse.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_notification, null);
			hodler = new ViewHodler();
			hodler.name = (TextView) convertView.findViewById(R.id.notification_name);
			hodler.time = (TextView) convertView.findViewById(R.id.notification_time);
			hodler.content = (TextView) convertView.findViewById(R.id.notification_content);
			hodler.image = (ImageView) convertView.findViewById(R.id.notification_image);
			convertView.setTag(hodler);
		}else{
			hodler = (ViewHodler) convertView.getTag(); 
		}
		// Every holder field is rewritten here, so no value from an earlier row survives
		// recycling.
		SystemNotificationData notificationData=result.get(position);
		hodler.name.setText(notificationData.name);
		hodler.time.setText(notificationData.time);
		hodler.content.setText(notificationData.send_content);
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

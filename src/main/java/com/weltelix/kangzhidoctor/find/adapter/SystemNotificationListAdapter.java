/*
 * Binds a list of SystemNotificationData to rows that show a name, a time, the content text and a
 * head image. The adapter keeps the caller's list itself, so the row count follows later changes
 * to that list once the adapter is notified. Inflated rows are recycled through a tagged holder,
 * so findViewById runs only when a row is first created.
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

public class SystemNotificationListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Must be non-null, because getCount calls size() on it directly.
	 */
	private List<SystemNotificationData> result;
	
	public SystemNotificationListAdapter(Context context, List<SystemNotificationData> result){
		this.context = context;
		this.result = result;
	}

	@Override
	public int getCount() {
		return result.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the notification at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		// A null convertView means there is no recycled row, so a new row is inflated and its four
		// child views are cached in a holder stored as the tag; recycled rows reuse that holder.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_notification, null);
			hodler = new ViewHodler();
			hodler.name = (TextView)convertView.findViewById(R.id.notification_name);
			hodler.time = (TextView)convertView.findViewById(R.id.notification_time);
			hodler.content = (TextView)convertView.findViewById(R.id.notification_content);
			hodler.image = (ImageView)convertView.findViewById(R.id.notification_image);
			convertView.setTag(hodler);
		}else{
			hodler = (ViewHodler)convertView.getTag();
		}
		
		SystemNotificationData notificationData = result.get(position);
		hodler.name.setText(notificationData.name);
		hodler.time.setText(notificationData.time);
		hodler.content.setText(notificationData.send_content);
		// Every recycled row gets its image set here again, so a reused row is never left showing
		// an earlier item's image reference.
		Utils.loadImage(hodler.image, notificationData.headimg, R.drawable.mormal_photo0);
		return convertView;
	}
	class ViewHodler{
		TextView name,time,content;
		ImageView image;
	}
}

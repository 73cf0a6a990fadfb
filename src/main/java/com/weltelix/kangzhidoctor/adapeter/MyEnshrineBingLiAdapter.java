/*
 * List adapter for collected pathology entries, showing the time, title, content, name and an
 * image for each BingLiEntity. Views are recycled through a ViewHolder and filled from lt on each
 * getView call. Images are loaded through Utils.loadImage.
 */
package com.weltelix.kangzhidoctor.adapeter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.application.Entity.BingLiEntity;
import com.weltelix.kangzhidoctor.find.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyEnshrineBingLiAdapter extends BaseAdapter {
	/*
	 * 我的收藏 (病理)适配器
	 */

	private Context context;
	/**
	 * Entries are held as passed in; getCount calls size on this list directly, so it must not be
	 * null.
	 */
	List<BingLiEntity> lt;
	private ImageLoader universalimageloader;
	Bitmap bitmap;
	String  placeholderText;
	
	public MyEnshrineBingLiAdapter(Context context, List<BingLiEntity> list) {
		this.context = context;
		this.lt = list;

	}

	@Override
	public int getCount() {

		return lt.size();
	}

	@Override
	public Object getItem(int position) {

		return lt.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.my_enshrine_bing_li_adapter, null);
			holder = new ViewHolder();
			
			holder.tv_shijian = (TextView) convertView.findViewById(R.id.textView3_shijian);
			holder.tv_title = (TextView) convertView.findViewById(R.id.textView1_title_tv);
			holder.tv_content = (TextView) convertView.findViewById(R.id.textView1_title_content_tv);
			holder.tv_name = (TextView) convertView.findViewById(R.id.my_enshrine_name_tv);
			holder.iv_image=(ImageView) convertView.findViewById(R.id.my_enshrine_imag_mg1);
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

			// All four text fields are set on every bind, so a recycled row shows only the current
			// entry's text.
			BingLiEntity data=lt.get(position);
			holder.tv_shijian.setText(lt.get(position).getShijian());
			holder.tv_title.setText(lt.get(position).getTitle());
			holder.tv_content.setText(lt.get(position).getContent());
			holder.tv_name.setText(lt.get(position).getName());
			// Sets the image from the bitmap field, then Utils.loadImage is called with the
			// entry's image and mormal_photo0 as its drawable argument.
			holder.iv_image.setImageBitmap(bitmap);
			
			/* 图片加载*/
			Utils.loadImage(holder.iv_image, data.getImage(), R.drawable.mormal_photo0);
			
		return convertView;
	}

	/**
	 * Holds the row's views after the first inflate, stored as the row tag, so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		
		TextView tv_shijian;
		TextView tv_title;
		TextView tv_content;
		TextView tv_name;
		ImageView iv_image;
		
		
	}

}

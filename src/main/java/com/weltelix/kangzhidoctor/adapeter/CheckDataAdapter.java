/*
 * Fills a grid with one item_gridview cell per image URL, handing each URL and R.drawable.none_pic
 * to Utils.loadImage. There is no view holder, so iv_image is looked up on every getView call, for
 * new and recycled cells alike.
 */
package com.weltelix.kangzhidoctor.adapeter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.find.util.Utils;

import java.util.List;

/**
 * 医生认证：已上传的资格证图片网格
 */
public class CheckDataAdapter extends BaseAdapter {
	private Context context;
	private List<String> imageUrls;

	public CheckDataAdapter(Context context, List<String> imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		// The item is the URL string itself.
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_gridview, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_image);
		Utils.loadImage(imageView, imageUrls.get(position), R.drawable.none_pic);
		return convertView;
	}
}

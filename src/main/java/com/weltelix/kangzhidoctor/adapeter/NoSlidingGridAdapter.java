/*
 * Grid adapter that shows images from a list of URLs in a fixed block of four cells, filling any
 * cell without a URL with a transparent-style placeholder drawable.
 */
package com.weltelix.kangzhidoctor.adapeter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.application.Entity.AskQuestionsEntity;
import com.weltelix.kangzhidoctor.find.util.Utils;

import java.util.List;

/**
 * [展示图片的网格适配器]
 */
public final class NoSlidingGridAdapter extends BaseAdapter {

	private Context ctx;

	private List<String> imageUrls;
	private List<AskQuestionsEntity> questions;

	public NoSlidingGridAdapter(Context ctx, List<String> imageUrls) {
		this.ctx = ctx;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		// Any non-empty list gives exactly four cells and an empty list none; with two URLs, cells
		// 2 and 3 get the touming drawable. With more than four URLs only the first four are
		// shown.
		return imageUrls.size()==0?0:4;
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

		// Each call inflates a new cell and ignores convertView, so no views are recycled.
		View view=View.inflate(ctx, R.layout.activity_item_gridview, null);
		ImageView imageView = (ImageView)view.findViewById(R.id.iv_a_image);
		
		if(position > imageUrls.size()-1){
			imageView.setImageResource(R.drawable.touming);
		}else{
			Utils.loadImage(imageView, imageUrls.get(position), R.drawable.mozilla);
		}
		
		return view;
	}

}

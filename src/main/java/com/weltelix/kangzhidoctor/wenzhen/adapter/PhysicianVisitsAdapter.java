/*
 * Lists consultation questions, each row showing title, name and publication time plus up to four
 * square thumbnails. Thumbnail ImageViews are created in code on every bind inside the row's
 * img_layout container, which is emptied first because rows are recycled. Images go through the
 * ImageLoader singleton with DisplayOptions, and addAll lets a caller append further items to the
 * held list.
 */
package com.weltelix.kangzhidoctor.wenzhen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.model.AllWenTiModel;
import com.weltelix.kangzhidoctor.wenzhen.util.DisplayOptions;
import com.weltelix.kangzhidoctor.wenzhen.util.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 病人刚开始问诊时显示的界面：到我的界面和医生的回答中显示的
 *
 */
public class PhysicianVisitsAdapter extends BaseAdapter {
	private static final String TAG  = "PhysicianVisitsAdapter";
	private final Context mContext;
	private List<AllWenTiModel.AllData> allWenti;
	/**
	 * Side length in pixels of each square thumbnail, converted from 80 dp.
	 */
	private final int imgWidth;
	private final int imgHeight;
	/**
	 * Pixel gap to the left of each thumbnail, converted from 4 dp.
	 */
	private final int leftMargin;
	

	public PhysicianVisitsAdapter(Context context, List<AllWenTiModel.AllData> allWenti) {
		mContext = context;
		this.allWenti = allWenti;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		DisplayMetrics outMetrics = new DisplayMetrics();  
		wm.getDefaultDisplay().getMetrics(outMetrics);

		imgWidth = UIUtils.dip2px(80);
		imgHeight = UIUtils.dip2px(80);
		leftMargin = UIUtils.dip2px(4);
	}

	@Override
	public int getCount() {
		return null == allWenti ? 0 : allWenti.size();
	}

	@Override
	public Object getItem(int position) {
		return allWenti.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the question's ask_id as the row id instead of the index.
		return allWenti.get(position).ask_id;
	}

	@Override
	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hodler;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_wenzhen_phvis, null);
			hodler = new ViewHolder();
			hodler.wenzhen_condition = (TextView) convertView.findViewById(R.id.wenzhen_condition);
			hodler.imageLayout = (LinearLayout) convertView.findViewById(R.id.img_layout);
			hodler.wenzhen_condition_user = (TextView) convertView.findViewById(R.id.wenzhen_condition_user);
			hodler.wenzhen_condition_time = (TextView) convertView.findViewById(R.id.wenzhen_condition_time);
			convertView.setTag(hodler);
			
		}else{
			hodler = (ViewHolder) convertView.getTag();
		}
		
		AllWenTiModel.AllData all = allWenti.get(position);
		hodler.wenzhen_condition.setText(all.title);
		hodler.wenzhen_condition_user.setText(all.name);
		hodler.wenzhen_condition_time.setText(all.pub_time);
		
		// Clears the thumbnails left by a recycled row before adding this row's, otherwise images
		// would pile up across binds.
		hodler.imageLayout.removeAllViews();
		// A null or empty thumb list hides the container entirely.
		if (null != all.thumb && all.thumb.size() > 0) {
			Log.i(TAG, "position: " + position + ", thumb: " + all.thumb);
			for (int i = 0; i < all.thumb.size(); i++) {
				// at most four thumbnails per row
				if (i >= 4) {
					break;
				}
				// A fresh ImageView for each thumbnail on each bind; CENTER_CROP fills the square
				// by cropping, without distortion.
				ImageView iv  = new ImageView(mContext);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// imgWidth is used for both dimensions, making each thumbnail square; for example,
				// five URLs produce four 80 dp squares, each with a 4 dp left gap.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth,imgWidth);
				params.leftMargin = leftMargin;
				hodler.imageLayout.addView(iv,params);
				String url = all.thumb.get(i);
				
				ImageLoader.getInstance().displayImage(url, iv, DisplayOptions.getOption());
			}
			hodler.imageLayout.setVisibility(View.VISIBLE);
		}else{
			hodler.imageLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView wenzhen_condition;
		TextView wenzhen_condition_user;
		TextView wenzhen_condition_time;
		LinearLayout imageLayout;
	}
	
	/**
	 * Appends to the held list, or adopts the given list when none is held; it does not notify
	 * observers itself, so the rows refresh when notifyDataSetChanged is called.
	 */
	public void addAll(List<AllWenTiModel.AllData> data){
		if (null == allWenti) {
			allWenti = data;
		}else {
			allWenti.addAll(data);
		}
	}
	
}

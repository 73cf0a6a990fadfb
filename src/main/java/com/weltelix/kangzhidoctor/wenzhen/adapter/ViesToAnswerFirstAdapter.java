/*
 * Binds a list of question entries to list rows, each showing a title, a name, a publish time and
 * a horizontal strip of thumbnails loaded through the shared ImageLoader. Rows are recycled: on
 * first inflation a holder keeps the looked-up child views as the row's tag, and later binds reuse
 * it. The thumbnail strip is rebuilt on every bind because a recycled row still holds the images
 * of the entry it showed before.
 */
package com.weltelix.kangzhidoctor.wenzhen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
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
import com.weltelix.kangzhidoctor.wenzhen.util.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ViesToAnswerFirstAdapter extends BaseAdapter {

	private final Context mContext;
	private List<AllWenTiModel.AllData> allWenti;
	private final int imgWidth;
	private final int imgHeight;
	private final int leftMargin;

	public ViesToAnswerFirstAdapter(Context context, List<AllWenTiModel.AllData> allWenti) {
		this.mContext = context;
		this.allWenti = allWenti;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		// Sizes are converted from dp to pixels once here so every bind reuses them: 70 dp squares
		// with a 7 dp gap.
		imgWidth = UIUtils.dip2px(70);
		imgHeight = UIUtils.dip2px(70);
		leftMargin = UIUtils.dip2px(7);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows empty rather than failing.
		return allWenti==null?0:allWenti.size();
	}

	@Override
	public Object getItem(int arg0) {
		return allWenti.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		// The entry's ask_id serves as the row id.
		return allWenti.get(position).ask_id;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hodler = null;
		// Only a fresh row is inflated and searched for its children; a recycled row gets its
		// holder back from the tag set below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_wenzhen_phvis, null);
			hodler = new ViewHolder();
			hodler.wenzhen_condition = (TextView) convertView
					.findViewById(R.id.wenzhen_condition);

			hodler.imageLayout = (LinearLayout) convertView
					.findViewById(R.id.img_layout);

			hodler.wenzhen_condition_user = (TextView) convertView
					.findViewById(R.id.wenzhen_condition_user);

			hodler.wenzhen_condition_time = (TextView) convertView
					.findViewById(R.id.wenzhen_condition_time);

			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}

		AllWenTiModel.AllData all = allWenti
				.get(position);

		hodler.wenzhen_condition.setText(all.title);

		hodler.wenzhen_condition_user.setText(all.name);

		hodler.wenzhen_condition_time.setText(all.pub_time);

		// 图片部分设置
		hodler.imageLayout.removeAllViews();
		// A null or empty thumb list hides the strip, so no empty area is left; the views were
		// already cleared above, so no stale images remain.
		if (all.thumb == null || all.thumb.size() <= 0) {
			hodler.imageLayout.setVisibility(View.GONE);
		} else {
			hodler.imageLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < all.thumb.size(); i++) {
				ImageView iv = new ImageView(mContext);
				// Each thumbnail is a square of imgWidth on both sides with leftMargin before it,
				// so three thumbnails take 3 × (70 + 7) dp.
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(imgWidth, imgWidth);
				ll.leftMargin = leftMargin;
				hodler.imageLayout.addView(iv, ll);
				String url = all.thumb.get(i);
				// The image is loaded into the new view by the shared loader instance; only the
				// URL and the target view are passed.
				ImageLoader.getInstance().displayImage(url, iv);
			}
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so a recycled row needs no findViewById calls.
	 */
	class ViewHolder {
		TextView wenzhen_condition;

		LinearLayout imageLayout;

		TextView wenzhen_condition_user;

		TextView wenzhen_condition_time;
	}
}

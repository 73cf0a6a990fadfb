/*
 * Builds its own children in the constructor: a ViewPager that fills the frame and a row of dots
 * at the bottom centre. setData creates one dot per image and a pager adapter over the same list,
 * then highlights the first dot. From then on, each page change calls showDot, so the selected dot
 * shows dot_focused and the others show dot_normal.
 */
package com.weltelix.kangzhidoctor.wenzhen.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.find.util.Utils;

import java.util.List;

/**
 * 广告栏：广告图片一页一张，可左右滑动，底部的圆点标出当前页
 */
public class BannerView extends FrameLayout {

	private ViewPager pager;
	private LinearLayout dots;

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		// Keeps the dots in step with swipes by redrawing them for the newly selected page.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	/**
	 * @param images 广告图片地址
	 */
	public void setData(final List<String> images) {
		// The old dots are removed first, so a second call to setData does not leave extra dots
		// beside the new ones.
		dots.removeAllViews();
		// Four dp of padding on each side, converted to pixels; at density 2 that is 8.
		int padding = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < images.size(); i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(padding, padding, padding, padding);
			dots.addView(dot);
		}
		// The adapter keeps the list it was given, so its page count and images come from that
		// same list.
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is the ImageView that instantiateItem added and returned.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(getContext());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				Utils.loadImage(image, images.get(position), R.drawable.none_pic);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The pager calls this for pages it no longer keeps, so only the pages near the
				// current one stay attached.
				container.removeView((View) object);
			}
		});
		// Setting an adapter does not call onPageSelected for the first page, so the first dot is
		// highlighted here.
		showDot(0);
	}

	/**
	 * Only the dot whose index equals position is focused; a position outside the range leaves
	 * every dot normal.
	 */
	private void showDot(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			((ImageView) dots.getChildAt(i)).setImageResource(i == position ? R.drawable.dot_focused : R.drawable.dot_normal);
		}
	}
}

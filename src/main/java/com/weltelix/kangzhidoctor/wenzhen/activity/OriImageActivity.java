/*
 * Full-screen viewer that pages through one or more images, starting at the index passed as
 * "position". Paths arrive as a string list or as one string under "url". MyPagerAdapter builds a
 * zoomable PhotoView for each path and loads it with the shared ImageLoader. A tap on any image,
 * the pager or the outer layout closes the screen.
 */
package com.weltelix.kangzhidoctor.wenzhen.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.BaseActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.photo.zoom.PhotoView;
import com.weltelix.kangzhidoctor.wenzhen.util.DisplayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 功能::  查看图片原图
 */
public class OriImageActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "OriImageActivity";
	private ViewPager pager;
	private LinearLayout rl_layout;
	private TextView title_name;
	private ArrayList<String> url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);
		// Bundle returns null here when the extra is missing or was put as a plain String; the
		// fallback below covers the String case.
		url = getIntent().getStringArrayListExtra("url");
		// The chat adapters of the unsolved, resolved and first-answer screens hand one URL as a String.
		if (url == null && getIntent().getStringExtra("url") != null) {
			url = new ArrayList<String>();
			url.add(getIntent().getStringExtra("url"));
		}
		Log.i(TAG, "url: " + url);
		
		initView();
	}

	private void initView() {
		pager = (ViewPager) findViewById(R.id.pager);
		title_name = (TextView)findViewById(R.id.title_name);
		title_name.setText("图片预览");
		pager.setAdapter(new MyPagerAdapter());
		// Defaults to the first image; ViewPager clamps an index past the end to the last page.
		int position = getIntent().getIntExtra("position", 0);
		Log.i(TAG, "position: " + position);
		pager.setCurrentItem(position);
		rl_layout = (LinearLayout) findViewById(R.id.rl_layout);
		rl_layout.setOnClickListener(this);
		pager.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// A null list gives zero pages, so instantiateItem never reads url while it is null.
			return url == null ? 0 : url.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so identity is enough to
			// match them.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view instantiateItem added, so pages swiped far away do not keep
			// their images attached.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new PhotoView(OriImageActivity.this);
			// Each page shares the activity's listener, so tapping the picture also closes the
			// viewer.
			iv.setOnClickListener(OriImageActivity.this);
			String path = url.get(position);
			Log.i(TAG, "position： "+position + " path: " + path);
			container.addView(iv);
			ImageLoader.getInstance().displayImage(path.startsWith("http") ? path : "file://" + path, 
					iv,
					DisplayOptions.getOption());
			return iv;
		}
	}
}

/*
 * Shows the doctor's messages as swipeable list pages with a PagerTab strip above them. The
 * CONTENT titles set both the tab labels and the page count, and each page is a NoticeFragment
 * whose position is stored in its arguments. The title-bar text and icon both close the screen.
 */
package com.weltelix.kangzhidoctor.wenzhen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.BaseActivity;
import com.weltelix.kangzhidoctor.activity.R;
import com.weltelix.kangzhidoctor.wenzhen.adapter.NewsNotionAdapter;
import com.weltelix.kangzhidoctor.wenzhen.view.PagerTab;

import java.util.ArrayList;
import java.util.List;

public class NewsNoticeActivity extends BaseActivity implements
		View.OnClickListener {

	protected static final String TAG = "NewsNoticeActivity";
	private ViewPager pager;
	private FragmentPagerAdapter pagerAdapter;

	private ImageView title_imageView1;
	private TextView title_return;
	private TextView title_name;
	private ImageView msg_retrnt_iv;
	private View title;
	/**
	 * getCount and getPageTitle both read this array, so adding a title adds a page, and there
	 * must be a prepared fragment for it.
	 */
	private static final String[] CONTENT = new String[] { "患者 ", "同行", "通知" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_notice_msg);
		initview();
	}

	private void initview() {

		title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
		title_imageView1.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("我的消息");
		title_return = (TextView) findViewById(R.id.title_return);
		title_return.setText("问诊");
		title_return.setOnClickListener(this);

		pager = (ViewPager) findViewById(R.id.pager);
		// Declared final so the anonymous adapter below can read it. Four fragments are built, but
		// getCount returns 3, so the pager only ever asks for indices 0 to 2.
		final List<Fragment> frags = new ArrayList<Fragment>();
		for (int i = 0; i < 4; i++) {
			Bundle args = new Bundle();
			args.putInt("position", i);
			Fragment frag = new NoticeFragment();
			frag.setArguments(args);
			frags.add(frag);
		}

		// FragmentPagerAdapter calls getItem only when the fragment manager has no fragment for
		// that position yet, so each list is built once and kept.
		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return CONTENT.length;
			}

			@Override
			public Fragment getItem(int position) {
				return frags.get(position);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return CONTENT[position];
			}
		};
		pager.setAdapter(pagerAdapter);
		PagerTab indicater = (PagerTab) findViewById(R.id.tabs);
		// The PagerTab is linked only after the adapter is set, so the pager already has its pages
		// and titles when the tab strip receives it.
		indicater.setViewPager(pager);
	}

	/**
	 * Every page uses the same adapter and opens VisitsMyMessage on any row; position is only
	 * logged. A named static class, so that the fragment manager can make it again when the
	 * screen is recreated.
	 */
	public static class NoticeFragment extends ListFragment {
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			// The position comes from the arguments set in initview. It is logged before super
			// runs, and the page content does not depend on it.
			Log.i(TAG, "onViewCreated " + getArguments().getInt("position"));
			super.onViewCreated(view, savedInstanceState);
			// A new adapter is made each time the view is created, so a page whose view is rebuilt
			// gets a fresh list.
			setListAdapter(new NewsNotionAdapter(getActivity()));
		}

		@Override
		public void onListItemClick(ListView l, View v, int position,
				long id) {
			Intent intent = new Intent(getActivity(),
					VisitsMyMessage.class);
			startActivity(intent);
		}

	}

	@Override
	public void onClick(View v) {

		// Both the "问诊" text and the back icon just finish the screen.
		int id = v.getId();
		switch (id) {
		case R.id.title_return:
			finish();
			break;
		case R.id.title_imageView1:
			finish();
			break;
		}

	}
}

/*
 * Hosts two swipeable tabs, one for current questions and one for the history of answered ones,
 * plus a title button that opens the rules screen. onClick keeps the tab headers, the pager and
 * the static currentItem in step: each header click moves the pager, recolours both labels, swaps
 * the underline and records the index. initView replays the recorded index through performClick,
 * so a new instance opens on the tab chosen last.
 */
package com.weltelix.kangzhidoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.adapeter.DoctorViewPagerAdapter;
import com.weltelix.kangzhidoctor.application.listener.UploadDataListener;
import com.weltelix.kangzhidoctor.fragment.HistoryQiangdaFragment;
import com.weltelix.kangzhidoctor.fragment.QiangdaFeagment;
import com.weltelix.kangzhidoctor.views.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class ActivityQiangda extends BaseActivity implements
		UploadDataListener {
	// 返回按钮
	private TextView title_return;

	// 标题
	private TextView title_name;

	private ImageView title_imageView1;

	private TextView btn_create_complete;

	private TextView tv_1, tv_2;

	private RelativeLayout layout_1, layout_2;

	private View line_1, line_2;

	private MyViewPager viewPager;

	private List<Fragment> list = new ArrayList<Fragment>();
	private DoctorViewPagerAdapter mAdapter;

	/**
	 * Static, so the value outlives this instance and is shared by every ActivityQiangda in the
	 * process. onClick only ever stores 0 or 1 in it.
	 */
	private static int currentItem; // 用来记录切换到哪个页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qiangda);
		title_imageView1 = (ImageView) findViewById(R.id.title_imageView1);
		title_imageView1.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("抢答");
		btn_create_complete = (TextView) findViewById(R.id.btn_create_complete);
		btn_create_complete.setVisibility(View.VISIBLE);
		btn_create_complete.setOnClickListener(this);
		btn_create_complete.setText("抢答规则");
		title_return = (TextView) findViewById(R.id.title_return);
		title_return.setText("返回");
		title_return.setOnClickListener(this);
		initView();
	}

	private void initView() {
		layout_1 = (RelativeLayout) findViewById(R.id.layout_1);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		layout_2 = (RelativeLayout) findViewById(R.id.layout_2);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		line_1 = findViewById(R.id.line_1);
		line_2 = findViewById(R.id.line_2);
		viewPager = (MyViewPager) findViewById(R.id.viewpager);
		layout_1.setOnClickListener(this);
		layout_2.setOnClickListener(this);

		// Insertion order fixes the page indices: 0 is QiangdaFeagment and 1 is
		// HistoryQiangdaFragment, matching the indices used in onClick.
		list.add(QiangdaFeagment.getInstance());
		list.add(HistoryQiangdaFragment.getInstance());
		mAdapter = new DoctorViewPagerAdapter(getSupportFragmentManager(),
				list);
		viewPager.setOffscreenPageLimit(0);
		viewPager.setAdapter(mAdapter);

		// Goes through onClick rather than setting the pager directly, so the label colours and
		// underline match the page. The adapter must already be set before this runs.
		switch (currentItem) {
		case 0:
			layout_1.performClick();
			break;
		case 1:
			layout_2.performClick();
			break;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_imageView1:
		case R.id.title_return:
			finish();
			break;
		// The selected label gets tab_puper and its underline is shown. The other label is reset
		// to black and its underline is hidden.
		case R.id.layout_1:
			viewPager.setCurrentItem(0);
			tv_1.setTextColor(getResources().getColor(R.color.tab_puper));
			tv_2.setTextColor(getResources().getColor(R.color.black));
			line_1.setVisibility(View.VISIBLE);
			line_2.setVisibility(View.GONE);
			currentItem = 0;
			break;
		case R.id.layout_2:
			viewPager.setCurrentItem(1);
			tv_1.setTextColor(getResources().getColor(R.color.black));
			tv_2.setTextColor(getResources().getColor(R.color.tab_puper));
			line_1.setVisibility(View.GONE);
			line_2.setVisibility(View.VISIBLE);
			currentItem = 1;
			break;
		// The right-hand title button, relabelled 抢答规则 in onCreate, opens the rules screen.
		case R.id.btn_create_complete:
			Intent in = new Intent(this, QiangdaRuleActivity.class);
			startActivity(in);
			break;
		}
	}

	@Override
	public void uploadPictureProcess(String path, String imgTag) {

	}

	@Override
	public void requestCompleted(String result, String action) {

	}

	/**
	 * Drops the pager reference before the base class tears the activity down.
	 */
	@Override
	public void onDestroy() {
		viewPager = null;
		super.onDestroy();
	}

}

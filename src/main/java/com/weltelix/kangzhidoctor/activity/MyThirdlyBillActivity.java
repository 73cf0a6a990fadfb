/*
 * Shows the bill as two swipeable fragment pages in a ViewPager and keeps a pair of radio buttons
 * in step with the visible page. Swiping a page checks and colours the matching button through the
 * page-change listener. Tapping a button goes through doClick to move the pager. The title's
 * return text closes the screen.
 */
package com.weltelix.kangzhidoctor.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.adapeter.DoctorViewPagerAdapter;
import com.weltelix.kangzhidoctor.fragment.MyBillLastMonthFragment;
import com.weltelix.kangzhidoctor.fragment.MyBillNextMonthFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class MyThirdlyBillActivity extends FragmentActivity implements View.OnClickListener{
	private ViewPager viewPager;
	private RadioButton r0, r1;
	private TextView returnTe;
	int an = 0;
	private boolean one,tow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_thirdly_bill_layout);
		setViews();
		setListener();
		
		// Insertion order fixes the page indices: f1 is page 0 and f2 is page 1. Both
		// onPageSelected and doClick depend on this mapping.
		List<Fragment> fs = new ArrayList<Fragment>();
		Fragment f1 = new MyBillLastMonthFragment();
		Fragment f2 = new MyBillNextMonthFragment();
		fs.add(f1);
		fs.add(f2);
		
		FragmentManager fm = getSupportFragmentManager();
		DoctorViewPagerAdapter adapter = new DoctorViewPagerAdapter(fm, fs);
		viewPager.setAdapter(adapter);
	}

	private void setListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// The selected page's button is checked and turned purple (#724F9E), and the other
				// is unchecked and turned grey (#555555). For example, swiping to page 1
				// highlights r1 and greys r0. Any position other than 0 or 1 leaves both buttons
				// unchanged.
				switch (position) {
				case 0:
					r0.setChecked(true);
					r0.setTextColor(Color.parseColor("#724F9E"));
					r1.setChecked(false);
					r1.setTextColor(Color.parseColor("#555555"));
					break;
				case 1:
					r1.setChecked(true);
					r1.setTextColor(Color.parseColor("#724F9E"));
					r0.setChecked(false);
					r0.setTextColor(Color.parseColor("#555555"));
					break;
				}
			}
		});
	}

	private void setViews() {
		viewPager = (ViewPager) this.findViewById(R.id.my_thirdly_bill_viewPager);
		r0 = (RadioButton) this.findViewById(R.id.my_thirdly_bill_radio0);
		r1 = (RadioButton) this.findViewById(R.id.my_thirdly_bill_radio1);
		TextView name = (TextView) findViewById(R.id.title_name);
		name.setText("我的账单");
		returnTe = (TextView) findViewById(R.id.title_return);
		returnTe.setText("返回");
		
		returnTe.setOnClickListener(this);
	}
	
	/**
	 * The method is public and takes a single View, the form Android needs for a layout onClick
	 * handler; setViews registers no listener on r0 or r1. Moving the pager here then fires
	 * onPageSelected, which updates the button colours.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.my_thirdly_bill_radio0:
			viewPager.setCurrentItem(0);
			break;
		case R.id.my_thirdly_bill_radio1:
			viewPager.setCurrentItem(1);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			finish();
			break;
		}
	}
	
}

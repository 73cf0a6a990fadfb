/*
 * Shows one of four tab fragments, each in its own container, under a bar of tab views built at
 * creation. The four static arrays are parallel and indexed by tab position, so they must keep the
 * same order and length. onCreate builds the tab views and opens the tab named by the "index"
 * extra. selectTab also runs on each tab click: it adds the chosen fragment on first use, shows
 * it, hides the others and recolors every tab.
 */
package com.weltelix.kangzhidoctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.application.BaseApplication;
import com.weltelix.kangzhidoctor.fragment.CaseHistoryFragment;
import com.weltelix.kangzhidoctor.fragment.DiscoverFragment;
import com.weltelix.kangzhidoctor.fragment.FirstInquiryFragment;
import com.weltelix.kangzhidoctor.fragment.MyFragment;

/**
 * 功能界面: 问诊、病历、发现、我的四个标签页. The extra "index" chooses the tab shown first.
 */
public class FunctionActivity extends BaseActivity implements View.OnClickListener {

	private static final int[] TAB_CONTAINERS = { R.id.function_first_inquiry_fragment, R.id.function_second_disease_fragment,
			R.id.function_third_discover_fragment, R.id.function_third_my_fragment };
	private static final int[] TAB_NORMAL = { R.drawable.function_inquiry_fisrt_normal, R.drawable.function_case_history_second_normal,
			R.drawable.function_discover_thirdly_normal, R.drawable.function_myde_fourthly_normal };
	private static final int[] TAB_PRESSED = { R.drawable.function_inquiry_fisrt_pressed, R.drawable.function_case_history_second_pressed,
			R.drawable.function_discover_thirdly_pressed, R.drawable.function_myde_fourthly_pressed };
	private static final String[] TAB_TITLES = { "问诊", "病历", "发现", "我的" };

	/**
	 * Filled lazily by selectTab; an entry stays null until its tab is first chosen or its
	 * fragment is restored.
	 */
	private Fragment[] fragments = new Fragment[TAB_CONTAINERS.length];
	private View[] tabs = new View[TAB_CONTAINERS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.function_layout);
		BaseApplication.addActivity(this);

		FragmentManager fm = getSupportFragmentManager();
		LinearLayout tabBar = (LinearLayout) findViewById(android.R.id.tabs);
		for (int i = 0; i < tabs.length; i++) {
			// 重建时FragmentManager已恢复的页面
			fragments[i] = fm.findFragmentById(TAB_CONTAINERS[i]);
			// Each tab view is inflated unattached, then added with zero width and weight 1, so
			// the four tabs share the bar equally.
			tabs[i] = getLayoutInflater().inflate(R.layout.function_tab_navigition_layout, tabBar, false);
			((TextView) tabs[i].findViewById(android.R.id.title)).setText(TAB_TITLES[i]);
			// The tag holds the tab position that onClick passes to selectTab.
			tabs[i].setTag(i);
			tabs[i].setOnClickListener(this);
			tabBar.addView(tabs[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		// With no "index" extra tab 0 opens; a value outside 0 to 3 selects no tab, so every
		// fragment is hidden and every icon shows its normal state.
		selectTab(getIntent().getIntExtra("index", 0));
	}

	@Override
	public void onClick(View v) {
		selectTab((Integer) v.getTag());
	}

	private void selectTab(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			boolean selected = i == index;
			// A fragment is created only when its tab is chosen and no fragment exists or was
			// restored for its container.
			if (selected && fragments[i] == null) {
				fragments[i] = newTabFragment(i);
				ft.add(TAB_CONTAINERS[i], fragments[i]);
			} else if (selected) {
				ft.show(fragments[i]);
			} else if (fragments[i] != null) {
				ft.hide(fragments[i]);
			}
			((ImageView) tabs[i].findViewById(R.id.function_navigation_imageview)).setImageResource(selected ? TAB_PRESSED[i] : TAB_NORMAL[i]);
			((TextView) tabs[i].findViewById(android.R.id.title)).setTextColor(getResources().getColor(
					selected ? R.color.home_tab_text_checked : R.color.home_tab_text_unchecked));
		}
		// One commit applies every add, show and hide together.
		ft.commit();
	}

	private Fragment newTabFragment(int index) {
		// Any index other than 1, 2 or 3, including 0, yields FirstInquiryFragment.
		switch (index) {
		case 1:
			return new CaseHistoryFragment();
		case 2:
			return new DiscoverFragment();
		case 3:
			return new MyFragment();
		default:
			return new FirstInquiryFragment();
		}
	}
}

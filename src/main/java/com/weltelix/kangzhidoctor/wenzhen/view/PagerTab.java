/*
 * Shows one equal-width, clickable title per ViewPager page and draws an underline under the
 * current one. setViewPager builds the titles from the adapter's page titles and registers a
 * page-change listener. onPageScrolled stores the page and fraction that onDraw uses to slide the
 * line, and onPageSelected recolours the titles. setViewPager must run after the pager has its
 * adapter, and a later change in the adapter's pages shows only after it is called again.
 */
package com.weltelix.kangzhidoctor.wenzhen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltelix.kangzhidoctor.activity.R;

/**
 * 页签栏：每页一个标题，点击切换页面；选中的标题着色，下划线随页面滑动
 */
public class PagerTab extends LinearLayout {

	private ViewPager pager;
	private Paint linePaint = new Paint();
	private int lineHeight;
	private int current;
	/**
	 * The page at the left of the scroll and the fraction scrolled past it (0 up to 1).
	 * onPageScrolled sets them and onDraw reads them.
	 */
	private float offset;

	public PagerTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		linePaint.setColor(getResources().getColor(R.color.tab_text_color));
		// The line is 2 dp thick, truncated toward zero: at a density of 1.5 that is 3 pixels.
		lineHeight = (int) (2 * getResources().getDisplayMetrics().density);
	}

	/**
	 * 须在pager.setAdapter之后调用，标题取自适配器的getPageTitle
	 */
	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		// Removes the titles of an earlier call, so calling it again rebuilds the bar instead of
		// appending to it.
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// A width of 0 with weight 1 splits the bar equally among the titles, which onDraw
			// relies on.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// The line follows the finger through onPageScrolled, while title colours change only once
		// a page is selected.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				current = position;
				offset = positionOffset;
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				select(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Sets the state before any scroll event arrives, so the line and colour start at the
		// pager's current page.
		current = pager.getCurrentItem();
		offset = 0;
		select(current);
	}

	private void select(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(getResources().getColor(
					i == position ? R.color.tab_text_color : R.color.black));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no titles there is no child under which to draw.
		if (getChildCount() == 0) {
			return;
		}
		View tab = getChildAt(current);
		// Moves the line by the scrolled fraction of one title's width. With titles 200 px wide,
		// page 1 and offset 0.25, left is 200 + 0.25 * 200 = 250.
		float left = tab.getLeft() + offset * tab.getWidth();
		canvas.drawRect(left, getHeight() - lineHeight, left + tab.getWidth(), getHeight(), linePaint);
	}
}

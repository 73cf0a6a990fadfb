// Stands in for the XListView widget (me.maxwin.view): a ListView with a pull-to-refresh header row and a load-more footer.
package me.maxwin.view;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The header is row 0, so data rows start at position 1. Pulled down past the refresh distance
 * from the top, it calls onRefresh and stays open until stopRefresh. The footer shows while
 * pull-load is enabled and calls onLoadMore when tapped or when a scroll stops at the end, until
 * stopLoadMore or until pull-load is enabled again (the screens do that after each loaded
 * page). The public calls may come from any thread.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final String HINT_PULL = "下拉刷新";
	private static final String HINT_RELEASE = "松开刷新数据";
	private static final String HINT_LOADING = "正在加载...";
	private static final String HINT_MORE = "查看更多";

	private final int refreshDistance;
	private final LinearLayout headerContent;
	private final TextView headerHint;
	private final TextView headerTime;
	private final TextView footerHint;

	private IXListViewListener listener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loading;
	private int headerHeight;
	private float lastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		refreshDistance = (int) (60 * density);
		int padding = (int) (10 * density);

		LinearLayout header = new LinearLayout(context);
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.VERTICAL);
		headerContent.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		headerContent.setPadding(0, 0, 0, padding);
		headerHint = new TextView(context);
		headerHint.setText(HINT_PULL);
		headerTime = new TextView(context);
		headerContent.addView(headerHint);
		headerContent.addView(headerTime);
		header.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		footerHint = new TextView(context);
		footerHint.setGravity(Gravity.CENTER);
		footerHint.setPadding(padding, padding, padding, padding);
		footerHint.setText(HINT_MORE);
		footerHint.setVisibility(View.GONE);
		footerHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(footerHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);

		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Starts a load whenever scrolling stops with the last row in view, while
				// XListView itself loads only when the footer is tapped or pulled up past a set
				// distance.
				if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
					startLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(final boolean enable) {
		onMainThread(new Runnable() {
			@Override
			public void run() {
				pullRefreshEnable = enable;
			}
		});
	}

	public void setPullLoadEnable(final boolean enable) {
		onMainThread(new Runnable() {
			@Override
			public void run() {
				pullLoadEnable = enable;
				footerHint.setVisibility(enable ? View.VISIBLE : View.GONE);
				if (enable) {
					loading = false;
					footerHint.setText(HINT_MORE);
				}
			}
		});
	}

	public void stopRefresh() {
		onMainThread(new Runnable() {
			@Override
			public void run() {
				refreshing = false;
				headerHint.setText(HINT_PULL);
				// Collapses the header at once, where XListView animates it back with a Scroller.
				setHeaderHeight(0);
			}
		});
	}

	public void stopLoadMore() {
		onMainThread(new Runnable() {
			@Override
			public void run() {
				loading = false;
				footerHint.setText(HINT_MORE);
			}
		});
	}

	public void setRefreshTime(final String time) {
		onMainThread(new Runnable() {
			@Override
			public void run() {
				headerTime.setText("最近更新：" + time);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (headerHeight > 0 || deltaY > 0)) {
				setHeaderHeight(headerHeight + (int) (deltaY / 2));
				headerHint.setText(headerHeight >= refreshDistance ? HINT_RELEASE : HINT_PULL);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (!refreshing && headerHeight > 0) {
				if (headerHeight >= refreshDistance) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		refreshing = true;
		headerHint.setText(HINT_LOADING);
		setHeaderHeight(refreshDistance);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!pullLoadEnable || loading) {
			return;
		}
		loading = true;
		footerHint.setText(HINT_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		headerHeight = Math.max(height, 0);
		headerContent.getLayoutParams().height = headerHeight;
		headerContent.requestLayout();
	}

	private void onMainThread(Runnable action) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			action.run();
		} else {
			post(action);
		}
	}
}

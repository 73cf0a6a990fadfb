// Stands in for LoadMoreListViewContainer of ultra-ptr's loadmore package (not in the served 1.0.11 build): adds a load-more footer to the ListView inside it.
package in.srain.cube.views.ptr.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Asks the handler for more when a scroll stops at the end of the list (with auto load-more on)
 * or when the footer is tapped, as long as there is more and no load is running. There is more
 * until loadMoreFinish says otherwise.
 */
public class LoadMoreListViewContainer extends LinearLayout implements LoadMoreContainer {

	private ListView listView;
	private TextView footer;
	private LoadMoreHandler handler;
	private boolean autoLoadMore = true;
	private boolean hasMore = true;
	private boolean loading;

	public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ListView) {
				listView = (ListView) getChildAt(i);
				break;
			}
		}
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (autoLoadMore && scrollState == SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					loadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void useDefaultFooter() {
		footer = new TextView(getContext());
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		footer.setPadding(padding, padding, padding, padding);
		footer.setGravity(Gravity.CENTER);
		footer.setText("点击加载更多");
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		listView.addFooterView(footer, null, false);
	}

	@Override
	public void setAutoLoadMore(boolean autoLoadMore) {
		this.autoLoadMore = autoLoadMore;
	}

	@Override
	public void setLoadMoreHandler(LoadMoreHandler handler) {
		this.handler = handler;
	}

	@Override
	public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
		loading = false;
		this.hasMore = hasMore;
		if (emptyResult) {
			footer.setText("暂无数据");
		} else if (hasMore) {
			footer.setText("点击加载更多");
		} else {
			footer.setText("已加载全部");
		}
	}

	@Override
	public void loadMoreError(int errorCode, String errorMessage) {
		loading = false;
		footer.setText("加载失败，点击重试");
	}

	private void loadMore() {
		if (!hasMore || loading) {
			return;
		}
		loading = true;
		footer.setText("加载中...");
		handler.onLoadMore(this);
	}
}

// Stands in for the load-more handler of ultra-ptr's loadmore package (not in the served 1.0.11 build): asked for the next page.
package in.srain.cube.views.ptr.loadmore;

public interface LoadMoreHandler {

	void onLoadMore(LoadMoreContainer loadMoreContainer);
}

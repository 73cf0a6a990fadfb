// Stands in for the load-more container interface of ultra-ptr's loadmore package (not in the served 1.0.11 build).
package in.srain.cube.views.ptr.loadmore;

public interface LoadMoreContainer {

	void setAutoLoadMore(boolean autoLoadMore);

	void setLoadMoreHandler(LoadMoreHandler handler);

	void loadMoreFinish(boolean emptyResult, boolean hasMore);

	void loadMoreError(int errorCode, String errorMessage);
}

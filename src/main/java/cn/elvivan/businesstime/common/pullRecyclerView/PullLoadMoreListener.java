/*
 * Declares two callbacks, onRefresh and onLoadMore, for a pull-to-refresh list.
 */
package cn.elvivan.businesstime.common.pullRecyclerView;

public interface PullLoadMoreListener {

	void onRefresh();

	void onLoadMore();

}

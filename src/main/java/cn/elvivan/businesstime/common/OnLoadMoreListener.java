/*
 * Callback called when a scrolling list needs more items loaded.
 */
package cn.elvivan.businesstime.common;

/**
 * 滚动监听器
 */
public interface OnLoadMoreListener {
    void onLoadMore(boolean isLoadMore);
}

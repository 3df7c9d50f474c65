/*
 * Extends BasePullRecycleViewAdapter with an optional footer row that holds a swappable load-more
 * view. The footer exists only when load-more is enabled and the data is non-empty, and it always
 * takes the last position. A scroll listener calls onLoadMore(false) when scrolling stops with the
 * footer in view, and isLoading keeps a second request from starting until setNewData,
 * setLoadMoreDataWithDetail or setLoadEndView clears it. setLoadEndView stops further requests
 * until setLoadingView is called.
 */
package cn.elvivan.businesstime.common;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import cn.elvivan.businesstime.common.widgets.BasePullRecycleViewAdapter;

/**
 * 在 BasePullRecycleViewAdapter 的基础上加一个底部“加载更多”视图（isOpenLoadMore 时）
 */
public abstract class BaseRecycleViewAdapter<T> extends BasePullRecycleViewAdapter<T> {

    /**
     * Footer view type; it must differ from every type the parent returns, or those rows would be
     * given the footer holder.
     */
    private static final int VIEW_TYPE_FOOTER = 100002;

    private boolean isOpenLoadMore;
    private boolean isLoading = false;
    private boolean isLoadEnd = false;
    /**
     * One FrameLayout is reused as the footer, and only its child is swapped by setFooterView.
     */
    private FrameLayout mFooterLayout;
    private OnLoadMoreListener mLoadMoreListener;

    /**
     * @param isOpenLoadMore 是否需要加载更多
     */
    public BaseRecycleViewAdapter(Context context, List<T> datas, boolean isOpenLoadMore) {
        super(context, datas);
        this.isOpenLoadMore = isOpenLoadMore;
        mFooterLayout = new FrameLayout(context);
        mFooterLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private boolean hasFooter() {
        // No footer on empty data, so an empty list never shows a loading row or triggers
        // load-more.
        return isOpenLoadMore && !mDatas.isEmpty();
    }

    @Override
    public int getItemCount() {
        // With 10 items and load-more on, the count is 11 and the footer sits at position 10.
        return super.getItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasFooter() && position == getItemCount() - 1) {
            return VIEW_TYPE_FOOTER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            return ViewHolder.create(mFooterLayout);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Each attach adds its own scroll listener to that RecyclerView.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only an idle stop can trigger a load. A footer child must also exist, so nothing
                // loads until setLoadingView or setLoadEndView has been called.
                if (newState != RecyclerView.SCROLL_STATE_IDLE || !hasFooter() || isLoading || isLoadEnd
                        || mLoadMoreListener == null || mFooterLayout.getChildCount() == 0) {
                    return;
                }
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                // Only LinearLayoutManager and its subclasses, including GridLayoutManager, are
                // handled. The last visible index plus one equals the count only when the footer
                // is on screen, for example index 10 of 11 rows.
                if (manager instanceof LinearLayoutManager
                        && ((LinearLayoutManager) manager).findLastVisibleItemPosition() + 1 == getItemCount()) {
                    // Set before calling out, so another idle event during the callback does not
                    // request a second time.
                    isLoading = true;
                    mLoadMoreListener.onLoadMore(false);
                }
            }
        });
    }

    private void setFooterView(int layoutId) {
        // Keeps exactly one child in the footer.
        mFooterLayout.removeAllViews();
        mFooterLayout.addView(LayoutInflater.from(mContext).inflate(layoutId, mFooterLayout, false));
    }

    /**
     * 加载中显示的底部视图
     */
    public void setLoadingView(int layoutId) {
        // Clears the end state so load-more can fire again.
        isLoadEnd = false;
        setFooterView(layoutId);
    }

    /**
     * 没有更多数据时显示的底部视图，之后不再触发加载更多
     */
    public void setLoadEndView(int layoutId) {
        isLoading = false;
        isLoadEnd = true;
        setFooterView(layoutId);
    }

    /**
     * 去掉列表头
     */
    public void removeHeadView() {
        // addHeadView(null) 清掉头部，再整体刷新
        addHeadView(null);
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        mLoadMoreListener = loadMoreListener;
    }

    /**
     * 替换全部数据
     */
    public void setNewData(List<T> datas) {
        // datas must be a different list from mDatas, because clearing first would empty it;
        // setReplaceData handles the same-list case.
        mDatas.clear();
        mDatas.addAll(datas);
        // isLoadEnd is left as it was, so a list that had reached its end stays ended.
        isLoading = false;
        notifyDataSetChanged();
    }

    /**
     * 用新数据替换列表（可以是列表本身）
     */
    public void setReplaceData(List<T> datas) {
        // Passing mDatas itself only refreshes the view.
        if (datas != mDatas) {
            mDatas.clear();
            mDatas.addAll(datas);
        }
        // Leaves isLoading and isLoadEnd unchanged.
        notifyDataSetChanged();
    }

    /**
     * 加载更多完成后追加数据
     */
    public void setLoadMoreDataWithDetail(List<T> datas) {
        // Appends after the existing rows and allows the next load-more trigger.
        isLoading = false;
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }
}

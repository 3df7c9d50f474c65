/*
 * Base RecyclerView adapter for a data list with an optional header view at position 0 and an
 * optional slide-in animation for newly bound rows. getItemCount and getItemViewType add the
 * header to the data count and choose a view type per position, and onCreateViewHolder builds the
 * holder for that type. Only normal rows are bound, and subclasses supply their layout through
 * getItemLayoutId and fill them in convert. A click listener gets the data item and its index,
 * recomputed at click time with the header removed.
 */
package cn.elvivan.businesstime.common.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import cn.elvivan.businesstime.common.OnItemClickListeners;
import cn.elvivan.businesstime.common.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePullRecycleViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes; each must be distinct because onCreateViewHolder switches on them.
     */
    private static final int VIEW_TYPE_NORMAL = 100001;
    private static final int VIEW_TYPE_EMPTY = 100003;
    private static final int VIEW_TYPE_HEADER = 100005;
    private static final int VIEW_TYPE_NO_DATA = 100004;
    protected List<T> mDatas;
    protected Context mContext;
    private OnItemClickListeners<T> mItemClickListener;
    protected View mHeaderView;
    private View mEmptyView;
    private boolean isAutoLoadMore = true; //是否加载自动加载更多的布局
    private boolean isNeedAnimation = false;
    /**
     * When true, runEnterAnimation returns at once and no row animates.
     */
    private boolean animationsLocked = false;

    private boolean delayEnterAnimation = true;

    /**
     * Highest position already animated; it starts at -1 so position 0 animates too.
     */
    private int lastAnimatedPosition = -1;

    public BasePullRecycleViewAdapter(Context context, List<T> datas) {
        mContext = context;
        // A null list becomes an empty one, so size and isEmpty calls never hit null.
        mDatas = (datas == null) ? new ArrayList<T>() : datas;
    }

    public void setIsNeedAnimation(boolean isNeedAnimation) {
        this.isNeedAnimation = isNeedAnimation;
    }

    /**
     * Setting the header shifts every data row down by one, which is why the insert at 0 is
     * announced.
     */
    public void addHeadView(View headView) {
        this.mHeaderView = headView;
        notifyItemInserted(0);
    }

    private void runEnterAnimation(final View view, int position) {
        if (this.animationsLocked) {
            return;
        }

        // Only positions beyond the last animated one slide in, so scrolling back up does not
        // replay it; e.g. position 5 waits 5 × 20 = 100 ms, then rises 500 px and fades in over
        // 300 ms.
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            view.setTranslationY(500);
            view.setAlpha(0.f);
            view.animate()
                    .translationY(0)
                    .alpha(1.f)
                    .setStartDelay(delayEnterAnimation ? 20 * (position) : 0)
                    .setInterpolator(new DecelerateInterpolator(0.5f))
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // If the animation ended early, such as when cancelled, the view is
                            // put back fully visible in place.
                            if (view.getAlpha() != 1f) {
                                view.setTranslationY(0);
                                view.setAlpha(1f);
                            }
                        }
                    })
                    .start();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any unknown view type returns a null holder.
        ViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPE_NORMAL:
                holder = ViewHolder.create(mContext, getItemLayoutId(), parent);
                break;
            case VIEW_TYPE_EMPTY:
                holder = ViewHolder.create(mEmptyView);
                break;
            case VIEW_TYPE_NO_DATA:
                // The no-data type uses a blank View as a placeholder.
                holder = ViewHolder.create(new View(mContext));
                break;
            case VIEW_TYPE_HEADER:
                // a header inflated without a parent has no layout params: it spans the list's width
                if (mHeaderView.getLayoutParams() == null) {
                    mHeaderView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                holder = ViewHolder.create(mHeaderView);
                break;
            default:
                break;
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (isNeedAnimation) {
            runEnterAnimation(holder.itemView, position);
        }
        // The header and the empty or no-data holders need no binding; only normal rows reach
        // bindCommonItem.
        if (getItemViewType(position) != VIEW_TYPE_HEADER) {
            switch (holder.getItemViewType()) {
                case VIEW_TYPE_NORMAL:
                    bindCommonItem(holder, position);
                    break;
            }
        }

    }

    private void bindCommonItem(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        // The data index comes from the layout position at bind time, minus one when a header is
        // present.
        final int pos = getRealPosition(viewHolder);

        convert(viewHolder, mDatas.get(pos), pos);
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // Read again at click time rather than captured from binding, so rows moved
                    // since binding still report the right item; NO_POSITION means the row is
                    // being removed and the click is ignored.
                    int current = viewHolder.getAdapterPosition();
                    if (current == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (mHeaderView == null) {
                        // Listeners get the data index, which is the current adapter position minus
                        // one when a header is set.
                        mItemClickListener.onItemClick(viewHolder, mDatas.get(current), current);
                    } else {
                        //带了头部要-1
                        mItemClickListener.onItemClick(viewHolder, mDatas.get(current - 1), current - 1);
                    }

                }
            }
        });
        viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mItemClickListener == null) {
                    // Returning false leaves the long press unhandled, so no click is consumed.
                    return false;
                }
                int current = viewHolder.getAdapterPosition();
                if (current == RecyclerView.NO_POSITION) {
                    return false;
                }
                if (mHeaderView == null) {
                    mItemClickListener.onLongClick(viewHolder, mDatas.get(current), current);
                } else {
                    //带了头部要-1
                    mItemClickListener.onLongClick(viewHolder, mDatas.get(current - 1), current - 1);
                }
                return true;
            }
        });
    }

    /**
     * 计算去掉头部后的数据position
     *
     * @param holder
     * @return
     */
    protected int getRealPosition(RecyclerView.ViewHolder holder) {
        // Example: with a header, layout position 3 maps to data index 2.
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    /**
     * Data size plus one when a header is set; nothing else adds rows.
     */
    protected int getListSize() {
        int extraCount = 0;

        if (mHeaderView != null) {
            extraCount++;
        }

        return mDatas.size() + extraCount;
    }

    @Override
    public int getItemCount() {

        return getListSize();
    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 is the header whenever one is set, before the data is checked.
        if (mHeaderView != null && position == 0) {
            return VIEW_TYPE_HEADER;
        }

        // With no data, the type is EMPTY if an empty view exists and NO_DATA otherwise; with
        // data, every other position is NORMAL.
        return mDatas.isEmpty() && mEmptyView != null
                ? VIEW_TYPE_EMPTY : mDatas.isEmpty() ? VIEW_TYPE_NO_DATA : VIEW_TYPE_NORMAL;
    }

    /**
     * Takes a data index, so with a header, adapter position 4 is getItem(3).
     */
    public T getItem(int pos) {
        return mDatas.get(pos);
    }

    public void setOnItemClickListener(OnItemClickListeners<T> listeners) {
        mItemClickListener = listeners;
    }

    protected abstract void convert(ViewHolder holder, T item, int pos);

    protected abstract int getItemLayoutId();

    /**
     * Returns the adapter's own list, so changes to it affect the rows once the adapter is
     * notified.
     */
    public List<T> getAllDatas() {
        return this.mDatas;
    }

}

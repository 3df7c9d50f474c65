/*
 * Binds a list of image URL strings to RecyclerView cells, each showing one rounded picture, and
 * reports taps through an optional OnItemClickLitener. onCreateViewHolder inflates a cell and
 * caches its ImageView in the holder, and onBindViewHolder loads the URL at that position and
 * attaches the tap handler.
 */
package cn.elvivan.businesstime.buyers.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;

import java.util.List;

public class AppraiseRecyclerAdapter extends RecyclerView.Adapter<AppraiseRecyclerAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<String> mDatas;
    private Context context;
    private FragmentActivity activity;
    private Fragment fragment;
    public AppraiseRecyclerAdapter(Context context, List<String> datats) {
        mInflater = LayoutInflater.from(context);
        // The list is held as given, so later changes to it show only after a notify call.
        mDatas = datats;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.buyers_adapter_item_pic, viewGroup,
                false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (ImageView) view
                .findViewById(R.id.iv_appraise_pics);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Picks the first non-null of the activity, fragment and context fields for the image
        // loader; with none set, the image is left as it was.
        if (activity != null) {
            ImageViewUtil.setRoundIamgeView(activity, viewHolder.mImg, mDatas.get(position));
        } else if (fragment != null) {
            ImageViewUtil.setRoundIamgeView(fragment, viewHolder.mImg, mDatas.get(position));
        } else if (context != null) {
            ImageViewUtil.setRoundIamgeView(context, viewHolder.mImg, mDatas.get(position));
        }
        // The listener is read at bind time, so cells bound before it was set get no handler, and
        // the reported index is the position captured at that bind.
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(viewHolder.itemView,
                            position);
                }
            });
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View arg0) {
            super(arg0);
        }

        /**
         * Filled in onCreateViewHolder, not in the constructor.
         */
        ImageView mImg;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

}

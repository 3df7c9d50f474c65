/*
 * Shows picked image paths as removable thumbnails. Deleting a thumbnail removes its path from
 * mDatas. refreshData then puts the add header headView back when fewer than five images remain
 * and no header is attached.
 */
package cn.elvivan.businesstime.store.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseRecycleViewAdapter;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;

import java.util.ArrayList;
import java.util.List;

public class StoreManagerIntroducePicAdapter extends BaseRecycleViewAdapter {


    public View headView;

    public StoreManagerIntroducePicAdapter(Context context, List datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }


    /**
     * Appends all the given paths without checking the count and without touching the header.
     */
    public void refreshData(ArrayList<String> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }


    public void refreshData() {
        // For example, going from five images down to four re-adds the header if headView was set
        // and no header is attached. At five or more images nothing is added.
        if (mDatas.size() < 5 && mHeaderView == null && headView != null) {
            addHeadView(headView);
        }
        notifyDataSetChanged();
    }

    public int getSelectedPicCount() {
        return mDatas.size();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_add_img;
    }


    @Override
    protected void convert(ViewHolder holder, Object data, final int position) {
        ImageView img_select = (ImageView) holder.getView(R.id.img_select);
        // mContext is cast to Activity, so this adapter must be built with an Activity context.
        ImageViewUtil.setRoundImageViewWithOverride((Activity) mContext, img_select, (String) data, 1);
        holder.getView(R.id.btn_delete).setVisibility(View.VISIBLE);
        holder.getView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDatas.remove(position);
                refreshData();
            }
        });
    }


}

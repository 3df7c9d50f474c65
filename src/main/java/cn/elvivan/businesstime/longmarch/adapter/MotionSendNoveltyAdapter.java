/*
 * Shows the images picked for a new post, with the marker string "defaultImgTime" standing for an
 * add-image slot. That slot is drawn with a default background and no delete button. refreshData
 * appends the marker when the list is short and does not already end with it. Each delete button
 * removes its own entry, then calls refreshData to restore the slot and redraw.
 */
package cn.elvivan.businesstime.longmarch.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseRecycleViewAdapter;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * <p>描述：</p>
 * 发布长征新鲜事图片列表适配器<br>
 */

public class MotionSendNoveltyAdapter extends BaseRecycleViewAdapter<String>{
    public MotionSendNoveltyAdapter(Context context, List<String> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }


    /**
     * 刷新数据
     */
    public void refreshData() {
        // The list passed in must be a LinkedList and must not be empty here, because getLast
        // throws on an empty LinkedList. For example, three photos get the slot appended, giving
        // four entries, while six entries get no slot.
        if (mDatas.size() < 6 && !"defaultImgTime".equals(((LinkedList) mDatas).getLast())) {
            mDatas.add("defaultImgTime");
        }
        notifyDataSetChanged ();
    }


    /**
     * 获取选中的图片数量
     */
    public int getSelectedPicCount() {

        // The count includes the marker when present, so three photos plus the add slot return 4.
        return mDatas.size();
    }

    @Override
    protected void convert(ViewHolder holder, String data, int position) {

        ImageView ivMsniImg = (ImageView) holder.getView(R.id.iv_msni_img);
        ImageView ivMsniItemDel = (ImageView) holder.getView(R.id.iv_msni_item_del);

        if ("defaultImgTime".equals(data)){
            ivMsniItemDel.setVisibility(View.GONE);
            ivMsniImg.setImageResource(R.mipmap.default_novelty_img_bg);
        }else{
            // mContext is cast to Activity, so this adapter must be built with an Activity
            // context.
            ImageViewUtil.setRoundImageViewWithOverride((Activity)mContext,ivMsniImg,data,1);
            ivMsniItemDel.setVisibility(View.VISIBLE);
            ivMsniItemDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the index captured when this row was bound; after the removal,
                    // refreshData re-checks the trailing slot and rebinds every row so the
                    // captured indices match again.
                    mDatas.remove(position);
                    refreshData();
                }
            });
        }

    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.motion_send_novelty_image_item;
    }
}

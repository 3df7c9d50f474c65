package cn.elvivan.businesstime.longmarch.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseRecycleViewAdapter;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Des：新鲜事图片九宫格，每项是一张图片的存储key
 */
public class MotionNoveltyItemImgAdapter extends BaseRecycleViewAdapter<String> {

    public MotionNoveltyItemImgAdapter(Context context, List<String> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
    }

    @Override
    protected void convert(ViewHolder holder, String data, int position) {
        ImageView ivMniiImg = holder.getView(R.id.iv_mnii_img);
        ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(data, ImageStyle.novelty_img.getName()),
                ivMniiImg, DisplayImageOptionsConfig.options);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.motion_novelty_item_img_item;
    }
}

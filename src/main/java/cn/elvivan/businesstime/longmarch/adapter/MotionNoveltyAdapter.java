/*
 * Binds news posts with author, medal count, time, text, praise and comment counts, avatar and
 * images. Tapping praise changes the bean and the row at once, then calls the presenter of the
 * hosting MotionNoveltyActivity, so the context must be that activity or the cast throws. NewsImg
 * is split on commas: one image goes into a single ImageView, and several go into a three-column
 * grid with a new nested adapter on each bind. Tapping an image opens PicturePreviewActivity with
 * the whole list.
 */
package cn.elvivan.businesstime.longmarch.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseRecycleViewAdapter;
import cn.elvivan.businesstime.common.OnItemClickListeners;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.activity.PicturePreviewActivity;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.longmarch.activity.MotionNoveltyActivity;
import cn.elvivan.businesstime.longmarch.bean.MotionNoveltyBean;
import cn.elvivan.businesstime.mall.main.view.CircleImageView;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Des：新鲜事
 */
public class MotionNoveltyAdapter extends BaseRecycleViewAdapter<MotionNoveltyBean.ResultListDataBean> {

    private Context context;
    /**
     * These fields are reassigned per bind and point at the last bound row; the click handler
     * reads the clicked view's children instead.
     */
    private ImageView ivMniPraise;
    private TextView tvMniPraise;


    public MotionNoveltyAdapter(Context context, List<MotionNoveltyBean.ResultListDataBean> datas,
            boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, final MotionNoveltyBean.ResultListDataBean data, int position) {
        TextView tvMniName = holder.getView(R.id.tv_mni_name);
        TextView tvMniMedal = holder.getView(R.id.tv_mni_medal);
        TextView tvMniTime = holder.getView(R.id.tv_mni_time);
        TextView tvMniContent = holder.getView(R.id.tv_mni_content);
        ImageView ivMniImg = holder.getView(R.id.iv_mni_img);
        ivMniPraise = holder.getView(R.id.iv_mni_praise);
        tvMniPraise = holder.getView(R.id.tv_mni_praise);
        LinearLayout llMniPraise = holder.getView(R.id.ll_mni_praise);
        TextView tvMniComment = holder.getView(R.id.tv_mni_comment);
        CircleImageView ivMniHead = holder.getView(R.id.iv_mni_head);

        tvMniName.setText(data.NewsUserNickName);
        tvMniMedal.setText("勋章：" + data.MedalCnt);
        tvMniTime.setText(DateHelper.getTimeRange(data.CreateTime));
        tvMniContent.setText(data.NewsContent);
        tvMniPraise.setText(data.ZanCnt + "");
        tvMniComment.setText(data.CommentCnt + "");

        // Any value other than 0 shows the praised icon.
        if (data.IsZan == 0) {  //0是没点赞 1是点过赞
            ivMniPraise.setImageResource(R.drawable.ic_novelty_praise);
        } else {
            ivMniPraise.setImageResource(R.drawable.ic_novelty_praised);
        }

        llMniPraise.setTag(data.ZanCnt);
        llMniPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This relies on the layout's child order: child 0 must be the ImageView and child
                // 1 the TextView, or the casts fail.
                ImageView img = (ImageView) ((LinearLayout) view).getChildAt(0);
                TextView tv = (TextView) ((LinearLayout) view).getChildAt(1);
                // The bean is mutated in place, so a later rebind shows the toggled state. For
                // example, IsZan 0 with ZanCnt 5 becomes IsZan 1 and 6 and sends action 1; a
                // second tap restores IsZan 0 and 5 and sends action 2.
                if (data.IsZan == 0) {  //0是没点赞 1是点过赞
                    data.IsZan = 1;
                    data.ZanCnt++;
                    img.setImageResource(R.drawable.ic_novelty_praised);
                    tv.setText(data.ZanCnt + "");
                    ((MotionNoveltyActivity) context).mPresenter.requestMotionNoveltyPraiseThread(((MotionNoveltyActivity) context).noveltyType,
                            data.NewsID, 1);
                } else {
                    data.IsZan = 0;
                    data.ZanCnt--;
                    img.setImageResource(R.drawable.ic_novelty_praise);
                    tv.setText(data.ZanCnt + "");
                    ((MotionNoveltyActivity) context).mPresenter.requestMotionNoveltyPraiseThread(((MotionNoveltyActivity) context).noveltyType,
                            data.NewsID, 2);
                }
            }
        });

        // The avatar is requested in the 150×150 image style.
        ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(data.NewsUserImg, ImageStyle.E_150w_150h.getName()),
                ivMniHead, DisplayImageOptionsConfig.options);
        RecyclerView rvMniImgList = holder.getView(R.id.rv_mni_img_list);
        // A fresh three-span grid manager is set on every bind.
        rvMniImgList.setLayoutManager(new GridLayoutManager(context, 3));
        // The list is rebuilt per bind and declared final so the click handlers can capture it.
        final List<String> list = new ArrayList<>();
        // A null or blank NewsImg leaves the list empty. String.split drops trailing empty pieces,
        // so "a,b," gives two entries, while "a,,b" gives three, with an empty middle one.
        if (data.NewsImg != null && !"".equals(data.NewsImg.trim())) {
            String[] split = data.NewsImg.split(",");
            if (split != null) {
                for (String str : split) {
                    list.add(str);
                }
            }
        }
        // A single image goes into the large ImageView; its click opens the preview without an
        // index.
        if (list.size() == 1) {
            ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(list.get(0), ImageStyle.novelty_img.getName()),
                    ivMniImg, DisplayImageOptionsConfig.options);
            ivMniImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PicturePreviewActivity.class);
                    intent.putExtra("picture_preview_key", (ArrayList<String>) list);
                    intent.putExtra("only_preview", true);
                    context.startActivity(intent);
                }
            });
            ivMniImg.setVisibility(View.VISIBLE);
            rvMniImgList.setVisibility(View.GONE);
        } else if (list.size() > 1) {
            ivMniImg.setVisibility(View.GONE);
            rvMniImgList.setVisibility(View.VISIBLE);
        } else {
            // With no images both views are hidden, which clears recycled rows that showed
            // pictures.
            ivMniImg.setVisibility(View.GONE);
            rvMniImgList.setVisibility(View.GONE);
        }
        // The nested adapter is created even when the grid is hidden; for one image, its handler
        // is simply never reached.
        final MotionNoveltyItemImgAdapter mMotionNoveltyItemImgAdapter = new MotionNoveltyItemImgAdapter(context, list, true);
        mMotionNoveltyItemImgAdapter.setOnItemClickListener(new OnItemClickListeners<String>() {
            @Override
            public void onItemClick(ViewHolder viewHolder, String data, int position) {
                Intent intent = new Intent(context, PicturePreviewActivity.class);
                intent.putExtra("picture_preview_key", (ArrayList<String>) list);
                // Passes the tapped grid cell's index so the preview opens at that picture.
                intent.putExtra("picture_preview_index_key", position);
                intent.putExtra("only_preview", true);
                context.startActivity(intent);
            }

            @Override
            public void onLongClick(ViewHolder viewHolder, String data, int position) {

            }
        });
        // Setting the adapter replaces any adapter left from a previous bind of this recycled row.
        rvMniImgList.setAdapter(mMotionNoveltyItemImgAdapter);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_motion_novelty;
    }
}

/*
 * Binds comment rows for a news post. Each row shows the commenter's name, with a reply target
 * when there is one, plus medal count, comment time, content, and an avatar loaded in the 150×150
 * image style.
 */
package cn.elvivan.businesstime.longmarch.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseRecycleViewAdapter;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.longmarch.bean.MotionNoveltyDetailBean;
import cn.elvivan.businesstime.mall.main.view.CircleImageView;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Des：新鲜事评论
 */
public class MotionNoveltyDetailAdapter extends BaseRecycleViewAdapter<MotionNoveltyDetailBean.ResultListDataBean> {

    private Context context;

    public MotionNoveltyDetailAdapter(Context context, List<MotionNoveltyDetailBean.ResultListDataBean> datas,
            boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, MotionNoveltyDetailBean.ResultListDataBean data, int position) {
        TextView tvMniName = holder.getView(R.id.tv_mni_name);
        TextView tvMniMedal = holder.getView(R.id.tv_mni_medal);
        TextView tvMniTime = holder.getView(R.id.tv_mni_time);
        TextView tvMniContent = holder.getView(R.id.tv_mni_content);
        CircleImageView ivMniHead = holder.getView(R.id.iv_mni_head);

        // A non-empty ReplyUser adds a reply marker. For example, commenter "A" replying to "B"
        // shows "A  回复  @B", with two spaces on each side, while an empty or null ReplyUser shows
        // only "A".
        if (data.ReplyUser != null && !"".equals(data.ReplyUser)) {
            tvMniName.setText(data.CommentUserName + "  回复  @" + data.ReplyUser);
        } else {
            tvMniName.setText(data.CommentUserName);
        }
        tvMniMedal.setText("勋章：" + data.MedalCnt);
        // The comment time is formatted by DateHelper.getTimeRange before display.
        tvMniTime.setText(DateHelper.getTimeRange(data.CommentTime));
        tvMniContent.setText(data.CommentContent);

        // The avatar loads asynchronously through ImageLoader, which replaces the image a recycled
        // holder was showing.
        ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(data.CommentUserImg, ImageStyle.E_150w_150h.getName()),
                ivMniHead, DisplayImageOptionsConfig.options);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_motion_novelty_detail;
    }
}

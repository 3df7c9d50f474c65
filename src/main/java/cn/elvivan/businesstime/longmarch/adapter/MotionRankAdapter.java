/*
 * Binds one ranking row per MotionRankBean entry into the motion_rank_item layout, choosing which
 * counters to show from the motionType given at construction. convert looks up the row's views,
 * calls setRankImg with the entry's Rank, and fills the medal and step text from the week, month
 * or year fields. At motionType 20 it switches from a person's name and picture to an
 * organisation's name and logo. The rank views are held in fields that convert sets, so setRankImg
 * works on whichever row convert bound most recently.
 */
package cn.elvivan.businesstime.longmarch.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseRecycleViewAdapter;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.longmarch.bean.MotionRankBean;
import cn.elvivan.businesstime.longmarch.widgets.MotionRankViews;
import cn.elvivan.businesstime.mall.main.view.CircleImageView;
import cn.elvivan.businesstime.match.utils.Tools;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 长征例表、小队排行适配器
 */
public class MotionRankAdapter extends BaseRecycleViewAdapter<MotionRankBean.ResultListDataBean> {

    private Context context;
    /**
     * mrv_no and tv_no hold only the row being bound; each convert overwrites them before
     * setRankImg reads them.
     */
    private MotionRankViews mrv_no;
    private TextView tv_no;
    private int motionType;

    public MotionRankAdapter(Context context, List<MotionRankBean.ResultListDataBean> datas, boolean isOpenLoadMore, int motionType) {
        super(context, datas, isOpenLoadMore);
        this.context = context;
        this.motionType = motionType;
    }

    @Override
    protected void convert(ViewHolder holder, MotionRankBean.ResultListDataBean data, int position) {
        mrv_no = (MotionRankViews) holder.getView(R.id.mrv_no);
        tv_no = (TextView) holder.getView(R.id.tv_no);
        View view_mri_line = holder.getView(R.id.view_mri_line);
        CircleImageView iv_mri_head = (CircleImageView) holder.getView(R.id.iv_mri_head);
        TextView tv_mri_name = (TextView) holder.getView(R.id.tv_mri_name);
        TextView tv_mri_medal = (TextView) holder.getView(R.id.tv_mri_medal);
        TextView tv_mri_step = (TextView) holder.getView(R.id.tv_mri_step);
        TextView tv_mri_standard = (TextView) holder.getView(R.id.tv_mri_standard); // 达标率

        // This call must follow the two lookups above, because setRankImg works on the mrv_no and
        // tv_no fields rather than on the holder.
        setRankImg(data.Rank);

        // Types 0, 1 and 21 use weekly counters, 2, 12, 22 and 32 monthly, and 3, 13, 23 and 33
        // yearly; any other type leaves both texts as the recycled row already had them.
        if (motionType == 0 || motionType == 1 || motionType == 21) {
            tv_mri_medal.setText("勋章：" + data.WeekCnt);
            tv_mri_step.setText("步数：" + data.StepWeek);

        } else if (motionType == 2 || motionType == 12 || motionType == 22 || motionType == 32) {
            tv_mri_medal.setText("勋章：" + data.MonthCnt);
            tv_mri_step.setText("步数：" + data.StepMonth);
        } else if (motionType == 3 || motionType == 13 || motionType == 23 || motionType == 33) {
            tv_mri_medal.setText("勋章：" + data.YearCnt);
            tv_mri_step.setText("步数：" + data.StepYear);
        }

        // The threshold 20 separates personal from team ranking: for example, type 12 shows the
        // step count and the user's name, while type 22 hides the steps and shows the
        // organisation.
        if (motionType < 20) {
            tv_mri_step.setVisibility(View.VISIBLE);
        } else {
            tv_mri_step.setVisibility(View.GONE);
        }

        if (motionType < 20) {
            tv_mri_name.setText(data.Name);
            ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(data.UserPic, null), iv_mri_head, DisplayImageOptionsConfig.options);
        } else {
            tv_mri_name.setText(data.OrgName);
            ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(data.OrgLogo, null), iv_mri_head, DisplayImageOptionsConfig.options);
        }

        tv_mri_standard.setText("达标率：" + Tools.getFolatFormat(data.ReachStandard) + "%");
        // Only the row at position 0 shows the divider; every later row hides it.
        view_mri_line.setVisibility(position > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.motion_rank_item;
    }

    /**
     * Rank 0 hides both views. Ranks 1 to 3 show the MotionRankViews badge. A higher rank shows
     * plain text, so rank 5 shows "5". setRankNo still runs for any non-zero rank, even when the
     * badge is hidden.
     */
    public void setRankImg(int position) {
        if (position == 0) {
            mrv_no.setVisibility(View.GONE);
            tv_no.setVisibility(View.GONE);
        } else {
            if (position > 3) {
                mrv_no.setVisibility(View.GONE);
                tv_no.setVisibility(View.VISIBLE);
                tv_no.setText(position + "");
            } else {
                mrv_no.setVisibility(View.VISIBLE);
                tv_no.setVisibility(View.GONE);
            }
            mrv_no.setRankNo(position);
        }
    }
}

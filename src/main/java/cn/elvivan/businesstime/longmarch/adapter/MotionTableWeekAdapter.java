/*
 * Draws a header strip of progress bars, one per day, week, month or year, with the period chosen
 * by the type given at construction. convert hides the arrow at each end, sets the label and bar
 * level from the item, and marks the selected item with its own drawable, line colour and a move
 * animation. For type 0 the last bar reads the live count in MotionTeamMatchFragment.stepNum
 * instead of the bean. slidingNum and listSize are fields rewritten by every convert call.
 */
package cn.elvivan.businesstime.longmarch.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseRecycleViewAdapter;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.longmarch.bean.MotionTableDayBean;
import cn.elvivan.businesstime.longmarch.fragments.MotionTeamMatchFragment;
import cn.elvivan.businesstime.match.utils.Tools;

import java.util.List;

/**
 * 长征表头适配器
 */
public class MotionTableWeekAdapter extends BaseRecycleViewAdapter<MotionTableDayBean.ResultListDataBean> {
    private Context mcontext;
    private boolean isAnimation = true;
    /**
     * slidingNum holds the bar level from the latest convert and stays 0 until the first bind.
     */
    private int type, slidingNum = 0;
    private int listSize;

    public MotionTableWeekAdapter(Context context, List<MotionTableDayBean.ResultListDataBean> datas, boolean isOpenLoadMore, int type) {
        super(context, datas, isOpenLoadMore);
        this.mcontext = context;
        this.type = type;
    }

    @Override
    protected void convert(ViewHolder holder, MotionTableDayBean.ResultListDataBean data, int position) {

        // Seven items give listSize 6, so the item at position 6 is treated as the current period.
        listSize = getAllDatas().size() - 1;

        ProgressBar pb_mtmt_progressbar = (ProgressBar) holder.getView(R.id.pb_mtmt_progressbar);
        ImageView iv_mtmt_line = (ImageView) holder.getView(R.id.iv_mtmt_line);
        TextView tv_mtmt_text = (TextView) holder.getView(R.id.tv_mtmt_text);
        ImageView iv_mtmt_left = (ImageView) holder.getView(R.id.iv_mtmt_left);
        ImageView iv_mtmt_right = (ImageView) holder.getView(R.id.iv_mtmt_right);

        // The left arrow is hidden on the first item and the right arrow on the last, so a
        // single-item list shows neither.
        if (position == 0) {
            iv_mtmt_left.setVisibility(View.GONE);
        } else {
            iv_mtmt_left.setVisibility(View.VISIBLE);
        }
        if (position == listSize) {
            iv_mtmt_right.setVisibility(View.GONE);
        } else {
            iv_mtmt_right.setVisibility(View.VISIBLE);
        }

        double num;
        if (type == 0) { // 本周数据
            tv_mtmt_text.setText(data.localDay);
            if (position == listSize) {
                // 7000 steps count as 100: 3500 steps give 50.0, and 10500 give 150, which
                // ProgressBar clamps to its maximum.
                num = MotionTeamMatchFragment.stepNum / 7000.0 * 100;
            } else {
                num = data.step / 7000.0 * 100;
            }
            // 处理 1%问题
            if (num > 0 && num < 1) {
                slidingNum = 1;
            } else {
                slidingNum = (int) num;
            }
            pb_mtmt_progressbar.setProgress(slidingNum);

        } else if (type == 1 || type == 21) {
            if (position == listSize) {
                tv_mtmt_text.setText("本周");
            } else {
                tv_mtmt_text.setText(data.localWeek + "周");
            }
            // 处理 1%问题
            if (data.ReachStandard > 0 && data.ReachStandard < 1) {
                slidingNum = 1;
            } else {
                slidingNum = (int) data.ReachStandard;
            }
            pb_mtmt_progressbar.setProgress(slidingNum);

        } else if (type == 2 || type == 12 || type == 22 || type == 32) {
            if (position == listSize) {
                tv_mtmt_text.setText("本月");
            } else {
                tv_mtmt_text.setText(data.localMonth + "月");
            }
            // 处理 1%问题
            if (data.ReachStandard > 0 && data.ReachStandard < 1) {
                slidingNum = 1;
            } else {
                slidingNum = (int) data.ReachStandard;
            }
            pb_mtmt_progressbar.setProgress(slidingNum);
        } else if (type == 3 || type == 13 || type == 23 || type == 33) {
            if (position == listSize) {
                tv_mtmt_text.setText("本年");
            } else {
                tv_mtmt_text.setText(data.localYear + "");
            }
            // 处理 1%问题
            if (data.ReachStandard > 0 && data.ReachStandard < 1) {
                slidingNum = 1;
            } else {
                slidingNum = (int) data.ReachStandard;
            }
            pb_mtmt_progressbar.setProgress(slidingNum);
        }


        // Both branches set the drawable and line colour because rows are recycled; only the
        // selected item starts the animation.
        if (data.isSelected) {
            pb_mtmt_progressbar.setProgressDrawable(mcontext.getResources().getDrawable(R.drawable.progressbar_table1));
            iv_mtmt_line.setBackgroundColor(mcontext.getResources().getColor(R.color.bar_checkd));
            pb_mtmt_progressbar.startAnimation(Tools.getTableMoveAnimation());
        } else {
            iv_mtmt_line.setBackgroundColor(mcontext.getResources().getColor(R.color.bottom_color));
            pb_mtmt_progressbar.setProgressDrawable(mcontext.getResources().getDrawable(R.drawable.progressbar_table));
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.motion_table_month_item;
    }


}

/*
 * Lists weeks as "第N周" labels for a popup picker. Weeks before startWeek are drawn grey on a
 * transparent background, whatever their selection. Later weeks use the selected colour and
 * drawable when isSelected is set, and black text otherwise.
 */
package cn.elvivan.businesstime.longmarch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseRecycleViewAdapter;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.longmarch.bean.BaseMotionBean;

import java.util.List;

/**
 * Des：新鲜事星期PopWindow
 */
public class MotionNoveltyWeekPopAdapter extends BaseRecycleViewAdapter<BaseMotionBean> {

    private Context context;
    private int week;
    /**
     * Defaults to 0, so until setStartWeek is called no week with localWeek of 0 or more is greyed
     * out.
     */
    private int startWeek;

    public MotionNoveltyWeekPopAdapter(Context context, List<BaseMotionBean> datas, boolean isOpenLoadMore, int week) {
        super(context, datas, isOpenLoadMore);
        this.context = context;
        this.week = week;
    }

    @Override
    protected void convert(final ViewHolder holder, BaseMotionBean data, int position) {
        TextView tvMnwpiWeek = holder.getView(R.id.tv_mnwpi_week);
        tvMnwpiWeek.setText("第" + data.localWeek + "周");
        // For example, with startWeek 3, weeks 1 and 2 are grey, and week 3 onward follows its
        // isSelected flag.
        if (data.localWeek < startWeek) {
            tvMnwpiWeek.setTextColor(context.getResources().getColor(R.color.text_gray_light));
            // A fully transparent colour resets any selected drawable a recycled row may still
            // carry.
            tvMnwpiWeek.setBackgroundColor(Color.parseColor("#00000000"));
        } else {
            if (data.isSelected) {
                tvMnwpiWeek.setTextColor(context.getResources().getColor(R.color.week_selected_text));
                tvMnwpiWeek.setBackgroundResource(R.drawable.bg_novelty_week_selected);
            }else{
                tvMnwpiWeek.setTextColor(context.getResources().getColor(R.color.text_black));
                tvMnwpiWeek.setBackgroundColor(Color.parseColor("#00000000"));
            }
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_motion_novelty_week_pop;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    /**
     * Does not refresh the list; the new start week only affects rows bound afterwards.
     */
    public void setStartWeek(int startWeek) {
        this.startWeek = startWeek;
    }
}

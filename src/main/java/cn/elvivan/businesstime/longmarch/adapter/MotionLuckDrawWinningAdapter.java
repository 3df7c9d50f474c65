/*
 * Fills winner rows with the winner's name after a congratulation label, the record time, and the
 * prize name wrapped in Chinese quotation marks.
 */
package cn.elvivan.businesstime.longmarch.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseRecycleViewAdapter;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.longmarch.bean.MotionLuckDrawWinningBean;

import java.util.List;

/**
 * Des：中奖记录
 */
public class MotionLuckDrawWinningAdapter extends BaseRecycleViewAdapter<MotionLuckDrawWinningBean.ResultPrizeRecordBean> {

    /**
     * These fields hold the views of the most recently bound row and are reassigned on each
     * convert call.
     */
    private TextView tv_mlw_name;
    private TextView tv_mlw_time;
    private TextView tv_mlw_prize;

    private Context context;

    public MotionLuckDrawWinningAdapter(Context context, List<MotionLuckDrawWinningBean.ResultPrizeRecordBean> datas,
            boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, MotionLuckDrawWinningBean.ResultPrizeRecordBean data, int position) {
        tv_mlw_name = holder.getView(R.id.tv_mlw_name);
        tv_mlw_time = holder.getView(R.id.tv_mlw_time);
        tv_mlw_prize = holder.getView(R.id.tv_mlw_prize);

        // String concatenation means a null Name is displayed as the text "null".
        tv_mlw_name.setText("恭喜：" + data.Name);
        tv_mlw_time.setText(data.CreateTime);
        // For example, PrizeName "X" is shown as 抽中了“X”.
        tv_mlw_prize.setText("抽中了“" + data.PrizeName + "”");
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_motion_luck_draw_winning;
    }
}

/*
 * Fills draw-record rows with prize name, prize type and creation time. The tv_mmli_zhong view is
 * shown unless Type equals 4. The iv_mmli_back view is shown only when IsGoods equals 1.
 */
package cn.elvivan.businesstime.longmarch.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseRecycleViewAdapter;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.longmarch.bean.MotionLuckDrawRecordBean;

import java.util.List;

/**
 * Des：抽奖
 */
public class MotionLuckDrawRecordAdapter extends BaseRecycleViewAdapter<MotionLuckDrawRecordBean.ResultListDataBean> {

    private Context context;
    /**
     * These view fields are reassigned on every convert call, so they only point at the row being
     * bound during that call.
     */
    private TextView tv_mmli_type;
    private TextView tv_mmli_count;
    private TextView tv_mmli_time;
    private TextView tv_mmli_zhong;
    private ImageView iv_mmli_back;

    public MotionLuckDrawRecordAdapter(Context context, List<MotionLuckDrawRecordBean.ResultListDataBean> datas,
            boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, MotionLuckDrawRecordBean.ResultListDataBean data, int position) {
        tv_mmli_type = holder.getView(R.id.tv_mmli_type);
        tv_mmli_count = holder.getView(R.id.tv_mmli_count);
        tv_mmli_time = holder.getView(R.id.tv_mmli_time);
        tv_mmli_zhong = holder.getView(R.id.tv_mmli_zhong);
        iv_mmli_back = holder.getView(R.id.iv_mmli_back);

        holder.getView(R.id.tv_mmli_zhong).setVisibility(View.GONE);

        tv_mmli_type.setText(data.PrizeName);
        tv_mmli_count.setText(data.PrizeType);
        tv_mmli_time.setText(data.CreateTime);

        // Type 4 hides the view and every other value shows it; this decision sets the final
        // visibility for the row.
        if (data.Type == 4) {
            tv_mmli_zhong.setVisibility(View.GONE);
        } else {
            tv_mmli_zhong.setVisibility(View.VISIBLE);
        }
        // Only IsGoods equal to 1 shows the view; 0 or any other value hides it, which also resets
        // recycled rows.
        if (data.IsGoods == 1) {
            iv_mmli_back.setVisibility(View.VISIBLE);
        } else {
            iv_mmli_back.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_motion_luck_draw_record;
    }
}

/*
 * Binds medal change entries into rows that reuse the draw-record layout. Each row shows the
 * project name, a signed quantity with a colour for its sign, an optional relation line, and the
 * time.
 */
package cn.elvivan.businesstime.longmarch.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseRecycleViewAdapter;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.longmarch.bean.MotionMedalListBean;

import java.util.List;

/**
 * Des：活动详情
 */
public class MotionMedalListAdapter extends BaseRecycleViewAdapter<MotionMedalListBean.ResultListDataBean> {

    private Context context;
    /**
     * These view fields are reassigned on every convert call and only refer to the row currently
     * being bound.
     */
    private TextView tv_mmli_type;
    private TextView tv_mmli_count;
    private TextView tv_mmli_phone;
    private TextView tv_mmli_time;

    public MotionMedalListAdapter(Context context, List<MotionMedalListBean.ResultListDataBean> datas,
            boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, MotionMedalListBean.ResultListDataBean data, int position) {
        tv_mmli_type = holder.getView(R.id.tv_mmli_type);
        tv_mmli_count = holder.getView(R.id.tv_mmli_count);
        tv_mmli_phone = holder.getView(R.id.tv_mmli_phone);
        tv_mmli_time = holder.getView(R.id.tv_mmli_time);

        tv_mmli_type.setText(data.ProjectName);
        // Negative values already carry their minus sign, so -3 is shown as "-3" in the minus
        // colour. Zero and positive values get an explicit plus, so 5 becomes "+5" and 0 becomes
        // "+0".
        if (data.Quantity < 0) {
            tv_mmli_count.setText(data.Quantity+"");
            tv_mmli_count.setTextColor(context.getResources().getColor(R.color.medal_count_minus));
        } else {
            tv_mmli_count.setText("+" + data.Quantity);
            tv_mmli_count.setTextColor(context.getResources().getColor(R.color.vip_spend_ring));
        }
        // The relation line appears only for non-null, non-empty text; otherwise it is set to GONE
        // so the row collapses.
        if (data.Relation != null && !"".equals(data.Relation)) {
            tv_mmli_phone.setText(data.Relation);
            tv_mmli_phone.setVisibility(View.VISIBLE);
        } else {
            tv_mmli_phone.setVisibility(View.GONE);
        }
        tv_mmli_time.setText(data.CreateTime);

    }

    @Override
    protected int getItemLayoutId() {
        // This is the same layout the draw-record adapter uses, so it must also contain
        // tv_mmli_phone.
        return R.layout.item_motion_luck_draw_record;
    }
}

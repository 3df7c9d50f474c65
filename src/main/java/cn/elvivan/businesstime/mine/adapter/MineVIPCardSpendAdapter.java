/*
 * Binds a member card's transaction records to timeline rows in item_mine_vip_card_spend. Each
 * row's text combines the cost, the remaining balance and a label chosen from the deal type. Row 0
 * is styled as the newest entry, with a marker line, a highlight colour, larger text and a
 * coloured ring. Every other row has all of those properties reset, so recycled views never keep
 * the highlight. initData replaces the list, and refreshData appends a page.
 */
package cn.elvivan.businesstime.mine.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.BasePullRecycleViewAdapter;
import cn.elvivan.businesstime.mine.bean.VIPCardSpendBean;

import java.util.List;

public class MineVIPCardSpendAdapter extends
        BasePullRecycleViewAdapter<VIPCardSpendBean> {
    private boolean isFirst = false;
    private TextView content;
    private View ring;
    private TextView time;
    private GradientDrawable drawable;
    /**
     * This private field hides the inherited mContext, and it is the one convert reads. It is
     * assigned in the constructor.
     */
    private Context mContext;

    public MineVIPCardSpendAdapter(Context context,
                                   List<VIPCardSpendBean> data) {
        super(context, data);
        mContext = context;
    }

    public void refreshData(List<VIPCardSpendBean> data) {
        mDatas.addAll(data);
        // The start index is taken from the item count after the append. For example, 20 rows plus
        // 10 new gives 30, so 10 rows are announced from index 20.
        notifyItemRangeInserted(getItemCount() - data.size(), data.size());
    }


    public void initData(List<VIPCardSpendBean> data) {
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, VIPCardSpendBean item,
                           int position) {

        content = holder.getView(R.id.content_2);
        ring = holder.getView(R.id.ring);
        time = holder.getView(R.id.time);
        // The ring's existing GradientDrawable background is recoloured in place, and both
        // branches below assign a colour to it.
        drawable = (GradientDrawable) ring.getBackground();

        // The first entry is highlighted
        if (position == 0) {
            holder.getView(R.id.view_vip_spend_first_line).setVisibility(View.VISIBLE);
            content.setTextColor(ContextCompat.getColor(mContext, R.color.vip_spend_first_text));
            content.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.vip_spend_text_size_first));
            drawable.setColor(ContextCompat.getColor(mContext, R.color.vip_spend_ring));
            ring.setBackground(drawable);
        } else {
            // Each property the first-row branch changes is set back here, because a holder that
            // once showed row 0 can be reused for a later row.
            holder.getView(R.id.view_vip_spend_first_line).setVisibility(View.GONE);
            content.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray_light));
            content.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.vip_spend_text_size));
            drawable.setColor(ContextCompat.getColor(mContext, R.color.button_disabled_gray));
            ring.setBackground(drawable);
        }


        // The three format arguments are the cost and the balance, both passed through
        // round2String2, and the label from getSpenTypeByType.
        content.setText(mContext.getString(R.string.vip_card_spend_content, Utils.round2String2(Double.valueOf(item.CostMoney)), Utils.round2String2(Double.valueOf(item.CardBalance)), getSpenTypeByType(item.DealType)));
        time.setText(item.CreateTimestr);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_mine_vip_card_spend;
    }

    private String getSpenTypeByType(int dealType) {
        // Types 0, 1, 2, 3 and 5 have labels of their own, with 2 and 3 sharing one. Type 4,
        // negative values and anything above 5 keep this default label.
        String type = "其他";
        switch (dealType) {
            case 0:
                type = "开卡";
                break;

            case 1:
                type = "充值";
                break;

            case 2:
            case 3:
                type = "消费";
                break;
            case 5:
                type = "退款";
                break;
        }
        return type;
    }
}

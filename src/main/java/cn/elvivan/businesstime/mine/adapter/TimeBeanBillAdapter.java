/*
 * Binds time-bean bill entries to rows of the shared item_balance_bill layout, showing the deal's
 * time relative to now, the bean count with a sign, and a deal-type name. Unlike the balance bill
 * list, no icon is assigned to the type image. initData replaces the list, while refreshData
 * appends a page and notifies only the inserted range, starting at the old end.
 */
package cn.elvivan.businesstime.mine.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.bean.TimeBeanBillAbstract;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.BasePullRecycleViewAdapter;

import java.util.List;

/**
 * 账单列表Adapter
 */

public class TimeBeanBillAdapter extends BasePullRecycleViewAdapter<TimeBeanBillAbstract> {
    private TextView spend;
    private TextView time;
    private ImageView typeImg;
    private TextView typeTxt;
    /**
     * This runs after super(context, data), reading mContext as the base constructor left it.
     * convert indexes the array directly by deal type, so a type beyond its length throws.
     */
    private String[] dealNameArray = mContext.getResources().getStringArray(R.array.time_bean_deal_names);

    public TimeBeanBillAdapter(Context context, List<TimeBeanBillAbstract> data) {
        super(context, data);
    }

    public void refreshData(List<TimeBeanBillAbstract> data) {
        // For example, 8 rows plus 4 new gives a size of 12, so 4 rows are announced from index 8.
        mDatas.addAll(data);
        notifyItemRangeInserted(mDatas.size() - data.size(), data.size());
    }

    public void initData(List<TimeBeanBillAbstract> data) {
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, TimeBeanBillAbstract item, int position) {
        typeImg = holder.getView(R.id.type_img);

        typeTxt = holder.getView(R.id.type_txt);
        spend = holder.getView(R.id.spend);
        time = holder.getView(R.id.time);
        time.setText(Utils.getFriendlyTimeSpanByNow1(item.getDealTime()));
        // The bean count is written with String.valueOf as it is, with no rounding applied, after
        // the sign from getSpendType.
        spend.setText(getSpendType(item.getDealType()) + String.valueOf((item.getTimeBeans())));
        typeTxt.setText(dealNameArray[item.getDealType()]);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_balance_bill;
    }

    // Sign shown before the amount for the given deal type
    public String getSpendType(int dealType) {
        // Only types 1, 2, 10, 13, 15 and 17 get "-". Every other type, including 0 and negatives,
        // keeps "+".
        String resource = "+";
        switch (dealType) {
            case 1:
            case 2:
            case 10:
            case 13:
            case 15:
            case 17:

                resource = "-";
                break;
        }
        return resource;

    }


}

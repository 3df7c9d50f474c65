/*
 * Binds balance bill entries to rows of the item_balance_bill layout, showing each deal's time
 * relative to now, its amount with a sign, a deal-type name and an icon. initData replaces the
 * whole list and redraws it, while refreshData appends one more page and notifies only the
 * inserted range. Both change the inherited mDatas list that convert later reads by position.
 * getImageResource and getSpendType are static, so other code can map a deal type to the same icon
 * and sign without an adapter.
 */
package cn.elvivan.businesstime.mine.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.bean.BillAbstract;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.BasePullRecycleViewAdapter;

import java.util.List;

/**
 * 账单列表Adapter
 */

public class BalanceBillAdapter extends BasePullRecycleViewAdapter<BillAbstract> {
    private TextView spend;
    private TextView time;
    private ImageView typeImg;
    private TextView typeTxt;
    /**
     * Field initializers run after super(context, data) returns, so this reads mContext as the
     * base constructor left it. convert indexes this array directly by deal type, so it needs an
     * entry at every type the data can carry, or the lookup throws ArrayIndexOutOfBoundsException.
     */
    private String[] dealName = mContext.getResources().getStringArray(R.array.balance_deal_names);

    public BalanceBillAdapter(Context context, List<BillAbstract> data) {
        super(context, data);
    }

    public void refreshData(List<BillAbstract> data) {
        mDatas.addAll(data);
        // The inserted range starts at the old end of the list. For example, 10 rows plus a page
        // of 5 gives a size of 15, so 5 rows are announced from index 10. An empty page notifies a
        // range of 0.
        notifyItemRangeInserted(mDatas.size() - data.size(), data.size());
    }

    public void initData(List<BillAbstract> data) {
        // The list is cleared before the add, so a new first page replaces old rows instead of
        // following them.
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, BillAbstract item, int position) {
        // Views are looked up again on every bind, so these fields only ever hold the views of the
        // row bound last.
        typeImg = holder.getView(R.id.type_img);
        typeTxt = holder.getView(R.id.type_txt);
        spend = holder.getView(R.id.spend);
        time = holder.getView(R.id.time);
        time.setText(Utils.getFriendlyTimeSpanByNow1(item.getDealTime()));
        // The sign comes from the deal type and the amount from round2String2. Type 3, for
        // example, gets "-" in front of the formatted money.
        spend.setText(getSpendType(item.getDealType()) + Utils.round2String2(item.getMoney()));
        typeTxt.setText(dealName[item.getDealType()]);
        typeImg.setImageResource(getImageResource(item.getDealType()));
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_balance_bill;
    }

    // Icon drawable shown for the given deal type
    public static int getImageResource(int dealType) {
        // Any type not listed below keeps this default icon, for example 0, 19, 30 or 32.
        int resource = R.drawable.ic_bill_default;
        switch (dealType) {

            case 3:
            case 12:
            case 8:
            case 9:
            case 13:
            case 20:
            case 21:
            case 33:

                resource = R.drawable.ic_bill_spend;

                break;

            case 1:
            case 18:
            case 2:
            case 17:
                resource = R.drawable.img_60e;

                break;

            case 6:
            case 16:
            case 7:
            case 15:

                resource = R.drawable.img_454;

                break;

            case 4:
            case 10:
            case 5:
            case 14:
            case 22:
            case 11:
                resource = R.drawable.ic_bill_income;

                break;

            case 31:
                resource = R.drawable.ic_bill_exchange_goods;

                break;

        }
        return resource;

    }

    // Sign shown before the amount for the given deal type
    public static String getSpendType(int dealType) {
        // Every type not listed below counts as income and keeps "+". Types 30, 31 and 32 get "-"
        // here even though only 31 has its own icon above.
        String resource =  "+";
        switch (dealType) {
            case 1:
            case 2:
            case 3:
            case 8:
            case 9:
            case 12:
            case 13:
            case 17:
            case 18:
            case 30:
            case 31:
            case 33:
            case 32:
            case 20:
            case 21:

                resource = "-";
                break;
        }
        return resource;

    }



}

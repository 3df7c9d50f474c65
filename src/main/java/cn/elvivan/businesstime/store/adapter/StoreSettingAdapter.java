/*
 * Lists store setting entries by name and opens a settings screen when a row is tapped. Which
 * screen opens depends on the row's position, not on the entry's data.
 */
package cn.elvivan.businesstime.store.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseRecycleViewAdapter;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.store.StoreSettingActivity;
import cn.elvivan.businesstime.store.StoreSettingCardActivity;
import cn.elvivan.businesstime.store.StoreSettingGoodsActivity;
import cn.elvivan.businesstime.store.StoreSettingStaffActivity;
import cn.elvivan.businesstime.store.StoreSettingVipActivity;

import java.util.List;

/**
 * 设置界面
 */
public class StoreSettingAdapter extends BaseRecycleViewAdapter<StoreSettingActivity.StoreSettingBean> {

    private Context context;


    public StoreSettingAdapter(Context context, List<StoreSettingActivity.StoreSettingBean> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
        // Kept so the setting activities can be started from row clicks.
        this.context = context;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_store_setting_goods;
    }

    @Override
    protected void convert(ViewHolder holder, StoreSettingActivity.StoreSettingBean data, final int position) {

        // The whole row is the click target, not just the name.
        RelativeLayout rl_ssg_item = (RelativeLayout) holder.getView(R.id.rl_ssg_item);
        ImageView iv_ssg_item_img = (ImageView) holder.getView(R.id.iv_ssg_item_img);
        TextView tv_ssg_item_name = (TextView) holder.getView(R.id.tv_ssg_item_name);

        tv_ssg_item_name.setText(data.settingName);

        // position is captured when the row is bound, so the click uses the index the row had at
        // its last bind.
        rl_ssg_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 opens the VIP screen, 1 the staff screen, 2 the card screen and 3 the
                // goods screen. Any other position does nothing. The caller's list must keep this
                // order, because reordering the entries would show a new name but open the wrong
                // screen.
                switch (position) {
                    case 0:
                        context.startActivity(new Intent(context, StoreSettingVipActivity.class));
                        break;
                    case 1://员工
                        context.startActivity(new Intent(context, StoreSettingStaffActivity.class));
                        break;
                    case 2:
                        context.startActivity(new Intent(context, StoreSettingCardActivity.class));
                        break;
                    case 3:
                        context.startActivity(new Intent(context, StoreSettingGoodsActivity.class));
                        break;

                }
            }
        });
    }


}

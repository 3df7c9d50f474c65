/*
 * Binds one staff member per row: number with employment state, post name, name, wage, phone and
 * sex.
 */
package cn.elvivan.businesstime.store.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseRecycleViewAdapter;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.match.utils.Tools;
import cn.elvivan.businesstime.store.base.SSStaffItemBean;

import java.util.ArrayList;
import java.util.List;

public class SSStaffAdapter extends BaseRecycleViewAdapter<SSStaffItemBean> {


    private Context context;

    private List<TextView> viewList;
    private int widthCount = 3;

    public SSStaffAdapter(Context context, List<SSStaffItemBean> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
        this.context = context;
        viewList = new ArrayList<TextView>();
    }

    @Override
    protected void convert(ViewHolder holder, SSStaffItemBean item, int position) {

        TextView tv_sss_no = holder.getView(R.id.tv_sss_no);
        TextView tv_sss_occupation = holder.getView(R.id.tv_sss_occupation);
        TextView tv_sss_name = holder.getView(R.id.tv_sss_name);
        TextView tv_sss_money = holder.getView(R.id.tv_sss_money);
        TextView tv_sss_phone = holder.getView(R.id.tv_sss_phone);
        TextView tv_sss_sex = holder.getView(R.id.tv_sss_sex);
        // Status is parsed with Tools.intValueOf. 0 is labelled as on duty, and any other value as
        // having left.
        if (Tools.intValueOf(item.getStatus()) == 0) {
            tv_sss_no.setText(item.getENumber() + "(在职)");
        } else {
            tv_sss_no.setText(item.getENumber() + "(离职)");
        }
        // An IsCashier value of 1 appends the cashier title to the post name; any other value adds
        // nothing.
        String isCashier = item.getIsCashier() == 1 ? "、收银员" : "";
        tv_sss_occupation.setText(item.getPName() + isCashier);
        tv_sss_name.setText(item.getEName());
        tv_sss_money.setText("薪资：" + Tools.getFolatFormat(item.getWage()));
        tv_sss_phone.setText(item.getEMobilePhone());
        // Sex 0 shows the male label; every other value shows the female label.
        tv_sss_sex.setText(item.getSex() == 0 ? "男" : "女");

    }


    @Override
    protected int getItemLayoutId() {
        return R.layout.store_settings_staff_item;
    }

}

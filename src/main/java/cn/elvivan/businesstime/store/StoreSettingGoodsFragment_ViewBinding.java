/*
 * Assigns the fragment's ten bound view fields from the inflated layout and clears them again on
 * unbind. The constructor looks up each view by id through ButterKnife's findRequiredViewAsType,
 * which throws if a view is missing or has another type. The fragment calls unbind in
 * onDestroyView, so its fields stop holding views once the view hierarchy is destroyed.
 */
package cn.elvivan.businesstime.store;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.switchbutton.SwitchButton;

public class StoreSettingGoodsFragment_ViewBinding<T extends StoreSettingGoodsFragment> implements Unbinder {
    /**
     * Holds the fragment until unbind sets it to null; that null also marks the binding as spent.
     */
    protected T target;

    public StoreSettingGoodsFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.edtSsgVipName = Utils.findRequiredViewAsType(source, R.id.edt_ssg_vip_name, "field 'edtSsgVipName'", EditText.class);
        target.tvServiceName1 = Utils.findRequiredViewAsType(source, R.id.tv_serviceName1, "field 'tvServiceName1'", TextView.class);
        target.edtSsgVipPrice = Utils.findRequiredViewAsType(source, R.id.edt_ssg_vip_price, "field 'edtSsgVipPrice'", EditText.class);
        target.tvSsgVipPrice = Utils.findRequiredViewAsType(source, R.id.tv_ssg_vip_price, "field 'tvSsgVipPrice'", TextView.class);
        target.edtSsgVipCommission = Utils.findRequiredViewAsType(source, R.id.edt_ssg_vip_commission, "field 'edtSsgVipCommission'", EditText.class);
        target.tvSsgVipCommission = Utils.findRequiredViewAsType(source, R.id.tv_ssg_vip_commission, "field 'tvSsgVipCommission'", TextView.class);
        target.sbSsasDiscount = Utils.findRequiredViewAsType(source, R.id.sb_ssas_discount, "field 'sbSsasDiscount'", SwitchButton.class);
        target.rlSsgVipList = Utils.findRequiredViewAsType(source, R.id.rl_ssg_vip_list, "field 'rlSsgVipList'", RecyclerView.class);
        target.tvSsgVipConfirm = Utils.findRequiredViewAsType(source, R.id.tv_ssg_vip_confirm, "field 'tvSsgVipConfirm'", TextView.class);
        target.llSsgVipLayout = Utils.findRequiredViewAsType(source, R.id.ll_ssg_vip_layout, "field 'llSsgVipLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Unbinding is single-use: a second call finds target null and throws instead of clearing
        // anything again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.edtSsgVipName = null;
        target.tvServiceName1 = null;
        target.edtSsgVipPrice = null;
        target.tvSsgVipPrice = null;
        target.edtSsgVipCommission = null;
        target.tvSsgVipCommission = null;
        target.sbSsasDiscount = null;
        target.rlSsgVipList = null;
        target.tvSsgVipConfirm = null;
        target.llSsgVipLayout = null;

        // Dropping the reference lets the fragment be collected and makes any later unbind call
        // throw.
        this.target = null;
    }
}

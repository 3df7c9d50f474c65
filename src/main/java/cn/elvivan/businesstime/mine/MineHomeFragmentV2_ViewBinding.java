/*
 * Binds the views of MineHomeFragmentV2's layout to 25 fields of that fragment, then clears them
 * again. The constructor finds each id under the given root view and checks its type. It writes
 * the result straight into the target's fields, so those fields must be visible to this class in
 * the same package and must not be private. unbind() nulls the same 25 fields in the same order
 * and then drops the target. It may run once per binding; a second call throws.
 */
package cn.elvivan.businesstime.mine;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.mall.main.view.CircleImageView;

/**
 * Typed on T so that a subclass of the fragment can use this binding and the field writes land on
 * that subclass instance.
 */
public class MineHomeFragmentV2_ViewBinding<T extends MineHomeFragmentV2> implements Unbinder {
  /**
   * Non-null from construction until unbind(); unbind() uses null here to mean the binding is
   * already released.
   */
  protected T target;

  /**
   * Each lookup searches only within source, so the layout given must contain every id below,
   * including the title bar (title_bar). A missing id, or a view of another type, makes
   * ButterKnife throw IllegalStateException, naming the field in the quoted description.
   */
  public MineHomeFragmentV2_ViewBinding(T target, View source) {
    this.target = target;

    target.UserHeadImg = Utils.findRequiredViewAsType(source, R.id.my_head_img, "field 'UserHeadImg'", CircleImageView.class);
    target.UserHeadImgLayout = Utils.findRequiredViewAsType(source, R.id.my_head_img_layout, "field 'UserHeadImgLayout'", RelativeLayout.class);
    target.UserNicknameTxt = Utils.findRequiredViewAsType(source, R.id.my_nickname, "field 'UserNicknameTxt'", TextView.class);
    // QrcodeImg is typed RelativeLayout, so the view with id qrcode_my_img must be a
    // RelativeLayout or a subclass, or the type check throws.
    target.QrcodeImg = Utils.findRequiredViewAsType(source, R.id.qrcode_my_img, "field 'QrcodeImg'", RelativeLayout.class);
    target.UserVipLevelImg = Utils.findRequiredViewAsType(source, R.id.my_vip_level_img, "field 'UserVipLevelImg'", ImageView.class);
    target.UserVipLevelTxt = Utils.findRequiredViewAsType(source, R.id.my_vip_level, "field 'UserVipLevelTxt'", TextView.class);
    target.UserVipLevelLayout = Utils.findRequiredViewAsType(source, R.id.my_vip_level_layout, "field 'UserVipLevelLayout'", RelativeLayout.class);
    target.TimebeanImg = Utils.findRequiredViewAsType(source, R.id.my_timebean_timebean_time, "field 'TimebeanImg'", ImageView.class);
    // TimebeanBalanceIcon is a TextView rather than an ImageView; changing the widget in the
    // layout needs a matching change to the field type and this class argument.
    target.TimebeanBalanceIcon = Utils.findRequiredViewAsType(source, R.id.my_timebean_balance_icon, "field 'TimebeanBalanceIcon'", TextView.class);
    target.TimebeanBalanceTxt = Utils.findRequiredViewAsType(source, R.id.my_timebean_balance, "field 'TimebeanBalanceTxt'", TextView.class);
    target.TimebeanTimebeanTxtLayout = Utils.findRequiredViewAsType(source, R.id.my_timebean_balance_icon_layout, "field 'TimebeanTimebeanTxtLayout'", RelativeLayout.class);
    target.TimebeanBalanceLayout = Utils.findRequiredViewAsType(source, R.id.my_timebean_balance_layout, "field 'TimebeanBalanceLayout'", RelativeLayout.class);
    target.TimebeanCouponTxt = Utils.findRequiredViewAsType(source, R.id.my_timebean_coupon, "field 'TimebeanCouponTxt'", TextView.class);
    target.TimebeanCouponLayout = Utils.findRequiredViewAsType(source, R.id.my_timebean_coupon_layout, "field 'TimebeanCouponLayout'", RelativeLayout.class);
    target.TimebeanTimebeanTxt = Utils.findRequiredViewAsType(source, R.id.my_timebean_timebean, "field 'TimebeanTimebeanTxt'", TextView.class);
    target.TimebeanTimebeanLayout = Utils.findRequiredViewAsType(source, R.id.my_timebean_timebean_layout, "field 'TimebeanTimebeanLayout'", RelativeLayout.class);
    target.MyVipcardLayout = Utils.findRequiredViewAsType(source, R.id.my_vipcard_layout, "field 'MyVipcardLayout'", RelativeLayout.class);
    target.MyFavouriteLayout = Utils.findRequiredViewAsType(source, R.id.my_favourite_layout, "field 'MyFavouriteLayout'", RelativeLayout.class);
    target.MyRecipientAddressLayout = Utils.findRequiredViewAsType(source, R.id.my_recipient_address_layout, "field 'MyRecipientAddressLayout'", RelativeLayout.class);
    target.SettingLayout = Utils.findRequiredViewAsType(source, R.id.setting_layout, "field 'SettingLayout'", RelativeLayout.class);
    target.CallCustomerServiceLayout = Utils.findRequiredViewAsType(source, R.id.call_customer_service_layout, "field 'CallCustomerServiceLayout'", RelativeLayout.class);
    // The support-library SwipeRefreshLayout class is requested, so the layout must declare that
    // class or a subclass under swipe_refresh_widget.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.headLayout = Utils.findRequiredViewAsType(source, R.id.my_head_top, "field 'headLayout'", RelativeLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CommonTitleBar.class);
    target.mine_home_call_step_layout = Utils.findRequiredViewAsType(source, R.id.mine_home_call_step_layout, "field 'mine_home_call_step_layout'", RelativeLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Reading target into a local and checking it makes a second unbind() fail loudly, so each
    // constructor call pairs with at most one unbind().
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field lets go of the old view tree. Any fragment code that reads these fields
    // after unbind() gets null and must check for it.
    target.UserHeadImg = null;
    target.UserHeadImgLayout = null;
    target.UserNicknameTxt = null;
    target.QrcodeImg = null;
    target.UserVipLevelImg = null;
    target.UserVipLevelTxt = null;
    target.UserVipLevelLayout = null;
    target.TimebeanImg = null;
    target.TimebeanBalanceIcon = null;
    target.TimebeanBalanceTxt = null;
    target.TimebeanTimebeanTxtLayout = null;
    target.TimebeanBalanceLayout = null;
    target.TimebeanCouponTxt = null;
    target.TimebeanCouponLayout = null;
    target.TimebeanTimebeanTxt = null;
    target.TimebeanTimebeanLayout = null;
    target.MyVipcardLayout = null;
    target.MyFavouriteLayout = null;
    target.MyRecipientAddressLayout = null;
    target.SettingLayout = null;
    target.CallCustomerServiceLayout = null;
    target.refreshLayout = null;
    target.headLayout = null;
    target.titleBar = null;
    target.mine_home_call_step_layout = null;

    // Clearing target last is what makes any later unbind() call hit the IllegalStateException
    // above.
    this.target = null;
  }
}

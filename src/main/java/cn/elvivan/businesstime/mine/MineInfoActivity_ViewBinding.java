/*
 * Attaches the views of MineInfoActivity's layout to 14 of that activity's fields and releases
 * them again. The constructor resolves each id under source and checks its type. unbind() nulls
 * the same fields and forgets the target, so only one unbind is allowed per binding.
 */
package cn.elvivan.businesstime.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.WaveBezier;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.mall.main.view.CircleImageView;

public class MineInfoActivity_ViewBinding<T extends MineInfoActivity> implements Unbinder {
  protected T target;

  /**
   * Every lookup is required. If source lacks any of these ids, or a view has another class,
   * ButterKnife throws IllegalStateException quoting the field description given here. Fields
   * bound before the failing lookup stay set.
   */
  public MineInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // This screen's title bar is looked up under user_info_title, not the common_titlebar id the
    // VIP card screens use.
    target.userInfoTitle = Utils.findRequiredViewAsType(source, R.id.user_info_title, "field 'userInfoTitle'", CommonTitleBar.class);
    target.userInfoUserHeadImg = Utils.findRequiredViewAsType(source, R.id.user_info_user_headImg, "field 'userInfoUserHeadImg'", CircleImageView.class);
    target.userInfoUserHeadImgLayout = Utils.findRequiredViewAsType(source, R.id.user_info_user_head_img_layout, "field 'userInfoUserHeadImgLayout'", RelativeLayout.class);
    target.userInfoUserName = Utils.findRequiredViewAsType(source, R.id.user_info_user_name, "field 'userInfoUserName'", TextView.class);
    target.userInfoUserNameLayout = Utils.findRequiredViewAsType(source, R.id.user_info_user_name_layout, "field 'userInfoUserNameLayout'", RelativeLayout.class);
    target.userInfoUserPhoneTxt = Utils.findRequiredViewAsType(source, R.id.user_info_user_phone_txt, "field 'userInfoUserPhoneTxt'", TextView.class);
    // userInfoUserPhoneImgLayout is bound to the plain ..._layout id, not to one with "img" in it.
    target.userInfoUserPhoneImgLayout = Utils.findRequiredViewAsType(source, R.id.user_info_user_phone_layout, "field 'userInfoUserPhoneImgLayout'", RelativeLayout.class);
    target.userInfoUserGenderTxt = Utils.findRequiredViewAsType(source, R.id.user_info_user_gender_txt, "field 'userInfoUserGenderTxt'", TextView.class);
    target.userInfoUserGenderImgIcon = Utils.findRequiredViewAsType(source, R.id.user_info_user_gender_img_icon, "field 'userInfoUserGenderImgIcon'", ImageView.class);
    target.userInfoUserBirthdayTxt = Utils.findRequiredViewAsType(source, R.id.user_info_user_birthday_txt, "field 'userInfoUserBirthdayTxt'", TextView.class);
    target.userInfoUserBirthdayImgLayout = Utils.findRequiredViewAsType(source, R.id.user_info_user_birthday_img_layout, "field 'userInfoUserBirthdayImgLayout'", RelativeLayout.class);
    target.userInfoUserGenderImgLayout = Utils.findRequiredViewAsType(source, R.id.user_info_user_gender_img_layout, "field 'userInfoUserGenderImgLayout'", RelativeLayout.class);
    // waveProgressView needs the custom WaveBezier class (or a subclass) under the id ending in
    // _headImg_wave, or the type check fails.
    target.waveProgressView = Utils.findRequiredViewAsType(source, R.id.user_info_user_headImg_wave, "field 'waveProgressView'", WaveBezier.class);
    target.cameraPic = Utils.findRequiredViewAsType(source, R.id.user_info_camera_pic, "field 'cameraPic'", ImageView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Guard against a double unbind: after the first call target is null, so a repeat throws
    // instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userInfoTitle = null;
    target.userInfoUserHeadImg = null;
    target.userInfoUserHeadImgLayout = null;
    target.userInfoUserName = null;
    target.userInfoUserNameLayout = null;
    target.userInfoUserPhoneTxt = null;
    target.userInfoUserPhoneImgLayout = null;
    target.userInfoUserGenderTxt = null;
    target.userInfoUserGenderImgIcon = null;
    target.userInfoUserBirthdayTxt = null;
    target.userInfoUserBirthdayImgLayout = null;
    target.userInfoUserGenderImgLayout = null;
    target.waveProgressView = null;
    target.cameraPic = null;

    // Dropping the target both releases the activity and arms the guard above.
    this.target = null;
  }
}

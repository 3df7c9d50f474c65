package cn.elvivan.businesstime.mine;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.switchbutton.SwitchButton;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;

/**
 * Binds views from source to SettingActivity fields and routes their clicks to
 * target.onClick(View); unbind() undoes both. Each clickable view is also kept in its own field,
 * so its listener can still be detached after the target's fields are nulled.
 */
public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  protected T target;

  private View view2131364292;

  private View view2131364291;

  private View view2131364293;

  private View view2131364294;

  private View view2131364295;

  private View view2131364298;

  private View view2131364300;

  private View view2131364303;

  private View view2131364307;

  private View view2131364309;

  private View view2131364287;

  private View view2131364289;

  /**
   * Every lookup is required. findRequiredView throws if the id is absent from source, and
   * castView throws if the view is not the declared type; the quoted field text goes into the
   * error message. The layout must therefore hold all these ids with these widget types, or
   * construction stops at the first mismatch.
   */
  public SettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.setting_switch_btn, "field 'settingSwitchBtn' and method 'onClick'");
    target.settingSwitchBtn = Utils.castView(view, R.id.setting_switch_btn, "field 'settingSwitchBtn'", SwitchButton.class);
    view2131364292 = view;
    // All clickable views share target.onClick(View), which must tell them apart by the view it
    // receives. The debouncing listener ignores clicks until the re-enable it posts to the main
    // thread has run. That guard is shared by every such listener, so a fast double tap, or a tap
    // on a second view in that window, runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Display-only views get no listener, so no view field is kept for them, and unbind() only
    // nulls the target field.
    target.settingStepLayout = Utils.findRequiredViewAsType(source, R.id.setting_step_layout, "field 'settingStepLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.setting_new_message_notice_layout, "field 'settingNewMessageNoticeLayout' and method 'onClick'");
    target.settingNewMessageNoticeLayout = Utils.castView(view, R.id.setting_new_message_notice_layout, "field 'settingNewMessageNoticeLayout'", RelativeLayout.class);
    view2131364291 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_password_manager_layout, "field 'settingPasswordManagerLayout' and method 'onClick'");
    target.settingPasswordManagerLayout = Utils.castView(view, R.id.setting_password_manager_layout, "field 'settingPasswordManagerLayout'", RelativeLayout.class);
    view2131364293 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_journal_manager_layout, "field 'settingJournalManagerLayout' and method 'onClick'");
    target.settingJournalManagerLayout = Utils.castView(view, R.id.setting_journal_manager_layout, "field 'settingJournalManagerLayout'", RelativeLayout.class);
    view2131364294 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_record_sport_data_layout, "field 'settingRecordSporeDataLayout' and method 'onClick'");
    target.settingRecordSporeDataLayout = Utils.castView(view, R.id.setting_record_sport_data_layout, "field 'settingRecordSporeDataLayout'", RelativeLayout.class);
    view2131364295 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_problem_layout, "field 'settingProblemLayout' and method 'onClick'");
    target.settingProblemLayout = Utils.castView(view, R.id.setting_problem_layout, "field 'settingProblemLayout'", RelativeLayout.class);
    view2131364298 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.settingRemoveCacheTxt = Utils.findRequiredViewAsType(source, R.id.setting_remove_cache_txt, "field 'settingRemoveCacheTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.setting_remove_cache_layout, "field 'settingRemoveCacheLayout' and method 'onClick'");
    target.settingRemoveCacheLayout = Utils.castView(view, R.id.setting_remove_cache_layout, "field 'settingRemoveCacheLayout'", RelativeLayout.class);
    view2131364300 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.settingAppVersionTxt = Utils.findRequiredViewAsType(source, R.id.setting_app_version_txt, "field 'settingAppVersionTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.setting_app_version_layout, "field 'settingAppVersionLayout' and method 'onClick'");
    target.settingAppVersionLayout = Utils.castView(view, R.id.setting_app_version_layout, "field 'settingAppVersionLayout'", RelativeLayout.class);
    view2131364303 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_vip_manager_layout, "field 'settingVipManagerLayout' and method 'onClick'");
    target.settingVipManagerLayout = Utils.castView(view, R.id.setting_vip_manager_layout, "field 'settingVipManagerLayout'", RelativeLayout.class);
    view2131364307 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_logout_btn, "field 'settingLogoutBtn' and method 'onClick'");
    target.settingLogoutBtn = Utils.castView(view, R.id.setting_logout_btn, "field 'settingLogoutBtn'", Button.class);
    view2131364309 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting_fs, "field 'll_setting_fs' and method 'onClick'");
    // Cast to RelativeLayout, so the layout must use that type for this id.
    target.ll_setting_fs = Utils.castView(view, R.id.ll_setting_fs, "field 'll_setting_fs'", RelativeLayout.class);
    view2131364287 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting_fh, "field 'll_setting_fh' and method 'onClick'");
    target.ll_setting_fh = Utils.castView(view, R.id.ll_setting_fh, "field 'll_setting_fh'", RelativeLayout.class);
    view2131364289 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound as a LinearLayout with no click listener.
    target.ll_admin_auth = Utils.findRequiredViewAsType(source, R.id.ll_admin_auth, "field 'll_admin_auth'", LinearLayout.class);
    // This lookup takes a numeric id instead of an R.id constant; it must still match a
    // CommonTitleBar in the inflated layout.
    target.titlebar = Utils.findRequiredViewAsType(source, 2131362265, "field 'titlebar'", CommonTitleBar.class);
    target.newVersionPoint = Utils.findRequiredViewAsType(source, R.id.setting_new_version_point, "field 'newVersionPoint'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.settingSwitchBtn = null;
    target.settingStepLayout = null;
    target.settingNewMessageNoticeLayout = null;
    target.settingPasswordManagerLayout = null;
    target.settingJournalManagerLayout = null;
    target.settingRecordSporeDataLayout = null;
    target.settingProblemLayout = null;
    target.settingRemoveCacheTxt = null;
    target.settingRemoveCacheLayout = null;
    target.settingAppVersionTxt = null;
    target.settingAppVersionLayout = null;
    target.settingVipManagerLayout = null;
    target.settingLogoutBtn = null;
    target.ll_setting_fs = null;
    target.ll_setting_fh = null;
    target.ll_admin_auth = null;
    target.titlebar = null;
    target.newVersionPoint = null;

    // The anonymous listeners capture the final target, so each view keeps the activity reachable
    // until its listener is removed. Nulling the target fields alone would not break that link.
    view2131364292.setOnClickListener(null);
    view2131364292 = null;
    view2131364291.setOnClickListener(null);
    view2131364291 = null;
    view2131364293.setOnClickListener(null);
    view2131364293 = null;
    view2131364294.setOnClickListener(null);
    view2131364294 = null;
    view2131364295.setOnClickListener(null);
    view2131364295 = null;
    view2131364298.setOnClickListener(null);
    view2131364298 = null;
    view2131364300.setOnClickListener(null);
    view2131364300 = null;
    view2131364303.setOnClickListener(null);
    view2131364303 = null;
    view2131364307.setOnClickListener(null);
    view2131364307 = null;
    view2131364309.setOnClickListener(null);
    view2131364309 = null;
    view2131364287.setOnClickListener(null);
    view2131364287 = null;
    view2131364289.setOnClickListener(null);
    view2131364289 = null;

    // Cleared last, so a repeated unbind() fails the check above.
    this.target = null;
  }
}

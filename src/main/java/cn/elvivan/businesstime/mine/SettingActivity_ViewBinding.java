/*
 * Binds the view fields of a SettingActivity to the views found under a source view, and sends
 * clicks from twelve of those views to the activity's onClick. The constructor looks up each
 * required id, casts it to the field's declared type and stores it in the target. For each
 * clickable view it also keeps its own reference, so unbind can still reach the view after the
 * target's fields have been cleared. unbind nulls all eighteen target fields, removes the twelve
 * click listeners, and then drops the target. Calling unbind a second time throws.
 */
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
 * The type parameter lets the binding accept SettingActivity or any subclass as its target.
 */
public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  /**
   * Holds the target between construction and unbind; unbind sets it to null and later checks it
   * to detect a repeated call.
   */
  protected T target;

  /**
   * The clickable views are held in these private fields as well as in the target, because unbind
   * nulls the target's fields before it removes the listeners.
   */
  private View viewSettingSwitchBtn;

  private View viewSettingNewMessageNoticeLayout;

  private View viewSettingPasswordManagerLayout;

  private View viewSettingJournalManagerLayout;

  private View viewSettingRecordSporeDataLayout;

  private View viewSettingProblemLayout;

  private View viewSettingRemoveCacheLayout;

  private View viewSettingAppVersionLayout;

  private View viewSettingVipManagerLayout;

  private View viewSettingLogoutBtn;

  private View viewLlSettingFs;

  private View viewLlSettingFh;

  /**
   * Every lookup here is required: a missing id or a view of the wrong class makes the ButterKnife
   * Utils calls throw, so the binding fails at construction rather than with a later null field.
   */
  public SettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the click method, so an error for this id
    // reports which binding could not be made.
    view = Utils.findRequiredView(source, R.id.setting_switch_btn, "field 'settingSwitchBtn' and method 'onClick'");
    target.settingSwitchBtn = Utils.castView(view, R.id.setting_switch_btn, "field 'settingSwitchBtn'", SwitchButton.class);
    viewSettingSwitchBtn = view;
    // ButterKnife's DebouncingOnClickListener shares one enabled flag across all its instances and
    // re-enables it by posting to the main thread, so a second click on any bound view before that
    // post runs is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every handler forwards the clicked view to the same onClick, which is how one method
        // serves all twelve clickable views.
        target.onClick(p0);
      }
    });
    // This view only gets a field, with no listener, so unbind has nothing to detach for it;
    // findRequiredViewAsType does the lookup and the cast in one call.
    target.settingStepLayout = Utils.findRequiredViewAsType(source, R.id.setting_step_layout, "field 'settingStepLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.setting_new_message_notice_layout, "field 'settingNewMessageNoticeLayout' and method 'onClick'");
    target.settingNewMessageNoticeLayout = Utils.castView(view, R.id.setting_new_message_notice_layout, "field 'settingNewMessageNoticeLayout'", RelativeLayout.class);
    viewSettingNewMessageNoticeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_password_manager_layout, "field 'settingPasswordManagerLayout' and method 'onClick'");
    target.settingPasswordManagerLayout = Utils.castView(view, R.id.setting_password_manager_layout, "field 'settingPasswordManagerLayout'", RelativeLayout.class);
    viewSettingPasswordManagerLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_journal_manager_layout, "field 'settingJournalManagerLayout' and method 'onClick'");
    target.settingJournalManagerLayout = Utils.castView(view, R.id.setting_journal_manager_layout, "field 'settingJournalManagerLayout'", RelativeLayout.class);
    viewSettingJournalManagerLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id is setting_record_sport_data_layout while the field and binding names use SporeData,
    // so a rename has to match both spellings.
    view = Utils.findRequiredView(source, R.id.setting_record_sport_data_layout, "field 'settingRecordSporeDataLayout' and method 'onClick'");
    target.settingRecordSporeDataLayout = Utils.castView(view, R.id.setting_record_sport_data_layout, "field 'settingRecordSporeDataLayout'", RelativeLayout.class);
    viewSettingRecordSporeDataLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_problem_layout, "field 'settingProblemLayout' and method 'onClick'");
    target.settingProblemLayout = Utils.castView(view, R.id.setting_problem_layout, "field 'settingProblemLayout'", RelativeLayout.class);
    viewSettingProblemLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This text view is bound next to its row layout but gets no listener; clicks land on the
    // surrounding layout bound just below.
    target.settingRemoveCacheTxt = Utils.findRequiredViewAsType(source, R.id.setting_remove_cache_txt, "field 'settingRemoveCacheTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.setting_remove_cache_layout, "field 'settingRemoveCacheLayout' and method 'onClick'");
    target.settingRemoveCacheLayout = Utils.castView(view, R.id.setting_remove_cache_layout, "field 'settingRemoveCacheLayout'", RelativeLayout.class);
    viewSettingRemoveCacheLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Same pattern as the cache text: a plain TextView field, with the click handled by the layout
    // that follows.
    target.settingAppVersionTxt = Utils.findRequiredViewAsType(source, R.id.setting_app_version_txt, "field 'settingAppVersionTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.setting_app_version_layout, "field 'settingAppVersionLayout' and method 'onClick'");
    target.settingAppVersionLayout = Utils.castView(view, R.id.setting_app_version_layout, "field 'settingAppVersionLayout'", RelativeLayout.class);
    viewSettingAppVersionLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_vip_manager_layout, "field 'settingVipManagerLayout' and method 'onClick'");
    target.settingVipManagerLayout = Utils.castView(view, R.id.setting_vip_manager_layout, "field 'settingVipManagerLayout'", RelativeLayout.class);
    viewSettingVipManagerLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_logout_btn, "field 'settingLogoutBtn' and method 'onClick'");
    target.settingLogoutBtn = Utils.castView(view, R.id.setting_logout_btn, "field 'settingLogoutBtn'", Button.class);
    viewSettingLogoutBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This field is cast to RelativeLayout, so the view with id ll_setting_fs in the layout must
    // be a RelativeLayout or castView throws.
    view = Utils.findRequiredView(source, R.id.ll_setting_fs, "field 'll_setting_fs' and method 'onClick'");
    target.ll_setting_fs = Utils.castView(view, R.id.ll_setting_fs, "field 'll_setting_fs'", RelativeLayout.class);
    viewLlSettingFs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting_fh, "field 'll_setting_fh' and method 'onClick'");
    target.ll_setting_fh = Utils.castView(view, R.id.ll_setting_fh, "field 'll_setting_fh'", RelativeLayout.class);
    viewLlSettingFh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Of the three views bound at the end, none gets a listener; ll_admin_auth is cast to
    // LinearLayout, unlike the two ll_ fields above.
    target.ll_admin_auth = Utils.findRequiredViewAsType(source, R.id.ll_admin_auth, "field 'll_admin_auth'", LinearLayout.class);
    // The field titlebar is bound to the id titlebar_2, not to an id named after the field.
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar_2, "field 'titlebar'", CommonTitleBar.class);
    target.newVersionPoint = Utils.findRequiredViewAsType(source, R.id.setting_new_version_point, "field 'newVersionPoint'", TextView.class);
  }

  /**
   * Releases every view the constructor bound, so the activity no longer holds views after its
   * layout is torn down.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // The null target marks a binding that is already cleared, so a second unbind fails loudly
    // here instead of with a NullPointerException further down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The target's view fields are cleared first; after this point only the private references
    // below still reach the clickable views.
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

    // Each anonymous listener captures the target, so removing it drops the view's reference back
    // to the activity; each field is then nulled.
    viewSettingSwitchBtn.setOnClickListener(null);
    viewSettingSwitchBtn = null;
    viewSettingNewMessageNoticeLayout.setOnClickListener(null);
    viewSettingNewMessageNoticeLayout = null;
    viewSettingPasswordManagerLayout.setOnClickListener(null);
    viewSettingPasswordManagerLayout = null;
    viewSettingJournalManagerLayout.setOnClickListener(null);
    viewSettingJournalManagerLayout = null;
    viewSettingRecordSporeDataLayout.setOnClickListener(null);
    viewSettingRecordSporeDataLayout = null;
    viewSettingProblemLayout.setOnClickListener(null);
    viewSettingProblemLayout = null;
    viewSettingRemoveCacheLayout.setOnClickListener(null);
    viewSettingRemoveCacheLayout = null;
    viewSettingAppVersionLayout.setOnClickListener(null);
    viewSettingAppVersionLayout = null;
    viewSettingVipManagerLayout.setOnClickListener(null);
    viewSettingVipManagerLayout = null;
    viewSettingLogoutBtn.setOnClickListener(null);
    viewSettingLogoutBtn = null;
    viewLlSettingFs.setOnClickListener(null);
    viewLlSettingFs = null;
    viewLlSettingFh.setOnClickListener(null);
    viewLlSettingFh = null;

    // Nulling the target comes last, so the guard at the start rejects any later call.
    this.target = null;
  }
}

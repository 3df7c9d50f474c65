/*
 * Binds each @BindView field of MotionMainActivity by looking up its id in the source view, and
 * unbind clears them again. hsvMmCityLayout has no annotation, so it is not set here and initView
 * finds it by id. The target reference held between the two calls is what unbind uses and then
 * drops.
 */
package cn.elvivan.businesstime.longmarch.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.IconTitleBar;
import cn.elvivan.businesstime.longmarch.widgets.MotionProgressBar;
import cn.elvivan.businesstime.mall.main.view.CircleImageView;

/**
 * Holds the activity (or subclass) whose fields it fills; the bound type parameter lets the same
 * class serve MotionMainActivity subclasses.
 */
public class MotionMainActivity_ViewBinding<T extends MotionMainActivity> implements Unbinder {
  /**
   * The activity being bound; set in the constructor and nulled by unbind, which marks the
   * bindings as cleared.
   */
  protected T target;

  /**
   * Assigns every annotated field in one pass; a lookup that fails stops the constructor, leaving
   * the remaining fields unset.
   */
  public MotionMainActivity_ViewBinding(T target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType fails with an exception when the id is missing from
    // source or the view is not of the given class; the quoted field name is used in that error
    // message.
    target.itbMmIcontitlebar = Utils.findRequiredViewAsType(source, R.id.itb_mm_icontitlebar, "field 'itbMmIcontitlebar'", IconTitleBar.class);
    target.tvMmCompetition = Utils.findRequiredViewAsType(source, R.id.tv_mm_competition, "field 'tvMmCompetition'", TextView.class);
    target.tvMmCityName = Utils.findRequiredViewAsType(source, R.id.tv_mm_city_name, "field 'tvMmCityName'", TextView.class);
    target.mpMmProgerss = Utils.findRequiredViewAsType(source, R.id.mp_mm_progerss, "field 'mpMmProgerss'", MotionProgressBar.class);
    target.ivMmTeamImg = Utils.findRequiredViewAsType(source, R.id.iv_mm_team_img, "field 'ivMmTeamImg'", CircleImageView.class);
    target.ivMmTeamName = Utils.findRequiredViewAsType(source, R.id.iv_mm_team_name, "field 'ivMmTeamName'", TextView.class);
    target.ivMmTeamInfo = Utils.findRequiredViewAsType(source, R.id.iv_mm_team_info, "field 'ivMmTeamInfo'", TextView.class);
    target.tvMmPeople = Utils.findRequiredViewAsType(source, R.id.tv_mm_people, "field 'tvMmPeople'", TextView.class);
    target.rlMmTeamInfo = Utils.findRequiredViewAsType(source, R.id.rl_mm_team_info, "field 'rlMmTeamInfo'", RelativeLayout.class);
    target.tvMmCityOne = Utils.findRequiredViewAsType(source, R.id.tv_mm_city_one, "field 'tvMmCityOne'", TextView.class);
    target.tvMmCityTwo = Utils.findRequiredViewAsType(source, R.id.tv_mm_city_two, "field 'tvMmCityTwo'", TextView.class);
    target.tvMmCityThree = Utils.findRequiredViewAsType(source, R.id.tv_mm_city_three, "field 'tvMmCityThree'", TextView.class);
    target.ivMmCityImg = Utils.findRequiredViewAsType(source, R.id.iv_mm_city_img, "field 'ivMmCityImg'", ImageView.class);
    target.tvMmPeopleRank = Utils.findRequiredViewAsType(source, R.id.tv_mm_people_rank, "field 'tvMmPeopleRank'", TextView.class);
    target.rlMmPeopleRank = Utils.findRequiredViewAsType(source, R.id.rl_mm_people_rank, "field 'rlMmPeopleRank'", RelativeLayout.class);
    target.tvMmPeopleCityRank = Utils.findRequiredViewAsType(source, R.id.tv_mm_people_city_rank, "field 'tvMmPeopleCityRank'", TextView.class);
    target.rlMmPeopleCityRank = Utils.findRequiredViewAsType(source, R.id.rl_mm_people_city_rank, "field 'rlMmPeopleCityRank'", RelativeLayout.class);
    target.tvMmTeamCityRank = Utils.findRequiredViewAsType(source, R.id.tv_mm_team_city_rank, "field 'tvMmTeamCityRank'", TextView.class);
    target.rlMmTeamCityRank = Utils.findRequiredViewAsType(source, R.id.rl_mm_team_city_rank, "field 'rlMmTeamCityRank'", RelativeLayout.class);
    target.tvMmTeamCountryRank = Utils.findRequiredViewAsType(source, R.id.tv_mm_team_country_rank, "field 'tvMmTeamCountryRank'", TextView.class);
    target.rlMmTeamCountryRank = Utils.findRequiredViewAsType(source, R.id.rl_mm_team_country_rank, "field 'rlMmTeamCountryRank'", RelativeLayout.class);
    target.llMmCityLayout = Utils.findRequiredViewAsType(source, R.id.ll_mm_city_layout, "field 'llMmCityLayout'", LinearLayout.class);
    target.llMmCityLayoutName = Utils.findRequiredViewAsType(source, R.id.ll_mm_city_layout_name, "field 'llMmCityLayoutName'", LinearLayout.class);
    target.hsvMmCityLayoutName = Utils.findRequiredViewAsType(source, R.id.hsv_mm_city_layout_name, "field 'hsvMmCityLayoutName'", HorizontalScrollView.class);
    // The refresh layout and scroll view bound here are the pair whose scroll listener in initData
    // enables refresh only at the top.
    target.srlMmRefresh = Utils.findRequiredViewAsType(source, R.id.srl_mm_refresh, "field 'srlMmRefresh'", SwipeRefreshLayout.class);
    target.svMmList = Utils.findRequiredViewAsType(source, R.id.sv_mm_list, "field 'svMmList'", ScrollView.class);
    // The quiz panel and its button are bound like the rest; setDataLayout and onActivityResult
    // toggle the panel's visibility.
    target.rlMtmAnswer = Utils.findRequiredViewAsType(source, R.id.rl_mtm_answer, "field 'rlMtmAnswer'", RelativeLayout.class);
    target.btMtmSubject = Utils.findRequiredViewAsType(source, R.id.bt_mtm_subject, "field 'btMtmSubject'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, so unbind may run only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itbMmIcontitlebar = null;
    target.tvMmCompetition = null;
    target.tvMmCityName = null;
    target.mpMmProgerss = null;
    target.ivMmTeamImg = null;
    target.ivMmTeamName = null;
    target.ivMmTeamInfo = null;
    target.tvMmPeople = null;
    target.rlMmTeamInfo = null;
    target.tvMmCityOne = null;
    target.tvMmCityTwo = null;
    target.tvMmCityThree = null;
    target.ivMmCityImg = null;
    target.tvMmPeopleRank = null;
    target.rlMmPeopleRank = null;
    target.tvMmPeopleCityRank = null;
    target.rlMmPeopleCityRank = null;
    target.tvMmTeamCityRank = null;
    target.rlMmTeamCityRank = null;
    target.tvMmTeamCountryRank = null;
    target.rlMmTeamCountryRank = null;
    target.llMmCityLayout = null;
    target.llMmCityLayoutName = null;
    target.hsvMmCityLayoutName = null;
    target.srlMmRefresh = null;
    target.svMmList = null;
    target.rlMtmAnswer = null;
    target.btMtmSubject = null;

    // Dropping target last is what makes a later unbind call fail the check above.
    this.target = null;
  }
}

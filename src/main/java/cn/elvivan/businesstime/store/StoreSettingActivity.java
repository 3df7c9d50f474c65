/*
 * Lays out store setting entries as a three-column grid. initView attaches a GridLayoutManager to
 * the RecyclerView. initData builds four StoreSettingBean entries, passes them to
 * StoreSettingAdapter and adds spacing between items. initData relies on rv_store_setting having
 * been assigned by initView.
 */
package cn.elvivan.businesstime.store;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseActivity;
import cn.elvivan.businesstime.store.adapter.StoreSettingAdapter;

import java.util.ArrayList;
import java.util.List;

public class StoreSettingActivity extends BaseActivity {

  private RecyclerView rv_store_setting;

  private List<StoreSettingBean> list;

  @Override protected int setLayoutView() {
    return R.layout.activity_store_setting;
  }

  @Override protected void initView() {
    rv_store_setting = (RecyclerView) findViewById(R.id.rv_store_setting);
    // With three columns, the four entries fill one row and one cell of the next.
    GridLayoutManager glm = new GridLayoutManager(this, 3);
    rv_store_setting.setLayoutManager(glm);
  }

  @Override protected void initData() {
    list = new ArrayList<>();
    list.add(new StoreSettingBean("会员类型", 0));
    list.add(new StoreSettingBean("员工", 0));
    list.add(new StoreSettingBean("次卡", 0));
    list.add(new StoreSettingBean("商品", 0));

    StoreSettingAdapter ssAdapter = new StoreSettingAdapter(this, list, false);
    rv_store_setting.setAdapter(ssAdapter);
    rv_store_setting.addItemDecoration(new SpaceItemDecoration(5));
  }

  @Override protected void initPrecenter() {

  }

  /**
   * Inner class holding a label and an image value; every entry built here passes 0 for the image.
   */
  public class StoreSettingBean {
    public String settingName;
    public int settingImg;

    public StoreSettingBean(String settingName, int settingImg) {
      this.settingName = settingName;
      this.settingImg = settingImg;
    }
  }
}

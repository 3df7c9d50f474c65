/*
 * Lets the user pick one of two shop kinds and records the choice as 1 or 2 in the shared
 * OpenStoreSavedInfo. It then either opens StoreManagerActivity or, in change mode, reports the
 * new type through a ShopTypeChangeEvent and closes. The two intent flags read in onCreate decide
 * which path jumpToSetShopInfo takes, and is_edit_mode is passed on to the next screen. While
 * alive, the activity is registered with EventCenter, so an OpenShopSuccessEvent posted later in
 * the flow also closes it.
 */
package cn.elvivan.businesstime.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseAppCompatActivity;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.event.EventCenter;
import cn.elvivan.businesstime.event.OpenShopSuccessEvent;
import cn.elvivan.businesstime.event.ShopTypeChangeEvent;

import org.greenrobot.eventbus.Subscribe;

public class OpenStoreChoiceShopTypeActivity extends BaseAppCompatActivity {

    @BindView(R.id.shop_type_entity_shop)
    ImageView shopTypeEntityShop;
    @BindView(R.id.shop_type_selfemployed_shop)
    ImageView shopTypeSelfemployedShop;
    @BindView(R.id.shop_type_title_bar)
    CommonTitleBar shopTypeTitleBar;

    @BindView(R.id.shop_type_entity_shop_layout)
    RelativeLayout shopTypeEntityShopLayout;
    @BindView(R.id.shop_type_selfemployed_shop_layout)
    RelativeLayout shopTypeSelfemployedShopLayout;
    /**
     * This is the singleton shared with later screens, so the type set here stays visible to them
     * after this activity finishes.
     */
    private OpenStoreSavedInfo savedInfo = OpenStoreSavedInfo.getInstance();
    private Unbinder unbinder;
    private boolean isEditMode = false;
    /**
     * 是否变更模式
     */
    private boolean isChangeMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before ButterKnife.bind, because the bind looks up the bound
        // views in this layout.
        setContentView(R.layout.activity_shop_type);
        EventCenter.register(this);
        unbinder = ButterKnife.bind(this);
        initTitle();
        // Both flags default to false when absent, which gives the plain open-store path.
        if (getIntent() != null) {
            getIntentData();
        }
    }

    private void getIntentData() {
        isEditMode = getIntent().getBooleanExtra("is_edit_mode", false);
        isChangeMode = getIntent().getBooleanExtra("is_change_mode", false);
    }

    private void initTitle() {
        shopTypeTitleBar.setTitleTextColor(0xFF5A565C);
        shopTypeTitleBar.setBackgroundColor(0XFFFFFFFF);
        shopTypeTitleBar.setLeftImageSrc(R.drawable.navigation_circle_btn);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventCenter.unregister(this);
        // The unbinder stays null if onCreate stopped before binding, so the check keeps onDestroy
        // from failing in that case.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * 跳转到 商家信息填写 页面
     *
     * @param shopType 商家类型
     */
    private void jumpToSetShopInfo(int shopType) {
        Intent intent = new Intent(this, StoreManagerActivity.class);
        intent.putExtra("store_type", shopType);
        intent.putExtra("is_edit_mode", isEditMode);
        // In change mode the intent built above is not used: the type travels by event, and this
        // screen returns to its caller.
        if (isChangeMode) {
            EventCenter.post(new ShopTypeChangeEvent(shopType));
            finish();
        } else {
            startActivity(intent);
        }
    }

    @OnClick({R.id.shop_type_entity_shop_layout, R.id.shop_type_selfemployed_shop_layout})
    public void onClick(View view) {
        // The self-employed layout maps to 1 and the entity layout to 2, the only two values
        // OpenStoreSavedInfo.isValid accepts.
        switch (view.getId()) {
            case R.id.shop_type_selfemployed_shop_layout:
                savedInfo.setShopType(1);
                jumpToSetShopInfo(1);
                break;
            case R.id.shop_type_entity_shop_layout:
                savedInfo.setShopType(2);
                jumpToSetShopInfo(2);
                break;
            default:
                break;
        }
    }

    /**
     * Runs when an OpenShopSuccessEvent is posted, so this choice screen closes once a shop has
     * been opened.
     */
    @Subscribe
    public void onStoreOpenSuccess(OpenShopSuccessEvent event) {
        finish();
    }
}

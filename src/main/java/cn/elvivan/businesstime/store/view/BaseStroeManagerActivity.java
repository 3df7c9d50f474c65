/*
 * Base screen for setting up or editing a store, built as a template: onCreate sets the layout
 * from setLayout, registers with EventCenter, binds views with ButterKnife, resolves the store
 * type and mode, then calls initPresenter, setViewListener and initData in that order. The type
 * and the mode select one of four view hooks: personal or business store, in set or edit mode. The
 * type comes from a ShopTypeChangeEvent, the intent's store_type extra, or the logged-in user's
 * store. Subclasses share storeInfo, its snapshot in defaultStoreInfo, and savedInfo.
 */
package cn.elvivan.businesstime.store.view;

import android.app.Activity;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.bean.PersonalIdentityBean;
import cn.elvivan.businesstime.common.bean.ShopData;
import cn.elvivan.businesstime.common.bean.ShopIdentityBean;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.event.EventCenter;
import cn.elvivan.businesstime.event.ShopTypeChangeEvent;
import cn.elvivan.businesstime.store.OpenStoreSavedInfo;

import org.greenrobot.eventbus.Subscribe;

public abstract class BaseStroeManagerActivity extends BaseFragmentActivity {

    protected Unbinder unbinder;
    protected Activity mAct;
    protected int  storeType=-1;//-1 为未指定，1 为个人商户，2 为工商认证商户
    protected boolean isEditMode=false;  //修改才是true
    protected boolean isReApplay = false;//是否是重新申请

    //基本信息
    protected ShopData storeInfo;
    protected ShopData defaultStoreInfo;//暂存旧的数据，以供撤销修改
    protected OpenStoreSavedInfo savedInfo;

    protected PersonalIdentityBean personalIdentityBean;//个人身份信息实体类
    protected ShopIdentityBean shopIdentityBean;//商户企业认证信息实体类


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // The layout is set before ButterKnife.bind so the bound views already exist.
        setContentView( setLayout());
        EventCenter.register(this);
        unbinder = ButterKnife.bind(this);
        mAct = this;
        // storeType is still -1 here, so the type is read from the intent. The view hook chosen
        // inside runs before initPresenter, so those hooks cannot use the presenter yet.
        initSType(storeType);
        initPresenter();
        setViewListener();
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventCenter.unregister(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Any value other than -1 overrides the intent extra; for example an event carrying 2 outside
     * edit mode selects initEntityShopViewInSetMode even if the intent said 1.
     */
    private void initSType(int stype) {

        if (stype == -1) {      //默认的类型
            this.storeType = getIntent().getIntExtra("store_type", -1);
        } else {                //如果传了类型
            storeType=stype;
        }

        //编辑模式
        isEditMode = getIntent().getBooleanExtra("is_edit_mode", false);
        //是否是重新认证
        isReApplay = getIntent().getBooleanExtra("is_reapplay_mode", false);
        savedInfo = Utils.getOpenStoreInfo(this);
        storeInfo= MyApplication.getInstance().getCurLoginUserStore();
        //保存最初始的数据
        defaultStoreInfo=new ShopData();
        if (storeInfo != null) {
        defaultStoreInfo.setShopType(storeInfo.getShopType());
        defaultStoreInfo.setShopName(storeInfo.getShopName());
        defaultStoreInfo.setShopIntroduction(storeInfo.getShopIntroduction());
        defaultStoreInfo.setIdImage(storeInfo.getIdImage());
        defaultStoreInfo.setShopInsideImage(storeInfo.getShopInsideImage());
        defaultStoreInfo.setShopOutImage(storeInfo.getShopOutImage());
        }


        // Only when no type was given: an identity state of 0 gives type 1 and any other state
        // gives type 2. With no stored shop the type can stay -1.
        if (storeInfo!=null&&storeType == -1 && storeInfo.getShopIdentityState() == 0) {
            storeType = 1;
        } else if (storeInfo!=null&&storeType == -1 && storeInfo.getShopIdentityState() != 0) {
            storeType = 2;
        }
        if (storeInfo != null) {
            storeInfo.setShopType(storeType);
        }



        // If storeType ends as -1 or any value other than 1 or 2, none of the four hooks runs.
        if (isEditMode && storeType == 2) {                                       //编辑模式--工商认证
            initEntityShopViewInEditMode();
        } else if (isEditMode && storeType == 1) {                                   //编辑模式--个人认证
            initPersonalShopViewInEditMode();
        } else if (!isEditMode && storeType == 2) {     //设置模式--工商、（第一次）
             initEntityShopViewInSetMode();
        } else if (!isEditMode && storeType == 1) {       //设置模式--个人、（第一次）
            initPersonalShopViewInSetMode();
        }
    }

    @Subscribe
    public void onShoptypeChanged(ShopTypeChangeEvent stype) {
        if (stype != null) {
            initSType(stype.type);
        }
    }



    /**
     * 个人设置中的界面
     */
    protected abstract void initPersonalShopViewInSetMode();

    /**
     * 企业设置中的界面
     */
    protected abstract void initEntityShopViewInSetMode();

    /**
     * 个人修改类型中的界面
     */
    protected abstract void initPersonalShopViewInEditMode();

    /**
     * 企业修改类型中的界面
     */
    protected abstract void initEntityShopViewInEditMode();

    /**
     * 初始化presenter
     */
    protected abstract void initPresenter();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化view的监听
     */
    protected abstract void setViewListener();

    /**
     * 设置view布局
     */
    protected abstract int setLayout();
}

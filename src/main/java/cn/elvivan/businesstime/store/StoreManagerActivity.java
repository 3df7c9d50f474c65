/*
 * Drives one screen that opens a new shop and also edits or re-applies for an existing one,
 * switching between a set-up layout and an edit layout and between personal and entity variants.
 * initData fills the fields from savedInfo, a locally saved draft, or from storeInfo, whose
 * identity pictures arrive later through the presenter callbacks. Submitting runs saveInfo, then a
 * mode-specific validator, then a name check on the presenter. That check's callback uploads the
 * pictures, and upload success hands the results to the presenter to re-apply, modify or open the
 * shop. Pictures, address and category come back through onActivityResult by request code, and
 * success clears the draft and closes the screen.
 */
package cn.elvivan.businesstime.store;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.DividerGridItemDecoration;
import cn.elvivan.businesstime.common.bean.PersonalIdentityBean;
import cn.elvivan.businesstime.common.bean.ServiceAddressListBean;
import cn.elvivan.businesstime.common.bean.ServiceWorks;
import cn.elvivan.businesstime.common.bean.ShopIdentityBean;
import cn.elvivan.businesstime.common.bean.SysClassify;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.bean.UploadImage;
import cn.elvivan.businesstime.common.dao.SysClassifyDao;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.enums.OssKeyPrefix;
import cn.elvivan.businesstime.common.switchbutton.SwitchButton;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.LocationUtil;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.UpLoadImagesUtil;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.widgets.CommonCountText;
import cn.elvivan.businesstime.common.widgets.SelectSeekBar;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.event.EventCenter;
import cn.elvivan.businesstime.event.OpenShopSuccessEvent;
import cn.elvivan.businesstime.event.ShopStateChangeEvent;
import cn.elvivan.businesstime.match.activity.CommonUtils;
import cn.elvivan.businesstime.order.activity.EditAddressActivity;
import cn.elvivan.businesstime.store.adapter.StoreManagerIntroducePicAdapter;
import cn.elvivan.businesstime.store.presenter.impl.StoreManagerPresenter;
import cn.elvivan.businesstime.store.view.BaseStroeManagerActivity;
import cn.elvivan.businesstime.store.view.IStoreManagerView;
import cn.elvivan.businesstime.store.widgets.CodeDialog;
import cn.elvivan.imageserver.OSSClientHelp;
import cn.elvivan.imageserver.SelectPictureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Inherited state is read throughout: isEditMode, isReApplay, storeType, storeInfo, savedInfo and
 * defaultStoreInfo. storeInfo is changed in place as changes are detected, so it carries the
 * edited values to the presenter.
 */
public class StoreManagerActivity extends BaseStroeManagerActivity implements View.OnClickListener, IStoreManagerView {
    @BindView(R.id.set_info_iv_idcard_img)
    ImageView setInfoPersonalPic;
    @BindView(R.id.set_info_entity_outdoor_iv)
    ImageView setInfoEntityOutDoorPic;
    @BindView(R.id.set_info_entity_indoor_iv)
    ImageView setInfoEntityInDoorPic;
    @BindView(R.id.submit)
    Button submit;
    public String TAG = "TestTag";
    @BindView(R.id.store_manager_addreddLayout)
    RelativeLayout storeManagerAddreddLayout;
    /**
     * Static, so it holds the seven-day schedule from the most recent changeServiceTimeToJSON
     * call; each call replaces it with a new list rather than appending.
     */
    public static List<ServiceWorks> weekList;
    @BindView(R.id.stop_shop_view)
    View stopShopView;
    @BindView(R.id.store_manager_editInfoEntity)
    RelativeLayout storeManagerEditInfoEntity;
    @BindView(R.id.store_manager_editInfoPersonal)
    RelativeLayout storeManagerEditInfoPersonal;
    @BindView(R.id.include_view_editInfo)
    View editInfoIncludeview;
    @BindView(R.id.include_view_SetInfo)
    View setInfoIncludeview;
    @BindView(R.id.store_manager_setInfoPersonal)
    RelativeLayout storeManagerSetInfoPersonal;
    @BindView(R.id.store_manager_setInfoEntity)
    RelativeLayout storeManagerSetInfoEntity;
    @BindView(R.id.store_manager_editTypeLayout)
    RelativeLayout storeManagerEditTypeLayout;
    @BindView(R.id.store_manager_editType_img)
    ImageView storeManagerEditTypeImg;
    @BindView(R.id.store_manager_edit_shop_type_text)
    TextView storeManagerEditShopTypeText;
    @BindView(R.id.set_info_entity_add_indoor_img)
    ImageView storeManagerEditInfoEntityAddIndoorImg;
    @BindView(R.id.set_info_entity_add_outdoor_img)
    ImageView storeManagerEditInfoEntityAddOutdoorImg;
    @BindView(R.id.set_info_add_idcard_img)
    ImageView storeManagerEditInfoPersonalAddIdcardImg;
    @BindView(R.id.store_manager_edit_shopname_edittext)
    EditText storeManagerEditShopNameEdittext;
    @BindView(R.id.store_manager_stopNameLayout)
    RelativeLayout storeManagerStopNameLayout;
    @BindView(R.id.store_manager_stopNameImg)
    ImageView storeManagerStopNameImg;
    @BindView(R.id.store_manager_stopServeiceLayout)
    RelativeLayout storeManagerStopServeiceLayout;
    @BindView(R.id.store_manager_stopServeice_btn)
    SwitchButton storeManagerStopServeiceBtn;
    @BindView(R.id.store_manager_stopNameLayout_main)
    RelativeLayout storeManagerStopNameLayoutMain;
    @BindView(R.id.store_manager_shopNameEdittext)
    EditText storeManagerShopNameEdittext;
    @BindView(R.id.store_manager_shopTypeLayout)
    RelativeLayout storeManagerShopTypeLayout;
    @BindView(R.id.store_manager_shopTypeEdittext)
    EditText storeManagerShopTypeEdittext;
    @BindView(R.id.store_manager_shopTypeLayout_main)
    RelativeLayout storeManagerShopTypeLayoutMain;
    @BindView(R.id.store_manager_shopEdit_specialContext)
    CommonCountText storeManagerShopEditSpecialContext;
    @BindView(R.id.store_manager_shopAddressEdittext)
    EditText storeManagerShopAddressEdittext;
    @BindView(R.id.store_manager_shopPhoneLayout)
    RelativeLayout storeManagerShopPhoneLayout;
    @BindView(R.id.store_manager_shopPhoneImg)
    ImageView storeManagerShopPhoneImg;
    @BindView(R.id.store_manager_shopPhoneEdittext)
    EditText storeManagerShopPhoneEdittext;
    @BindView(R.id.store_manager_shopPhoneLayout_main)
    RelativeLayout storeManagerShopPhoneLayoutMain;
    @BindView(R.id.store_manager_shopTimeImg)
    ImageView storeManagerShopTimeImg;
    @BindView(R.id.store_manager_shopTimeSeekbar)
    SelectSeekBar storeManagerShopTimeSeekbar;
    @BindView(R.id.store_manager_shopTimeLayout_main)
    RelativeLayout storeManagerShopTimeLayoutMain;
    @BindView(R.id.store_manager_shopSpecialImg)
    ImageView storeManagerShopSpecialImg;
    @BindView(R.id.store_manager_shop_special_context)
    CommonCountText storeManagerShopSpecialContext;


    @BindView(R.id.store_manager_shopAddressLayout_main)
    RelativeLayout storeManagerShopAddressLayoutMain;
    private GridLayoutManager layoutManager;
    private StoreManagerIntroducePicAdapter adapter;

    @BindView(R.id.store_manager_shopAddressLayout)
    RelativeLayout storeManagerShopAddressLayout;
    @BindView(R.id.store_manager_shopAddressImg)
    ImageView storeManagerShopAddressImg;
    @BindView(R.id.store_manager_introducePic_layout_main)
    RelativeLayout storeManagerIntroducePicLayout;
    @BindView(R.id.store_manager_introducePic_layout)
    RelativeLayout storeManagerIntroducePicLayoutEditMode;
    @BindView(R.id.store_manager_shopTimeLayout)
    RelativeLayout storeManagerShopTimeLayout;
    @BindView(R.id.store_manager_shopSpecialLayout)
    RelativeLayout storeManagerShopSpecialLayout;
    @BindView(R.id.store_manager_introducePic_RecycleView)
    RecyclerView storeManagerIntroducePicRecycleView;
    @BindView(R.id.store_manager_introducePic_RecycleView_editMode)
    RecyclerView storeManagerIntroducePicRecycleViewEditMode;
    @BindView(R.id.store_manager_typeLayout)
    RelativeLayout storeManagerTypeLayout;
    @BindView(R.id.store_manager_type_img)
    ImageView storeManagerTypeImg;
    @BindView(R.id.storemanager_type_text)
    TextView storeManagerTypeText;
    @BindView(R.id.store_manager_main_scrollView)
    NestedScrollView storeManagerMainScrollView;
    /**
     * Category name looked up from the stored category id in initData; isChangeNotNeedReApplayInfo
     * compares the category field text with it to tell whether the category changed.
     */
    private String shopCategory;
    /**
     * Baselines of the identity pictures as returned by the presenter callbacks;
     * isChangeNeedReApplayInfo compares the current storeInfo pictures with these to decide
     * whether a re-review is required.
     */
    private String idPicSrc;
    private String inDoorPicSrc;
    private String outDoorPicSrc;
    private View headView;

    /**
     * Last keyboard height seen by the global layout listener; submit visibility changes only when
     * a newly computed height differs from this, so repeated layouts at the same height do
     * nothing.
     */
    private int currentKeyboardH;
    /**
     * Created on the first confirmation prompt and reused for later ones.
     */
    private CodeDialog dialog;
    private NiftyDialogBuilder builder;
    private RelativeLayout dialogLayout;
    private ArrayList<String> storeIntroducePics;
    View rootView;
    /**
     * Swipe tracking shared by all three touch listeners: isFirstRecord says the next ACTION_MOVE
     * should record startY, and both are reset on ACTION_UP or ACTION_CANCEL.
     */
    boolean isFirstRecord = true;
    float startY = 0;
    private StoreManagerPresenter presenter;
    /**
     * Set by isChangeNeedReApplayInfo when a change needs re-review, and read by
     * isChangeToDefault; it is reset only in initData, so once true it stays true for later
     * submits on the same screen.
     */
    boolean isChangeReApply = false;
    boolean isNeedReApply=false;//是否需要重新审核,关闭时刷新状态

    @Override
    protected int setLayout() {
        return R.layout.activity_store_management;
    }

    @Override
    protected void initData() {
        // Defaults come first so the seekbar has a range even when no stored schedule follows; the
        // re-apply and edit paths overwrite it from the first entry of the stored service times.
        storeManagerShopTimeSeekbar.setTime("09:00", "22:00");
        isChangeReApply = false;
        // With edit mode and no storeInfo, a toast is shown and nothing else in initData runs,
        // including the switch and picture grid setup.
        if (isEditMode && storeInfo == null) {
            Utils.showToast(getString(R.string.activity_StoreManagement_personIdentity_null),this);
            return;
        }
        initSwitBtn();
        initRecycleView();
        // Re-apply path: identity pictures are requested asynchronously and land in
        // setPersonalShopAuthenticateInfo or setEntityShopAuthenticateInfo. Identity state 0 takes
        // the personal request and any other value the entity one. The shop name goes into both
        // the set-up and edit name fields.
        if (isReApplay) {
            if (storeInfo.getShopIdentityState() == 0) {
                presenter.getPersonalShopAuthenticateInfo();
            } else if (storeInfo.getShopIdentityState() != 0) {
                presenter.getEntityShopAuthenticateInfo();
            }
            storeManagerShopNameEdittext.setText(Utils.replaceNullToEmpty(storeInfo.getShopName()));
            storeManagerEditShopNameEdittext.setText(Utils.replaceNullToEmpty(storeInfo.getShopName()));
            // The category id is resolved to a display name through the local classify table. A
            // missing row gives an empty name; a lookup exception is logged and shopCategory is
            // not set.
            try {
                SysClassifyDao dao = new SysClassifyDao(this);
                SysClassify sysClass = dao.getSysClassifyBySysClassifyId(storeInfo.getShopCategory());
                shopCategory = sysClass == null ? "" : sysClass.getClassifyName();
                storeManagerShopTypeEdittext.setText(Utils.replaceNullToEmpty(shopCategory));
            } catch (Exception e) {
                LogUtils.e("StoreManagementActivity", "获取分类失败", e);
            }
            // The shown address is the located address followed directly by the typed detail, with
            // null parts as empty text; isChangeNotNeedReApplayInfo rebuilds the same
            // concatenation to detect an address change.
            storeManagerShopAddressEdittext.setText(Utils.replaceNullToEmpty(storeInfo.getShopLocationAddress()) + Utils.replaceNullToEmpty(storeInfo.getShopWriteAddress()));
            storeManagerShopPhoneEdittext.setText(storeInfo.getCustomerServiceNumber());
            storeManagerShopTimeSeekbar.setTime(storeInfo.getShopServiceTimeList().get(0).getStart_Time(), storeInfo.getShopServiceTimeList().get(0).getEnd_Time());
            storeManagerShopSpecialContext.setEditText(Utils.replaceNullToEmpty(storeInfo.getShopIntroduction()));
        } else {
            // Set-up mode reads only the saved draft, so with no draft the fields stay blank. Shop
            // type 2 shows the indoor and outdoor pictures; any other type shows the identity
            // picture.
            if (!isEditMode) {//设置模式
                if (savedInfo != null) {
                    if (savedInfo.getShopType() == 2) {//实体店铺
                        picSet(savedInfo.getShopInsideImage(), setInfoEntityInDoorPic);
                        picSet(savedInfo.getShopOutImage(), setInfoEntityOutDoorPic);
                    } else {
                        picSet(savedInfo.getIdImage(), setInfoPersonalPic);
                    }
                    storeManagerShopNameEdittext.setText(Utils.replaceNullToEmpty(savedInfo.getShopName()));
                    storeManagerShopTypeEdittext.setText(Utils.replaceNullToEmpty(savedInfo.getShopCategoryName()));
                    // The phone defaults to the logged-in user's mobile number only when the draft
                    // has no customer service number and a user is logged in.
                    if (Utils.isEmpty(savedInfo.getCustomerServiceNumber()) && MyApplication.getInstance().islogin()) {
                        storeManagerShopPhoneEdittext.setText(MyApplication.getInstance().getCurLoginUser().getMobilePhone());
                    } else {
                        storeManagerShopPhoneEdittext.setText(Utils.replaceNullToEmpty(savedInfo.getCustomerServiceNumber()));
                    }
                    setAddress();
                    storeManagerShopSpecialContext.setEditText(Utils.replaceNullToEmpty(savedInfo.getShopIntroduction()));
                }
            } else {//修改模式
                // The edit path mirrors the re-apply path, except that the introduction goes into
                // the edit-mode text widget rather than the set-up one.
                if (storeInfo.getShopIdentityState() == 0) {
                    presenter.getPersonalShopAuthenticateInfo();
                } else if (storeInfo.getShopIdentityState() != 0) {
                    presenter.getEntityShopAuthenticateInfo();
                }
                storeManagerShopNameEdittext.setText(Utils.replaceNullToEmpty(storeInfo.getShopName()));
                storeManagerEditShopNameEdittext.setText(Utils.replaceNullToEmpty(storeInfo.getShopName()));
                try {
                    SysClassifyDao dao = new SysClassifyDao(this);
                    SysClassify sysClass = dao.getSysClassifyBySysClassifyId(storeInfo.getShopCategory());
                    shopCategory = sysClass == null ? "" : sysClass.getClassifyName();
                    storeManagerShopTypeEdittext.setText(Utils.replaceNullToEmpty(shopCategory));
                } catch (Exception e) {
                    LogUtils.e("StoreManagementActivity", "获取分类失败", e);
                }

                storeManagerShopAddressEdittext.setText(Utils.replaceNullToEmpty(storeInfo.getShopLocationAddress()) + Utils.replaceNullToEmpty(storeInfo.getShopWriteAddress()));
                storeManagerShopPhoneEdittext.setText(storeInfo.getCustomerServiceNumber());
                storeManagerShopTimeSeekbar.setTime(storeInfo.getShopServiceTimeList().get(0).getStart_Time(), storeInfo.getShopServiceTimeList().get(0).getEnd_Time());
                storeManagerShopEditSpecialContext.setEditText(Utils.replaceNullToEmpty(storeInfo.getShopIntroduction()));
            }

        }
    }

    /**
     * 初始化开关按钮
     */
    private void initSwitBtn() {
        if (storeInfo != null) {
            // Shop state 2 checks the switch without animation; any other state, or a null
            // storeInfo, leaves it at its layout default.
            if (storeInfo.getShopState() == 2) {//营业状态停用
                storeManagerStopServeiceBtn.setCheckedImmediately(true);
            }
        }
    }

    /**
     * 初始化图片适配器
     */
    private void initRecycleView() {
        // The inflated header carries the add-picture button. Both the header and the button route
        // to onClick, where only the button's id opens the picture picker.
        headView = getLayoutInflater().inflate(R.layout.image_recyclerview_headview, null);
        headView.findViewById(R.id.image_recyclerview_add_btn).setOnClickListener(this);
        headView.setOnClickListener(this);
        // Re-apply, and set-up with a draft, use the set-up grid with the header always added.
        // Every other case, including set-up without a draft, builds the edit grid from storeInfo
        // and adds the header only when fewer than 5 pictures exist, so a full set of 5 shows no
        // add button.
        if (isReApplay) {//重新申请
            layoutManager = new GridLayoutManager(this, 2);
            adapter = new StoreManagerIntroducePicAdapter(this, storeInfo.getShopImgList(), false);
            storeManagerIntroducePicRecycleView.setLayoutManager(layoutManager);
            storeManagerIntroducePicRecycleView.addItemDecoration(new DividerGridItemDecoration((int) getResources().getDimension(R.dimen.item_image_margin)));
            adapter.addHeadView(headView);
            storeManagerIntroducePicRecycleView.setAdapter(adapter);
        } else {
            if (!isEditMode && savedInfo != null) {
                layoutManager = new GridLayoutManager(this, 2);
                adapter = new StoreManagerIntroducePicAdapter(this, savedInfo.getShopImage(), false);
                storeManagerIntroducePicRecycleView.setLayoutManager(layoutManager);
                storeManagerIntroducePicRecycleView.addItemDecoration(new DividerGridItemDecoration((int) getResources().getDimension(R.dimen.item_image_margin)));
                adapter.addHeadView(headView);
                storeManagerIntroducePicRecycleView.setAdapter(adapter);
            } else {
                adapter = new StoreManagerIntroducePicAdapter(this, storeInfo.getShopImgList(), false);
                layoutManager = new GridLayoutManager(this, 2);
                layoutManager.setOrientation(GridLayoutManager.VERTICAL);
                layoutManager.setSmoothScrollbarEnabled(true);
                storeManagerIntroducePicRecycleViewEditMode.setLayoutManager(layoutManager);
                storeManagerIntroducePicRecycleViewEditMode.addItemDecoration(new DividerGridItemDecoration((int) getResources().getDimension(R.dimen.item_image_margin)));
                if (storeInfo.getShopImgList().size() < 5) {
                    adapter.addHeadView(headView);
                }
                storeManagerIntroducePicRecycleViewEditMode.setAdapter(adapter);
            }

        }
        // The header reference is also handed to the adapter directly, even when it was not added
        // as a header.
        adapter.headView = headView;
    }

    @Override
    protected void initPresenter() {
        presenter = new StoreManagerPresenter(this, this);
    }

    @Override
    protected void setViewListener() {
        stopShopView.setOnClickListener(this);
        storeManagerTypeLayout.setOnClickListener(this);
        storeManagerShopTypeEdittext.setOnClickListener(this);
        storeManagerAddreddLayout.setOnClickListener(this);
        setInfoPersonalPic.setOnClickListener(this);
        setInfoEntityOutDoorPic.setOnClickListener(this);
        setInfoEntityInDoorPic.setOnClickListener(this);
        submit.setOnClickListener(this);
        storeManagerShopAddressEdittext.setOnClickListener(this);
        storeManagerEditTypeLayout.setOnClickListener(this);
        storeManagerEditInfoPersonalAddIdcardImg.setOnClickListener(this);
        storeManagerEditInfoEntityAddOutdoorImg.setOnClickListener(this);
        storeManagerEditInfoEntityAddIndoorImg.setOnClickListener(this);
        // Runs after the click listeners are set; it also installs the keyboard watcher that hides
        // submit while the keyboard is open.
        setScrollToHideKeyBoard();
    }

    /**
     * 设置滑动页面隐藏键盘
     */
    private void setScrollToHideKeyBoard() {
        rootView = findViewById(R.id.store_manager_root_view);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Keyboard height is the screen height minus the visible window height, with the
                // top pinned to the status bar height. Example: on a 1920 px screen with a 60 px
                // status bar, a visible bottom of 1920 gives 1920 - 1860 = 60, under 300, so
                // submit returns after 300 ms. A bottom of 1100 gives 880, and submit is hidden at
                // once.
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int statusBarH = getStatusBarHeight();
                int screenH = rootView.getRootView().getHeight();
                if (r.top != statusBarH) {
                    r.top = statusBarH;
                }
                int keyboardH = screenH - (r.bottom - r.top);
                if (keyboardH != currentKeyboardH) {
                    currentKeyboardH = keyboardH;
                    // The 300 ms delay lets the keyboard finish closing before the button returns.
                    // A height of exactly 300 matches neither branch, so visibility is left as it
                    // was.
                    if (keyboardH < 300) {//可见区域增大
                        new Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        submit.setVisibility(View.VISIBLE);
                                    }
                                }
                                , 300);

                    }
                    if (keyboardH > 300) {//可见区域缩小
                        submit.setVisibility(View.GONE);
                    }
                }

            }
        });
        storeManagerMainScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the time seekbar is being dragged, scroll view events are forwarded to it
                // and consumed, so the page does not scroll under the thumb.
                if (storeManagerShopTimeSeekbar.isMove) {
                    storeManagerShopTimeSeekbar.onInterceptTouchEvent(event);
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    // The start point is taken from the first ACTION_MOVE, not ACTION_DOWN, so a
                    // swipe is measured from where movement began.
                    case MotionEvent.ACTION_MOVE:
                        if (isFirstRecord) {//记录开始位置
                            startY = event.getY();
                            isFirstRecord = false;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: //如果滑动距离大于30判定为滑动,就隐藏键盘
                        // More than 30 px of vertical travel counts as a swipe and hides the
                        // keyboard; less is treated as a tap. Returning false lets the scroll view
                        // still handle the event.
                        if (Math.abs(event.getY() - startY) > 30) {
                            CommonUtils.hideSoftInput(mAct, storeManagerMainScrollView);
                        }
                        isFirstRecord = true;
                        startY = 0;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // The two included sections use the same swipe rule without the seekbar check, and they
        // share startY and isFirstRecord with the scroll view listener.
        setInfoIncludeview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) { //如果滑动距离大于30判定为滑动,就隐藏键盘
                    if (Math.abs(event.getY() - startY) > 30) {
                        CommonUtils.hideSoftInput(mAct, storeManagerMainScrollView);
                    }
                    isFirstRecord = true;
                    startY = 0;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) { //记录开始位置
                    if (isFirstRecord) {
                        startY = event.getY();
                        isFirstRecord = false;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) { //如果滑动距离大于30判定为滑动,就隐藏键盘
                    if (Math.abs(event.getY() - startY) > 30) {
                        CommonUtils.hideSoftInput(mAct, storeManagerMainScrollView);
                    }
                    isFirstRecord = true;
                    startY = 0;
                }
                return false;
            }
        });

        editInfoIncludeview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (Math.abs(event.getY() - startY) > 30) {
                        CommonUtils.hideSoftInput(mAct, storeManagerMainScrollView);
                    }
                    isFirstRecord = true;
                    startY = 0;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (isFirstRecord) {
                        startY = event.getY();
                        isFirstRecord = false;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (Math.abs(event.getY() - startY) > 30) {
                        CommonUtils.hideSoftInput(mAct, storeManagerMainScrollView);
                    }
                    isFirstRecord = true;
                    startY = 0;
                }
                return false;
            }
        });
    }

    @Override
    protected void initPersonalShopViewInSetMode() {
        // Each of these four methods lays out the screen for one mode and shop kind. Set-up
        // layouts show the type chooser and set-up section and hide the stop-service switch. Edit
        // layouts do the reverse, show the edit picture grid and relabel submit.
        storeManagerStopServeiceLayout.setVisibility(View.GONE);
        storeManagerTypeLayout.setVisibility(View.VISIBLE);
        setInfoIncludeview.setVisibility(View.VISIBLE);
        editInfoIncludeview.setVisibility(View.GONE);
        storeManagerShopAddressLayoutMain.setVisibility(View.VISIBLE);
        storeManagerSetInfoEntity.setVisibility(View.GONE);
        storeManagerSetInfoPersonal.setVisibility(View.VISIBLE);
        storeManagerStopNameLayoutMain.setVisibility(View.VISIBLE);
        storeManagerIntroducePicLayoutEditMode.setVisibility(View.GONE);
        // The icon and the background colour constant depend on the shop kind, and the same pair
        // is repeated in the edit-mode method, so the two methods must change together.
        storeManagerTypeImg.setImageResource(R.drawable.icon_person);
        storeManagerTypeText.setText(getResources().getString(R.string.activity_StoreManagement_shopType_personal));
        storeManagerTypeLayout.setBackgroundColor(0xffD9BC8A);
    }

    @Override
    protected void initEntityShopViewInSetMode() {
        storeManagerStopServeiceLayout.setVisibility(View.GONE);
        storeManagerTypeLayout.setVisibility(View.VISIBLE);
        setInfoIncludeview.setVisibility(View.VISIBLE);
        editInfoIncludeview.setVisibility(View.GONE);
        storeManagerShopAddressLayoutMain.setVisibility(View.VISIBLE);
        storeManagerSetInfoEntity.setVisibility(View.VISIBLE);
        storeManagerSetInfoPersonal.setVisibility(View.GONE);
        storeManagerStopNameLayoutMain.setVisibility(View.VISIBLE);
        storeManagerIntroducePicLayoutEditMode.setVisibility(View.GONE);
        storeManagerTypeImg.setImageResource(R.drawable.icon_shop);
        storeManagerTypeText.setText(getResources().getString(R.string.activity_StoreManagement_shopType_entity));
        storeManagerTypeLayout.setBackgroundColor(0xff00A699);
    }

    @Override
    protected void initPersonalShopViewInEditMode() {
        // In edit layouts the submit validator reads the edit-section picture views, so these
        // visibility settings must keep that section shown.
        storeManagerStopServeiceLayout.setVisibility(View.VISIBLE);
        storeManagerTypeLayout.setVisibility(View.GONE);
        setInfoIncludeview.setVisibility(View.GONE);
        editInfoIncludeview.setVisibility(View.VISIBLE);
        storeManagerEditInfoEntity.setVisibility(View.GONE);
        storeManagerEditInfoPersonal.setVisibility(View.VISIBLE);
        storeManagerStopNameLayoutMain.setVisibility(View.GONE);
        storeManagerIntroducePicLayoutEditMode.setVisibility(View.VISIBLE);
        submit.setText(getResources().getString(R.string.submit_edit_text));
        storeManagerEditTypeImg.setImageResource(R.drawable.icon_person);
        storeManagerEditShopTypeText.setText(getResources().getString(R.string.activity_StoreManagement_shopType_personal));
        storeManagerEditTypeLayout.setBackgroundColor(0xffD9BC8A);
    }

    @Override
    protected void initEntityShopViewInEditMode() {
        storeManagerStopServeiceLayout.setVisibility(View.VISIBLE);
        storeManagerTypeLayout.setVisibility(View.GONE);
        setInfoIncludeview.setVisibility(View.GONE);
        editInfoIncludeview.setVisibility(View.VISIBLE);
        storeManagerEditInfoEntity.setVisibility(View.VISIBLE);
        storeManagerEditInfoPersonal.setVisibility(View.GONE);
        storeManagerStopNameLayoutMain.setVisibility(View.GONE);
        storeManagerIntroducePicLayoutEditMode.setVisibility(View.VISIBLE);
        submit.setText(getResources().getString(R.string.submit_edit_text));
        storeManagerEditTypeImg.setImageResource(R.drawable.icon_shop);
        storeManagerEditShopTypeText.setText(getResources().getString(R.string.activity_StoreManagement_shopType_entity));
        storeManagerEditTypeLayout.setBackgroundColor(0xff00A699);
    }

    /**
     * 选择地址
     */
    private void jumpToChoiceShopAddressAct() {
        Intent selectAddressIntent = new Intent(this, EditAddressActivity.class);
        ServiceAddressListBean addressBean = new ServiceAddressListBean();
        // Coordinates come from the draft when positive and otherwise from the current location.
        // If either result is still not positive, the located address is sent blank.
        addressBean.setLatitude(savedInfo.getShopLatitude() <= 0.0 ? LocationUtil.getInstance().getLocationLatitude(this) : savedInfo.getShopLatitude());
        addressBean.setLongitude(savedInfo.getShopLongitude() <= 0.0 ? LocationUtil.getInstance().getLocationLongitude(this) : savedInfo.getShopLongitude());
        if (addressBean.getLongitude() <= 0.0 || addressBean.getLatitude() <= 0.0) {
            addressBean.setLinkAddress("");
        } else {
            // With usable coordinates the draft's located address is used, or the current
            // location's address when the draft's is empty.
            addressBean.setLinkAddress(Utils.isEmpty(Utils.replaceNullToEmpty(savedInfo.getShopLocationAddress())) ? LocationUtil.getInstance().getLocationAddress(this) : Utils.replaceNullToEmpty(savedInfo.getShopLocationAddress()));
        }
        // The typed address detail comes from storeInfo when editing or re-applying and from the
        // draft otherwise; either way, the result is written back to the draft.
        if ((storeInfo != null && isEditMode) || isReApplay) {
            addressBean.setAddressDetail(Utils.replaceNullToEmpty(storeInfo.getShopWriteAddress()));
        } else {
            addressBean.setAddressDetail(Utils.replaceNullToEmpty(savedInfo.getShopWriteAddress()));
        }
        Bundle bundleAddress = new Bundle();
        bundleAddress.putSerializable("ServiceAddress", addressBean);
        bundleAddress.putBoolean("AddServiceAddress", true);
        selectAddressIntent.putExtras(bundleAddress);
        // onActivityResult handles request 102 by copying the chosen address and coordinates into
        // savedInfo and redrawing the address field.
        startActivityForResult(selectAddressIntent, 102);
    }

    /**
     * 设置图片
     */
    private void picSet(String picUrl, ImageView imageView) {
        // An empty URL loads nothing. For the two identity picture views it also clears the
        // draft's identity image, so set-up validation asks for it again.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (Utils.isEmpty(picUrl)) {
            if (imageView == setInfoPersonalPic || imageView == storeManagerEditInfoPersonalAddIdcardImg) {
                savedInfo.setIdImage(null);
            }
        } else {
            // Values that are not file or http(s) URLs are treated as storage keys and resolved
            // through OSSClientHelp with the E_150w_150h style; local and web URLs load as they
            // are, with defaultbg as the placeholder.
            ImageViewUtil.setIamgeView(this, imageView, picUrl != null && !picUrl.startsWith("file://") && !picUrl.startsWith("http://") && !picUrl.startsWith("https://") ? OSSClientHelp.getResourceURL(picUrl, ImageStyle.E_150w_150h.getName()) : picUrl, R.drawable.defaultbg);
        }
    }

    /**
     * 设置地址
     */
    private void setAddress() {
        // Same located-plus-detail concatenation as initData, built from the draft.
        storeManagerShopAddressEdittext.setText(Utils.replaceNullToEmpty(savedInfo.getShopLocationAddress()) + Utils.replaceNullToEmpty(savedInfo.getShopWriteAddress()));
    }

    /**
     * @Description: 选择网点类型
     */
    private void jumpToSelectStoreClassifyAct() {
        Intent intent = new Intent(this, StoreClassifySelectActivity.class);
        // Request 101 returns the category name and id, which onActivityResult writes to the
        // category field and, when storeInfo exists, into storeInfo.
        startActivityForResult(intent, 101);
    }


    /**
     * @Description: 点击修改店铺类型,跳转到选择对话框
     */
    private void jumpToChoiceShopTypeAct() {
        // Started without a request code, so nothing here reacts to the choice when that screen
        // returns.
        Intent intent = new Intent(this, OpenStoreChoiceShopTypeActivity.class);
        intent.putExtra("is_edit_mode", true);
        intent.putExtra("is_change_mode", true);
        startActivity(intent);
    }


    /**
     * 选择图片
     */
    private void jumpToSelectPicAct(int REQUEST_CODE) {
        // ONLY_ONE_PIC limits the picker to one picture. REQUEST_CODE, 103 to 108, tells
        // onActivityResult which picture slot and view receive the first selected path.
        Intent intent = new Intent(this, SelectPictureActivity.class);
        intent.putExtra("ONLY_ONE_PIC", true);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void changeShopOpenStatus(boolean isSuccess) {
        if (isSuccess) {
            // The switch is flipped only after the server reports success, so a failed request
            // leaves it unchanged. The toast then tells the new state.
            storeManagerStopServeiceBtn.setChecked(!storeManagerStopServeiceBtn.isChecked());
            if (storeManagerStopServeiceBtn.isChecked()) {
                Utils.showToast(getResources().getString(R.string.stop_success),this);
            } else {
                Utils.showToast(getResources().getString(R.string.open_success),this);
            }
        }
    }

    @Override
    public void shopNameUserCheched(boolean isUsed) {
        // Reached from the presenter after isShopNameUsed; only a free name goes on to upload and
        // submission, and otherwise nothing is sent.
        if (!isUsed) {
            upLoadImgAndShopInfo();
        } else {
            Utils.showToast("店铺名称已经存在，请换个试试", this);
        }
    }

    private void upLoadImgAndShopInfo() {
        // In edit mode, when isChangeToDefault reports a change that needs re-review, the user
        // must confirm in a dialog first. Confirming uploads the pictures and sets isNeedReApply,
        // so closing later posts the state-change event. Other submits upload directly.
        if (isEditMode) {
            if (isChangeToDefault()) {
                if (dialog == null) {
                    dialog = new CodeDialog(StoreManagerActivity.this, getResources().getString(R.string.activity_StoreManagement_check_change), getResources().getString(R.string.activity_StoreManagement_defaultDialog_message));
                    dialog.setOnClick(R.id.dialog_button_submit, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            uploadImage(isEditMode);
                            dialog.dismiss();
                            isNeedReApply=true;
                        }
                    });
                }
                // The reused dialog's text is cleared before each show.
                dialog.clearText();
                dialog.show();
            } else {
                uploadImage(isEditMode);
            }
        } else {
            uploadImage(isEditMode);
        }
    }

    /**
     * 判断是否变化到默认,需要重新审核
     */
    public boolean isChangeToDefault() {
        // Only meaningful after isChangeNeedReApplayInfo has run in the same submit, because it
        // reads isChangeReApply and compares the changed storeInfo with defaultStoreInfo. One
        // differing item is enough: shop kind, name or introduction, or, when those match, the
        // identity pictures for the current kind. Example: default type 1 against storeInfo type 2
        // gives true without comparing pictures.
        boolean result = false;
        if (isChangeReApply) {
            if ((defaultStoreInfo.getShopType() == 1 && storeInfo.getShopType() != 1) || (defaultStoreInfo.getShopType() == 2 && storeInfo.getShopIdentityState() != 2)) {
                result = true;
            }
            if (!defaultStoreInfo.getShopName().equals(storeInfo.getShopName())) {
                result = true;
            }
            if (!defaultStoreInfo.getShopIntroduction().equals(storeInfo.getShopIntroduction())) {
                result = true;
            }
            if (!result) {
                if (storeInfo.getShopType() == 1) {//个人
                    if (!storeInfo.getIdImage().equals(defaultStoreInfo.getIdImage())) {
                        result = true;
                    }
                } else {//企业
                    if (!storeInfo.getShopInsideImage().equals(defaultStoreInfo.getShopInsideImage()) || !storeInfo.getShopOutImage().equals(defaultStoreInfo.getShopOutImage())) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void openOrModifyStore(boolean isSuccess) {
        // The progress dialog from the upload is closed first in both outcomes.
        LoadingProgressDialog.stopProgressDialog();
        if (isSuccess) {
            commitSuccessAndClose();
        } else {
            Utils.showToast("失败", this);
        }
    }

    @Override
    public void justModifyStore(int state) {
        LoadingProgressDialog.stopProgressDialog();
        // A state of -1 signals failure; any other value closes the screen through the overload
        // that may post a state-change event.
        if (-1 != state) {
            commitSuccessAndClose(state);
        } else {
            Utils.showToast("失败", this);
        }
    }

    @Override
    public void setPersonalShopAuthenticateInfo(PersonalIdentityBean bean) {
        // Stores the bean, keeps its picture in idPicSrc as the change-detection baseline and
        // copies it into storeInfo. The picture shows in the set-up view when re-applying and in
        // the edit view otherwise. Exceptions are caught and dropped.
        try {
            this.personalIdentityBean = bean;
            if (isEditMode && bean == null) {
                Utils.showToast(getString(R.string.activity_StoreManagement_personIdentity_null_2),this);
                finish();
            }
            idPicSrc = personalIdentityBean.getIdImage();
            if(storeInfo!=null){
                storeInfo.setIdImage(idPicSrc);
            }
            if (isReApplay) {
                picSet(idPicSrc, setInfoPersonalPic);
            } else {
                picSet(idPicSrc, storeManagerEditInfoPersonalAddIdcardImg);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void setEntityShopAuthenticateInfo(ShopIdentityBean bean) {
        try {
            // Keeps the indoor and outdoor pictures as baselines in inDoorPicSrc and outDoorPicSrc
            // and copies them into storeInfo. They show in the set-up views when re-applying and
            // in the edit views otherwise; exceptions are caught and dropped.
            this.shopIdentityBean = bean;
            inDoorPicSrc = shopIdentityBean.getShopInsideImage();
            outDoorPicSrc = shopIdentityBean.getShopOutImage();
            if(storeInfo!=null){
                storeInfo.setShopInsideImage(inDoorPicSrc);
                storeInfo.setShopOutImage(outDoorPicSrc);
            }
            if (isReApplay) {
                picSet(inDoorPicSrc, setInfoEntityInDoorPic);
                picSet(outDoorPicSrc, setInfoEntityOutDoorPic);
            } else {
                picSet(inDoorPicSrc, storeManagerEditInfoEntityAddIndoorImg);
                picSet(outDoorPicSrc, storeManagerEditInfoEntityAddOutdoorImg);
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onRequestFail(String s) {
        // Presenter failures arrive as a message, shown in a toast.
        Utils.showToast(s,this);
    }

    @Override
    public void onClick(View v) {
        // Submit first stores the set-up fields into the draft, so validation and change detection
        // that read savedInfo see current values.
        switch (v.getId()) {
            case R.id.submit:// 点击提交
                saveInfo();//保存一份数据
                if (isEditMode) {
                    dataVerifyAndSubmitInEditMode();
                } else {
                    dataVerifyAndSubmitInSetMode();
                }
                break;
            case R.id.store_manager_addreddLayout:
                jumpToChoiceShopAddressAct();
                break;
            case R.id.store_manager_typeLayout:
                jumpToChoiceShopTypeAct();
                break;
            case R.id.store_manager_editTypeLayout:
                jumpToChoiceShopTypeAct();
                break;
            case R.id.store_manager_shopAddressEdittext:
                jumpToChoiceShopAddressAct();
                break;
            case R.id.store_manager_shopTypeEdittext:
                jumpToSelectStoreClassifyAct();
                break;
            // Request codes 103 to 105 fill the set-up picture views and 106 to 108 the edit ones;
            // onActivityResult maps each code back to its view and field.
            case R.id.set_info_iv_idcard_img://设置时手持照片
                jumpToSelectPicAct(103);
                break;
            case R.id.set_info_entity_indoor_iv://设置时室内照片
                jumpToSelectPicAct(104);
                break;
            case R.id.set_info_entity_outdoor_iv://设置时室外照片
                jumpToSelectPicAct(105);
                break;
            case R.id.set_info_add_idcard_img://编辑时手持照片
                jumpToSelectPicAct(106);
                break;
            case R.id.set_info_entity_add_indoor_img://编辑时室内照片
                jumpToSelectPicAct(107);
                break;
            case R.id.set_info_entity_add_outdoor_img://编辑时室外照片
                jumpToSelectPicAct(108);
                break;
            case R.id.image_recyclerview_add_btn://选择图片
                // The picker's limit is 5 minus the pictures already chosen; with 3 chosen it
                // allows 2 more.
                Intent intent = new Intent(this, SelectPictureActivity.class);
                intent.putExtra("UPLOAD_IMAGE_MAX_NUMBER", 5 - adapter.getSelectedPicCount());
                startActivityForResult(intent, 109);
                break;
            case R.id.stop_shop_view:
                // A fast double tap is ignored, and no request is made without a network. The
                // switch itself is left alone here. The argument is 2, the shop state that checks
                // the switch in initSwitBtn, when the switch is off, and 1 when it is on.
                if (!Utils.isFastDoubleClick()) {
                    if (Utils.isNetworkAvailable(mAct)) {
                        if (storeManagerStopServeiceBtn.isChecked()) {
                            presenter.stopShopService(1);
                        } else {
                            presenter.stopShopService(2);
                        }
                    } else {
                        Utils.showToast("请检查您的网络后重试", this);
                    }

                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result needs RESULT_OK and data. Result 101 updates the category text and, when
        // storeInfo exists, its category id and name.
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            storeManagerShopTypeEdittext.setText(data.getStringExtra("selected_shop_type"));
            if (storeInfo != null) {//重新申请或修改时
                storeInfo.setShopCategory(data.getStringExtra("selected_shop_type_num"));
                storeInfo.setShopCategoryName(data.getStringExtra("selected_shop_type"));
            }
        } else if (requestCode == 102 && resultCode == RESULT_OK && data != null) {//选择地址
            // A chosen address updates only the draft; setAddress redraws the field, and
            // isChangeNotNeedReApplayInfo later copies the draft address into storeInfo.
            ServiceAddressListBean addressBean = (ServiceAddressListBean) data.getExtras().getSerializable("ServiceAddress");
            if (addressBean != null) {
                savedInfo.setShopLocationAddress(addressBean.getLinkAddress());
                savedInfo.setShopWriteAddress(addressBean.getAddressDetail());
                savedInfo.setShopLongitude(addressBean.getLongitude());
                savedInfo.setShopLatitude(addressBean.getLatitude());
                setAddress();
            }
        } else if (requestCode == 109 && resultCode == RESULT_OK && data != null && adapter != null) {//点击选择图片返回
            // After the grid is refreshed, the add header stays while fewer than 5 pictures are
            // held and is removed at 5: 4 pictures keep it, 5 remove it. The draft's shop image
            // list is then replaced with the adapter's full list.
            storeIntroducePics = data.getExtras().getStringArrayList("intent_selected_picture");
            adapter.refreshData(storeIntroducePics);
            if (adapter.getAllDatas().size() < 5 || headView == null) {
                adapter.addHeadView(headView);
            } else {
                adapter.removeHeadView();
            }
            savedInfo.setShopImage((ArrayList<String>) adapter.getAllDatas());
        } else if (resultCode == RESULT_OK && data != null && data.getExtras().getStringArrayList("intent_selected_picture").size() > 0) {
            String url = data.getExtras().getStringArrayList("intent_selected_picture").get(0);
            if (requestCode == 103) {
                // For set-up slots the path goes to storeInfo when re-applying and to the draft
                // otherwise; edit slots 106 to 108 always write storeInfo.
                if (isReApplay) {
                    storeInfo.setIdImage(url);
                } else {
                    savedInfo.setIdImage(url);
                }
                picSet(url, setInfoPersonalPic);
            } else if (requestCode == 104) {
                if (isReApplay) {
                    storeInfo.setShopInsideImage(url);
                } else {
                    savedInfo.setShopInsideImage(url);
                }
                picSet(url, setInfoEntityInDoorPic);
            } else if (requestCode == 105) {
                if (isReApplay) {
                    storeInfo.setShopOutImage(url);
                } else {
                    savedInfo.setShopOutImage(url);
                }
                picSet(url, setInfoEntityOutDoorPic);
            } else if (requestCode == 106) {
                storeInfo.setIdImage(url);
                picSet(url, storeManagerEditInfoPersonalAddIdcardImg);
            } else if (requestCode == 107) {
                storeInfo.setShopInsideImage(url);
                picSet(url, storeManagerEditInfoEntityAddIndoorImg);
            } else if (requestCode == 108) {
                storeInfo.setShopOutImage(url);
                picSet(url, storeManagerEditInfoEntityAddOutdoorImg);
            }

        }
    }

    @Override
    protected void onDestroy() {
        try {
            // When the presenter has sent a request, a ShopStateChangeEvent with code 100 is
            // posted on close, and an existing draft is saved. Errors here are swallowed so
            // super.onDestroy still runs.
            if(presenter.isHasRequest){
                EventCenter.post(new ShopStateChangeEvent(100));
            }
            if (savedInfo != null) {
                saveInfo();
            }
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    private void saveInfo() {
        // Only the set-up name, phone and introduction fields are written, and the draft is then
        // persisted with Utils.saveOpenStoreInfo. Address, pictures and category reach savedInfo
        // through onActivityResult instead.
        savedInfo.setShopName(Utils.replaceNullToEmpty(storeManagerShopNameEdittext.getText().toString().trim()));
        savedInfo.setCustomerServiceNumber(Utils.replaceNullToEmpty(storeManagerShopPhoneEdittext.getText().toString()));
        savedInfo.setShopIntroduction(Utils.replaceNullToEmpty(storeManagerShopSpecialContext.getEditText()));
        Utils.saveOpenStoreInfo(this);
    }

    private void dataVerifyAndSubmitInEditMode() {
        // The checks run as an else-if chain, so at most one field message is collected, plus the
        // separate time check. Example: an empty name and a closing time before opening give two
        // lines, the name message then the time message.
        boolean submitFlag = true;
        StringBuilder builder = new StringBuilder();
        if (storeManagerEditShopNameEdittext.getText().toString().trim().length() == 0) {//验证店铺名称非空
            builder.append("请填写店铺名称\n");
            submitFlag = false;
        } else if (storeManagerShopTypeEdittext.getText().toString().trim().length() == 0) {//验证店铺类型
            builder.append("请选择店铺类型\n");
            submitFlag = false;
        } else if (storeInfo.getShopIdentityState() != 0 && storeManagerShopAddressEdittext.getText().toString().length() == 0) {//验证地址
            builder.append("请选择服务地址\n");
            submitFlag = false;
        } else if (storeManagerShopPhoneEdittext.getText().toString().trim().length() == 0) {//电话
            builder.append("请选择联系电话\n");
            submitFlag = false;
        } else if (storeType == 1 && storeManagerEditInfoPersonalAddIdcardImg.getTag() == null) {//个人,上传身份证照片
            builder.append("请上传身份认证照片\n");
            submitFlag = false;
        } else if (storeType == 2) {//实体
            if (storeManagerEditInfoEntityAddOutdoorImg.getTag() == null) {//上传门头照片
                builder.append("请上传店铺门头照片\n");
                submitFlag = false;
            } else if (storeManagerEditInfoEntityAddIndoorImg.getTag() == null) {//上传室内照片
                builder.append("请上传店铺室内照片\n");
                submitFlag = false;
            } else if (adapter != null && adapter.getSelectedPicCount() < 2) {//形象照数量
                builder.append("请上传2-5张店铺形象照\n");
                submitFlag = false;
            } else if (!Utils.isPhoneOrFixedCall(storeManagerShopPhoneEdittext.getText().toString().trim())) {//验证电话号码
                builder.append("请填写正确的联系方式\n");
                submitFlag = false;
            }
        } else {//公共
            if (adapter != null && adapter.getSelectedPicCount() < 2) {
                builder.append("请上传2-5张店铺形象照\n");
                submitFlag = false;
            } else if (!Utils.isPhoneOrFixedCall(storeManagerShopPhoneEdittext.getText().toString().trim())) {//验证电话号码
                builder.append("请填写正确的联系方式\n");
                submitFlag = false;
            }
        }
        // A true result from DateHelper.checkDateLegal is treated as an invalid opening range.
        if (DateHelper.checkDateLegal(storeManagerShopTimeSeekbar.getStartTime(), storeManagerShopTimeSeekbar.getEndTime())) {
            builder.append("打烊时间要大于营业时间\n");
            submitFlag = false;
        }
        if (submitFlag) {//验证数据,并提交申请
            // The non-short-circuit | makes both checks run, because each writes the detected
            // changes into storeInfo. With ||, a change found by the first would skip the second's
            // updates and its re-review flag. With no change at all, the screen just closes.
            if (isChangeNotNeedReApplayInfo() | isChangeNeedReApplayInfo()) {//有修改时提交
                presenter.isShopNameUsed(storeManagerEditShopNameEdittext.getText().toString().trim());
            } else {
                finish();
            }

        } else {
            // Every message ends with a newline, so removing the last character drops only the
            // final one. This runs only when submitFlag is false, and that happens only after a
            // message was appended, so the builder is never empty here.
            builder.deleteCharAt(builder.length() - 1);
            Utils.showToast(builder.toString(), this);
        }
    }

    /**
     * 不需要重新申请的变换数据
     */
    private boolean isChangeNotNeedReApplayInfo() {
        // Each check compares the screen with storeInfo and, on a difference, copies the new value
        // into storeInfo so it is sent later. Address and phone are copied from savedInfo, which
        // the address result and saveInfo have already updated. An exception stops the checks and
        // returns what was found so far.
        boolean result = false;
        try {
            //判断是否改变店铺类型
            if (!storeManagerShopTypeEdittext.getText().toString().equals(shopCategory)) {
                // The category was already written to storeInfo when it was chosen, so only the
                // flag is set here.
                result = true;
            }
            //判断是否地址信息
            if (!(Utils.replaceNullToEmpty(storeInfo.getShopLocationAddress()) + Utils.replaceNullToEmpty(storeInfo.getShopWriteAddress())).equals(storeManagerShopAddressEdittext.getText().toString().trim())) {
                storeInfo.setShopLocationAddress(savedInfo.getShopLocationAddress());
                storeInfo.setShopWriteAddress(savedInfo.getShopWriteAddress());
                result = true;
            }
            //电话信息
            if (!storeManagerShopPhoneEdittext.getText().toString().trim().equals(storeInfo.getCustomerServiceNumber())) {
                storeInfo.setCustomerServiceNumber(savedInfo.getCustomerServiceNumber());
                result = true;
            }
            //营业日期
            if (!storeInfo.getShopServiceTimeList().get(0).getStart_Time().equals(storeManagerShopTimeSeekbar.getStartTime()) || !storeInfo.getShopServiceTimeList().get(0).getEnd_Time().equals(storeManagerShopTimeSeekbar.getEndTime())) {
                // Only the first stored service time is compared; a change rebuilds the whole week
                // from the seekbar.
                storeInfo.setShopServiceTime(changeServiceTimeToJSON());
                result = true;
            }
            //图片列表
            if (adapter != null && !Utils.compare(storeInfo.getShopImgList(), adapter.getAllDatas())) {//如果列表内容改变
                // Utils.compare decides whether the grid's list differs from storeInfo's; on a
                // difference the whole list is replaced.
                storeInfo.setShopImageList(adapter.getAllDatas());
                result = true;
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 需要重新申请审核数据验证   包括 图片信息,店铺名称,店铺简介,展示内容
     */
    private boolean isChangeNeedReApplayInfo() {
        try {
            //判断是否改变店铺类型
            if ((storeInfo.getShopIdentityState() == 0 && storeType == 2) || (storeInfo.getShopIdentityState() != 0 && storeType == 1)) {
                // A kind change is identity state 0 with storeType 2, or a non-zero state with
                // storeType 1; storeInfo takes the new type.
                storeInfo.setShopType(storeType);
                isChangeReApply = true;
            }
            //判断店铺名称和简介
            if (isReApplay) {
                // Re-apply reads the set-up name and introduction widgets and edit mode the edit
                // ones, matching where initData put the values.
                if (!storeInfo.getShopName().equals(storeManagerShopNameEdittext.getText().toString())) {
                    storeInfo.setShopName(storeManagerShopNameEdittext.getText().toString());
                    isChangeReApply = true;
                }
                if (!storeInfo.getShopIntroduction().equals(storeManagerShopSpecialContext.getEditText())) {
                    storeInfo.setShopIntroduction(storeManagerShopSpecialContext.getEditText());
                    isChangeReApply = true;
                }
            } else {
                if (!storeInfo.getShopName().equals(storeManagerEditShopNameEdittext.getText().toString())) {
                    storeInfo.setShopName(storeManagerEditShopNameEdittext.getText().toString());
                    isChangeReApply = true;
                }
                if (!storeInfo.getShopIntroduction().equals(storeManagerShopEditSpecialContext.getEditText())) {
                    storeInfo.setShopIntroduction(storeManagerShopEditSpecialContext.getEditText());
                    isChangeReApply = true;
                }
            }
            // With no identity bean loaded, a re-review is always required. Otherwise the current
            // identity pictures are compared with the baselines kept by the presenter callbacks.
            if (storeInfo.getShopIdentityState() == 0) {//判断执照
                if (personalIdentityBean == null) {
                    isChangeReApply = true;
                } else {
                    if (!storeInfo.getIdImage().equals(idPicSrc)) {
                        isChangeReApply = true;
                    }
                }
            } else if (storeInfo.getShopIdentityState() != 0) {
                if (shopIdentityBean == null) {
                    isChangeReApply = true;
                } else {
                    if (!storeInfo.getShopInsideImage().equals(inDoorPicSrc) || !storeInfo.getShopOutImage().equals(outDoorPicSrc)) {
                        isChangeReApply = true;
                    }
                }

            }
        } catch (Exception e) {
        }

        // Returns the field, so a flag set in an earlier submit is returned again even when
        // nothing changed this time.
        return isChangeReApply;
    }

    /**
     * 设置模式下,验证输入信息的正确性
     * 满足要求提交数据,否者提醒修改
     */
    private void dataVerifyAndSubmitInSetMode() {
        boolean submitFlag = true;
        StringBuilder builder = new StringBuilder();
        // Re-apply uses the same chain as edit mode but reads the set-up name field and set-up
        // picture views. It submits only when a change is found; with none, no request is made and
        // the screen stays open.
        if (isReApplay) {//说明是重新申请
            //验证店铺名称非空
            if (storeManagerShopNameEdittext.getText().toString().trim().length() == 0) {
                builder.append("请填写店铺名称\n");
                submitFlag = false;
            } else if (storeManagerShopTypeEdittext.getText().toString().trim().length() == 0) {//验证店铺类型
                builder.append("请选择店铺类型\n");
                submitFlag = false;
            } else if (storeInfo.getShopIdentityState() != 0 && storeManagerShopAddressEdittext.getText().toString().length() == 0) {//验证地址
                builder.append("请选择服务地址\n");
                submitFlag = false;
            } else if (storeManagerShopPhoneEdittext.getText().toString().trim().length() == 0) {//电话
                builder.append("请选择联系电话\n");
                submitFlag = false;
            } else if (storeType == 1 && setInfoPersonalPic.getTag() == null) {//图片,未校验图片大小
                builder.append("请上传身份认证照片\n");
                submitFlag = false;
            } else if (storeType == 2) {
                if (setInfoEntityOutDoorPic.getTag() == null) {//上传门头照片
                    builder.append("请上传店铺门头照片\n");
                    submitFlag = false;
                } else if (setInfoEntityInDoorPic.getTag() == null) {//上传室内照片
                    builder.append("请上传店铺室内照片\n");
                    submitFlag = false;
                } else if (adapter != null && adapter.getSelectedPicCount() < 2) {//形象照数量
                    builder.append("请上传2-5张店铺形象照\n");
                    submitFlag = false;
                } else if (!Utils.isPhoneOrFixedCall(storeManagerShopPhoneEdittext.getText().toString().trim())) {//验证电话号码
                    builder.append("请填写正确的联系方式\n");
                    submitFlag = false;
                }
            } else {
                if (adapter != null && adapter.getSelectedPicCount() < 2) {//形象照数量
                    builder.append("请上传2-5张店铺形象照\n");
                    submitFlag = false;
                } else if (!Utils.isPhoneOrFixedCall(storeManagerShopPhoneEdittext.getText().toString().trim())) {//验证电话号码
                    builder.append("请填写正确的联系方式\n");
                    submitFlag = false;
                }
            }
            if (DateHelper.checkDateLegal(storeManagerShopTimeSeekbar.getStartTime(), storeManagerShopTimeSeekbar.getEndTime())) {
                builder.append("打烊时间要大于营业时间\n");
                submitFlag = false;
            }
            if (submitFlag) {
                if (isChangeNotNeedReApplayInfo() | isChangeNeedReApplayInfo()) {//有修改时提交
                    presenter.isShopNameUsed(storeManagerShopNameEdittext.getText().toString().trim());
                }
            } else {
                builder.deleteCharAt(builder.length() - 1);
                Utils.showToast(builder.toString(), this);
            }
        } else {
            // A new shop is validated against the draft rather than view tags: type 1 needs an
            // identity image, and type 2 needs the outdoor and indoor images. Here the time check
            // is part of the chain, so it runs only after every earlier check has passed.
            if (storeManagerShopNameEdittext.getText().toString().trim().length() == 0) {//验证店铺名称非空
                builder.append("请填写店铺名称\n");
                submitFlag = false;
            } else if (storeManagerShopTypeEdittext.getText().toString().trim().length() == 0) {//验证店铺类型
                builder.append("请选择店铺类型\n");
                submitFlag = false;
            } else if (storeManagerShopAddressEdittext.getText().toString().length() == 0) {//验证地址
                builder.append("请选择服务地址\n");
                submitFlag = false;
            } else if (storeManagerShopPhoneEdittext.getText().toString().trim().length() == 0) {//电话
                builder.append("请选择联系电话\n");
                submitFlag = false;
            } else if (savedInfo.getShopType() == 1 && Utils.isEmpty(savedInfo.getIdImage())) {//图片
                builder.append("请上传身份认证照片\n");
                submitFlag = false;
            } else if (savedInfo.getShopType() == 2) {
                if (Utils.isEmpty(savedInfo.getShopOutImage())) {//上传门头照片
                    builder.append("请上传店铺门头照片\n");
                    submitFlag = false;
                } else if (Utils.isEmpty(savedInfo.getShopInsideImage())) {//上传室内照片
                    builder.append("请上传店铺室内照片\n");
                    submitFlag = false;
                } else if (adapter != null && adapter.getSelectedPicCount() < 2) {//形象照数量
                    builder.append("请上传2-5张店铺形象照\n");
                    submitFlag = false;
                } else if (!Utils.isPhoneOrFixedCall(storeManagerShopPhoneEdittext.getText().toString().trim())) {//验证电话号码
                    builder.append("请填写正确的联系方式\n");
                    submitFlag = false;
                } else if (DateHelper.checkDateLegal(storeManagerShopTimeSeekbar.getStartTime(), storeManagerShopTimeSeekbar.getEndTime())) {//打烊
                    builder.append("打烊时间要大于营业时间\n");
                    submitFlag = false;
                }
            } else {
                if (adapter != null && adapter.getSelectedPicCount() < 2) {//形象照数量
                    builder.append("请上传2-5张店铺形象照\n");
                    submitFlag = false;
                } else if (!Utils.isPhoneOrFixedCall(storeManagerShopPhoneEdittext.getText().toString().trim())) {//验证电话号码
                    builder.append("请填写正确的联系方式\n");
                    submitFlag = false;
                } else if (DateHelper.checkDateLegal(storeManagerShopTimeSeekbar.getStartTime(), storeManagerShopTimeSeekbar.getEndTime())) {//打烊
                    builder.append("打烊时间要大于营业时间\n");
                    submitFlag = false;
                }
            }
            if (submitFlag) {//验证数据,并提交申请
                // A new shop goes to the name check without change detection.
                presenter.isShopNameUsed(storeManagerShopNameEdittext.getText().toString().trim());
            } else {
                builder.deleteCharAt(builder.length() - 1);
                Utils.showToast(builder.toString(), this);
            }
        }

    }

    private String changeServiceTimeToJSON() {
        String result = null;
        // Seven entries, days 1 to 7, all open with the seekbar's current start and end times. The
        // list is converted to JSON, and null is returned if building or converting throws.
        weekList = new ArrayList<>();
        try {
            for (int i = 1; i < 8; i++) {
                ServiceWorks weektime = new ServiceWorks(i, storeManagerShopTimeSeekbar.getStartTime(), storeManagerShopTimeSeekbar.getEndTime(), true);
                weekList.add(weektime);
            }
            DataConverter<ServiceWorks> dc = new DataConverter<>();
            result = dc.ObjectToJson(weekList);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 上传图片
     */
    private void uploadImage(final boolean isEditMode) {
        // The upload list holds the pictures for the shop kind first: the identity image for kind
        // 1, or the inside, outside and business licence images for kind 2. The introduction
        // pictures follow. The source is storeInfo when editing or re-applying and the draft for a
        // new shop.
        ArrayList<String> imageList = new ArrayList<>();
        // The isEditMode parameter hides the field and is final so the upload callback can read
        // it.
        if (isEditMode || isReApplay) {
            if (storeInfo.getShopType() == 1) {
                if (!Utils.isEmpty(storeInfo.getIdImage())) {
                    imageList.add(storeInfo.getIdImage());
                }

            } else if (storeInfo.getShopType() == 2) {
                if (!Utils.isEmpty(storeInfo.getShopInsideImage())) {
                    imageList.add(storeInfo.getShopInsideImage());
                }
                if (!Utils.isEmpty(storeInfo.getShopOutImage())) {
                    imageList.add(storeInfo.getShopOutImage());
                }
                if (!Utils.isEmpty(storeInfo.getBusinessLicenseImage())) {
                    imageList.add(storeInfo.getBusinessLicenseImage());
                }
            }
            if (storeInfo.getShopImage() != null && storeInfo.getShopImgList().size() > 0) {//有选择图片
                imageList.addAll(storeInfo.getShopImgList());
            }
        } else {
            if (savedInfo.getShopType() == 1) {
                if (!Utils.isEmpty(savedInfo.getIdImage())) {//身份认证不为空
                    imageList.add(savedInfo.getIdImage());
                }

            } else if (savedInfo.getShopType() == 2) {
                if (!Utils.isEmpty(savedInfo.getShopInsideImage())) {//室内图片
                    imageList.add(savedInfo.getShopInsideImage());
                }
                if (!Utils.isEmpty(savedInfo.getShopOutImage())) {//店铺门头照片
                    imageList.add(savedInfo.getShopOutImage());
                }
                if (!Utils.isEmpty(savedInfo.getBusinessLicenseImage())) {//实体营业执照
                    imageList.add(savedInfo.getBusinessLicenseImage());
                }
            }
            if (savedInfo.getShopImage() != null && savedInfo.getShopImage().size() > 0) {//有选择图片
                imageList.addAll(savedInfo.getShopImage());
            }

        }
        // An empty list starts no upload, so no presenter call follows and no progress dialog
        // appears.
        if (imageList != null && imageList.size() > 0) {
            UpLoadImagesUtil upImageUtile = new UpLoadImagesUtil(this, OssKeyPrefix.SHOP_IMG, new UpLoadImagesUtil.IUpLoadImageListening() {
                @Override
                public void start(int id, int all) {
                    // The progress text shows the uploaded count against the total, starting at 0.
                    LoadingProgressDialog.startProgressDialog(String.format(Locale.CHINESE, "正在上传图片%d/%d", 0, all), mAct, false);
                }

                @Override
                public void progress(int id, int success, int all) {
                    LoadingProgressDialog.setMessage(String.format(Locale.CHINESE, "正在上传图片%d/%d", success, all), mAct, false);
                }

                @Override
                public void failed(int id, List<String> imageList) {
                    // A failure shows a dismissible tip that also closes the progress dialog, and
                    // the screen stays open.
                    showTipinfo("上传图片失败");
                }

                @Override
                public void success(int id, List<UploadImage> uplaodSuccess) {
                    // The uploaded results go to one presenter call chosen by mode, with re-apply
                    // taking priority over edit; only a new shop also sends the week schedule
                    // JSON.
                    if (isReApplay) {
                        presenter.reApplayShop(storeInfo, uplaodSuccess);
                    } else if (isEditMode) {
                        presenter.changeShopInfo(storeInfo, uplaodSuccess);
                    } else {
                        presenter.startOpenStore(savedInfo, uplaodSuccess, changeServiceTimeToJSON());
                    }
                }

                @Override
                public void finish(int id) {

                }
            });
            upImageUtile.upLoadImages(imageList);
        }
    }

    /**
     * 清除本地保存数据并关闭本Activity
     */
    private void commitSuccessAndClose() {
        // The saved draft is cleared. For a new shop, the logged-in user is also marked with
        // open-shop sign 1 and an OpenShopSuccessEvent is posted before closing.
        Utils.clearOpenStoreSavedInfo(this);
        if (!isEditMode) {
            SysUser sysUser = MyApplication.getInstance().getCurLoginUser();
            sysUser.setOpenShopSign(1);
            MyApplication.getInstance().setCurLoginUser(sysUser);
            EventCenter.post(new OpenShopSuccessEvent());
        }
        finish();
    }

    private void commitSuccessAndClose(int state) {
        Utils.clearOpenStoreSavedInfo(this);
        // ShopStateChangeEvent(0) is posted only when the user confirmed the re-review dialog in
        // upLoadImgAndShopInfo.
        if (isNeedReApply) {
            EventCenter.post(new ShopStateChangeEvent(0));
        }
        finish();
    }

    public void showTipinfo(String info){
        showTipinfo(info,false);
    }

    public void showTipinfo(String info, final boolean isFinish) {
        // Closes any progress dialog, then shows the message in a fade-in dialog that touching
        // outside does not dismiss. Tapping the message layout dismisses it, and with isFinish
        // true the dismissal also finishes the screen.
        LoadingProgressDialog.stopProgressDialog();
        builder = NiftyDialogBuilder.getInstance(this);
        dialogLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_tip_info, null);
        ((TextView) ViewHolder.get(dialogLayout, R.id.dialog_textView)).setText(info);
        builder.withTitle(null).withMessage(null).withRound(true).withDuration(200).withEffect(Effectstype.Fadein).isCancelableOnTouchOutside(false);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isFinish){
                    StoreManagerActivity.this.finish();
                }
            }
        });
        final LinearLayout dialogDismessll = (LinearLayout) ViewHolder.get(dialogLayout, R.id.layout_dialog_dimess);
        dialogDismessll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.setCustomView(dialogLayout, this);
        builder.show();
    }
    /**
     * @Description: 获取状态栏高度
     *
     * @return statusBarHeight 状态栏高度
     */
    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name. If it is absent the id is 0
        // and the height stays 0, which the keyboard watcher then uses as the top of the visible
        // frame.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}

/*
 * Shows the store's service list with pull-to-refresh paging, drag-to-reorder, swipe-to-delete,
 * editing and sharing. User actions start background request threads (QueryShopServicesThread for
 * pages, ReorderOrDeleteShopServiceThread for reorder and delete). Their listener callbacks post
 * numbered messages to MyHandler, which routes each result to queryDataBind or
 * reorderOrDeleteDataBind. Several fields are shared across these steps: pageIndex and deleteCount
 * drive paging, selectedPosition links a click or swipe to the later result, and operationType
 * records which kind of change the last reorder/delete request made. A local broadcast and the
 * edit screen's result both update the list outside this flow.
 */
package cn.elvivan.businesstime.store;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.store.QueryShopServicesThread;
import cn.elvivan.businesstime.common.api.store.ReorderOrDeleteShopServiceThread;
import cn.elvivan.businesstime.common.bean.ServiceIdNo;
import cn.elvivan.businesstime.common.bean.ShopData;
import cn.elvivan.businesstime.common.bean.ShopServices;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.DensityUtils;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonNoDataTip;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.common.widgets.dialog.RoundCornerDialogBuilder;
import cn.elvivan.businesstime.common.widgets.dialog.ServiceManagementGuideDialog;
import cn.elvivan.businesstime.store.adapter.ServiceManagementListAdapter;
import cn.elvivan.businesstime.store.base.StoreServiceBase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshDragSortListView;
import com.yydcdut.sdlv.DragListView;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class StoreServiceManagementActivity extends BaseFragmentActivity implements INetRequestListener, DragListView.OnDragListener, SlideAndDragListView.OnItemDeleteListener, SlideAndDragListView.OnListItemClickListener, SlideAndDragListView.OnMenuItemClickListener {

    private CommonTitleBar ctb_store_service_manage;
    private PullToRefreshDragSortListView prdsl_service_manage;
    private CommonNoDataTip cndt_tip;
    private ServiceManagementListAdapter mAdapter; //mAdapter应用列表适配器

    private List<ShopServices> mAppList = new ArrayList<ShopServices>(); //mAppList 应用列表数据集合
    /**
     * Counts items removed since the last first-page load; it is sent with every page request as
     * the delete number and reset to 0 by restoreIndex.
     */
    private int deleteCount = 0;//已删除的item数量
    /**
     * Next page to request on pull-up. It starts at 1 and goes up by one after each non-empty
     * page, so after the first page loads it is 2.
     */
    private int pageIndex = 1;//网络请求分页的数据
    private SlideAndDragListView<ShopServices> listView;
    private Menu mMenu;
    private QueryShopServicesThread queryThread;
    private ReorderOrDeleteShopServiceThread reorderOrDeleteThread;
    private MyHandler handler;
    private Context context;
    ServiceManagementGuideDialog dialog;
    /**
     * Index into mAppList of the item being edited or deleted; -1 means none. It is set before a
     * request and read again when the result arrives.
     */
    private int selectedPosition = -1;
    private RoundCornerDialogBuilder roundCornerDialogBuilder;
    /**
     * 0 for delete, 1 for reorder. It is stored when a request starts and read by
     * reorderOrDeleteDataBind when that request succeeds.
     */
    private int operationType;
    private NiftyDialogBuilder shareDialogBuilder;
    private RelativeLayout shareDialogLayout;
    //分享的商品图片
    private String sharePic;
    //分享标题和内容
    private String shareTitle;
    private String share_content;
    private String shopName;
    LocalBroadcastManager localBroadcastManager;
    BroadcastReceiver mReceiver;
    /**
     * 拖动中为true
     */
    boolean isDraging = false;

    //防止打开多个分享窗口
    private boolean isShareDialogOpen = false;
    /**
     * Position where the current drag began, compared on drop to skip sending a reorder when the
     * item lands where it started.
     */
    private int dragStartPosition;

    /**
     * The handler is created before initView and initData so that network results from the first
     * query have somewhere to be posted. The receiver is registered last, after the adapter
     * exists.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mybusiness_store_service_management);
        handler = new MyHandler(this);
        context = this;
        initView();
        initData();
        initUiAndListener();
        registerBroadcastReceiver();
    }

    // 接收编辑服务页面返回的数据
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches the startActivityForResult call in onListItemClick. The returned
        // "shop_position" picks which mAppList entry to overwrite with the edited fields.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                if (mAppList != null && mAdapter != null) {
                    selectedPosition = data.getIntExtra("shop_position", -1);
                    if (selectedPosition > -1) {
                        mAppList.get(selectedPosition).setServiceImage(data.getStringExtra("serviceImage"));
                        mAppList.get(selectedPosition).setServiceName(data.getStringExtra("serviceName"));
                        mAppList.get(selectedPosition).setServiceIntroduction(data.getStringExtra("serviceIntroduction"));
                        // The double extras are wrapped in BigDecimal. A missing extra gives 0, so
                        // the price becomes zero rather than staying unchanged.
                        mAppList.get(selectedPosition).setServiceSalePrice(new BigDecimal(data.getDoubleExtra("serviceSalePrice", 0)));
                        mAppList.get(selectedPosition).setFirstPrice(new BigDecimal(data.getDoubleExtra("SERIVCE_First_PRICE", 0)));
                        mAppList.get(selectedPosition).setServiceUnitPrice(new BigDecimal(data.getDoubleExtra("serviceUnitPrice", 0)));
                        mAppList.get(selectedPosition).setServiceUnit(data.getIntExtra("serviceUnit", 0));
                        // A service that came back rejected and was edited is shown as under
                        // review from now on; other states are left as they were.
                        if (ShopServices.SERVICE_STATE_REJECTED.equals(Utils.replaceNullToEmpty(data.getStringExtra("serviceState")))) {
                            mAppList.get(selectedPosition).setServiceState(ShopServices.SERVICE_STATE_CENSORING);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * 服务上传成功 刷新列表
     */
    private void registerBroadcastReceiver() {
        // Any local broadcast with the add-services action reloads from page 1, so a service added
        // on another screen appears here. It is unregistered in onDestroy.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        mReceiver = new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("intent_action_shop_add_services")) {
                    initData();
                }
            }
        };
        localBroadcastManager.registerReceiver(mReceiver, new IntentFilter("intent_action_shop_add_services"));
    }

    @Override protected void onDestroy() {
        // Both fields are null only if onCreate did not reach registerBroadcastReceiver; the null
        // check avoids unregistering a receiver that was never registered.
        if (localBroadcastManager != null && mReceiver != null) {
            localBroadcastManager.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    /**
     * init View
     */
    private void initView() {
        ctb_store_service_manage = (CommonTitleBar) findViewById(R.id.ctb_store_service_manage);
        prdsl_service_manage = (PullToRefreshDragSortListView) findViewById(R.id.prdsl_service_manage);
        cndt_tip = (CommonNoDataTip) findViewById(R.id.cndt_tip);
        // The inner SlideAndDragListView is what gets the menu, adapter and drag listeners in
        // initUiAndListener; the pull-to-refresh wrapper only handles refresh and mode.
        listView = prdsl_service_manage.getRefreshableView();
        prdsl_service_manage.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SlideAndDragListView>() {

            // Pull-down always reloads page 1 with delete count 0. queryDataBind then sees page
            // number 1 and replaces the list instead of appending.
            @Override public void onPullDownToRefresh(PullToRefreshBase<SlideAndDragListView> refreshView) {
                initData();
            }


            @Override public void onPullUpToRefresh(PullToRefreshBase<SlideAndDragListView> refreshView) {
                // Pull-up asks for the next page and passes the current delete count with it. For
                // example, after the first page loads and one item is deleted, it sends page 2
                // with delete count 1.
                queryShopServicesThread(pageIndex, deleteCount);
            }
        });

        ctb_store_service_manage.setOnRightTextClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                // Both checks must pass before the add screen opens: a rapid second tap is
                // ignored, and Utils.queryAndCompleteInformation must return true.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                if (Utils.queryAndCompleteInformation(context)) {
                    Intent intent = new Intent(StoreServiceManagementActivity.this, StoreAddServicesActivity.class);
                    startActivity(intent);
                }
            }
        });
        ShopData shopData = MyApplication.getInstance().getCurLoginUserStore();
        // The add button is shown only when a current store exists and its shop state is nonzero;
        // otherwise it is hidden but still takes up layout space.
        if (shopData != null && shopData.getShopState() != 0) {
            ctb_store_service_manage.setRightButtonVisible(View.VISIBLE);
        }else{
            ctb_store_service_manage.setRightButtonVisible(View.INVISIBLE);
        }
    }

    public void initData() {
        // Resets to page 1 with no deletions. pageIndex and deleteCount themselves are reset only
        // when that page arrives with data, in queryDataBind.
        queryShopServicesThread(1, 0);
    }

    /**
     * 数据值恢复默认
     */
    private void restoreIndex() {
        pageIndex = 1;
        deleteCount = 0;
    }

    /**
     * 展示指引
     */
    private void showGuide() {
        // The guide appears only when at least two services are listed and the user has not yet
        // dismissed it. Its button stores the flag, so it is not shown again after that.
        if (!PreferencesUtils.getBoolean(this, "showGuideNoMore") && mAppList.size() >= 2) {
            dialog = ServiceManagementGuideDialog.getInstance(this).withEffect(Effectstype.Fadein).withDuration(200).isCancelable(false).isCancelableOnTouchOutside(false);
            dialog.setButtonClickListener(new View.OnClickListener() {

                @Override public void onClick(View arg0) {
                    PreferencesUtils.putBoolean(StoreServiceManagementActivity.this, "showGuideNoMore", true);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * 服务列表查询界面绑定
     */
    private void queryDataBind(Object reply) {
        // 5008 answers a StoreServiceBase; its list is read as this screen's ShopServices.
        final Object obj = new Gson().fromJson(new Gson().toJson(((StoreServiceBase) reply).ResultListData), new TypeToken<List<ShopServices>>() {}.getType());
        // The list is rebuilt 100 ms later on the handler rather than at once. onRefreshComplete
        // runs first inside the runnable, so pull gestures are re-enabled before the data changes.
        handler.postDelayed(new Runnable() {

            public void run() {
                // 待刷新完成时，才能再次出发下拉加载
                prdsl_service_manage.onRefreshComplete();
                // A non-empty page allows pulling from both ends. An empty page limits the list to
                // pull-down, so paging stops until the next reload.
                if (((List<ShopServices>) obj).size() > 0) {
                    prdsl_service_manage.setMode(PullToRefreshBase.Mode.BOTH);

                    // The reused query thread's page number tells the cases apart: page 1 resets
                    // paging and replaces the list, and any later page is appended.
                    if (queryThread == null || queryThread.getPagaNumber() == 1) {
                        restoreIndex();
                        mAppList.clear();
                        mAppList.addAll((List<ShopServices>) obj);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mAppList.addAll(((List<ShopServices>) obj));
                        mAdapter.notifyDataSetChanged();
                    }
                    if (mAppList == null && mAppList.size() < 1) {
                        cndt_tip.setVisibility(View.VISIBLE);
                    } else {
                        cndt_tip.setVisibility(View.GONE);
                    }
                    // pageIndex is increased after restoreIndex has run, so a first-page load
                    // leaves it at 2 and each later non-empty page adds one.
                    ++pageIndex;
                    showGuide();
                } else {
                    // When pageIndex is above 1, the empty result came from paging rather than the
                    // first load, so the toast is shown only then.
                    if (pageIndex > 1) {
                        Utils.showToast("\u6ca1\u6709\u66f4\u591a\u6570\u636e", StoreServiceManagementActivity.this);
                    }
                    prdsl_service_manage.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    if (mAppList.size() < 1) {
                        cndt_tip.setVisibility(View.VISIBLE);
                    } else {
                        cndt_tip.setVisibility(View.GONE);
                    }
                }
            }
        }, 100);
    }

    /**
     * 排序，删除 操作绑定
     */
    private void reorderOrDeleteDataBind() {
        switch (operationType) {
            case 0: // 删除操作
                // The bounds check guards against the list having changed, for example by a
                // reload, between the confirmation and the server's reply. The removed item is
                // counted in deleteCount for later page requests.
                if (mAppList != null && mAdapter != null && selectedPosition > -1 && selectedPosition < mAppList.size()) {
                    deleteCount++;
                    mAppList.remove(selectedPosition);
                    mAdapter.notifyDataSetChanged();
                }
                break;

            case 1: // 排序
                Utils.showToast("排序成功", this);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化 mMenu
     */
    public void initMenu() {
        // The menu is 90 dp wide with a white background and holds a single red delete item. Its
        // direction -1 is the value onMenuItemClick checks.
        mMenu = new Menu(DensityUtils.dp2px(this, 90), new ColorDrawable(getResources().getColor(R.color.pam_white)), true);
        mMenu.addItem(new MenuItem.Builder().setWidth(DensityUtils.sp2px(this, 75)).setBackground(new ColorDrawable(getResources().getColor(R.color.pam_red))).setDirection(-1).setText("\u5220\u9664").setTextColor(getResources().getColor(R.color.pam_white)).setTextSize(18).build());
    }

    /**
     * 初始化UI 及设置监听
     */
    public void initUiAndListener() {
        initMenu();
        listView.setMenu(mMenu);
        // The list view receives mAppList as its drag data, and onDragViewDown later reads
        // mAppList to build the new order.
        listView.setOnDragListener(this, mAppList);
        listView.setOnMenuItemClickListener(this);
        listView.setOnItemDeleteListener(this);
        listView.setOnListItemClickListener(this);
        // The adapter is created only once and shares mAppList. That is why the bind methods
        // change mAppList in place and then call notifyDataSetChanged instead of replacing the
        // list.
        if (mAdapter == null) {
            mAdapter = new ServiceManagementListAdapter(this, mAppList);
            //分享
            mAdapter.setOnShoppingCartListener(new ServiceManagementListAdapter.ShoppingCartListener() {
                // The adapter's position is used directly as the mAppList index. Item clicks and
                // deletes, by contrast, subtract 1 from the list view's position.
                @Override public void shareService(int position) {
                    shareDialog(mAppList.get(position));
                }
            });
            listView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /***
     * 分享弹框
     */
    private void shareDialog(ShopServices shopServices) {
        // isShareDialogOpen is set just before show and cleared by the dismiss listener, so taps
        // made while the dialog is up do not build a second one.
        if (!isShareDialogOpen) {
            shareDialogBuilder = NiftyDialogBuilder.getInstance(this).isCancelableOnTouchOutside(false);
            // 获得自定义的布局视图
            shareDialogLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_activity_share, null);

            TextView tv_service_head = (TextView) ViewHolder.get(shareDialogLayout, R.id.tv_service_head);
            ImageView iv_service_image = (ImageView) ViewHolder.get(shareDialogLayout, R.id.iv_service_image);
            TextView tv_service_price = (TextView) ViewHolder.get(shareDialogLayout, R.id.tv_service_price);
            TextView tv_service_content = (TextView) ViewHolder.get(shareDialogLayout, R.id.tv_service_content);
            TextView tv_share_content = (TextView) ViewHolder.get(shareDialogLayout, R.id.tv_share_content);
            TextView tv_cancel_share = (TextView) ViewHolder.get(shareDialogLayout, R.id.tv_cancel_share);
            TextView tv_share = (TextView) ViewHolder.get(shareDialogLayout, R.id.tv_share);
            //商品标题 【门店名称】商品名称
            shopName = MyApplication.getInstance().getCurLoginUserStore() != null ? MyApplication.getInstance().getCurLoginUserStore().getShopName() : "";
            shareTitle = String.format("\u3010%s\u3011%s", shopName, shopServices.getServiceName());
            tv_service_head.setText(shareTitle);
            //商品图片
            sharePic = shopServices.getServiceImgList().size() > 0 ? shopServices.getServiceImgList().get(0) : "";
            ImageViewUtil.setIamgeView(this, iv_service_image, sharePic);
            //商品价格
            String unit = shopServices.getUnitSignStr(this);
            String serviceSalePrice = String.valueOf(shopServices.getServiceSalePrice());
            String serviceUnitPrice = String.valueOf(shopServices.getServiceUnitPrice());
            // The prices are compared as doubles, so BigDecimals of 10.0 and 10.00 count as equal
            // and only one price is shown. When they differ, the sale price is followed by the
            // unit price as the original price, each with the unit sign.
            if (shopServices.getServiceSalePrice().doubleValue() == shopServices.getServiceUnitPrice().doubleValue()) {
                tv_service_price.setText(String.format("\uffe5%s/%s", serviceSalePrice, unit));
            } else {
                tv_service_price.setText(String.format("\uffe5%s/%s,\u539f\u4ef7\uffe5%s/%s", serviceSalePrice, unit, serviceUnitPrice, unit));
            }
            tv_service_content.setText(Utils.replaceNullToEmpty(shopServices.getServiceIntroduction()));
            //分享文案
            share_content = "\u53f7\u5916\uff01\u53f7\u5916\uff01\u4f19\u4f34\u4eec\u5feb\u6765\u56f4\u89c2\uff01\u6211\u5728\u201c\u4e70\u5356\u65f6\u95f4\u201dAPP\u4e0a\u51fa\u552e\u4e86\u4e00\u9879\u7279\u8272\u670d\u52a1\u2014\u2014\u201c%s\u201d\u3002\u9996\u5355\u534a\u4ef7\uff01\u9ad8\u54c1\u8d28\uff0c\u9ad8\u6548\u7387\uff0c\u968f\u65f6\u201c\u63a5\u5ba2\u201d\uff0c\u4e0d\u597d\u4e0d\u8981\u94b1\u54e6\uff01";
            // The template has one %s, which is filled with the service name. The same text is
            // shown in the dialog and passed to the share call.
            share_content = String.format(share_content, shopServices.getServiceName());
            tv_share_content.setText(share_content);
            //取消分享
            tv_cancel_share.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    shareDialogBuilder.dismiss();
                }
            });

            //分享
            tv_share.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    if (!Utils.isFastDoubleClick()) {
                        // The QR code URL is read when the share button is tapped, not when the
                        // dialog is built, and falls back to an empty string if there is no
                        // current store.
                        String curUserStoreShopQrCodeUrl = MyApplication.getInstance().getCurLoginUserStore() != null ? MyApplication.getInstance().getCurLoginUserStore().getShopQrCodeUrl() : "";
                        CtrlUtils.showShare(context, shopName, share_content, sharePic, curUserStoreShopQrCodeUrl, null);
                    }
                }
            });

            shareDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override public void onDismiss(DialogInterface dialog) {
                    isShareDialogOpen = false;
                }
            });

            shareDialogBuilder.withTitle(null).withMessage(null);
            shareDialogBuilder.setCustomView(shareDialogLayout, StoreServiceManagementActivity.this);
            isShareDialogOpen = true;
            shareDialogBuilder.show();
        }
    }

    @Override public void onDragViewStart(int position) {
        LogUtils.i("onDragViewDown", "onDragViewStart   position--->" + position);
        // While isDraging is true, onListItemClick does not open the editor, so a drag that ends
        // over an item is not taken as a tap.
        isDraging = true;
        dragStartPosition = position;
    }

    @Override public void onDragViewMoving(int position) {
    }

    @Override public void onDragViewDown(int position) {
        // Dropping at the starting position sends nothing. Otherwise every item gets its current
        // index in mAppList as its order number; for example, three items are sent as orders 0, 1
        // and 2.
        if (position != dragStartPosition) {
            LogUtils.i("onDragViewDown", "onDragViewDown   position--->" + position);
            List<ServiceIdNo> serviceIds = new ArrayList<ServiceIdNo>();
            for (int i = 0; i < mAppList.size(); i++) {
                ServiceIdNo serviceIdNo = new ServiceIdNo();
                serviceIdNo.setServiceId(mAppList.get(i).getServiceId());
                serviceIdNo.setServiceOrderNo(i);
                serviceIds.add(serviceIdNo);
            }
            // A single-item list has nothing to reorder, so at least two entries are needed before
            // the request is sent.
            if (serviceIds.size() > 1) {
                reorderOrDeleteShopServiceThread(serviceIds, 1);
            }
        }
        isDraging = false;
    }

    @Override public void onListItemClick(View v, int position) {
        LogUtils.i("onDragViewDown", "onListItemClick   position--->" + position);
        if (Utils.isFastDoubleClick()) {
            return;
        }
        if (!isDraging) {
            // The list view's position is one more than the mAppList index, so 1 is subtracted:
            // position 1 opens mAppList.get(0). The same index is sent as "shop_position" and
            // returned in onActivityResult.
            selectedPosition = position - 1;
            Intent intent = new Intent(this, StoreAddServicesActivity.class);
            intent.putExtra("shopService", mAppList.get(selectedPosition));
            intent.putExtra("shop_position", selectedPosition);
            startActivityForResult(intent, 0);
        }
    }

    @Override public int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction) {
        // The result is 2 only for button 0 of a direction -1 menu, which is the single delete
        // item built in initMenu. Every other combination returns 0.
        switch (direction) {
            case -1:
                switch (buttonPosition) {
                    case 0:
                        return 2;
                    default:
                        return 0;
                }
            default:
                break;
        }
        return 0;
    }

    @Override public void onItemDelete(View view, int position) {
        // The index is shifted by one, as in onListItemClick. A service whose state is "0" is
        // refused with a toast and no request is sent.
        selectedPosition = position - 1;
        ShopServices shopService = mAppList.get(selectedPosition);
        if (shopService != null && !"0".equals(shopService.getServiceState())) {
            final List<ServiceIdNo> serviceId = new ArrayList<ServiceIdNo>();
            ServiceIdNo serviceIdNo = new ServiceIdNo();
            serviceIdNo.setServiceId(shopService.getServiceId());
            serviceId.add(serviceIdNo);
            // Nothing is deleted until the user confirms. Cancel, outside-cancel and button 1 only
            // close the dialog, and button 2 sends a delete of the one id with operation type 0.
            if (selectedPosition != -1) {
                roundCornerDialogBuilder = RoundCornerDialogBuilder.getInstance(this);
                roundCornerDialogBuilder.withTitle("\u63d0\u793a").withDivider(true).withButton1(true).withButton2(true).withEffect(Effectstype.Fadein).withDuration(200).isCancelableOnTouchOutside(false).withEditTextHint(null).withButton1Text(getResources().getString(R.string.dialog_btn_cancel))
                        .withButton2Text(getResources().getString(R.string.dialog_btn_sure))
                        .withMessage("\n\u786e\u5b9a\u5220\u9664\u8be5\u6761\u670d\u52a1\uff1f\n");
                roundCornerDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override public void onCancel(DialogInterface dialog) {
                        roundCornerDialogBuilder.dismiss();
                    }
                });
                roundCornerDialogBuilder.setButton1Click(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        roundCornerDialogBuilder.dismiss();
                    }
                });
                roundCornerDialogBuilder.setButton2Click(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        roundCornerDialogBuilder.dismiss();
                        reorderOrDeleteShopServiceThread(serviceId, 0);
                    }
                });
                roundCornerDialogBuilder.show();
            }
        }else{
            Utils.showToast("\u5ba1\u6838\u4e2d\u7684\u670d\u52a1\u4e0d\u53ef\u4ee5\u5220\u9664", context);
        }
    }

    /**
     * 排序或删除接口请求
     */
    private void reorderOrDeleteShopServiceThread(List<ServiceIdNo> serviceIds, int operationType) {
        // The type is kept in the field as well as on the thread, because the success message
        // carries only the reply and reorderOrDeleteDataBind reads the field. Each call creates a
        // new thread, so its key identifies this request's callbacks.
        this.operationType = operationType;
        reorderOrDeleteThread = new ReorderOrDeleteShopServiceThread();
        reorderOrDeleteThread.setContext(this);
        reorderOrDeleteThread.settListener(this);
        reorderOrDeleteThread.setOperationType(operationType);
        reorderOrDeleteThread.setServiceIds(serviceIds);
        reorderOrDeleteThread.start();
    }

    /**
     * 创建服务列表接口请求服务
     */
    private void queryShopServicesThread(int pageIndex, int deleteCount) {
        // The progress dialog is stopped in MyHandler's cases 1 and 2. The query thread is created
        // only once; later calls change its page and delete numbers before calling start, and
        // queryDataBind reads the page number back.
        LoadingProgressDialog.startProgressDialog("\u6b63\u5728\u67e5\u8be2", this);
        if (queryThread == null) {
            queryThread = new QueryShopServicesThread();
            queryThread.setContext(this);
            queryThread.settListener(this);
        }
        queryThread.setPagaNumber(pageIndex);
        queryThread.setPagaDeleteNumber(deleteCount);
        queryThread.start();
    }

    @Override public void onNetApiStart(String tKey) {
    }

    /**
     * Results are handed to MyHandler instead of being bound here, so UI work runs on the handler
     * created in onCreate. The thread key picks the message code: 1 for a query reply, 5 for
     * reorder or delete. A key matching neither leaves code 0, which the handler ignores.
     */
    @Override public void onNetApiSuccess(String tKey, Object obj, String message) {
        Message msg = handler.obtainMessage();
        msg.obj = obj;
        if (queryThread != null && tKey.equals(queryThread.getThreadKey())) {
            msg.what = 1;
        } else if (reorderOrDeleteThread != null && tKey.equals(reorderOrDeleteThread.getThreadKey())) {
            msg.what = 5;
        }
        handler.sendMessage(msg);
    }

    /**
     * Failures follow the same key matching as success, using 2 for the query and 6 for reorder or
     * delete. Only the error text is passed on.
     */
    @Override public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        Message msg = handler.obtainMessage();
        msg.obj = errorMessage;
        if (queryThread != null && tKey.equals(queryThread.getThreadKey())) {
            msg.what = 2;
        } else if (reorderOrDeleteThread != null && tKey.equals(reorderOrDeleteThread.getThreadKey())) {
            msg.what = 6;
        }
        handler.sendMessage(msg);
    }

    @Override public void onNetApiFinish(String tKey) {
    }

    /**
     * Translates message codes into calls on the activity. owner is read from getOwner at the
     * start of each message rather than held from construction.
     */
    private static class MyHandler extends WeakHandler<StoreServiceManagementActivity> {

        StoreServiceManagementActivity owner;

        public MyHandler(StoreServiceManagementActivity owner) {
            super(owner);
        }

        @Override public void handleMessage(Message msg) {
            owner = getOwner();
            switch (msg.what) {
                case 1:
                    LoadingProgressDialog.stopProgressDialog();
                    owner.prdsl_service_manage.onRefreshComplete();
                    // A successful query with a null reply binds nothing; it only reveals the
                    // no-data tip when the list is empty.
                    if (msg.obj != null) {
                        owner.queryDataBind(msg.obj);
                    } else {
                        if (owner.mAppList.size() < 1) {
                            owner.cndt_tip.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 2:
                    LoadingProgressDialog.stopProgressDialog();
                    owner.prdsl_service_manage.onRefreshComplete();
                    // On query failure the existing items stay in place. The no-data tip appears
                    // only when nothing is listed, and the error text is shown as a toast.
                    if (owner.mAppList.size() < 1) {
                        owner.cndt_tip.setVisibility(View.VISIBLE);
                    }
                    if (msg.obj != null) {
                        Utils.showToast(msg.obj.toString(), owner);
                    }
                    break;
                // Reorder and delete share this case. Which of the two happened is decided by the
                // operationType field, not by the message.
                case 5:  // 排序、删除成功
                    owner.reorderOrDeleteDataBind();
                    break;
                case 6:  // 排序、删除失败
                    if (msg.obj != null) {
                        Utils.showToast(msg.obj.toString(), owner);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}

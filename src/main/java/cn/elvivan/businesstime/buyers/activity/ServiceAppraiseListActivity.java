/*
 * Shows the paged appraisals for one service, under a row of filter chips. The chips are an "all"
 * chip plus two chips for every label passed in through the intent. A chip tap sets `sign` (0, 1
 * or -1) and `salId`, resets to page 1 and sends one of two network requests through `dataBind`.
 * The network callbacks post the results to `MyHandle` as message codes: 3 and 4 for success, 2
 * and 5 for failure. `MyHandle` merges each page into `scList`, which backs the adapter. Pull-down
 * reloads page 1, pull-up asks for the next page, and the page number is rolled back when a load
 * is empty or fails.
 */
package cn.elvivan.businesstime.buyers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.adapter.NestListViewAdapter;
import cn.elvivan.businesstime.buyers.utils.BuyUitl;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.apprise.GetServiceAppraiseDataThread;
import cn.elvivan.businesstime.common.api.apprise.QueryAppraiseLableRecodeThread;
import cn.elvivan.businesstime.common.bean.ServiceApprise;
import cn.elvivan.businesstime.common.bean.ServiceDetail;
import cn.elvivan.businesstime.common.bean.ServiceLable;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonNoDataTip;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.FlowLayout;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.mine.LoginActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ServiceAppraiseListActivity extends BaseFragmentActivity implements View.OnClickListener,
        NetApiThread.NetApiThreadListener {

    private View view;
    private Context context;
    private ServiceDetail serviceDetail;
    private CommonTitleBar commonTitleBar;
    private FlowLayout fl_service_appraise;
    private View common_service_bottom_bar;
    private PullToRefreshListView ptrListView;
    private CommonNoDataTip commonNoDataTip;
    private Button btn_see_service_chat;
    private Button btn_see_service_buy;
    /**
     * The 1-based page currently shown. The request index range is derived from it and
     * `page_size`, and `MyHandle` decrements it again when a later page comes back empty or fails.
     */
    private int cur_page = 1;
    private int page_size = 10;
    private int state = -1;
    /**
     * The id of the label whose chip was last tapped. It is sent with the label query and stays
     * set when the user switches back to "all".
     */
    private String salId;
    private List<ServiceLable> slList = new ArrayList<ServiceLable>();
    private List<ServiceApprise> scList = new ArrayList<ServiceApprise>();
    private NestListViewAdapter nlvAdapter;
    private MyHandle handle;
    /**
     * The progress dialog is shown only while this is true. Whichever handler branch receives the
     * first response stops the dialog and clears this flag, so later refreshes rely on the
     * pull-to-refresh indicator alone.
     */
    private boolean isFirstOpent = true;
    private BuyUitl buyuitl;
    /**
     * The active filter: 0 for the "all" chip, 1 for a label's first chip and -1 for its second
     * chip. `dataBind` sends the label query whenever this is non-zero.
     */
    private int sign = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        view = LayoutInflater.from(this).inflate(R.layout.activity_service_appraise_list, null);
        setContentView(view);

        context = this;
        handle = new MyHandle(this);
        // The extras are read before `initView` and `initFunc` because `createFlow` builds its
        // chips from `slList`, and the click and visibility logic needs `serviceDetail`.
        serviceDetail = (ServiceDetail) getIntent().getSerializableExtra("serviceDetail");
        slList = (List<ServiceLable>) getIntent().getSerializableExtra("appraiseList");
        state = getIntent().getIntExtra("state", -1);
        buyuitl = new BuyUitl(this, view);
        initView();
        initFunc();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume reloads page 1 under the current filter. This includes returning from login
        // or from an order screen, so the list and the bottom bar's visibility reflect the new
        // login state.
        cur_page = 1;
        dataBind();
        controlView();
    }

    private void dataBind() {

        // The progress dialog is started here only on the first load. Stopping it is left to
        // `MyHandle` when the response arrives.
        if (isFirstOpent) {
            // 启动加载进度条
            LoadingProgressDialog.startProgressDialog("loading...", context);
        }
        // A non-zero `sign` means a label chip is selected, so the label-filtered query is sent
        // instead of the full list.
        if (sign != 0) {
            queryAppraiseLableRecodeThread();
        } else {
            getServiceAppraiseDataThread();
        }

    }

    private void initView() {

        commonTitleBar = (CommonTitleBar) findViewById(R.id.commonTitleBar);
        fl_service_appraise = (FlowLayout) findViewById(R.id.fl_service_appraise);
        common_service_bottom_bar = findViewById(R.id.common_service_bottom_bar);
        ptrListView = (PullToRefreshListView) findViewById(R.id.ptr_service_appraise_list);
        commonNoDataTip = (CommonNoDataTip) findViewById(R.id.cndt_service_appraise_tip);
        btn_see_service_chat = (Button) common_service_bottom_bar.findViewById(R.id.btn_see_service_chat);
        btn_see_service_chat.setOnClickListener(this);
        btn_see_service_buy = (Button) common_service_bottom_bar.findViewById(R.id.btn_see_service_buy);
        btn_see_service_buy.setOnClickListener(this);

    }

    private void controlView() {
        // With no `serviceDetail` in the intent, the bar keeps its layout visibility.
        if (serviceDetail != null) {
            if (MyApplication.getInstance().islogin()) {
                // The chat and buy bar is hidden when the logged-in user is the owner of this
                // service.
                if (serviceDetail.getUid().equals(MyApplication.getInstance().getCurLoginUser().getUid())) {
                    common_service_bottom_bar.setVisibility(View.GONE);
                } else {
                    common_service_bottom_bar.setVisibility(View.VISIBLE);
                }
            } else {
                common_service_bottom_bar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both bottom buttons need a logged-in user; otherwise the login prompt is shown instead
        // of acting.
        if (!MyApplication.getInstance().islogin()) {
            TipToLogin();
        } else {
            switch (v.getId()) {
                case R.id.btn_see_service_chat:
                    buyuitl.goToChat(serviceDetail.getUid(), serviceDetail.getUser_pic(), serviceDetail.getNick_name(),
                            serviceDetail.getSid(), serviceDetail.getOnline_Sign(), serviceDetail.getWorking_state());
                    break;
                case R.id.btn_see_service_buy:
                    // A service state of 2 only produces the off-shelf toast. For other states, an
                    // online service (online sign 1) must also be within its legal time before
                    // `onLineOrderConfirm` runs, while any other service goes straight to order
                    // generation.
                    if (2 == serviceDetail.getState()) {
                        Utils.showToast(getResources().getString(R.string.service_off_shelf), context);
                    } else {
                        if (1 == serviceDetail.getOnline_Sign()) {
                            if (serviceDetail.isIs_legal_time()) {
                                buyuitl.onLineOrderConfirm(serviceDetail);
                            } else {
                                Utils.showToast(getResources().getString(R.string.service_buy_time_illegal), context);
                            }
                        } else {
                            buyuitl.toGemerateOrder(serviceDetail);
                        }
                    }
                    break;
            }
        }
    }

    private NiftyDialogBuilder tipLoginDialogBuilder;

    private void TipToLogin() {

        // The dialog builder is created once and reused. Its texts, colours and buttons are
        // reapplied on every call, so repeated prompts look the same.
        if (tipLoginDialogBuilder == null) {
            tipLoginDialogBuilder = NiftyDialogBuilder.getInstance(context);
        }

        tipLoginDialogBuilder.withTitle(null).withMessage("\n您还未登录，是否去登录\n").withMessageColor("#3e3a39")
                .withDuration(200).withDialogBgColor("#ffffff").withEffect(Effectstype.Fadein).withButton1Text("取消")
                .withButton2Text("去登录").isCancelableOnTouchOutside(false);

        tipLoginDialogBuilder.setButton1Click(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tipLoginDialogBuilder.dismiss();
            }
        });

        tipLoginDialogBuilder.setButton2Click(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tipLoginDialogBuilder.dismiss();
                Intent intent = new Intent(ServiceAppraiseListActivity.this, LoginActivity.class);
                // After login, returning here triggers `onResume`, which reloads the list and
                // re-evaluates the bottom bar.
                startActivity(intent);
            }
        });
        tipLoginDialogBuilder.show();
    }

    private void initFunc() {
        // The title bar's right button is disabled and blanked, since this screen has no
        // right-hand action.
        commonTitleBar.setRightButtonEnable(false);

        commonTitleBar.setRightButtonText("");

        createFlow();

        // 支持下拉刷新和上拉加载
        ptrListView.setMode(PullToRefreshBase.Mode.BOTH);

        // The adapter wraps the same `scList` instance that `MyHandle` clears and appends to
        // before calling `notifyDataSetChanged`, so `scList` must never be reassigned.
        nlvAdapter = new NestListViewAdapter(context, scList);
        ptrListView.setAdapter(nlvAdapter);
        ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Pull-down always restarts at page 1, which makes the handler replace the list
                // rather than append to it.
                cur_page = 1;
                dataBind();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUtils.d("TAG", "onPullUpToRefresh");
                // The page is advanced before the request. If that page comes back empty or fails,
                // `MyHandle` steps it back, so the next pull-up asks for the same page again.
                cur_page++;

                dataBind();
            }
        });

    }

    public void createFlow() {
        LayoutInflater mInflater = LayoutInflater.from(this);
        // The chip is inflated against the flow layout so it gets that parent's layout params, but
        // it is not attached there. It is added explicitly on the next lines.
        LinearLayout ll_allbtn = (LinearLayout) mInflater.inflate(R.layout.item_service_appraise, fl_service_appraise,
                false);
        ((TextView) ViewHolder.get(ll_allbtn, R.id.tv_service_btn_text)).setText(getResources().getString(
                R.string.service_all_btn));
        ((TextView) ViewHolder.get(ll_allbtn, R.id.tv_top_sum)).setVisibility(View.GONE);
        ((TextView) ViewHolder.get(ll_allbtn, R.id.tv_step_sum)).setVisibility(View.GONE);
        fl_service_appraise.addView(ll_allbtn);
        ll_allbtn.setClickable(true);
        // The "all" chip starts selected to match the initial `sign` of 0.
        ll_allbtn.setSelected(true);
        ll_allbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The filter is reset to "all" and the page to 1, and all chips are deselected
                // before this chip is marked, so exactly one chip shows as selected.
                sign = 0;
                cur_page = 1;
                setNotAvailable();
                v.setSelected(true);
                dataBind();
            }
        });
        // Each label adds two chips after the "all" chip. For example, 3 labels give 7 chips in
        // total. The first chip shows the label's `Top_Sum` in black, and the second shows its
        // `Step_Sum` in grey.
        if (slList.size() > 0) {
            for (int i = 0; i < slList.size(); i++) {
                final ServiceLable sl = slList.get(i);
                LinearLayout ll_btn1 = (LinearLayout) mInflater.inflate(R.layout.item_service_appraise,
                        fl_service_appraise, false);
                ((TextView) ViewHolder.get(ll_btn1, R.id.tv_service_btn_text)).setText(sl.getLable_Name());
                ((TextView) ViewHolder.get(ll_btn1, R.id.tv_step_sum)).setText(String.format(
                        getResources().getString(R.string.service_top_sum), sl.getTop_Sum()));
                ((TextView) ViewHolder.get(ll_btn1, R.id.tv_step_sum)).setTextColor(getResources().getColor(
                        R.color.txt_black));
                fl_service_appraise.addView(ll_btn1);
                ll_btn1.setClickable(true);
                ll_btn1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The first chip of a label filters with `sign` 1 and calls the label
                        // query directly, skipping `dataBind`, so no progress dialog is involved.
                        salId = sl.getId();
                        sign = 1;
                        cur_page = 1;
                        setNotAvailable();
                        v.setSelected(true);
                        queryAppraiseLableRecodeThread();
                    }
                });
                LinearLayout ll_btn2 = (LinearLayout) mInflater.inflate(R.layout.item_service_appraise,
                        fl_service_appraise, false);
                ((TextView) ViewHolder.get(ll_btn2, R.id.tv_service_btn_text)).setText(sl.getLable_Name());
                ((TextView) ViewHolder.get(ll_btn2, R.id.tv_step_sum)).setText(String.format(
                        getResources().getString(R.string.service_step_sum), sl.getStep_Sum()));
                ((TextView) ViewHolder.get(ll_btn2, R.id.tv_step_sum)).setTextColor(getResources().getColor(
                        R.color.txt_gray_hint));
                fl_service_appraise.addView(ll_btn2);
                ll_btn2.setClickable(true);
                ll_btn2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The second chip of the same label uses the same `salId` but `sign` -1,
                        // so the two chips of one label ask the label query for different record
                        // sets.
                        salId = sl.getId();
                        sign = -1;
                        cur_page = 1;
                        setNotAvailable();
                        v.setSelected(true);
                        queryAppraiseLableRecodeThread();
                    }
                });
            }
        }
    }

    private void setNotAvailable() {
        if (fl_service_appraise != null) {
            // Every child is cast to `LinearLayout`, which holds because `createFlow` adds only
            // inflated `LinearLayout` chips.
            for (int i = 0; i < fl_service_appraise.getChildCount(); i++) {

                ((LinearLayout) fl_service_appraise.getChildAt(i)).setSelected(false);
            }
        }
    }

    @Override
    public void onNetApiStart(String tKey) {
        // Only the add-order request key produces message 12 here. `MyHandle` has no case for 12,
        // so it falls to the default branch, which stops the refresh and the dialog and passes the
        // code to `dealResult`.
        if (tKey.equals("http://203.0.113.10:8085/api/ServiceOrder/AddServiceOrder")) {
            handle.sendEmptyMessage(12);
        }

    }

    @Override
    public void onNetApiFinish(String tKey) {
    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj) {
        // The request key tells the two list queries apart. The full appraisal list posts code 3,
        // and the label-filtered list posts code 4 (next block). Both carry the result object for
        // `MyHandle` to cast.
        if (tKey.equals("http://203.0.113.10:8085/api/ServiceAppraise/QueryServiceApparise?requestParms=REQUESTPARMS")) {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = obj;
            handle.sendMessage(msg);

        }
        if (tKey.equals("http://203.0.113.10:8085/api/ServiceAppraise/QueryAppraiseLableRecode?requestParms=REQUESTPARMS")) {
            Message msg = new Message();
            msg.what = 4;
            msg.obj = obj;
            handle.sendMessage(msg);
        }

    }

    @Override
    public void onNetApiFail(String tKey, int returnCode) {
        // Failures post code 2 for the full list and 5 for the label list, with the numeric return
        // code as the message object; `MyHandle` shows it as a toast.
        if (tKey.equals("http://203.0.113.10:8085/api/ServiceAppraise/QueryServiceApparise?requestParms=REQUESTPARMS")) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = returnCode;
            handle.sendMessage(msg);

        }

        if (tKey.equals("http://203.0.113.10:8085/api/ServiceAppraise/QueryAppraiseLableRecode?requestParms=REQUESTPARMS")) {
            Message msg = new Message();
            msg.what = 5;
            msg.obj = returnCode;
            handle.sendMessage(msg);
        }

    }

    /**
     * 获取评价列表
     */
    private void getServiceAppraiseDataThread() {
        GetServiceAppraiseDataThread thread = new GetServiceAppraiseDataThread();
        // The service id is set only when it is non-empty.
        if (!Utils.isEmpty(serviceDetail.getSid())) {
            thread.setSid(serviceDetail.getSid());
        }
        // The index range is 1-based and inclusive. For example, page 3 with `page_size` 10
        // requests items 21 to 30, and page 1 requests items 1 to 10.
        thread.setStartIndex(page_size * (cur_page - 1) + 1);
        thread.setEndIndex(page_size * cur_page);
        thread.settListener(this);
        thread.setContext(context);
        thread.start();
    }

    /**
     * 按标签获取评价列表
     */
    private void queryAppraiseLableRecodeThread() {
        QueryAppraiseLableRecodeThread thread = new QueryAppraiseLableRecodeThread();
        if (!Utils.isEmpty(salId)) {
            thread.setSalId(salId);
        }
        // `sign` is passed only when non-zero. Since the label query is reached only from the
        // label chips or from `dataBind` with a non-zero `sign`, it is always set to 1 or -1 here.
        if (sign != 0) {
            thread.setSign(sign);
        }
        thread.setStartIndex(page_size * (cur_page - 1) + 1);
        thread.setEndIndex(page_size * cur_page);
        thread.settListener(this);
        thread.setContext(context);
        thread.start();
    }

    /**
     * The handler holds the activity through `WeakHandler` and reads it back with `getOwner`. It
     * performs all list, tip and page updates posted by the network callbacks.
     */
    public static class MyHandle extends WeakHandler<ServiceAppraiseListActivity> {

        public MyHandle(ServiceAppraiseListActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            List<ServiceApprise> saList;
            ServiceAppraiseListActivity salActivity = getOwner();
            switch (msg.what) {
                case 3:
                    // It starts from an empty list, so a null result is handled like a page with
                    // no appraisals.
                    saList = new ArrayList<ServiceApprise>();
                    salActivity.ptrListView.onRefreshComplete();
                    if (salActivity.isFirstOpent) {
                        // 停止加载进度条
                        LoadingProgressDialog.stopProgressDialog();
                        salActivity.isFirstOpent = false;
                    }
                    // 处理业务逻辑
                    if (msg.obj != null) {
                        saList = (ArrayList<ServiceApprise>) msg.obj;
                    }
                    // 检查数量
                    if (1 == salActivity.cur_page) {
                        salActivity.scList.clear();

                        if (saList.size() > 0) {
                            salActivity.scList.addAll(saList);
                            salActivity.commonNoDataTip.setVisibility(View.GONE);
                        } else {
                            salActivity.commonNoDataTip.setVisibility(View.VISIBLE);
                            salActivity.commonNoDataTip.setNoDataTip(salActivity.getResources().getString(
                                    R.string.qrinfo_no_data));
                        }
                        salActivity.nlvAdapter.notifyDataSetChanged();
                    } else {
                        if (saList.size() > 0) {
                            salActivity.scList.addAll(saList);
                            salActivity.nlvAdapter.notifyDataSetChanged();
                        } else {
                            if (salActivity.cur_page > 1) {
                                salActivity.cur_page--;
                            }
                        }
                        salActivity.commonNoDataTip.setVisibility(View.GONE);
                    }
                    break;
                // Both list failures share this branch. The return code is toasted, the refresh
                // indicator is released and the page advance is undone, so a failed pull-up to
                // page 3 leaves `cur_page` at 2.
                case 2:
                case 5:
                    Utils.showToast(msg.obj.toString(), salActivity.context);
                    salActivity.ptrListView.onRefreshComplete();
                    if (salActivity.cur_page > 1) {
                        salActivity.cur_page--;
                    }
                    if (salActivity.isFirstOpent) {
                        // 停止加载进度条
                        LoadingProgressDialog.stopProgressDialog();
                        salActivity.isFirstOpent = false;
                    }
                    break;
                // Label-filtered results are merged exactly like the full-list results in case 3,
                // into the same `scList`.
                case 4:
                    saList = new ArrayList<ServiceApprise>();
                    salActivity.ptrListView.onRefreshComplete();
                    if (salActivity.isFirstOpent) {
                        // 停止加载进度条
                        LoadingProgressDialog.stopProgressDialog();
                        salActivity.isFirstOpent = false;
                    }
                    // 处理业务逻辑
                    if (msg.obj != null) {
                        saList = (ArrayList<ServiceApprise>) msg.obj;
                    }
                    // 检查数量
                    if (1 == salActivity.cur_page) {
                        salActivity.scList.clear();

                        if (saList.size() > 0) {
                            salActivity.scList.addAll(saList);
                            salActivity.commonNoDataTip.setVisibility(View.GONE);
                        } else {
                            salActivity.commonNoDataTip.setVisibility(View.VISIBLE);
                            salActivity.commonNoDataTip.setNoDataTip(salActivity.getResources().getString(
                                    R.string.qrinfo_no_data));
                        }
                        salActivity.nlvAdapter.notifyDataSetChanged();
                    } else {
                        if (saList.size() > 0) {
                            salActivity.scList.addAll(saList);
                            salActivity.nlvAdapter.notifyDataSetChanged();
                        } else {
                            if (salActivity.cur_page > 1) {
                                salActivity.cur_page--;
                            }
                        }
                        salActivity.commonNoDataTip.setVisibility(View.GONE);
                    }
                    break;
                // Any other code, such as 12 from `onNetApiStart`, ends the refresh and the dialog
                // unconditionally and delegates to `dealResult`.
                default:
                    salActivity.ptrListView.onRefreshComplete();
                    LoadingProgressDialog.stopProgressDialog();
                    salActivity.dealResult(msg.what);
                    break;
            }

            super.handleMessage(msg);
        }
    }

    @Override
    protected void onDestroy() {
        // The `BuyUitl` helper is released before the base class tears down the activity.
        buyuitl.onDestroy();
        super.onDestroy();
    }

}

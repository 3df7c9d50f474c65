/*
 * Shows a paged, pull-to-refresh list of needs that the logged-in user has signed up for, and
 * keeps that list in step with login state and with changes made elsewhere in the app.
 * queryMyInvitedThread starts a background request for the current page. Its listener callbacks
 * post coded messages to MyHandler, which merges the returned page into the shared data list and
 * refreshes the adapter. The adapter renders straight from that list. Local broadcasts can clear
 * the list on logout, update or drop one entry's state, or force a reload of page 1. onCreateView
 * must run before onResume, because initView and registerBroadCast rely on the view and context it
 * sets.
 */
package cn.elvivan.businesstime.need;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.need.GetNeedInvitedMyThread;
import cn.elvivan.businesstime.common.bean.QueryAllNeed;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonLoginTip;
import cn.elvivan.businesstime.common.widgets.CommonNoDataTip;
import cn.elvivan.businesstime.common.widgets.CommonUserGrade;
import cn.elvivan.businesstime.common.widgets.view.PullDownView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我报名的需求
 */
public class NeedMyInvitedFragment extends Fragment implements NetApiThread.NetApiThreadListener, PullDownView.OnPullDownListener {
    /** 缓存数据 **/
    private ArrayList<QueryAllNeed> data = new ArrayList<QueryAllNeed>();
    /**
     * Inflated once and kept across onCreateView calls, so the same view tree and its state
     * survive the fragment's view being recreated.
     */
    private View view;
    private PullToRefreshListView needListView;
    private CommonNoDataTip noDataTip;
    private CommonLoginTip lognTip;
    /**
     * Gates the first load in onResume so page 1 is fetched only once per login. It is reset when
     * the view is first inflated and on logout.
     */
    private boolean dataLoaded;
    private Context context;
    private NeedMyOrderListAdapter adapter;

    /**
     * Page numbers start at 1. A pull-up advances this before the request, and a failed load steps
     * it back, so the next pull-up asks for the same page again.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver mReceiver;
    /**
     * 当前界面是否为编辑模式
     */
    private boolean editMode = false;
    /**
     * Applies network results on the thread that created it in onCreateView. Code 5 is a loaded
     * page, 6 a failed load, and 7 a successful deletion of the selected entries. Any other code,
     * including 8, falls through to the default branch.
     */
    public static class MyHandler extends WeakHandler<NeedMyInvitedFragment> {
        public MyHandler(NeedMyInvitedFragment owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    if (msg.obj != null) {
                        getOwner().needListView.onRefreshComplete();
                        // The result is an Object[] whose element 1 holds the page of entries;
                        // element 0 is not read here.
                        Object[] rs = (Object[]) msg.obj;
                        List<QueryAllNeed> list = new ArrayList<QueryAllNeed>();
                        list = (List<QueryAllNeed>) rs[1];
                        // Page 1 replaces the cache and later pages are appended. For example, a
                        // 10-item page 1 followed by a page 2 of 4 items leaves 14 entries.
                        if (1 == getOwner().currentPage) {
                            if (msg.obj != null && (list.size() > 0)) {
                                getOwner().data.clear();
                                getOwner().data.addAll(list);
                            } else {
                                getOwner().data.clear();
                            }
                        } else {
                            if (msg.obj != null) {
                                List<QueryAllNeed> listData = list;
                                // A null page counts as zero items, so nothing is appended and
                                // currentPage keeps its advanced value.
                                int i = (listData == null) ? 0 : listData.size();
                                for (int index = 0; index < i; index++) {
                                    getOwner().data.add(listData.get(index));
                                }
                            } else {
                                if (getOwner().currentPage > 1) {
                                    getOwner().currentPage--;
                                }
                            }
                        }

                        // The list is made visible in both cases, because logout and onResume may
                        // have hidden it. The no-data tip sits alongside it only when the cache is
                        // empty.
                        if (getOwner().data.size() == 0) {
                            getOwner().noDataTip.setVisibility(View.VISIBLE);
                            getOwner().needListView.setVisibility(View.VISIBLE);
                        } else {
                            getOwner().noDataTip.setVisibility(View.GONE);
                            getOwner().needListView.setVisibility(View.VISIBLE);
                        }
                        getOwner().adapter.notifyDataSetChanged();
                    }
                    break;
                case 6:
                    // Stops the refresh indicator and undoes the page advance made by a pull-up.
                    // Page 1 is never decremented.
                    getOwner().needListView.onRefreshComplete();
                    if (getOwner().currentPage > 1) {
                        getOwner().currentPage--;
                    }
                    // A refresh started by a broadcast that carried isFromBroadcast=true
                    // suppresses the toast once. Only this failure branch clears the flag.
                    if (getOwner().isFromBroadcast) {
                        getOwner().isFromBroadcast = false;
                    } else {
                        // msg.obj is the boxed status code, and its text is the key used to look
                        // up the message shown to the user.
                        Utils.showToast(ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()), getOwner().getActivity());
                    }

                    break;
                case 7:
                    // Walks backwards so each removal shifts only entries already visited. For
                    // selected indexes 1 and 2 in a list of four, i=3 is kept, then 2 and 1 are
                    // removed.
                    for (int i = getOwner().data.size() - 1; i >= 0; i--) {
                        if (getOwner().data.get(i).isSelected()) {
                            getOwner().data.remove(i);
                        }
                    }
                    getOwner().adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Recreated on every onCreateView, so messages from later requests go to the newest handler.
     */
    private MyHandler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_need_my_invited, container,
                    false);
            dataLoaded = false;
        }
        // A view can have only one parent, so the reused view is detached from its previous
        // container before being returned again.
        ViewGroup viewgroup = (ViewGroup) view.getParent();
        if (viewgroup != null) {
            viewgroup.removeView(view);
        }
        context = getActivity();
        handler = new MyHandler(this);
        // Registers once per fragment instance; onDestroy unregisters it.
        if (mReceiver == null) {
            registerBroadCast();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Last invited state received from the detail-screen broadcast; defaults to 0 when the extra
     * is absent.
     */
    private int stateInvited;
    /**
     * Set by a refresh broadcast so that the failure toast for that refresh is skipped.
     */
    private boolean isFromBroadcast = false;
    private void registerBroadCast() {
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // 注册广播接收者
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.elvivan.businesstime.need.NeedItemDetailActivity.my.invited");
        filter.addAction("intent_action_log_out");
        filter.addAction("intent_action_order_fragment_refresh");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() == "intent_action_log_out") {
                    // Logout empties the cache and clears dataLoaded, so the next onResume while
                    // logged in rebuilds the views and reloads page 1.
                    dataLoaded = false;
                    data.clear();
                    adapter.notifyDataSetChanged();
                    lognTip.setVisibility(View.VISIBLE);
                    needListView.setVisibility(View.GONE);
                } else if (intent.getAction().equals("cn.elvivan.businesstime.need.NeedItemDetailActivity.my.invited")) {
                    stateInvited = intent.getIntExtra("InvitedState", 0);
                    String invitedId = intent.getStringExtra("InvitedId");
                    // Every entry whose invited id matches takes the new state, and an entry whose
                    // state becomes 7 is removed from the cache.
                    for (int index = 0; index < data.size(); index++) {
                        if (data.get(index).getInvited_id().equals(invitedId)) {
                            data.get(index).setInvited_state(stateInvited);
                            if (data.get(index).getInvited_state() == 7) {
                                data.remove(index);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else if (intent.getAction().equals("intent_action_order_fragment_refresh")) {
                    // Resetting to page 1 makes the reply replace the cache instead of being
                    // appended to it.
                    currentPage=1;
                    Bundle bundle = intent.getExtras();
                    if (bundle != null && bundle.containsKey("isFromBroadcast")) {
                        isFromBroadcast = bundle.getBoolean("isFromBroadcast");
                    }
                    queryMyInvitedThread(0);
                }
            }
        };
        localBroadcastManager.registerReceiver(mReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While logged in, only the first resume after inflation or logout builds the views and
        // loads data; later resumes just hide the login tip. When logged out, the views are still
        // bound so the tip can be shown and the list hidden.
        if (MyApplication.getInstance().islogin()) {
            if (!dataLoaded) {
                currentPage=1;
                // Each run creates a new adapter and listener and binds them to the views looked
                // up again here.
                initView();
                initData();
                dataLoaded=true;
            }
            lognTip.setVisibility(View.GONE);
        } else {
            initView();
            lognTip.setVisibility(View.VISIBLE);
            needListView.setVisibility(View.GONE);
        }
    }

    private void initData() {
        queryMyInvitedThread(0);
    }

    @Override
    public void onDestroy() {
        if (localBroadcastManager != null && mReceiver != null) {
            localBroadcastManager.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used when a row opens the detail screen. Result code 1 removes
        // the returned entry, matched with List.remove(Object) and so by equals.
        if ((1 == requestCode) && (1 == resultCode)) {
            // The Intent parameter shadows the field, so the cache is reached through this.data.
            this.data.remove(data.getExtras().get("MyInvited"));
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        noDataTip = (CommonNoDataTip) view.findViewById(R.id.cntd_no_data_tip);
        needListView =  (PullToRefreshListView) view.findViewById(R.id.mll_need_order_list_view);
        lognTip = (CommonLoginTip) view.findViewById(R.id.clt_no_login_tip);
        // BOTH enables pull-down to reload page 1 and pull-up to fetch the next page.
        needListView.setMode(PullToRefreshBase.Mode.BOTH);
        Utils.setRefreshTip(needListView);
        adapter = new NeedMyOrderListAdapter(context, "MyInvited");
        needListView.setAdapter(adapter);
        needListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                NeedMyInvitedFragment.this.currentPage = 1;
                queryMyInvitedThread(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                NeedMyInvitedFragment.this.currentPage ++;
                queryMyInvitedThread(0);
            }
        });
    }

    /**
     * Does nothing when no user is logged in or before onCreateView has set context. The type
     * value is passed to the request unchanged, and this fragment receives its callbacks.
     */
    public void queryMyInvitedThread(int type) {
        if (MyApplication.getInstance().islogin() && context != null) {
            GetNeedInvitedMyThread thread = new GetNeedInvitedMyThread();
            thread.setUid(MyApplication.getInstance().getCurLoginUser().getUserId());
            thread.setCurrentPage(currentPage);
            thread.setType(type);
            thread.setPageSize(pageSize);
            thread.setContext(context);
            thread.settListener(this);
            thread.start();
        }
    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object result) {
        // Both task keys are checked independently, so each callback is routed to the handler code
        // for its own request.
        if (tKey.equals(ServerConfig.GET_NEED_INVITED_MY_THREAD)) {
            Message msg = new Message();
            msg.what = 5;
            msg.obj = result;
            handler.sendMessage(msg);
        }
        // A successful deletion posts code 7, which drops every entry currently marked as
        // selected.
        if (tKey.equals(ServerConfig.DELETE_INVITED_THREAD)) {
            Message msg = new Message();
            msg.what = 7;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFail(String tKey, int statusCode) {
        if (tKey.equals(ServerConfig.GET_NEED_INVITED_MY_THREAD)) {
            Message msg = new Message();
            msg.what = 6;
            msg.obj = statusCode;
            handler.sendMessage(msg);
        }
        if (tKey.equals(ServerConfig.DELETE_INVITED_THREAD)) {
            Message msg = new Message();
            msg.what = 8;
            msg.obj = statusCode;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFinish(String tKey) {

    }

    /**
     * Pull-down from PullDownView: resets to page 1 and sends type 1 in edit mode, otherwise type
     * 0.
     */
    @Override
    public void onRefresh() {
        currentPage = 1;
        if (isEditMode()) {
            queryMyInvitedThread(1);
        }
        else {
            queryMyInvitedThread(0);
        }
    }

    @Override
    public void onMore() {
        // Load-more from PullDownView: advances the page, which a failed load steps back.
        currentPage ++;
        if (isEditMode()) {
            queryMyInvitedThread(1);
        }
        else {
            queryMyInvitedThread(0);
        }

    }

    /**
     * Read by both the adapter and the refresh callbacks to choose the selection UI and the
     * request type.
     */
    public boolean isEditMode() {
        return editMode;
    }

    /**
     * 我的订单内容适配器
     */
    public class NeedMyOrderListAdapter extends BaseAdapter {

        private Context mContext = null;
        private ImageLoader loader;
        public NeedMyOrderListAdapter(Context context, String ACTIVITY_TYPE) {
            mContext = context;
            loader = ImageLoader.getInstance();
        }
        /**
         * Reads the fragment's data list directly, so every change to that list must be followed
         * by notifyDataSetChanged.
         */
        @Override
        public int getCount() {
            int count = 0;
            if (data != null) {
                count = data.size();
            }
            return count;
        }

        @Override
        public QueryAllNeed getItem(int position) {
            QueryAllNeed item = null;
            if (data != null) {
                item = data.get(position);
            }
            return item;
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the id; entries carry no stable id here.
            return position;
        }

        /**
         * Binds one row from the entry at position. The rounded per-person price is split at the
         * dot into whole and fractional parts, so a string such as 12.50 shows as "12" and ".50".
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every field set below is reassigned on each bind.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(R.layout.item_need_my_invited, parent, false);
            }
            // Edit mode reveals the selection area of each row.
            if (isEditMode()) {
                ((LinearLayout) ViewHolder.get(convertView, R.id.nolt_selectable_bg)).setVisibility(View.VISIBLE);
            }
            else {
                ((LinearLayout) ViewHolder.get(convertView, R.id.nolt_selectable_bg)).setVisibility(View.GONE);
            }
            ((LinearLayout) ViewHolder.get(convertView, R.id.nolt_list_item)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The double-click guard keeps rapid taps from opening the detail screen
                    // twice. The entry is read from data when the row is tapped, and the detail
                    // screen's result is handled by onActivityResult with request code 1.
                    if (!Utils.isFastDoubleClick()) {
                        Intent intent = new Intent(context, NeedItemDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Need_detail", data.get(position));
                        bundle.putString("ACTIVITY_TYPE", "MyInvited");
                        bundle.putString("NeedId", data.get(position).getNeed_id());
                        bundle.putString("InvitedId", data.get(position).getInvited_id());
                        bundle.putInt("PositionItem", position);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
                    }
                }
            });
            final QueryAllNeed mItem = getItem(position);
            if (mItem != null) {
                // 绑定吆喝列表每一项的内容
                ((LinearLayout) ViewHolder.get(convertView, R.id.nolt_selectable_bg)).setOnClickListener(new OrderItemOnClickListener(position));
                ((ImageView) ViewHolder.get(convertView, R.id.nolt_selectable_radio)).setSelected(mItem.isSelected());
                // 申请状态
                ((TextView) ViewHolder.get(convertView, R.id.need_order_state)).setVisibility(View.VISIBLE);
                // States 0 and 9 show green, 1 gray, 3 and 4 the same paid text, and 8 red. Any
                // other state leaves the text and colour from whatever entry the recycled row last
                // showed.
                switch (mItem.getInvited_state()) {
                    case 0:
                        ((TextView) ViewHolder.get(convertView, R.id.need_order_state)).setText(getResources().getString(R.string.need_invited_wait_confirm));
                        ((TextView) ViewHolder.get(convertView, R.id.need_order_state)).setTextColor(getResources().getColor(R.color.need_state_green));
                        break;
                    case 1: // 未选中
                        ((TextView) ViewHolder.get(convertView, R.id.need_order_state)).setText("未选中");
                        ((TextView) ViewHolder.get(convertView, R.id.need_order_state)).setTextColor(getResources().getColor(R.color.need_state_gray));
                        break;
                    case 3: // 已支付
                        ((TextView) ViewHolder.get(convertView, R.id.need_order_state)).setText("已支付");
                        ((TextView) ViewHolder.get(convertView, R.id.need_order_state)).setTextColor(mContext.getResources().getColor(R.color.need_state_green));
                        break;
                    case 4:
                        ((TextView) ViewHolder.get(convertView, R.id.need_order_state)).setText("已支付");
                        ((TextView) ViewHolder.get(convertView, R.id.need_order_state)).setTextColor(mContext.getResources().getColor(R.color.need_state_green));
                        break;
                    case 8:
                        ((TextView) ViewHolder.get(convertView, R.id.need_order_state)).setText("已取消报名");
                        ((TextView) ViewHolder.get(convertView, R.id.need_order_state)).setTextColor(mContext.getResources().getColor(R.color.need_state_red));
                        break;
                    case 9: // 被拒绝付款
                        ((TextView) ViewHolder.get(convertView, R.id.need_order_state)).setText("您被拒绝付款");
                        ((TextView) ViewHolder.get(convertView, R.id.need_order_state)).setTextColor(mContext.getResources().getColor(R.color.need_state_green));
                        break;
                    default:
                        break;
                }
                // 吆喝标题
                ((TextView) ViewHolder.get(convertView, R.id.need_order_name)).setText(mItem.getNeed_name());
                // 参与人数
                ((TextView) ViewHolder.get(convertView, R.id.need_order_applynum)).setText(String.format(mContext.getResources().getString(R.string.need_enrolled_num_format), mItem.getInvited_num()));
                // Identity state 3 shows the lgt_vip badge; any other value hides it.
                if (3 == mItem.getIdentity_state()) {
                    ViewHolder.get(convertView, R.id.lgt_vip).setVisibility(View.VISIBLE);
                }
                else {
                    ViewHolder.get(convertView, R.id.lgt_vip).setVisibility(View.GONE);
                }

                // Only vip_spread_sign equal to 1 shows the ll_ray view.
                if (mItem.getVip_spread_sign() == 1) {
                    ViewHolder.get(convertView, R.id.ll_ray).setVisibility(View.VISIBLE);
                }
                else {
                    ViewHolder.get(convertView, R.id.ll_ray).setVisibility(View.GONE);
                }
                // The image is loaded by the shared ImageLoader into the row's icon using the
                // common display options.
                loader.displayImage(mItem.getUserPicUrl(), (ImageView) ViewHolder.get(convertView, R.id.nwi_user_icon), DisplayImageOptionsConfig.options);
                ((TextView) ViewHolder.get(convertView, R.id.need_order_uname)).setText(mItem.getPub_user_nick());
				/* 显示用户性别*/
                CtrlUtils.setSexBg(mItem.getPub_user_sex(), mItem.getBirthday(), mItem.getPub_user_nick(), (TextView) ViewHolder.get(convertView, R.id.uname), context);
                // 每人价格
                final String[] rs = Utils.round2StringDecimal(mItem.getPrice_person()).split("\\.");
                ((TextView) ViewHolder.get(convertView, R.id.need_order_price)).setText(rs[0]);
                ((TextView) ViewHolder.get(convertView, R.id.need_order_price_digit)).setText("."+rs[1]);
                // 人数
                ((TextView) ViewHolder.get(convertView, R.id.need_order_people_num)).setText(String.format(mContext.getResources().getString(R.string.need_people_num_format), mItem.getQuantity()));
                // 信用
                ((CommonUserGrade) ViewHolder.get(convertView, R.id.need_order_credit)).showGradeMessage(mItem.getCredit_rating(), true);

                ((TextView) ViewHolder.get(convertView, R.id.distance)).setText(Utils.round2StringDecimal(Double.valueOf(mItem.getDistance())) + mContext.getResources().getString(R.string.distance_km_unit));
                View v_divider = ViewHolder.get(convertView, R.id.v_divider);
                v_divider.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

    }

    /**
     * Toggles the selected flag of the entry at the position captured when the row was bound. Code
     * 7 later uses that flag to remove entries.
     */
    class OrderItemOnClickListener implements View.OnClickListener {

        private int selectedPosition;
        public OrderItemOnClickListener(int selectedPosition) {

            this.selectedPosition = selectedPosition;
        }
        @Override
        public void onClick(View v) {
            // Acts only on clicks from the selection area; any other view id is ignored.
            switch (v.getId()) {
                case R.id.nolt_selectable_bg:
                    final QueryAllNeed needItem = data.get(selectedPosition);
                    if (needItem.isSelected()) {
                        needItem.setSelected(false);
                    } else {
                        needItem.setSelected(true);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }

        }
    }
}

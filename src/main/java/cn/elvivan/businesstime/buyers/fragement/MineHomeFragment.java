/*
 * Builds the personal home tab: a header with the logged-in user's avatar, nickname, phone, age
 * and certification badge, a fixed menu of entries that each open an activity, and a service
 * address line. onCreateView reuses one inflated view, wires the widgets, fills the menu and
 * starts an address query. onResume refreshes the header from the current login user and stores it
 * in user for the click handlers. Results of the add and query address requests arrive as listener
 * callbacks, are turned into numbered messages and handled in MyHandle. A local login-success
 * broadcast repeats the address query.
 */
package cn.elvivan.businesstime.buyers.fragement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragment;
import cn.elvivan.businesstime.common.activity.CommonSelectAddressFromMapActivity;
import cn.elvivan.businesstime.common.api.service.AddServiceAddressThread;
import cn.elvivan.businesstime.common.api.service.QueryServiceAddressThread;
import cn.elvivan.businesstime.common.bean.ServiceAddress;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.ScreenUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.ExpandListView;
import cn.elvivan.businesstime.mine.FeedbackHomeActivity;
import cn.elvivan.businesstime.mine.LoginActivity;
import cn.elvivan.businesstime.mine.MineActivity;
import cn.elvivan.businesstime.mine.MineCollectActivity;
import cn.elvivan.businesstime.mine.MineWalletActivity;
import cn.elvivan.businesstime.mine.SettingMoreActivity;
import cn.elvivan.businesstime.mine.adapter.MineItemAdapter;
import cn.elvivan.businesstime.mine.bean.MineItem;
import cn.elvivan.businesstime.order.activity.BuyerOrderListActivity;
import cn.elvivan.businesstime.order.activity.SellerOrderListActivity;
import cn.elvivan.businesstime.spread.SpreadActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MineHomeFragment extends BaseFragment implements View.OnClickListener, NetApiThread.NetApiThreadListener {
    private View view;

    private RelativeLayout rl_PersonalInformation;
    private LinearLayout ll_PersonalInformation;
    private LinearLayout ll_Information;

    private ImageView riv_phone;

    private ImageView iv_certified;

    private TextView tv_service_item_sex;

    private TextView tv_PersonalInformation;
    private TextView tv_account_value;
    private TextView tv_nickname;
    private TextView tv_unlogin;

    private RelativeLayout rl_unlogin;

    private ExpandListView lv_item;

    /**
     * Menu entries shared by the adapter built in dataBind and by the item click listener, so a
     * list position maps directly to the activity set for it in initData.
     */
    private List<MineItem> list = new ArrayList<>();

    private TextView tv_common_bottom_address_address;
    private LinearLayout ll_mine_address;

    /**
     * Recreated on every onCreateView and bound to this fragment; the network callbacks post
     * numbered messages to it: 1 add succeeded, 2 add failed, 3 add started, 4 add finished, 5
     * query result.
     */
    private MyHandle handle;

    /**
     * Request code passed to startActivityForResult for the map address picker and matched again
     * in onActivityResult.
     */
    public final int SELECT_ADDRESS = 0;

    /**
     * Set in onResume from the application's current login user; null means nobody is logged in
     * and decides which actions onClick allows.
     */
    private SysUser user = null;

    /**
     * Identity state of the user, 0 when nobody is logged in; only the value 3 shows the certified
     * badge.
     */
    private int renzheng = 0;
    /**
     * Address text picked on the map, kept until the add request succeeds and the handler writes
     * it into the address line.
     */
    private String address = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept in a field and reused when the fragment's view is created
        // again; it is detached from any previous parent first, since adding a view that still has
        // a parent throws IllegalStateException.
        if(view == null){
            view = inflater.inflate(R.layout.fragment_mine_home, container, false);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if(parent != null){
            parent.removeView(view);
        }
        handle = new MyHandle(this);
        initView();
        // Cleared before initData appends its entries, so a repeated onCreateView does not
        // duplicate the menu.
        list.clear();
        initData();
        dataBind();

        // Loads the saved service address for the address line; does nothing when no user is
        // logged in.
        getAddress();

        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // A receiver left from an earlier onCreateView is unregistered before a new one is made,
        // so only one receiver listens for the login broadcast at a time.
        if (mReceiver != null)
            localBroadcastManager.unregisterReceiver(mReceiver);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() ==  "intent_action_login_success") {
                    getAddress();
                }
            }
        };
        // After a login elsewhere in the app, the address query is repeated so the address line
        // belongs to the newly logged-in user.
        localBroadcastManager.registerReceiver(mReceiver, new IntentFilter("intent_action_login_success"));

        return view;
    }

    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver mReceiver;
    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView so the receiver does not outlive the
        // fragment.
        localBroadcastManager.unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read again on every resume, so returning from the login or profile screens updates the
        // header without recreating the view.
        user = MyApplication.getInstance().getCurLoginUser();

        ImageLoader.getInstance().displayImage(user == null?"":user.getUserPicUrl(), riv_phone, DisplayImageOptionsConfig.options);
        tv_nickname.setText(Utils.replaceNullToEmpty(user == null?"":user.getNick_name(), "登录"));
        tv_account_value.setText(Utils.replaceNullToEmpty(user == null?"":user.getMobile_phone(), ""));
        String male = getResources().getString(R.string.male);
        // Male styling is chosen when the resolved sex text equals the male string resource, which
        // is also passed as the fallback; any other value gets the female colour and icon.
        if (Utils.replaceNullToEmpty(user == null?"":user.getSex(), male).equals(male)) {
            tv_service_item_sex.setBackgroundColor(getResources().getColor(R.color.male_bg));
            tv_service_item_sex.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_male), null, null, null);
        } else {
            tv_service_item_sex.setBackgroundColor(getResources().getColor(R.color.female_bg));
            tv_service_item_sex.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_female), null, null, null);
        }
        // The age badge shows the age computed from a birthday parsed with the pattern yyyy-MM-dd,
        // for example a stored value of 1990-05-01; an empty birthday or one that fails to parse
        // shows 0.
        if (!Utils.isEmpty(user == null?"":user.getBirthday())) {
            Date birthday = DateHelper.stringToDate(user.getBirthday(), "yyyy-MM-dd");
            if (birthday!=null)
                tv_service_item_sex.setText(String.valueOf(DateHelper.getAge(birthday)));
            else
                tv_service_item_sex.setText("0");
        } else {
            tv_service_item_sex.setText("0");
        }
        renzheng = user == null?0:user.getIdentity_state();
        //设置是否有认证标识
        if(renzheng == 3){
            iv_certified.setVisibility(View.VISIBLE);
        }else{
            iv_certified.setVisibility(View.GONE);
        }
        // The not-logged-in overlay is visible only while user is null.
        if (user == null )
            rl_unlogin.setVisibility(View.VISIBLE);
        else
            rl_unlogin.setVisibility(View.GONE);
    }

    //对于list条目的静态数据
    private void initData() {
        // Seven fixed entries in display order; each carries an icon, a label, the activity class
        // opened on click and a Splite flag, which is true only on the second and fourth entries.
        MineItem item = new MineItem();
        item.setImageid(R.drawable.arrow_mine);
        item.setItemname("我的买");
        item.setMyCls(BuyerOrderListActivity.class);
        item.setSplite(false);
        list.add(item);
        MineItem item1 = new MineItem();
        item1.setImageid(R.drawable.icon_mine_buy_my);
        item1.setItemname("我的卖");
        item1.setMyCls(SellerOrderListActivity.class);
        item1.setSplite(true);
        list.add(item1);
        MineItem item2 = new MineItem();
        item2.setImageid(R.drawable.icon_wallet);
        item2.setItemname("我的钱包");
        item2.setMyCls(MineWalletActivity.class);
        item2.setSplite(false);
        list.add(item2);
        MineItem item3 = new MineItem();
        item3.setImageid(R.drawable.icon_spread);
        item3.setItemname("推广奖励");
        item3.setMyCls(SpreadActivity.class);
        item3.setSplite(true);
        list.add(item3);
        MineItem item4 = new MineItem();
        item4.setImageid(R.drawable.icon_collect);
        item4.setItemname("我的收藏");
        item4.setMyCls(MineCollectActivity.class);
        item4.setSplite(false);
        list.add(item4);
        MineItem item5 = new MineItem();
        item5.setImageid(R.drawable.icon_advice);
        item5.setItemname("意见反馈");
        item5.setMyCls(FeedbackHomeActivity.class);
        item5.setSplite(false);
        list.add(item5);
        MineItem item6 = new MineItem();
        item6.setImageid(R.drawable.icon_setting);
        item6.setItemname("更多功能");
        item6.setMyCls(SettingMoreActivity.class);
        item6.setSplite(false);
        list.add(item6);
    }

    private void initView() {
        rl_unlogin = (RelativeLayout)view.findViewById(R.id.rl_mine_unlogin);

        rl_PersonalInformation = (RelativeLayout) view.findViewById(R.id.rl_mine_personalinformation);
        ll_PersonalInformation = (LinearLayout) view.findViewById(R.id.ll_mine_personalinformation);
        ll_PersonalInformation.setOnClickListener(this);
        ll_Information = (LinearLayout) view.findViewById(R.id.ll_mine_information);
        ll_Information.setOnClickListener(this);
        // The header takes a fifth of the screen height through LinearLayout params, for example
        // 1920 / 5 = 384 px on a 1920 px tall screen.
        int height = ScreenUtils.getScreenHeight(getActivity()) / 5;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        rl_PersonalInformation.setLayoutParams(lp);
        riv_phone = (ImageView) view.findViewById(R.id.riv_mine_phone);
        iv_certified = (ImageView) view.findViewById(R.id.riv_mine_certified);
        tv_service_item_sex = (TextView) view.findViewById(R.id.tv_mine_age);
        tv_PersonalInformation = (TextView) view.findViewById(R.id.tv_mine_personalinformation_go);
        tv_PersonalInformation.setOnClickListener(this);
        tv_account_value = (TextView) view.findViewById(R.id.tv_mine_account_value);
        tv_nickname = (TextView) view.findViewById(R.id.tv_mine_nickname);
        tv_unlogin = (TextView) view.findViewById(R.id.tv_mine_unlogin);
        tv_unlogin.setOnClickListener(this);

        tv_common_bottom_address_address = (TextView)view.findViewById(R.id.tv_common_bottom_address_address);
        ll_mine_address = (LinearLayout)view.findViewById(R.id.ll_mine_address);
        ll_mine_address.setOnClickListener(this);


        lv_item = (ExpandListView) view.findViewById(R.id.lv_mine_item);
        lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //根据存储在实体中的对应class跳转到相应的类上
                MineItem item = list.get(position);
                // The position indexes list directly, so the menu order built in initData is also
                // the order of the target activities.
                Intent intent = new Intent(getActivity(), item.getMyCls());
                startActivity(intent);
            }
        });
    }

    //将list和item进行绑定
    private void dataBind(){
        MineItemAdapter adp = new MineItemAdapter(list, getActivity());
        lv_item.setAdapter(adp);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // Both the header area and the personal-information link open the profile only when a
            // user is logged in; otherwise the tap does nothing.
            case R.id.ll_mine_information://点击头部详细资料
            case R.id.tv_mine_personalinformation_go:
                if (user != null) {
                    Intent intent = new Intent(getActivity(), MineActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_mine_unlogin://点击登录按钮
                if (user == null) {
                    Intent login_intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(login_intent);
                }
                break;
            // Logged-in users go to the map picker for a result, with a boolean extra keyed by
            // this class name; anyone else is sent to the login screen instead.
            case R.id.ll_mine_address://点击地址
                if (user != null) {
                    Intent intent = new Intent(getActivity(), CommonSelectAddressFromMapActivity.class);
                    intent.putExtra("MineHomeFragment", true);
                    startActivityForResult(intent, SELECT_ADDRESS);
                } else {
                    Intent login_intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(login_intent);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SELECT_ADDRESS:
                // Only a successful result with a non-null bundle under the picker's result key
                // starts an add request; a cancel or missing data leaves the address line
                // unchanged.
                if ((getActivity()).RESULT_OK == resultCode) {
                    if (data != null) {
                        Bundle bundle = data.getBundleExtra("CommonSelectAddressFromMapActivity_result");
                        if (bundle != null) {
                            // Stored now but shown only when the add request reports success,
                            // through message 1 in MyHandle.
                            address = Utils.replaceNullToEmpty(bundle.getString("re_address"));
                            //添加地址
                            AddServiceAddressThread addServiceAddressThread = new AddServiceAddressThread();
                            addServiceAddressThread.setAddress(bundle.getString("re_address"));
                            addServiceAddressThread.setCity(bundle.getString("re_city"));
                            addServiceAddressThread.setContext(getActivity());
                            addServiceAddressThread.settListener(this);
                            addServiceAddressThread.setLatitude(bundle.getDouble("re_latitude"));
                            addServiceAddressThread.setLongitude(bundle.getDouble("re_longitude"));
                            addServiceAddressThread.setServer_range(bundle.getInt("re_scope"));
                            addServiceAddressThread.setUid(user.getUid());
                            addServiceAddressThread.start();
                        }
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNetApiStart(String tKey) {
        // Callbacks are matched by the request key string; only the add-address request drives the
        // progress dialog and toasts, and each callback posts to handle so the view work happens
        // in MyHandle.handleMessage.
        if ("http://203.0.113.10:8085/api/Service/AddServiceAddress".equals(tKey)) {
            handle.sendEmptyMessage(3);
        }
    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj) {
        if ("http://203.0.113.10:8085/api/Service/AddServiceAddress".equals(tKey)) {
            handle.sendEmptyMessage(1);
        }
        // The query result object is passed unchanged in message 5, where it is read as a list of
        // ServiceAddress.
        if ("http://203.0.113.10:8085/api/Service/QueryServiceAddress?requestParms=REQUESTPARMS".equals(tKey)) {
            Message msg = new Message();
            msg.what = 5;
            msg.obj = obj;
            handle.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode) {
        if ("http://203.0.113.10:8085/api/Service/AddServiceAddress".equals(tKey)) {
            handle.sendEmptyMessage(2);
        }
    }

    @Override
    public void onNetApiFinish(String tKey) {
        // Message 4 closes the progress dialog that message 3 opened for the add request.
        if ("http://203.0.113.10:8085/api/Service/AddServiceAddress".equals(tKey)) {
            handle.sendEmptyMessage(4);
        }
    }

    private void getAddress() {
        // Queried only for a logged-in user; the result returns through onNetApiSuccess and
        // message 5.
        if (MyApplication.getInstance().getCurLoginUser() != null) {
            QueryServiceAddressThread thread = new QueryServiceAddressThread();
            thread.setContext(getActivity());
            thread.settListener(this);
            thread.setUid(MyApplication.getInstance().getCurLoginUser().getUid());
            thread.start();
        }
    }

    /**
     * 自定义handle类
     */
    public static class MyHandle extends WeakHandler<MineHomeFragment> {
        public MyHandle(MineHomeFragment owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            MineHomeFragment fragment = getOwner();
            switch (msg.what) {
                case 1:
                    Utils.showToast("地址修改成功", fragment.getActivity());
                    fragment.tv_common_bottom_address_address.setText(fragment.address);
                    break;
                case 2:
                    Utils.showToast("地址修改失败", fragment.getActivity());
                    break;
                case 3:
                    LoadingProgressDialog.startProgressDialog("正在修改地址", fragment.getActivity());
                    break;
                case 4:
                    LoadingProgressDialog.stopProgressDialog();
                    break;
                case 5:
                    if (msg.obj != null) {
                        // Only the first address in the result is displayed; an empty list leaves
                        // the address line as it was.
                        List<ServiceAddress> list = (List<ServiceAddress>) msg.obj;
                        if (list != null && list.size() > 0) {
                            fragment.tv_common_bottom_address_address.setText(list.get(0).getAddress());
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }
}

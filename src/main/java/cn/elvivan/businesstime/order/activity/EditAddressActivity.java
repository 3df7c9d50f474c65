/*
 * Lets the user create or edit a service address, then returns it to the caller as a Serializable
 * ServiceAddressListBean. With no intent extras the form is new and prefilled from stored location
 * preferences and the logged-in user. With extras it is filled from the passed bean. The
 * AddServiceAddress flag chooses a return-only mode that skips the network, and the Edit flag
 * chooses modify instead of add. The map picker (request code 1) writes coordinates and address
 * into addressBean. Network callbacks become MyHandler messages 0 to 3, which finish with a result
 * and an address-change broadcast, or re-enable the save button.
 */
package cn.elvivan.businesstime.order.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.activity.CommonSelectAddressFromMapActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.user.AddServiceAddressThread;
import cn.elvivan.businesstime.common.api.user.ModifyServiceAddressThread;
import cn.elvivan.businesstime.common.bean.ServiceAddressListBean;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonCountText;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.mine.LoginActivity;

/**
 * 编辑地址信息
 */

public class EditAddressActivity extends BaseFragmentActivity implements INetRequestListener {
    private boolean isAddService = false ; //是否只返回地址结果，不调用接口
    private boolean isEdit = false ;       //是否是编辑已存在的地址（修改）
    /**
     * Application context, passed to the progress dialog and the request threads.
     */
    private Context mContext ;             //上下文
    private LinearLayout ll_linkman ;
    private LinearLayout ll_phone ;
    private View v_line1 ;
    private View v_line2 ;
    private RelativeLayout selectedMap ;
    private EditText et_order_link_person ;    //人名输入框
    private EditText et_order_link_info ;      //手机号
    private CommonCountText et_address_info ;   //详细地址
    private TextView tv_detail_address ;        //选择完之后的地址显示
    private Button btn_save_apply ;             //保存地址
    private CommonTitleBar ctb_edit_address ;
    /**
     * Receives the network results as messages and does all view and finish work for them.
     */
    private MyHandler handler ;
    /**
     * The address being built. Validation, the map result and the network requests all read and
     * write this one object.
     */
    private ServiceAddressListBean addressBean ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        mContext = getApplicationContext();
        handler = new MyHandler(this) ;
        // A blank bean for the new-address path to fill; initData replaces it when extras are
        // present.
        addressBean = new ServiceAddressListBean() ;
        initView() ;
        initData() ;
        setListener() ;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume: with no logged-in user the login screen is opened on top,
        // and this activity stays underneath.
        SysUser user = MyApplication.getInstance().getCurLoginUser();
        if (null == user) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
    }

    private void initView() {
        ll_linkman = (LinearLayout) findViewById(R.id.ll_linkman);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        v_line1 = findViewById(R.id.v_line1);
        v_line2 = findViewById(R.id.v_line2);
        et_order_link_person = (EditText) findViewById(R.id.et_order_link_person);
        et_order_link_info = (EditText) findViewById(R.id.et_order_link_info);
        et_address_info = (CommonCountText) findViewById(R.id.et_address_info);
        tv_detail_address = (TextView) findViewById(R.id.tv_detail_address) ;
        btn_save_apply = (Button) findViewById(R.id.btn_save_apply);
        ctb_edit_address = (CommonTitleBar) findViewById(R.id.ctb_edit_address) ;
        ctb_edit_address.setTitleTextColor(getResources().getColor(R.color.iOS7_000000));
        ctb_edit_address.setBackgroundColor(getResources().getColor(R.color.iOS7_f7f7f7));
        ctb_edit_address.setRightButtonText(getResources().getColor(R.color.iOS7_000000));
        ctb_edit_address.setLeftImageSrc(R.drawable.return_black_icon) ;
        // The title-bar save action ignores rapid repeat taps before calling saveAddress.
        ctb_edit_address.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             if(!Utils.isFastDoubleClick()){
                 saveAddress();
             }
            }
        });
        selectedMap = (RelativeLayout) findViewById(R.id.rl_address_content) ;
    }
    private void initData() {
        Bundle bd = getIntent().getExtras() ;
        if(bd != null){
            // Any extras bundle at all switches to the edit title and form, even if Edit is false.
            // The bundle is expected to carry the bean under "ServiceAddress".
            isEdit = bd.getBoolean("Edit",false) ;
            ctb_edit_address.setTitleText("编辑地址");
            addressBean = new ServiceAddressListBean() ;
            addressBean = (ServiceAddressListBean) bd.getSerializable("ServiceAddress") ;
            isAddService = bd.getBoolean("AddServiceAddress",false) ;
            // In return-only mode the contact and phone rows and their dividers are hidden, since
            // only the location is returned.
            ll_linkman.setVisibility(isAddService?View.GONE:View.VISIBLE);
            ll_phone.setVisibility(isAddService?View.GONE:View.VISIBLE);
            v_line1.setVisibility(isAddService?View.GONE:View.VISIBLE);
            v_line2.setVisibility(isAddService?View.GONE:View.VISIBLE);
            et_order_link_person.setText(Utils.replaceNullToEmpty(addressBean.getLinkPreson()));
            et_order_link_info.setText(Utils.replaceNullToEmpty(addressBean.getLinkPhone()));
            tv_detail_address.setText(Utils.replaceNullToEmpty(addressBean.getLinkAddress()));
            et_address_info.setEditText(Utils.replaceNullToEmpty(addressBean.getAddressDetail()));
        }else{
            // Defaults used until stored coordinates are read below.
            Double initLongitude = 0.0, initLatitude = 0.0;
            ctb_edit_address.setTitleText("新建地址");
            String city = PreferencesUtils.getString(this, "CURRENT_CITY", "");
            String locCity = PreferencesUtils.getString(this, "LOCATION_CITY", "");
            // 经度和纬度信息
            if (null != locCity && locCity.startsWith(city)) {
                // The coordinates are stored as strings. A missing key yields "0" and so 0.0, and
                // non-numeric text would make Double.valueOf throw NumberFormatException.
                initLongitude = Double.valueOf(PreferencesUtils.getString(this, "LOCATION_LONGITUDE", "0"));
                initLatitude = Double.valueOf(PreferencesUtils.getString(this, "LOCATION_LATITUDE", "0"));
            } else {
                initLongitude = Double.valueOf(PreferencesUtils.getString(this, "CURRENT_LONGITUDE", "0"));
                initLatitude = Double.valueOf(PreferencesUtils.getString(this, "CURRENT_LATITUDE", "0"));
            }
            // Contact name and phone default to the logged-in user's nickname and mobile number.
            SysUser sysUser = MyApplication.getInstance().getCurLoginUser();
            if (null != sysUser) {
                et_order_link_person.setText(sysUser.getNickName());
                et_order_link_info.setText(sysUser.getMobilePhone());
            }
            addressBean.setLatitude(initLatitude);
            addressBean.setLongitude(initLongitude);
            addressBean.setLinkAddress(PreferencesUtils.getString(this, "CURRENT_ADDRESS", ""));
            tv_detail_address.setText(PreferencesUtils.getString(this, "CURRENT_ADDRESS", ""));
        }

    }

    private void saveAddress() {
        // Disabled for the whole save. Each failure path below, in validation or in the handler,
        // re-enables it. A success finishes the activity instead.
        btn_save_apply.setEnabled(false);
        if (isAddService) {
            // Return-only mode needs coordinates above zero and a non-empty address. The 0.0
            // defaults, with no map pick, fail here and show the toast.
            if (addressBean.getLongitude() <= 0 || addressBean.getLatitude() <= 0 || Utils.isEmpty(addressBean.getLinkAddress())) {
                Utils.showToast("请在地图上选择服务地址", this);
                btn_save_apply.setEnabled(true);
            } else {
                Intent intent = new Intent();
                Bundle bundleAddress = new Bundle();
                // The shown address is copied in, because the map result and initData keep
                // tv_detail_address in step with the bean.
                addressBean.setLinkAddress(tv_detail_address.getText().toString());
                addressBean.setAddressDetail(et_address_info.getEditText());
                bundleAddress.putSerializable("ServiceAddress", addressBean);
                intent.putExtras(bundleAddress);
                // Return-only mode hands the bean back directly without calling the server.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } else {
            // Add when not editing, modify when editing; both first validate in isjudgeInfoEmpty.
            if (!isEdit) {
                addServiceAddressThread();
            } else {
                modifyServiceAddressThread();
            }
        }
    }

    private void setListener() {
     btn_save_apply.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            saveAddress();
         }
     });
     selectedMap.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
             Intent addressIntent = new Intent(EditAddressActivity.this, CommonSelectAddressFromMapActivity.class);
             // Request code 1 is the one onActivityResult accepts.
             startActivityForResult(addressIntent, 1);
         }
     });
    }
    /**
     * Checks in order: contact empty (trimmed), phone empty, contact too long, phone format. The
     * first failure shows its toast. Only when all pass are the form values copied into
     * addressBean and true returned.
     */
    private boolean isjudgeInfoEmpty() { //判断各个输入框里是否有内容输入
        if (Utils.isEmpty(et_order_link_person.getText().toString().trim())) {
            Utils.showToast("联系人不能为空", this);
        }else if(Utils.isEmpty(et_order_link_info.getText().toString())){
            Utils.showToast("手机号不能为空", this);
        }
        else if (Utils.verifyInputString(et_order_link_person.getText().toString(),12)) {
            Utils.showToast("联系人最多12个英文字符或6个中文文字", this);
        }else if(!Utils.validateMobileNumber(et_order_link_info.getText().toString())){
            Utils.showToast("手机号码格式不正确", this);
        }else{
            addressBean.setLinkPhone(et_order_link_info.getText().toString());
            addressBean.setLinkPreson(et_order_link_person.getText().toString());
            addressBean.setAddressDetail(et_address_info.getEditText().toString());
            return true ;
        }
       // Reached only after a failed check, so the user can correct the form and save again.
       btn_save_apply.setEnabled(true);
       return false ;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Only an OK result from the map picker started with request code 1 updates the
                // address.
                if (1 == requestCode && Activity.RESULT_OK == resultCode) { // 地图选择地址返回
                    if (null != data) {
                        Bundle bundleBackFromScrop = data
                                .getBundleExtra("CommonSelectAddressFromMapActivity_result");
                        if(null != bundleBackFromScrop){
                            addressBean.setLatitude(bundleBackFromScrop.getDouble("re_latitude"));
                            addressBean.setLongitude(bundleBackFromScrop.getDouble("re_longitude"));
                            addressBean.setLinkAddress(bundleBackFromScrop.getString("re_address"));
                            tv_detail_address.setText(bundleBackFromScrop.getString("re_address"));
                        }

                    }
                }
        // Called for every result, including ones not handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {   //软键盘点击其它地方隐藏
        // Each touch-down hides the soft keyboard, and the event is still passed on normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Utils.hideInput(getCurrentFocus(), ev, this);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void addServiceAddressThread() {   //添加买家地址
        // When validation fails, isjudgeInfoEmpty has already shown a toast and re-enabled the
        // button.
        if(isjudgeInfoEmpty()){
            LoadingProgressDialog.startProgressDialog(null, mContext);
            AddServiceAddressThread addServiceAddressThread = new AddServiceAddressThread();
            addServiceAddressThread.setAddressDetail(addressBean.getAddressDetail());
            addServiceAddressThread.setLatitude(addressBean.getLatitude());
            addServiceAddressThread.setLongitude(addressBean.getLongitude());
            addServiceAddressThread.setLinkAddress(addressBean.getLinkAddress());
            addServiceAddressThread.setLinkPreson(addressBean.getLinkPreson());
            addServiceAddressThread.setLinkPhone(addressBean.getLinkPhone());
            addServiceAddressThread.setContext(mContext);
            // This activity receives the result; the add request reports under key "3001".
            addServiceAddressThread.settListener(this);
            addServiceAddressThread.start();
        }
    }
    private void modifyServiceAddressThread() { //修改买家地址
        if(isjudgeInfoEmpty()){
            LoadingProgressDialog.startProgressDialog(null, mContext);
            ModifyServiceAddressThread modifyServiceAddressThread = new ModifyServiceAddressThread();
            modifyServiceAddressThread.setAddressDetail(addressBean.getAddressDetail());
            modifyServiceAddressThread.setLatitude(addressBean.getLatitude());
            modifyServiceAddressThread.setLongitude(addressBean.getLongitude());
            modifyServiceAddressThread.setLinkAddress(addressBean.getLinkAddress());
            modifyServiceAddressThread.setLinkPreson(addressBean.getLinkPreson());
            modifyServiceAddressThread.setLinkPhone(addressBean.getLinkPhone());
            // Modify also sends the address id, which comes only from a bean passed in through the
            // extras.
            modifyServiceAddressThread.setUaddressID(addressBean.getUaddressID());
            modifyServiceAddressThread.setContext(mContext);
            modifyServiceAddressThread.settListener(this);
            modifyServiceAddressThread.start();
        }
    }
    @Override
    public void onNetApiStart(String tKey) {

    }
    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {

        // Key "3001" is add and "3002" is edit. Success maps to what 0 (add) or 2 (edit), and
        // failure maps to 1 or 3 in onNetApiFail.
        if (tKey.equals("3001")) { // 新增服务地址
            // View and finish work is left to MyHandler rather than done in this callback.
            Message msg = new Message();
            msg.what = 0;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
        if (tKey.equals("3002")) { //编辑地址
            Message msg = new Message();
            msg.what = 2;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        if (tKey.equals("3001")) {
            Message msg = new Message();
            msg.what = 1;
            // The return code travels as a boxed Integer, but the handler does not read it.
            msg.obj = returnCode;
            handler.sendMessage(msg);
        }
        if (tKey.equals("3002")) {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = returnCode;
            handler.sendMessage(msg);
        }

    }

    @Override
    public void onNetApiFinish(String tKey) {

    }
    /**
     * Holds its activity through WeakHandler, and getOwner returns it when a message is handled.
     */
    public static class MyHandler extends WeakHandler<EditAddressActivity> { //新增、编辑地址结果处理
        public MyHandler(EditAddressActivity owner) {
            super(owner);
        }
        @Override
        public void handleMessage(Message msg) {
            EditAddressActivity editAddressActivity=getOwner();
            switch (msg.what) {
                case 0:
                    LoadingProgressDialog.stopProgressDialog();
                    Intent intentAdd = new Intent();
                    Bundle bundleAdd = new Bundle();
                    // The returned bean holds the values copied in by isjudgeInfoEmpty, plus the
                    // map coordinates.
                    bundleAdd.putSerializable("ServiceAddress",editAddressActivity.addressBean);
                    intentAdd.putExtras(bundleAdd);
                    editAddressActivity.setResult(Activity.RESULT_OK,intentAdd);
                    Utils.showToast("新增成功", getOwner());
                    // Sent before finish so that listeners can reload their address lists.
                    notificationAddressChange(editAddressActivity);
                    editAddressActivity.finish() ;
                    break;
                case 1:
                    LoadingProgressDialog.stopProgressDialog();
                    // The button is re-enabled so the user can retry after a failed add.
                    editAddressActivity.btn_save_apply.setEnabled(true);
                    Utils.showToast("新增失败", getOwner());
                    break;
                case 2:
                    LoadingProgressDialog.stopProgressDialog();
                    Intent intentSet = new Intent();
                    Bundle bundleSet = new Bundle();
                    bundleSet.putSerializable("ServiceAddress",editAddressActivity.addressBean);
                    intentSet.putExtras(bundleSet);
                    editAddressActivity.setResult(Activity.RESULT_OK,intentSet);
                    Utils.showToast("编辑成功", getOwner());
                   notificationAddressChange(editAddressActivity);
                    editAddressActivity.finish() ;
                    break;
                case 3:
                    LoadingProgressDialog.stopProgressDialog();
                    editAddressActivity.btn_save_apply.setEnabled(true);
                    Utils.showToast("编辑失败", getOwner());
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
        private void notificationAddressChange(EditAddressActivity editAddressActivity){
            Intent intent = new Intent();
            // Listeners for this action are told that an address was added or edited.
            intent.setAction("intent_action_get_service_address_change");
            LocalBroadcastManager.getInstance(editAddressActivity).sendBroadcast(intent);
        }
    }

}

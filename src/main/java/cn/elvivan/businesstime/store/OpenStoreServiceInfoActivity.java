/*
 * Lets a shop owner create a new service or edit an existing one: a name, a price, a billing unit
 * and a list of picture-and-text explain items that is capped at ten. onCreate loads the service
 * passed in the intent, or a blank one, and initViewAndData wires the list header form. Pressing
 * the confirm button runs verifyDataAndSubmit, then uploadImage, then submitData. Network
 * callbacks come back through MyHandler, which shows the result dialog or a toast. The explain
 * list, textList, is shared by the adapter, the picker screens and the upload step, and it is
 * replaced whenever a StoreEventIntent event arrives.
 */
package cn.elvivan.businesstime.store;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.store.AddShopServicesThread;
import cn.elvivan.businesstime.common.api.store.ModifyShopServiceThread;
import cn.elvivan.businesstime.common.bean.UploadImage;
import cn.elvivan.businesstime.common.enums.OssKeyPrefix;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.UpLoadImagesUtil;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.event.EventCenter;
import cn.elvivan.businesstime.event.ShopStateChangeEvent;
import cn.elvivan.businesstime.match.utils.Tools;
import cn.elvivan.businesstime.match.view.MatchDialog;
import cn.elvivan.businesstime.store.adapter.ServerExplainAdapter;
import cn.elvivan.businesstime.store.base.AddStoreServiceBase;
import cn.elvivan.businesstime.store.base.StoreServerBase;
import cn.elvivan.businesstime.store.base.StoreService;
import cn.elvivan.businesstime.store.base.StoreServiceBase;
import cn.elvivan.businesstime.store.event.StoreEventIntent;
import cn.elvivan.imageserver.SelectPictureActivity;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class OpenStoreServiceInfoActivity extends BaseFragmentActivity
        implements View.OnClickListener, INetRequestListener
{

    /**
     * Message codes that onNetApiSuccess and onNetApiFail put in msg.what for MyHandler; a
     * callback matching neither thread leaves what at 0, which falls to the default branch.
     */
    private static final int ADD_SERVICES_SUCCESS = 1;
    private static final int ADD_SERVICES_ERROR = 2;
    private static final int MODIFY_SERVICE_SUCESS = 5;
    private static final int MODIFY_SERVICE_ERROR = 6;
    private Button btn_sure;
    private EditText et_service_name;
    private EditText et_addservice_price;
    private TextView tv_time, tv_day, tv_hour, tv_minute;
    private RelativeLayout inout_ll;
    private LinearLayout ll_store_add_server_layout;
    private LinearLayout ll_store_add_server;
    private LinearLayout ll_3;
    private LinearLayout ll_2;
    private LinearLayout ll_1;
    private LinearLayout ll_0;
    private TextView tv_price_unit;
    /**
     * Explain items shown in the list; items with isAliCloud false still hold a local image path
     * that must be uploaded before submit.
     */
    ArrayList<StoreServerBase> textList = new ArrayList<>();
    private MyHandler handler;
    private AddShopServicesThread addThread;
    private Activity activity;
    private int maxImage = 5;
    private ModifyShopServiceThread modifyThread;
    private MatchDialog applyDialog;
    private TextView applyDialogTextView;
    private ServerExplainAdapter serverExplainAdapter;
    /**
     * Model being edited; ServiceUnit is written directly by the unit buttons and ServiceJson by
     * submitData.
     */
    private StoreServiceBase.ResultListDataBean storeServiceBase;
    /**
     * True when no service came in the intent, which makes submitData call the add API instead of
     * the modify API.
     */
    private boolean isNewAdd = false;
    /**
     * Upper bound read from AppUtils in onCreate; used both while typing and again on submit.
     */
    private double priceLimit;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_store_service_list);
        priceLimit = AppUtils.getPriceLimit(this);
        activity = this;
        // A missing extra means a new service: a blank bean is created with unit 3 (per time) so
        // one unit button starts selected.
        storeServiceBase = (StoreServiceBase.ResultListDataBean) getIntent()
                .getSerializableExtra("StoreServiceBase");
        if (storeServiceBase == null)
        {
            isNewAdd = true;
            storeServiceBase = new StoreServiceBase().new ResultListDataBean();
            storeServiceBase.ServiceUnit = 3;
        }
        // Items parsed from the saved ServiceJson are marked isAliCloud so uploadImage skips them,
        // since their paths already point to uploaded images.
        ArrayList<StoreServerBase> serviceJson = storeServiceBase
                .getServiceJson(storeServiceBase.ServiceJson);
        if (serviceJson != null)
        {
            textList.clear();
            for (StoreServerBase ssb : serviceJson)
            {
                ssb.isAliCloud = true;
                textList.add(ssb);
            }

        }
        // Created before initViewAndData so it exists before any network callback can be posted.
        handler = new MyHandler(this);
        initViewAndData();

        EventCenter.register(this);
    }

    /**
     * Receives the edited list back from the picker or explain screens and replaces textList
     * wholesale; the adapter is handed the new list, then the empty state and add button are
     * recomputed.
     */
    @Subscribe
    public void getStoreServerIntent(StoreEventIntent event)
    {
        Intent intent = event.intent;
        if (intent != null)
        {
            textList = (ArrayList<StoreServerBase>) intent.getExtras()
                    .getSerializable("intent_selected_text");
            setRefrechData();
            setShowBtn();
        }
    }

    /**
     * Builds the form as a ListView header so the name, price and unit fields scroll together with
     * the explain items below them.
     */
    private void initViewAndData()
    {
        View view = LayoutInflater.from(this)
                .inflate(R.layout.store_add_server_explain_header, null);
        inout_ll = (RelativeLayout) view.findViewById(R.id.inout_ll);
        ll_store_add_server = (LinearLayout) view
                .findViewById(R.id.ll_store_add_server);
        ll_store_add_server.setOnClickListener(this);
        ll_store_add_server_layout = (LinearLayout) view
                .findViewById(R.id.ll_store_add_server_layout);
        ll_store_add_server_layout.setOnClickListener(this);

        et_service_name = (EditText) view.findViewById(R.id.et_service_name);
        ll_0 = (LinearLayout) view.findViewById(R.id.ll_0);
        ll_1 = (LinearLayout) view.findViewById(R.id.ll_1);
        ll_2 = (LinearLayout) view.findViewById(R.id.ll_2);
        ll_3 = (LinearLayout) view.findViewById(R.id.ll_3);
        tv_minute = (TextView) view.findViewById(R.id.tv_minute);
        tv_hour = (TextView) view.findViewById(R.id.tv_hour);
        tv_day = (TextView) view.findViewById(R.id.tv_day);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        et_addservice_price = (EditText) view
                .findViewById(R.id.et_addservice_price);
        tv_price_unit = (TextView) view.findViewById(R.id.tv_price_unit);
        btn_sure = (Button) findViewById(R.id.btn_sure);

        et_service_name
                .setText(Utils.replaceNullToEmpty(storeServiceBase.ServiceName));
        setServiceUnit();
        // An existing positive price is prefilled and right-aligned; an empty field is
        // left-aligned, matching what afterTextChanged does later.
        if (storeServiceBase.getServiceUnitPrice().doubleValue() > 0)
        {
            et_addservice_price.setText(
                    Tools.getFolatFormat(storeServiceBase.getServiceUnitPrice().doubleValue()));
            et_addservice_price.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        } else
        {
            et_addservice_price.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        }
        // Limits the typed price while the user types; each setText here fires this watcher again
        // with the shortened text.
        et_addservice_price.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

                String text = s.toString();
                // keep at most two decimal places
                if (text.contains("."))
                {
                    int index = text.indexOf(".");
                    // Example: "12.345" has the dot at index 2, and 2+3=5 is less than the length
                    // 6, so the text becomes "12.34".
                    if (index + 3 < text.length())
                    {
                        text = text.substring(0, index + 3);
                        et_addservice_price.setText(text);
                        et_addservice_price.setSelection(text.length());
                    }
                }
                // A lone "." or an empty field is not parsed as a number; anything else above
                // priceLimit loses its last character, e.g. with a limit of 1000, typing "10005"
                // leaves "1000".
                if (!"".equals(s.toString()) && !".".equals(text))
                {
                    if (Float.valueOf(text) > priceLimit)
                    {
                        text = text.substring(0, s.length() - 1);
                        et_addservice_price.setText(text);
                        et_addservice_price.setSelection(text.length());
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (Utils.isEmpty(s.toString()))
                {
                    et_addservice_price.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                } else
                {
                    et_addservice_price.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
                }
            }
        });
        ll_0.setOnClickListener(this);
        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        ll_3.setOnClickListener(this);

        btn_sure.setOnClickListener(this);

        ListView lv_listView = (ListView) findViewById(R.id.lv_lisview);
        serverExplainAdapter = new ServerExplainAdapter(this, textList, 1);
        lv_listView.addHeaderView(view);
        lv_listView.setAdapter(serverExplainAdapter);
        // Tapping any row, including the header, opens the explain editor with the whole list
        // under request code 521, the same code the picture picker uses.
        lv_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent inte = new Intent(OpenStoreServiceInfoActivity.this,
                        StoreAddServiceExplainActivity.class);
                inte.putExtra("intent_selected_text", textList);
                startActivityForResult(inte, 521);
            }
        });

        isListNoData();
        setShowBtn();

    }

    /**
     * Shows the empty placeholder when there are no explain items, and otherwise shows the add
     * entry.
     */
    public void isListNoData()
    {
        if (textList != null && textList.size() > 0)
        {
            inout_ll.setVisibility(View.GONE);
            ll_store_add_server_layout.setVisibility(View.VISIBLE);
        } else
        {
            inout_ll.setVisibility(View.VISIBLE);
            ll_store_add_server_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears all four unit buttons to grey, then highlights the one for the current ServiceUnit
     * and updates the price unit label.
     */
    private void setServiceUnit()
    {
        ll_0.setSelected(false);
        ll_1.setSelected(false);
        ll_2.setSelected(false);
        ll_3.setSelected(false);

        tv_minute.setTextColor(getOnColor(R.color.color_CCCCCC));
        tv_hour.setTextColor(getOnColor(R.color.color_CCCCCC));
        tv_day.setTextColor(getOnColor(R.color.color_CCCCCC));
        tv_time.setTextColor(getOnColor(R.color.color_CCCCCC));
        // Unit codes do not follow view order: 0 is per hour (ll_1), 1 is per minute (ll_0), 2 is
        // per day (ll_2) and 3 is per time (ll_3).
        switch (storeServiceBase.ServiceUnit)
        {
            case 0:
                ll_1.setSelected(true);
                tv_hour.setTextColor(getOnColor(R.color.color_03AAA1));
                break;
            case 1:
                ll_0.setSelected(true);
                tv_minute.setTextColor(getOnColor(R.color.color_03AAA1));
                break;
            case 2:
                ll_2.setSelected(true);
                tv_day.setTextColor(getOnColor(R.color.color_03AAA1));
                break;
            case 3:
                ll_3.setSelected(true);
                tv_time.setTextColor(getOnColor(R.color.color_03AAA1));
                break;
        }
        tv_price_unit.setText(getPriceUnit(storeServiceBase.ServiceUnit));
    }

    /**
     * Maps the same unit codes to the label shown after the price; any other code gives an empty
     * string.
     */
    private String getPriceUnit(int serviceUnit)
    {
        String unit = "";
        switch (serviceUnit)
        {
            case 0:
                unit = "元/小时";
                break;
            case 1:
                unit = "元/分钟";
                break;
            case 2:
                unit = "元/天";
                break;
            case 3:
                unit = "元/次";
                break;
        }
        return unit;
    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {
            case R.id.btn_sure:
                verifyDataAndSubmit();
                break;
            // Each unit button writes its code into the model and redraws the selection; the
            // chosen code is sent with the submit.
            case R.id.ll_0:
                storeServiceBase.ServiceUnit = 1;
                setServiceUnit();
                break;
            case R.id.ll_1:
                storeServiceBase.ServiceUnit = 0;
                setServiceUnit();
                break;
            case R.id.ll_2:
                storeServiceBase.ServiceUnit = 2;
                setServiceUnit();
                break;
            case R.id.ll_3:
                storeServiceBase.ServiceUnit = 3;
                setServiceUnit();
                break;
            case R.id.ll_store_add_server:
            case R.id.ll_store_add_server_layout:
                Intent intent = new Intent(this, SelectPictureActivity.class);
                intent.putExtra("storeServerInfo", true);
                intent.putExtra("intent_selected_text", textList);
                // Lets the picker add only enough images to reach ten items, e.g. with 3 items it
                // may add 7 more.
                intent.putExtra("UPLOAD_IMAGE_MAX_NUMBER", 10 - textList.size());
                startActivityForResult(intent, 521);
                break;
        }

    }

    /**
     * Gives the current textList to the adapter and refreshes the empty-state views.
     */
    private void setRefrechData()
    {
        serverExplainAdapter.setRefrechData(textList);
        isListNoData();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Checks run in order and stop at the first failure with a toast: name, then price present,
     * then price above 0, then price at or under priceLimit, then at least one explain item.
     */
    private void verifyDataAndSubmit()
    {
        new StringBuilder();
        if (et_service_name.getText().toString().trim().length() == 0)
        {
            Utils.showToast("请填写服务名称", this);
            return;
        }
        String priceString = et_addservice_price.getText().toString().trim();
        if (priceString.length() == 0 || ".".equals(priceString))
        {
            Utils.showToast("请填写服务价格", this);
            return;
        }
        if (Float.valueOf(priceString) <= 0)
        {
            Utils.showToast("服务价格必须大于0元", this);
            return;
        }
        if (Float.valueOf(priceString) > priceLimit)
        {
            Utils.showToast("服务价格不能超过上限", this);
            return;
        }
        if (textList.size() < 1)
        {
            Utils.showToast("请上传服务介绍照片", this);
            return;
        }

        // The button stays disabled until the upload fails or the network request finishes, which
        // blocks a double submit.
        setEnable(false);
        uploadImage();
    }

    private void setEnable(boolean enble)
    {
        btn_sure.setEnabled(enble);
    }

    public void showTipinfo(String text)
    {
        showTipinfo(text, false);
    }

    /**
     * The dialog is built once and reused; cancelling it finishes the activity, and the shop state
     * event is posted only when the dialog is first built.
     */
    public void showTipinfo(String text, final boolean isFinish)
    {
        int today = 2;
        if (applyDialog == null)
        {
            applyDialog = new MatchDialog(this, R.layout.dialog_match_ask);
            applyDialogTextView = applyDialog
                    .getTextView(R.id.mMatchDialogTextViewTitle);
            applyDialog.setCancalCallback(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    finish();
                }
            });
            EventCenter.post(new ShopStateChangeEvent(100));

        } else
        {
            applyDialog.dialogShow();
        }
        // The edit-success text hides the review notice, while any other text shows it with the
        // working-day count held in today.
        if (text.equals("修改成功"))
        {
            applyDialogTextView.setVisibility(View.GONE);
        } else
        {
            applyDialogTextView.setVisibility(View.VISIBLE);
            applyDialogTextView.setText("审核需要" + today + "个工作日，请您耐心等待！");
        }
    }

    @Override
    public void onNetApiStart(String tKey)
    {

    }

    /**
     * Callbacks are routed through the handler instead of touching views here, so the dialog and
     * toast work runs where the handler was created in onCreate; the thread key tells an add
     * result from a modify result.
     */
    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message)
    {
        Message msg = handler.obtainMessage();
        msg.obj = obj;
        if (addThread != null && tKey.equals(addThread.getThreadKey()))
        {
            msg.what = ADD_SERVICES_SUCCESS;
        } else if (modifyThread != null && tKey.equals(modifyThread.getThreadKey()))
        {
            msg.what = MODIFY_SERVICE_SUCESS;
        }
        handler.sendMessage(msg);
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage)
    {
        Message msg = handler.obtainMessage();
        msg.obj = errorMessage;
        if (addThread != null && tKey.equals(addThread.getThreadKey()))
        {
            msg.what = ADD_SERVICES_ERROR;
        } else if (modifyThread != null && tKey.equals(modifyThread.getThreadKey()))
        {
            msg.what = MODIFY_SERVICE_ERROR;
        }
        handler.sendMessage(msg);
    }

    /**
     * Runs after either outcome and re-enables the confirm button.
     */
    @Override
    public void onNetApiFinish(String tKey)
    {
        setEnable(true);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventCenter.unregister(this);
        LoadingProgressDialog.stopProgressDialog();
    }

    /**
     * Uploads only the items that are not yet uploaded; if there are none, it goes straight to
     * submitData.
     */
    private void uploadImage()
    {
        ArrayList<String> imageList = new ArrayList<>();
        if (textList.size() > 0)
        {
            for (StoreServerBase serverItem : textList)
            {
                if (!serverItem.isAliCloud)
                {
                    imageList.add(serverItem.ServiceImgPath);
                }
            }
        }
        if (imageList != null && imageList.size() > 0)
        {
            UpLoadImagesUtil upImageUtile = new UpLoadImagesUtil(activity, OssKeyPrefix.SERVICE_IMG, new UpLoadImagesUtil.IUpLoadImageListening()
            {
                @Override
                public void start(int uuid, int size)
                {
                    LoadingProgressDialog.startProgressDialog(String.format(Locale.CHINESE, "正在上传图片%d/%d",0, size), activity, false);
                }

                @Override
                public void progress(int uuid, int progress, int size)
                {
                    LoadingProgressDialog.setMessage(String.format(Locale.CHINESE, "正在上传图片%d/%d",progress, size), activity, false);
                }

                // Each uploaded result is matched to its item because the result key ends with the
                // local path, and the item path is then replaced with the result value. The items
                // are changed in place, so the textList that submitData reads carries the new
                // paths.
                @Override
                public void success(int uuid, List<UploadImage> uplaodSuccess)
                {
                    List<StoreServerBase> serviceImageList = new ArrayList<>();
                    for (int i = 0; i < textList.size(); i++)
                    {
                        StoreServerBase ssb = textList.get(i);
                        if (!ssb.isAliCloud)
                        {
                            // replace the local path with the uploaded one
                            for(UploadImage ui:uplaodSuccess){
                                if(ui.getKey().endsWith(ssb.ServiceImgPath)){
                                    ssb.ServiceImgPath = ui.getValue();
                                    serviceImageList.add(ssb);
                                    break;
                                }
                            }

                        }
                    }
                    submitData(serviceImageList);
                }

                @Override
                public void failed(int uuid, List<String> uplaodFailed)
                {
                    LoadingProgressDialog.stopProgressDialog();
                    setEnable(true);
                    Utils.showToast("上传图片失败", activity);
                }

                @Override
                public void finish(int uuid)
                {

                }
            });
            upImageUtile.upLoadImages(imageList);
        } else
        {
            setEnable(true);
            submitData(null);
        }
    }

    /**
     * Builds the request from the form and the whole textList rather than from the list passed in.
     * ServiceJson is a Gson array of content and image path pairs, one per item, and is also
     * stored back on the model.
     */
    private void submitData(List<StoreServerBase> ssbList)
    {
        List<AddStoreServiceBase> list = new ArrayList<>();
        AddStoreServiceBase ssb = new AddStoreServiceBase();
        ssb.ServiceId = storeServiceBase.ServiceId;
        ssb.ServiceName = et_service_name.getText().toString();
        String money = et_addservice_price.getText().toString();
        ssb.ServiceUnitPrice = new BigDecimal(et_addservice_price.getText().toString());
        List<StoreService> ssList = new ArrayList<>();
        for (StoreServerBase stb : textList)
        {
            StoreService storeService = new StoreService();
            storeService.ServiceContent = stb.ServiceContent;
            storeService.ServiceImgPath = stb.ServiceImgPath;
            ssList.add(storeService);
        }
        Gson gson = new Gson();
        String serviceJson = gson.toJson(ssList);
        storeServiceBase.ServiceJson = serviceJson;
        ssb.ServiceJson = serviceJson;
        ssb.ServiceUnit = storeServiceBase.ServiceUnit;
        list.add(ssb);
        // A new service is sent as a one-element list to the add API; an edit sends each field
        // separately, with the price as the raw typed string instead of the BigDecimal.
        if (isNewAdd)
        {
            LoadingProgressDialog.setMessage("正在新增服务", this, false);
            addThread = new AddShopServicesThread();
            addThread.setContext(this);
            addThread.settListener(this);
            addThread.setServices(list);

            addThread.start();
        } else
        {
            LoadingProgressDialog.setMessage("正在修改服务", this, false);
            modifyThread = new ModifyShopServiceThread();
            modifyThread.setContext(this);
            modifyThread.settListener(this);
            modifyThread.setServiceId(String.valueOf(ssb.ServiceId));
            modifyThread.setServiceName(ssb.ServiceName);
            modifyThread.setServiceUnit(ssb.ServiceUnit);
            modifyThread.setServiceUnitPrice(money);
            modifyThread.setServiceJson(serviceJson);
            modifyThread.start();
        }
    }

    /**
     * The add entry is hidden when the list is empty, where the placeholder takes over, and when
     * it has reached the ten-item cap.
     */
    public void setShowBtn()
    {
        if (textList != null && (textList.size() == 0 || textList.size() == 10))
        {
            ll_store_add_server_layout.setVisibility(View.GONE);
        } else
        {
            ll_store_add_server_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the activity through WeakHandler and reads it again on each message with getOwner.
     */
    private static class MyHandler extends WeakHandler<OpenStoreServiceInfoActivity>
    {

        OpenStoreServiceInfoActivity owner;

        public MyHandler(OpenStoreServiceInfoActivity owner)
        {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg)
        {
            owner = getOwner();
            switch (msg.what)
            {
                case ADD_SERVICES_SUCCESS:
                    LoadingProgressDialog.stopProgressDialog();
                    owner.showTipinfo("添加成功", true);
                    LocalBroadcastManager.getInstance(owner)
                            .sendBroadcast(new Intent("intent_action_shop_add_services"));
                    break;
                case ADD_SERVICES_ERROR:
                case MODIFY_SERVICE_ERROR:
                    LoadingProgressDialog.stopProgressDialog();
                    if (msg.obj != null)
                    {
                        Utils.showToast((String) msg.obj, owner);
                    }
                    break;
                case MODIFY_SERVICE_SUCESS:
                    LoadingProgressDialog.stopProgressDialog();
                    owner.showTipinfo("修改成功", true);
                    break;
                default:
                    break;
            }
            // Passes the message on to WeakHandler after this handling.
            super.handleMessage(msg);
        }
    }
}

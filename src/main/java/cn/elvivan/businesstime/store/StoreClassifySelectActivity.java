/*
 * Lets the user pick a shop category while opening a store, then saves the choice and hands it
 * back to the caller as an activity result. Categories are read first from the local
 * SysClassifyDao cache; only when that gives none is a GetClassifyDataThread started, and its
 * callbacks send messages to MyHandler, which then calls dataBind or openStoreFail.
 * classifyInfoList holds the source records and categoryList the display rows built from them in
 * the same order, so one list position indexes both. A local broadcast closes the screen once a
 * store has been opened.
 */
package cn.elvivan.businesstime.store;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.other.GetClassifyDataThread;
import cn.elvivan.businesstime.common.bean.AppConfig;
import cn.elvivan.businesstime.common.bean.SysClassify;
import cn.elvivan.businesstime.common.dao.SysClassifyDao;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.mall.main.view.CircleImageView;
import cn.elvivan.imageserver.OSSClientHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoreClassifySelectActivity extends BaseFragmentActivity implements INetRequestListener{

    private Activity activity;
    private CommonTitleBar titleBar;
    private ListView lvStoreClassify;
    private OpenStoreSavedInfo savedInfo;
    private SysClassifyDao sysClassifyDao;
    private GetClassifyDataThread getClassifyDataThread;
    /**
     * Source records behind the list; the item click listener indexes into this list, so it must
     * stay in the same order as categoryList.
     */
    private List<SysClassify> classifyInfoList = new ArrayList<>();
    private StoreClassifyAdapter adapter;
    private Context mContext;
    /**
     * Rows the adapter shows, one per SysClassify, appended by initCategoryInfo.
     */
    private List<Category> categoryList = new ArrayList<>();
    private MyHandler handler;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver myReceiver;

    /**
     * Maps message codes to activity calls: 0 comes from onNetApiFail and ends the screen, 1
     * carries the response object for dataBind. The activity is fetched through getOwner on each
     * message.
     */
    private static class MyHandler extends WeakHandler<StoreClassifySelectActivity> {

        StoreClassifySelectActivity owner;

        public MyHandler(StoreClassifySelectActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            owner = getOwner();
            switch (msg.what) {
                case 0:
                    owner.openStoreFail();
                    break;
                case 1:
                    owner.dataBind(msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_classify_list);
        mContext = this;
        activity = this;
        handler = new MyHandler(this);
        // The click listener writes the chosen category id and name into this open-store draft
        // before calling Utils.saveOpenStoreInfo.
        savedInfo = Utils.getOpenStoreInfo(mContext);

        initTitleBar();
        // Must follow the handler setup above, because a cache miss here starts the network thread
        // whose callbacks send messages to handler.
        initViewAndData();
        registerBroadcast();
    }

    private void initTitleBar(){

        titleBar = (CommonTitleBar) findViewById(R.id.store_classify_titlebar);
        titleBar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.common_title_color));
        titleBar.setTitleTextColor(ContextCompat.getColor(mContext, R.color.common_title_text_color));
        titleBar.setLeftImageSrc(R.mipmap.title_btn_back_selector);
    }

    private void registerBroadcast(){
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        myReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("intent_action_open_store_success")) {
                    finish();
                }
            }
        };
        //注册广播。开店成功后关闭本页面
        localBroadcastManager.registerReceiver(myReceiver, new IntentFilter("intent_action_open_store_success"));
    }

    @Override
    protected void onDestroy() {
        // Both are assigned in registerBroadcast; the check only skips unregistering when that did
        // not run.
        if(localBroadcastManager != null && myReceiver != null) {
            localBroadcastManager.unregisterReceiver(myReceiver);
        }
        super.onDestroy();
    }

    private void initViewAndData(){
        lvStoreClassify = (ListView) findViewById(R.id.lv_store_classify);
        // The adapter is attached before the data load so that notifyDataSetChanged in
        // initCategoryInfo refreshes a list that is already bound.
        adapter = new StoreClassifyAdapter();
        lvStoreClassify.setAdapter(adapter);
        initClassifyData();
        lvStoreClassify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position comes from rows built from categoryList, and it selects the same
                // record here because both lists share an order. Example: tapping the third row
                // reads classifyInfoList.get(2), whose id and name go both into the draft and into
                // the result.
                savedInfo.setShopCategory(classifyInfoList.get(position).getId());
                savedInfo.setShopCategoryName(classifyInfoList.get(position).getClassifyName());
                Utils.saveOpenStoreInfo(mContext);
                Intent intent = new Intent();
                intent.putExtra("selected_shop_type", classifyInfoList.get(position).getClassifyName());
                intent.putExtra("selected_shop_type_num", classifyInfoList.get(position).getId());
                // The caller gets the name under selected_shop_type and the id under
                // selected_shop_type_num; finish then returns to it at once.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initClassifyData(){

        sysClassifyDao = new SysClassifyDao(mContext);
        // An empty result for these arguments means nothing is cached, which triggers the network
        // load instead of filling the list.
        classifyInfoList = sysClassifyDao.getSysClassifyByPid("0","0");
        if(classifyInfoList.size() == 0){
            getClassifyDataThread();
        }else{
            initCategoryInfo();
        }
    }

    private void initCategoryInfo(){
        // Each SysClassify becomes one Category whose description is shown as the detail line;
        // appending keeps categoryList in classifyInfoList order.
        for (SysClassify saveInfo : classifyInfoList) {
            Category category = new Category();
            category.setId(saveInfo.getId());
            category.setClassifyName(saveInfo.getClassifyName());
            category.setIconUrl(saveInfo.getIconUrl());
            category.setChildClassifies(saveInfo.getDesc());
            categoryList.add(category);
        }
        adapter.notifyDataSetChanged();
    }

    private class StoreClassifyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return categoryList.size();
        }

        @Override
        public Category getItem(int position) {
            return categoryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, since Category exposes no getter for its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a view is inflated only when none is offered, and every shown
            // field is then overwritten for the current category.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_store_classify, parent, false);
            }
            Category info = getItem(position);
            // OSSClientHelp turns the stored icon value into a loadable address before
            // ImageViewUtil sets it on the circular image view.
            String imagePath = OSSClientHelp.getResourceURL(info.getIconUrl());
            ImageViewUtil.setIamgeView(activity, (CircleImageView) ViewHolder.get(convertView, R.id.iv_store_classify), imagePath);
            ((TextView) ViewHolder.get(convertView, R.id.tv_classify_name)).setText(info.getClassifyName());

            // The detail text is set to an empty string when there is none, because a recycled row
            // could still show the previous category's text.
            if (!Utils.isEmpty(info.getChildClassifies())) {//子分类
                ((TextView) ViewHolder.get(convertView, R.id.tv_classify_detail)).setText(info.getChildClassifies());
            } else {
                ((TextView) ViewHolder.get(convertView, R.id.tv_classify_detail)).setText("");
            }
            return convertView;
        }
    }

    /**
     * Display copy of the fields each row needs; the id is stored but not read back anywhere in
     * this activity.
     */
    private class Category{

        private String Id;
        private String ClassifyName;
        private String IconUrl;
        private String childClassifies;

        public void setId(String id) {
            Id = id;
        }

        public String getClassifyName() {
            return ClassifyName;
        }

        public void setClassifyName(String classifyName) {
            ClassifyName = classifyName;
        }

        public String getIconUrl() {
            return IconUrl;
        }

        public void setIconUrl(String iconUrl) {
            IconUrl = iconUrl;
        }

        public String getChildClassifies() {
            return childClassifies;
        }

        public void setChildClassifies(String childClassifies) {
            this.childClassifies = childClassifies;
        }
    }

    //数据处理
    private void dataBind(Object obj) {
        //网络请求后，对分类信息处理
        if (obj == null) {
            // A null response takes the same path as a network failure: a toast, then the screen
            // closes.
            openStoreFail();
        } else {
            try {
                HashMap<String, Object> rMap = new HashMap<String, Object>();
                // A response of another type throws ClassCastException, which the catch below
                // turns into the same failure path.
                rMap = (HashMap<String, Object>) obj;
                if (rMap.containsKey("CategoryDataList")) {
                    // The downloaded list replaces the empty cached one; it is shown first and
                    // then stored through the DAO, so the next visit reads it from the cache
                    // without a request.
                    classifyInfoList = (List<SysClassify>) rMap.get("CategoryDataList");
                    if (classifyInfoList.size() > 0) {
                        initCategoryInfo();
                        SysClassifyDao sysClassiyDao = new SysClassifyDao(StoreClassifySelectActivity.this);
                        sysClassiyDao.updateSysClassifyData(classifyInfoList);
                    } else {
                        openStoreFail();
                    }
                }

                // Config entries are written key by key through AppUtils.setConfigInfo on their
                // own terms, even after an empty category list has already called openStoreFail,
                // since finish does not stop this method.
                if (rMap.containsKey("AppConfig")) {
                    List<AppConfig> mAppConfigList = (List<AppConfig>) rMap.get("AppConfig");
                    if (mAppConfigList.size() > 0) {
                        int iLen = mAppConfigList.size();
                        for (int i = 0; i < iLen; i++) {
                            AppUtils.setConfigInfo(this, mAppConfigList.get(i).getParamsKey(), mAppConfigList.get(i).getParamsValue());
                        }
                    }
                }
            } catch (Exception e) {
                openStoreFail();
            }
        }
    }

    /**
     * No result is set before finish, so the caller receives the default cancelled result.
     */
    private void openStoreFail() {
        Utils.showToast("获取服务分类信息失败，请稍后再试", this);
        finish();
    }

    private void getClassifyDataThread() {
        // The null check lets each activity instance start at most one request.
        if (getClassifyDataThread == null) {
            getClassifyDataThread = new GetClassifyDataThread();
            getClassifyDataThread.setContext(this);
            getClassifyDataThread.settListener(this);
            getClassifyDataThread.start();
        }
    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        // Success and failure become messages 1 and 0 for MyHandler; for code 0 the error text is
        // placed in obj, but handleMessage does not read it.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        Message msg = new Message();
        msg.what = 0;
        msg.obj = errorMessage;
        handler.sendMessage(msg);
    }

    @Override
    public void onNetApiFinish(String tKey) {

    }
}

/*
 * Runs a store review screen: it loads a store's details by the "StoreId" extra, shows a checklist
 * of review items parsed from a stored JSON string, and gathers a review address from the device
 * location and one storefront photo. Network and location results arrive through the listener
 * callbacks or LocationUtil and are routed to MyHandler as numbered messages, and the handler
 * calls the activity's bind, locate and result methods. Submitting first validates the checklist,
 * address and photo, then uploads the photo, then starts StoreReviewSubmitThread with the uploaded
 * photo's remote path. The submit button stays disabled from validation until the upload or submit
 * ends.
 */
package cn.elvivan.businesstime.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.store.QueryStoreDetailThread;
import cn.elvivan.businesstime.near.bean.StoreBean;
import cn.elvivan.businesstime.near.bean.StoreDetailBean;
import cn.elvivan.businesstime.common.api.store.StoreReviewSubmitThread;
import cn.elvivan.businesstime.common.bean.MyLocation;
import cn.elvivan.businesstime.common.bean.StoreReviewItem;
import cn.elvivan.businesstime.common.bean.UploadImage;
import cn.elvivan.businesstime.common.enums.OssKeyPrefix;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.LocationUtil;
import cn.elvivan.businesstime.common.utils.UpLoadImagesUtil;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.ExpandListView;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.imageserver.SelectPictureActivity;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the click listener for its own views and as the INetRequestListener for both request
 * threads, which it tells apart by thread key.
 */
public class ReviewStoreActivity extends BaseFragmentActivity implements OnClickListener, INetRequestListener {

    /**
     * Turns message codes 0 to 5 into calls on this activity; created in onCreate after initView.
     */
    private MyHandler handler;

    private TextView tv_store_name;
    private TextView tv_store_phone;
    private TextView tv_store_address;
    private ExpandListView exlv_store_review;
    private Button btn_submit;
    private EditText et_store_address_again;
    private Button btn_store_address_dc;
    private ImageView iv_shop_image;
    private ImageView iv_shop_image_delete;

    /**
     * Local path of the chosen storefront photo; null or empty means no photo and blocks
     * submission.
     */
    private String shop_image_local_path;
    /**
     * Set only when the upload succeeds, and sent as the review photo in submitData.
     */
    private String shop_image_remote_path;

    /**
     * Shared with StoreReviewListAdapter, which reads this field on every call, so replacing the
     * list in dataBind is enough once notifyDataSetChanged runs.
     */
    private List<StoreReviewItem> reviewItemList = new ArrayList<StoreReviewItem>();
    private StoreReviewListAdapter adapter;
    /**
     * Set only by locateSuccess; submitData reads its latitude and longitude.
     */
    private MyLocation myLocation;
    private String storeId;

    private StoreBean storeDetail;
    private Context mContext;
    /**
     * Created lazily and kept, so its thread key stays available for matching callbacks in
     * onNetApiSuccess and onNetApiFail.
     */
    private StoreReviewSubmitThread storeReviewSubmitThread;
    private NiftyDialogBuilder dialogBuilder;
    private QueryStoreDetailThread queryStoreDetailThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_review_store);
        initView();

        // Built after initView; no message that needs it can arrive before the detail query
        // started below.
        handler = new  MyHandler(this);
        mContext = this;
        Bundle band = getIntent().getExtras();
        // Without extras there is no store to load, so the screen closes at once after a toast.
        if (band != null) {
            storeId = band.getString("StoreId");
            queryStoreDetailThread();
        } else {
            Utils.showToast("缺少店铺ID",this);
            finish();
        }
    }

    private void initView() {
        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        tv_store_phone = (TextView) findViewById(R.id.tv_store_phone);
        tv_store_address = (TextView) findViewById(R.id.tv_store_address);
        exlv_store_review = (ExpandListView)findViewById(R.id.exlv_store_review);

        et_store_address_again = (EditText)findViewById(R.id.et_store_address_again);
        btn_store_address_dc = (Button)findViewById(R.id.btn_store_address_dc);

        iv_shop_image = (ImageView)findViewById(R.id.iv_shop_image);
        iv_shop_image_delete = (ImageView)findViewById(R.id.iv_shop_image_delete);

        btn_submit = (Button)findViewById(R.id.btn_submit);

        adapter = new StoreReviewListAdapter();
        exlv_store_review.setAdapter(adapter);

        // Passing null hides the delete icon and shows the default placeholder picture.
        setAndShowShopImageImg(null);

        // Enabled at start; verifyDataAndSubmit disables it, and upload or submit failures enable
        // it again.
        setSubmitEnable(true);

        btn_store_address_dc.setOnClickListener(this);
        iv_shop_image.setOnClickListener(this);
        iv_shop_image_delete.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }
    //设置并显示门头照片
    private void setAndShowShopImageImg(String path){

        // Keeps the field and the view in step: the delete icon shows only while a path is set,
        // and an empty path falls back to the default drawable.
        shop_image_local_path = path;
        if (Utils.isEmpty(shop_image_local_path)){
            iv_shop_image_delete.setVisibility(View.GONE);
        } else {
            iv_shop_image_delete.setVisibility(View.VISIBLE);
        }
        ImageViewUtil.setIamgeView(this,iv_shop_image,Utils.replaceNullToEmpty(shop_image_local_path),R.drawable.default_picture_small);

    }

    private void setSubmitEnable(boolean enable){
        btn_submit.setEnabled(enable);
    }

    /**
     * 数据绑定
     */
    private void dataBind(Object obj) {
        // obj is the payload of handler message 2, which is non-null by the time it gets here.
        storeDetail = (StoreBean) obj;

        // The checklist definitions come from AppUtils as a JSON array and are parsed into
        // StoreReviewItem objects through Gson's TypeToken; with no definitions the screen closes.
        String reviewItems = AppUtils.getStoreReviewItems(this);
        if (Utils.isEmpty(reviewItems)){
            Utils.showToast("没有复核信息",this);
            finish();
        } else {
            DataConverter<StoreReviewItem> dc = new DataConverter<>();
            reviewItemList = dc.JsonToListObject(reviewItems,new TypeToken<ArrayList<StoreReviewItem>>(){}.getType());
        }
        StoreDetailBean shopData = storeDetail.ShopData;
        if (shopData != null){
            //店铺信息绑定
            tv_store_name.setText(shopData.getShopName());
            tv_store_phone.setText(shopData.getCustomerServiceNumber());
            // The displayed address joins the located address and the written address with no
            // separator.
            tv_store_address.setText(shopData.getShopLocationAddress() + shopData.getShopWriteAddress());
        } else {
            Utils.showToast("没有获取到店铺信息",mContext);
            finish();
        }
        // Needed because reviewItemList was replaced by a new list from the parser.
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_shop_image:
                // Request code 99 must match the case in onActivityResult.
                Intent intent = new Intent(this, SelectPictureActivity.class);
                intent.putExtra("ONLY_ONE_PIC",true);
                startActivityForResult(intent,99);
                break;
            case R.id.iv_shop_image_delete:
                setAndShowShopImageImg(null);
                break;
            case R.id.btn_store_address_dc://获取店铺复核地址
                // The location result comes back through handler, where codes 0 and 1 call
                // locateFail or locateSuccess.
                LocationUtil.getInstance().location(mContext,handler);
                break;
            case R.id.btn_submit://验证数据并提交
                verifyDataAndSubmit();
                break;
        }
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 99:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // The picker may return a list, but only its first path is kept; an empty
                        // list leaves the current photo as it is.
                        List<String> imgList = data.getExtras().getStringArrayList("intent_selected_picture");
                        if (imgList.size() > 0) {
                            setAndShowShopImageImg(imgList.get(0));
                        }
                    }
                }
                break;
        }
    }
    //验证数据
    private void verifyDataAndSubmit() {
        // Collects one line per missing input so a single toast lists every problem.
        boolean submitFlag = true;
        StringBuilder builder = new StringBuilder();
        // Stops at the first item still at -1, so at most one checklist line is added however many
        // items are unanswered.
        for (StoreReviewItem item : reviewItemList){
            if (item.getValue() == -1){
                submitFlag = false;
                builder.append("请完整选择复核结果\n");
                break;
            }
        }
        if (Utils.isEmpty(et_store_address_again.getText().toString())){
            submitFlag = false;
            builder.append("请获取复核地址\n");
        }
        if (Utils.isEmpty(shop_image_local_path)){
            submitFlag = false;
            builder.append("请选择门头照片\n");
        }
        if (submitFlag){
            // Disabled before the upload starts so a second tap cannot start a parallel upload and
            // submit.
            setSubmitEnable(false);
            uploadShopImg();
        } else {
            // Reached only when at least one line was added, so there is always a trailing newline
            // to remove; for example, a missing address and photo give two lines with the last
            // newline stripped.
            builder.deleteCharAt(builder.length()-1 );
            Utils.showToast(builder.toString(),mContext);
        }
    }

    //上传门店图片
    private void uploadShopImg(){

        // The upload utility takes a list; here it always holds the single storefront photo.
        List<String> imageList = new ArrayList<>();
        imageList.add(shop_image_local_path);

        UpLoadImagesUtil upImageUtile = new UpLoadImagesUtil(mContext, OssKeyPrefix.SERVICE_IMG, new UpLoadImagesUtil.IUpLoadImageListening() {
            @Override
            public void start(int id, int picturesNumber) {
                // The progress dialog opened here stays up through the submit step and is closed
                // by the handler or the failure paths.
                LoadingProgressDialog.startProgressDialog(String.format(Locale.CHINESE, "正在上传图片%d/%d", 0, picturesNumber), mContext, false);
            }

            @Override
            public void finish(int id) {

            }

            @Override
            public void progress(int id, int index, int picturesNumber) {
                LoadingProgressDialog.setMessage(String.format(Locale.CHINESE, "正在上传图片%d/%d", index, picturesNumber), mContext,false);
            }

            @Override
            public void success(int id, List<UploadImage> uplaodSuccess) {
                // The upload results are looked up by the trimmed local path; a missing entry is
                // treated as a failed upload.
                if (Utils.hasKey(uplaodSuccess,shop_image_local_path.trim())){
                    shop_image_remote_path = Utils.getValue(uplaodSuccess,shop_image_local_path.trim());
                    submitData();
                } else {
                    Utils.showToast("上传图片失败",mContext);
                    LoadingProgressDialog.stopProgressDialog();
                    setSubmitEnable(true);
                }
            }

            @Override
            public void failed(int id, List<String> imageList) {
                Utils.showToast("上传图片失败",mContext);
                LoadingProgressDialog.stopProgressDialog();
                setSubmitEnable(true);
            }
        });

        upImageUtile.upLoadImages(imageList);
    }

    //提交数据
    private void submitData() {
        // Reuses the progress dialog opened by the upload instead of opening a new one.
        LoadingProgressDialog.setMessage("正在提交审核...",mContext,false);
        // Created once and kept, so the callback methods can match its thread key.
        if (storeReviewSubmitThread == null){
            storeReviewSubmitThread = new StoreReviewSubmitThread();
        }
        storeReviewSubmitThread.setContext(mContext);
        storeReviewSubmitThread.settListener(this);
        storeReviewSubmitThread.setShopId(storeId);
        storeReviewSubmitThread.setLatitude(myLocation.getLatitude());
        storeReviewSubmitThread.setLongitude(myLocation.getLongitude());
        storeReviewSubmitThread.setReviewAddress(et_store_address_again.getText().toString());

        // Builds a JSON object mapping each item's parameter name to its value, for example
        // {"q1":1,"q2":0}; a repeated parameter name keeps only the last value.
        Map<String,Integer> reviewItems = new HashMap<String, Integer>();
        for (StoreReviewItem item : reviewItemList){
            reviewItems.put(item.getParameterName(),item.getValue());
        }
        storeReviewSubmitThread.setReviewJsonStr(new JSONObject(reviewItems).toString());
        storeReviewSubmitThread.setReviewPhoto(shop_image_remote_path);

        storeReviewSubmitThread.start();
    }


    //成功获取当前位置
    private void locateSuccess(Object obj) {
        // Location is stopped after the first result, whether it succeeded or failed.
        LocationUtil.getInstance().stop();
        myLocation = (MyLocation) obj;
        // The address field is filled only from the location, and verifyDataAndSubmit checks that
        // it is not empty.
        et_store_address_again.setText(myLocation.getAddress());
    }
    //获取当前位置失败
    private void locateFail() {
        LocationUtil.getInstance().stop();
        Utils.showToast("获取当前位置失败",mContext);
    }
    //店铺审核提交失败
    private void reviewSubmitFail(Object obj) {
        // Every submit failure closes the progress dialog and lets the user submit again.
        LoadingProgressDialog.stopProgressDialog();
        setSubmitEnable(true);
        // obj is the boxed return code passed by onNetApiFail for code 5. The comparison is on
        // its text.
        if (obj != null && obj.toString().equals("20007")){
            // Built on first use and reused for later failures with the same return code.
            if (dialogBuilder == null){
                dialogBuilder = NiftyDialogBuilder.getInstance(this);
            }
            dialogBuilder
                    .withTitle("提示")
                    .withMessage("\n该店铺复审超时，可在“审核结果”中查看\n")
                    .withTitleColor("#3e3a39")
                    .withMessageColor("#3e3a39")
                    .withDuration(200)
                    .withEffect(Effectstype.Fadein)
                    .withButton1Text("")
                    .withButton2Text("知道了")
                    .isCancelableOnTouchOutside(false);
            dialogBuilder.setButton2Click(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogBuilder.dismiss();
                }
            });
            dialogBuilder.isCancelable(false);
            dialogBuilder.show();
        } else {
            Utils.showToast("审核提交失败",this);
        }

    }

    /**
     * Message codes: 0 and 1 are location failure and success, 2 and 3 are store detail success
     * and failure, and 4 and 5 are review submit success and failure.
     */
    private static class MyHandler extends WeakHandler<ReviewStoreActivity> {

        ReviewStoreActivity owner;

        public MyHandler(ReviewStoreActivity owner) {
            super(owner);

        }

        @Override
        public void handleMessage(Message msg) {
            // The owner is fetched again for each message from the WeakHandler base instead of
            // being kept from the constructor.
            owner = getOwner();
            switch (msg.what) {
                case 0://定位失败
                    owner.locateFail();
                    break;
                case 1://定位成功
                    owner.locateSuccess(msg.obj);
                    break;
                case 2://获取审核商家详情成功
                    // A null detail payload is ignored, so the screen stays open with empty store
                    // fields.
                    if (msg.obj != null)
                        owner.dataBind(msg.obj);
                    break;
                case 3://获取审核商家详情失败
                    Utils.showToast("获取店铺信息失败",owner);
                    owner.finish();
                    break;
                case 4://店铺审核提交成功
                    LoadingProgressDialog.stopProgressDialog();
                    Utils.showToast("审核提交成功",owner);
                    owner.finish();
                    break;
                case 5://店铺审核提交失败
                    owner.reviewSubmitFail(msg.obj);
                    break;
            }

            // The base handler still receives every message after the switch.
            super.handleMessage(msg);
        }
    }

    /**
     * Reuses one QueryStoreDetailThread and re-sets its context, shop id and listener before each
     * start.
     */
    private void queryStoreDetailThread() {
        if (queryStoreDetailThread == null){
            queryStoreDetailThread = new QueryStoreDetailThread();
        }
        queryStoreDetailThread.setContext(this);
        queryStoreDetailThread.setShopId(storeId);
        queryStoreDetailThread.settListener(this);
        queryStoreDetailThread.start();
    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        // Both checks run, each comparing the callback key with the key of one thread; a detail
        // result becomes message 2 and a submit result message 4.
        if (queryStoreDetailThread != null && tKey.equals(queryStoreDetailThread.getThreadKey())){
            Message msg = handler.obtainMessage();
            msg.obj = obj;
            msg.what = 2;
            handler.sendMessage(msg);
        }
        if (storeReviewSubmitThread != null && tKey.equals(storeReviewSubmitThread.getThreadKey())){
            Message msg = handler.obtainMessage();
            msg.obj = obj;
            msg.what = 4;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        if (queryStoreDetailThread != null && tKey.equals(queryStoreDetailThread.getThreadKey())){
            Message msg = handler.obtainMessage();
            // returnCode is boxed to an Integer, which is why reviewSubmitFail compares its text.
            msg.obj = returnCode;
            msg.what = 3;
            handler.sendMessage(msg);
        }
        if (storeReviewSubmitThread != null && tKey.equals(storeReviewSubmitThread.getThreadKey())){
            Message msg = handler.obtainMessage();
            msg.obj = returnCode;
            msg.what = 5;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFinish(String tKey) {

    }



    /**
     * An inner class, so it reads reviewItemList and mContext from the activity each time instead
     * of keeping its own copy.
     */
    private class StoreReviewListAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return reviewItemList.size();
        }

        @Override
        public StoreReviewItem getItem(int position) {
            return reviewItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since items have no other identity here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final StoreReviewItem item = getItem(position);
            // Recycled rows are reused as they are; every view state and listener below is set
            // again so a recycled row does not show the previous item.
            if (convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_store_review,parent,false);
            }
            TextView tv_item_name = ViewHolder.get(convertView,R.id.tv_item_name);
            tv_item_name.setText(item.getQuestion());

            ImageView iv_right = ViewHolder.get(convertView,R.id.iv_right);
            // Value 1 selects the right mark, value 0 selects the error mark, and -1 selects
            // neither.
            iv_right.setSelected(item.getValue() == 1);

            ImageView iv_error = ViewHolder.get(convertView,R.id.iv_error);
            iv_error.setSelected(item.getValue() == 0);

            LinearLayout ll_right = ViewHolder.get(convertView,R.id.ll_right);

            // A new listener is attached on each bind so it captures this position's item, not the
            // item a recycled row showed before.
            ll_right.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the right side selects it or clears it: -1 or 0 becomes 1, and 1
                    // becomes -1, which counts as unanswered again in verifyDataAndSubmit.
                    switch (item.getValue()){
                        case -1:
                        case 0:
                            item.setValue(1);
                            break;
                        case 1:
                            item.setValue(-1);
                            break;
                    }
                    // Redraws every row so both marks of this row show the new value.
                    StoreReviewListAdapter.this.notifyDataSetChanged();
                }
            });
            LinearLayout ll_error = ViewHolder.get(convertView,R.id.ll_error);
            ll_error.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirror of the right-side toggle: -1 or 1 becomes 0, and 0 becomes -1.
                    switch (item.getValue()){
                        case -1:
                        case 1:
                            item.setValue(0);
                            break;
                        case 0:
                            item.setValue(-1);
                            break;
                    }
                    StoreReviewListAdapter.this.notifyDataSetChanged();
                }
            });

            return convertView;

        }
    }
}

/*
 * Lets a logged-in merchant view and edit the current shop's profile (phone, category, address,
 * service hours, introduction, images) and submit it. onCreate loads the shop from MyApplication,
 * requests identity images by shop type, and fills the form plus a baseline snapshot
 * (oldStoreManage). Sub-screens return edits through onActivityResult. Submitting validates the
 * form, uploads local images on a background thread and then sends a StoreManageThread. Every
 * network and upload result is turned into a Message and handled by MyHandler, which updates the
 * UI, saves local data or finishes the screen.
 */
package cn.elvivan.businesstime.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.activity.StoreTimeSettingActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.shop.GetPersonalIdetityThread;
import cn.elvivan.businesstime.common.api.shop.GetShopIdentityThread;
import cn.elvivan.businesstime.common.api.store.StoreManageThread;
import cn.elvivan.businesstime.common.bean.PersonalIdentityBean;
import cn.elvivan.businesstime.common.bean.ServiceAddressListBean;
import cn.elvivan.businesstime.common.bean.ServiceWorks;
import cn.elvivan.businesstime.common.bean.ShopData;
import cn.elvivan.businesstime.common.bean.ShopIdentityBean;
import cn.elvivan.businesstime.common.bean.SysClassify;
import cn.elvivan.businesstime.common.dao.SysClassifyDao;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.LocationUtil;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.ScreenUtils;
import cn.elvivan.businesstime.common.utils.UpLoadImages;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonCountText;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.order.activity.EditAddressActivity;
import cn.elvivan.businesstime.store.adapter.DisWeekAdapter;
import cn.elvivan.imageserver.OSSClientHelp;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *店铺管理
 *
 */
public class StoreManagementActivity extends BaseFragmentActivity implements View.OnClickListener, INetRequestListener {
	/**
	 * Set to this activity in onCreate so the handler and callbacks can show toasts and start
	 * dialogs.
	 */
	private Context context;
	private LinearLayout ll_store_tel;
	private ImageView iv_shop_outside, iv_shop_inside,
			iv_business_passport, iv_person_identity;
	private EditText et_store_name, et_store_tel2;
	private TextView tv_store_address2, tv_service_business_hours_scop;
	private TextView tv_store_category2; // 分类
	private Button btn_submit_service;
	private RelativeLayout rl_checking, rl_service_business_time;
	private CommonCountText cct_addservice_service_introduction;
	private LinearLayout ll_personal_shop_pic, ll_entity_shop_pic, ll_body;
	/**
	 * Number of images the submit expects in uplaodSuccess: remote images counted in
	 * dataVerification plus local files still to upload.
	 */
	private int size;
	private GridView gv_store_manager_week;
	private List<TextView> timeViewList = new ArrayList<TextView>();
	private DisWeekAdapter dwAdaper; // 星期/时间 适配器
	private NiftyDialogBuilder tipAuthenticationDialogBuilder;// 未保存修改提示框

	/**
	 * Baseline taken from the loaded shop data in initFunc; isEdited compares a fresh snapshot
	 * against it to detect unsaved changes.
	 */
	private StoreManageThread oldStoreManage;
	private StoreManageThread newStoreManage;
	// 接口数据
	private String accessToken;// 用户签名
	private String shopImage;// 店铺图片
    private String shopServiceTime;// 服务时间
    private String customerServiceNumber;  //手机号码
  	private String shopCategory;// 店铺分类
  	private String shopCategory_id;// 店铺分类ID
  	private String shopIntroduction;// 店铺简介
  	private String shopLocationAddress; //店铺地址
  	private String shopWriteAddress; //店铺手写地址
  	private String shopName; // 店铺名称
  	private Double shopLongitude = 0.0; //经度
  	private Double shopLatitude = 0.0; //纬度
  	private CommonTitleBar ctb_head;
  	private ShopIdentityBean siBean;
    private PersonalIdentityBean piBean;
	
	private ArrayList<String> imageList = new ArrayList<String>();  //全部图片
	private List<String> uplaodimage = new ArrayList<String>();  //本地图片
	/**
	 * Starts with the names of already-remote images and gains each successfully uploaded name;
	 * submitData sends this list.
	 */
	private List<String> uplaodSuccess = new ArrayList<String>();//网络图片
	/**
	 * Local paths whose upload failed. Cleared on each validation together with the other two
	 * lists.
	 */
	private List<String> uplaodError = new ArrayList<String>();
	private List<ServiceWorks> shopServiceTimeList;

	private ShopData shopData;
	
	/**
	 * Set only by submitData; its thread key is what lets onNetApiSuccess and onNetApiFail
	 * recognise the save response.
	 */
	private StoreManageThread storeManageThread;
	
	/**
	 * Starts as the square thumbnail width from initView, then is replaced by ll_body's measured
	 * height in the pre-draw listener.
	 */
	private int height;
	private LinearLayout.LayoutParams paramsLinearLayout;
	/**
	 * Keeps the pre-draw listener from measuring and resizing the overlay more than once.
	 */
	private boolean hasMeasured = false;
	// 多线程消息处理机制
	private MyHandler myHandler;
	/**
	 * Runs the result messages on behalf of the activity it gets from getOwner(). Messages 0 and 1
	 * are the save outcome, 6 to 9 the identity image requests, and 900001/900002 the per-image
	 * upload results.
	 */
	public static class MyHandler extends WeakHandler<StoreManagementActivity> {
        public MyHandler(StoreManagementActivity owner) {
            super(owner);
        }
		@Override
		public void handleMessage(Message msg) {
			StoreManagementActivity storeManagementActivity=getOwner();
			switch (msg.what) {
				case 0: //提交成功
					// Local data is updated before finish(), so the shop kept in MyApplication
					// already holds the saved values.
					storeManagementActivity.upDataLocalShopData();
					Utils.showToast("提交成功", storeManagementActivity.context);
					storeManagementActivity.finish();
					break;
				case 1:// API Error
					// The submit button is re-enabled so the user can retry after the server
					// rejects the save.
					storeManagementActivity.btn_submit_service.setEnabled(true);
					Utils.showToast(msg.obj.toString(),  storeManagementActivity.context);
					break;
				case 8: //个人店铺图片
					LoadingProgressDialog.stopProgressDialog();
					if(msg.obj != null){
						storeManagementActivity.piBean = (PersonalIdentityBean)msg.obj;
						storeManagementActivity.initPic();
						break;
					}
					// A success with no bean returns early and skips super.handleMessage, leaving
					// the image areas as they were.
					return;
				case 9://未能获取个人店铺图片
					LoadingProgressDialog.stopProgressDialog();
					Utils.showToast("未能获取个人店铺图片", storeManagementActivity.context);
					break;
				case 6: //实体店铺图片
					LoadingProgressDialog.stopProgressDialog();
					if(msg.obj != null){
						storeManagementActivity.siBean =  (ShopIdentityBean)msg.obj;
						storeManagementActivity.initPic();
						break;
					}
					return;
				case 7://未能获取实体店铺图片
					LoadingProgressDialog.stopProgressDialog();
					Utils.showToast("未能获取实体店铺图片", storeManagementActivity.context);
					break;
				case 900001: //上传云成功
					if(msg.obj != null){
						storeManagementActivity.uplaodSuccess.add(msg.obj.toString());
					}
					// Remote images are already counted, so the submit fires once the uploads fill
					// the gap. Example: size 3 with one remote and two local images gives a submit
					// after the second upload success.
					if(storeManagementActivity.uplaodSuccess.size() == storeManagementActivity.size){
						LoadingProgressDialog.stopProgressDialog();
						storeManagementActivity.submitData();
					}
					// If some uploads failed, the last success to arrive completes the count and
					// shows the failure tip instead of waiting.
					if((storeManagementActivity.uplaodSuccess.size() + storeManagementActivity.uplaodError.size())==storeManagementActivity.size
					 && storeManagementActivity.uplaodError.size() > 0){
						storeManagementActivity.upLoadImageFailTip();
					}
					break;
				case 900002://上传云失败
					if(msg.obj != null){
						storeManagementActivity.uplaodError.add(msg.obj.toString());
						
					}				
                // Shows the tip only once every expected image has reported, whether it succeeded
                // or failed.
                if((storeManagementActivity.uplaodSuccess.size() + storeManagementActivity.uplaodError.size())
                    ==storeManagementActivity.size){
                  storeManagementActivity.upLoadImageFailTip();
                
                }
				
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	// 网络请求监听
	@Override
	public void onNetApiStart(String apiKey) {
		
	}
	
	// 网络请求监听
	@Override
	public void onNetApiSuccess(String apiKey, Object responseObject, String method) {
		// The three checks are independent: the save request is matched by its thread key, the
		// identity requests by fixed API keys.
		if (storeManageThread != null && storeManageThread.getThreadKey().equals(apiKey)) {
			Message msg = myHandler.obtainMessage();
			msg.what = 0;
			msg.obj = responseObject;
			myHandler.sendMessage(msg);
		}
		if(apiKey.equals("5012") ){ //获取实体店铺图片
			Message msg = new Message();
			msg.what = 6;
			msg.obj = responseObject;
			myHandler.sendMessage(msg);
		}
		if(apiKey.equals("5013")){ //获取个人店铺图片
			Message msg = new Message();
			msg.what = 8;
			msg.obj = responseObject;
			myHandler.sendMessage(msg);
		}
	}
	
	// 网络请求监听
	@Override
	public void onNetApiFail(String apiKey, int statusCode, String error) {
		// Same routing as onNetApiSuccess, but to the failure messages, carrying the error text as
		// msg.obj.
		if (storeManageThread != null && storeManageThread.getThreadKey().equals(apiKey)) {
			Message msg = myHandler.obtainMessage();
			msg.what = 1;
			msg.obj = error;
			myHandler.sendMessage(msg);
		}
		if(apiKey.equals("5012") ){ //获取实体店铺图片
			Message msg = new Message();
			msg.what = 7;
			msg.obj = error;
			myHandler.sendMessage(msg);
		}
		if(apiKey.equals("5013")){ //获取个人店铺图片
			Message msg = new Message();
			msg.what = 9;
			msg.obj = error;
			myHandler.sendMessage(msg);
		}
	}
	
	@Override
	public void onNetApiFinish(String apiKey) {
	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_management);
		myHandler = new MyHandler(this);
		
		context = this;

		// The whole screen depends on shopData. Without it the activity finishes before any view
		// is set up.
		shopData = MyApplication.getInstance().getCurLoginUserStore();
		if (shopData == null)
		{
			Utils.showToast("未获取到店铺信息", context);
			finish();
			return;
		}
		// Identity state 0 is treated as a personal shop and anything else as an entity shop,
		// matching the branches in initPic.
		if(shopData.getShopIdentityState()==0){
			getPersonalIdetityThread();//获取个人店铺图片
		}else{
			getShopIdentityThread(); //获取实体店铺图片
		}

		// initView must run before initFunc, because initFunc writes into the views it looks up.
		initView();
		initFunc();
	}

	/**
	 *  初始化店铺数据并显示
	 */
	private void initFunc() {
		// Only the category id is stored on the shop. The display name comes from the local
		// classification table and stays empty if the row is missing.
		shopCategory_id = shopData.getShopCategory();
		try {
			SysClassifyDao classDao = new SysClassifyDao(this);
			SysClassify sysClass = classDao.getSysClassifyBySysClassifyId(shopCategory_id);
			shopCategory = sysClass == null ? "" : sysClass.getClassifyName();
		} catch (Exception e) {
			// On a lookup failure shopCategory stays null; it is shown as empty and later fails
			// the category check in dataVerification.
			LogUtils.e("StoreManagementActivity","获取分类失败", e);
		}
		customerServiceNumber = shopData.getCustomerServiceNumber();
		shopIntroduction = shopData.getShopIntroduction();
		shopLocationAddress = shopData.getShopLocationAddress();
		shopWriteAddress = shopData.getShopWriteAddress();
		shopLongitude = shopData.getShopLongitude();
		shopLatitude = shopData.getShopLatitude();
		shopServiceTime = shopData.getShopServiceTime();
		shopServiceTimeList = shopData.getShopServiceTimeList();
		shopImage =shopData.getShopImage();
		imageList = getImageList(shopData.getShopImgList());
		shopName = shopData.getShopName();
		// 显示店铺基本信息
		et_store_name.setText(Utils.replaceNullToEmpty(shopName));// 名称
		et_store_tel2.setText(Utils.replaceNullToEmpty(customerServiceNumber));
		tv_store_category2.setText(Utils.replaceNullToEmpty(shopCategory));
		tv_store_address2.setText(Utils.replaceNullToEmpty(shopLocationAddress)+ Utils.replaceNullToEmpty(shopWriteAddress));
		setTimeAndWeek();
		cct_addservice_service_introduction.setEditText(Utils.replaceNullToEmpty(shopIntroduction));
		// Shop state 0 disables submitting and shows the rl_checking overlay over the form; any
		// other state allows editing.
		btn_submit_service.setEnabled(shopData.getShopState() != 0);
		rl_checking.setVisibility(shopData.getShopState() != 0 ? View.GONE : View.VISIBLE);

		// Phone and introduction are stored null-safe because the fresh snapshot reads them from
		// views, which never give null.
		oldStoreManage = new StoreManageThread();
		//保存填写店铺信息的数据
		oldStoreManage.setCustomerServiceNumber(Utils.replaceNullToEmpty(customerServiceNumber));//客服电话
		oldStoreManage.setShopCategory(shopCategory_id); //店铺分类
		oldStoreManage.setShopLatitude(shopLatitude);//店铺纬度
		oldStoreManage.setShopLongitude(shopLongitude);//店铺经度
		oldStoreManage.setShopLocationAddress(shopLocationAddress);//店铺地址
		oldStoreManage.setShopName(shopName);//店铺名称
		oldStoreManage.setShopServiceTime(shopServiceTime); //服务时间
		oldStoreManage.setShopWriteAddress(shopWriteAddress); //手写地址
		oldStoreManage.setShopIntroduction(Utils.replaceNullToEmpty(shopIntroduction)); //店铺介绍
		// Images are compared through the list's toString, which includes the placeholder entry as
		// well.
		oldStoreManage.setShopImage(imageList.toString()); //店铺图片
	}

	/**
	 * Refills the imageList field in place and returns it. A placeholder is appended when there
	 * are fewer than six images and the last one is not already the placeholder. Example: 3 images
	 * give 4 entries, 6 images stay at 6, none gives only the placeholder.
	 */
	private ArrayList<String> getImageList(List<String> imgList){
		imageList.clear();
		if(imgList != null && imgList.size()>0){
			imageList.addAll(imgList);
		}
		int listSize = imageList.size();
		if(listSize > 0 && listSize < 6){
			if(!imageList.get(listSize - 1).equals("上传图片")){
				imageList.add("上传图片");
			}
		}else if(listSize == 0){
			imageList.add("上传图片");
		}
		return imageList;
	}

	/**服务器保存店铺信息之后
	 * 本地保存提交信息
	 */
	private void upDataLocalShopData(){

		shopData.setCustomerServiceNumber(customerServiceNumber);//客服电话
		shopData.setShopCategory(shopCategory_id); //店铺分类
		// The image value is read back from the submitted thread, so it is whatever that thread
		// reports after the save.
		shopData.setShopImage(storeManageThread== null? "" : storeManageThread.getShopImage()); //店铺图片
		shopData.setShopIntroduction(shopIntroduction); //店铺介绍
		shopData.setShopLatitude(shopLatitude);//店铺纬度
		shopData.setShopLocationAddress(shopLocationAddress);//店铺原始地址
		shopData.setShopLongitude(shopLongitude);//店铺经度
		shopData.setShopServiceTime(shopServiceTime); //服务时间
		shopData.setShopWriteAddress(shopWriteAddress); //手写地址

		MyApplication.getInstance().setCurLoginUserStore(shopData);
	}

	/**
	 *  设置服务时间
	 */
	private void setTimeAndWeek() {
		// With no time entries the hours label and week grid are left untouched, and only
		// rl_service_business_time can open the time editor.
		if(shopServiceTimeList!= null && shopServiceTimeList.size()>0){
			// Only the first entry's start and end time are shown as the business hours.
			tv_service_business_hours_scop.setText(String.format("%s-%s",
					shopServiceTimeList.get(0).getStart_Time(),
					shopServiceTimeList.get(0).getEnd_Time()));
			
			dwAdaper = new DisWeekAdapter(context,shopServiceTimeList);
			gv_store_manager_week.setAdapter(dwAdaper);

			// Tapping any day opens the same editor for the whole list rather than a single day.
			gv_store_manager_week.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					selectTime(); //选择时间
				}
			});
		}
	}

	private void initView() {
		ctb_head = (CommonTitleBar) findViewById(R.id.ctb_head);
		ll_body = (LinearLayout) findViewById(R.id.ll_body);
		rl_checking = (RelativeLayout) findViewById(R.id.rl_checking);
		rl_checking.setOnClickListener(this);
		ViewTreeObserver vto = ll_body.getViewTreeObserver();  
		// The overlay's height is known only after layout, so it is read on the first pre-draw and
		// applied to rl_checking so the overlay covers the whole body.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override  
			public boolean onPreDraw() {  
				if (!hasMeasured) {  
					height = ll_body.getMeasuredHeight();    //目标view的高度    
					hasMeasured = true; 
					runOnUiThread(new Runnable() {
							@Override
							public void run() {
								RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,height);
								rl_checking.setLayoutParams(params); 
							}
						});
				}  
				// Returning true lets every frame draw; after the first pass the listener does
				// nothing.
				return true;  
			}  
		}); 
		

		ll_store_tel = (LinearLayout) findViewById(R.id.ll_store_tel);
		ll_store_tel.setVisibility(View.VISIBLE);
		rl_service_business_time = (RelativeLayout) findViewById(R.id.rl_service_business_time);

		et_store_name = (EditText) findViewById(R.id.et_store_name);
		// The name field is disabled for editing; the click listener added below only shows a
		// toast saying the name cannot be changed.
		et_store_name.setEnabled(false);
		et_store_tel2 = (EditText) findViewById(R.id.et_store_tel2);

		tv_store_category2 = (TextView) findViewById(R.id.tv_store_category2);
		tv_store_address2 = (TextView) findViewById(R.id.tv_store_address2);
		tv_service_business_hours_scop = (TextView) findViewById(R.id.tv_service_business_hours_scop);
		cct_addservice_service_introduction = (CommonCountText) findViewById(R.id.cct_addservice_service_introduction);

		// Thumbnail size for six images per row: screen width minus two side paddings and five
		// gaps, divided by 6 with integer division. Example: (1080 - 2*20 - 5*12) / 6 = 163.
		int width = (ScreenUtils.getScreenWidth(context)-2*(context.getResources().getDimensionPixelSize(R.dimen.top_sign_padding_10))-5*(context.getResources().getDimensionPixelSize(R.dimen.camera_width_spacing)))/6;
		height = width;
		paramsLinearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);

		btn_submit_service = (Button) findViewById(R.id.btn_submit_service);

		ctb_head.setOnBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title bar's back button goes through the same unsaved-change check as the
				// hardware back key.
				isEdited();
			}
		});
		et_store_name.setOnClickListener(this);
		rl_service_business_time.setOnClickListener(this);
		tv_store_category2.setOnClickListener(this);
		tv_store_address2.setOnClickListener(this);
		btn_submit_service.setOnClickListener(this);

		gv_store_manager_week = (GridView) findViewById(R.id.gv_store_manager_week);

		ll_personal_shop_pic = (LinearLayout) findViewById(R.id.ll_personal_shop_pic);
		iv_person_identity = (ImageView) findViewById(R.id.iv_person_identity); //个人店铺
		ll_entity_shop_pic = (LinearLayout) findViewById(R.id.ll_entity_shop_pic);
		iv_shop_outside = (ImageView) findViewById(R.id.iv_shop_outside); //实体店铺
		iv_shop_inside = (ImageView) findViewById(R.id.iv_shop_inside);//内景图
		iv_business_passport = (ImageView) findViewById(R.id.iv_business_passport);//营业执照
		iv_shop_outside.setOnClickListener(this);
		iv_shop_inside.setOnClickListener(this);
		iv_business_passport.setOnClickListener(this);
		iv_person_identity.setOnClickListener(this);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        // Only the key-down of back is consumed, so the check runs once per press and the default
        // back handling never runs.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			isEdited();
			return true;
		}
		else
        {
        	return super.onKeyDown(keyCode, event);
        }
    }

	/**
	 * 检查当前页是否有未保存的改动 */
	private void isEdited(){
		// Called without a toast only to refresh the fields from the views before taking the
		// snapshot.
		dataVerification(false);
		newStoreManage = new StoreManageThread();

		newStoreManage.setCustomerServiceNumber(customerServiceNumber);//客服电话
		newStoreManage.setShopCategory(shopCategory_id); //店铺分类
		newStoreManage.setShopLatitude(shopLatitude);//店铺纬度
		newStoreManage.setShopLongitude(shopLongitude);//店铺经度
		newStoreManage.setShopLocationAddress(shopLocationAddress);//店铺地址
		newStoreManage.setShopName(shopName);//店铺名称
		newStoreManage.setShopServiceTime(shopServiceTime); //服务时间
		newStoreManage.setShopWriteAddress(shopWriteAddress); //手写地址
		newStoreManage.setShopIntroduction(shopIntroduction); //店铺介绍
		newStoreManage.setShopImage(imageList.toString()); //店铺图片

		// Equality is decided by the two snapshots' toString strings. If they match the screen
		// closes; otherwise the user must confirm.
		if(oldStoreManage.toString().equals(newStoreManage.toString())){
			finish();
		}else{
			showTipIsEdited();
		}
	}

	/**
	 * 有未保存的修改时弹出提示框
	 */
	private void showTipIsEdited(){
		// The builder is fetched once and kept, then set up again on each call.
		if(tipAuthenticationDialogBuilder == null){
			tipAuthenticationDialogBuilder = NiftyDialogBuilder.getInstance(context);
		}

		tipAuthenticationDialogBuilder.withTitle("提示")
		.withMessage("\n您还未保存所做的修改，确定返回？\n")
		.withTitleColor("#3e3a39")
		.withMessageColor("#3e3a39")
		.withDuration(200)
		.withEffect(Effectstype.Fadein)
		.withButton1Text("取消")
		.withButton2Text("确定")
		.isCancelableOnTouchOutside(false);
		tipAuthenticationDialogBuilder.setButton1Click(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tipAuthenticationDialogBuilder.dismiss();

			}
		});

		tipAuthenticationDialogBuilder.setButton2Click(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tipAuthenticationDialogBuilder.dismiss();
				finish();
			}
		});

		// The dialog can be closed only through its two buttons, so the user must choose to stay
		// or leave.
		tipAuthenticationDialogBuilder.isCancelable(false);
		tipAuthenticationDialogBuilder.show();

	}
	/**
	 *  初始化小图
	 */
	private void initPic() {
		// initPic is called only from the handler after the matching bean was stored, so piBean or
		// siBean is non-null for the branch taken.
		if (shopData.getShopIdentityState() == 0)//0 个人店铺
		{
			ll_entity_shop_pic.setVisibility(View.INVISIBLE);
			ll_personal_shop_pic.setVisibility(View.VISIBLE);
			picSet(piBean.getIdImage(), iv_person_identity);
		}
		else
		{
			ll_entity_shop_pic.setVisibility(View.VISIBLE);
			ll_personal_shop_pic.setVisibility(View.INVISIBLE);
			picSet(siBean.getShopOutImage(), iv_shop_outside);
			picSet(siBean.getShopInsideImage(), iv_shop_inside);
			picSet(siBean.getBusinessLicenseImage(), iv_business_passport);
		}
	}

	/**
	 *  默认加载图片
	 * @param picUrl
	 * @param imageView
	 */
	private void picSet(String picUrl, ImageView imageView) {
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Requests the 150x150 style of the stored image and uses the default drawable until it
		// loads or if it fails.
		ImageViewUtil.setIamgeView(this, imageView, OSSClientHelp.getResourceURL(picUrl, ImageStyle.E_150w_150h.getName()), R.drawable.com_default_img_3);
	}

  /**
   * 提交上传图片失败的结果
   */
	public void upLoadImageFailTip() {
		Utils.showToast("上传图片失败", context);
		LoadingProgressDialog.stopProgressDialog();
		btn_submit_service.setEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_store_name:
			Utils.showToast("店铺名称不可更改", context);
			break;
		case R.id.tv_store_address2: //地址
			Intent selectAddressIntent = new Intent(this, EditAddressActivity.class);
			ServiceAddressListBean addressBean = new ServiceAddressListBean();;
			// Falls back to the device's current location when the stored coordinates are zero or
			// negative.
			addressBean.setLatitude(shopLatitude<=0? LocationUtil.getInstance().getLocationLatitude(context) : shopLatitude);
			addressBean.setLongitude(shopLongitude<=0? LocationUtil.getInstance().getLocationLongitude(context) : shopLongitude);
			// If no valid coordinates were found either way, the address text is cleared so the
			// editor does not show an address that has no location.
			if(addressBean.getLongitude() <= 0 || addressBean.getLatitude() <= 0){// 经纬度无效则地址设置为空
				addressBean.setLinkAddress("");
			}else{
				addressBean.setLinkAddress(Utils.isEmpty(Utils.replaceNullToEmpty(shopLocationAddress))? LocationUtil.getInstance().getLocationAddress(context) : Utils.replaceNullToEmpty(shopLocationAddress));
			}
			addressBean.setAddressDetail(Utils.replaceNullToEmpty(shopWriteAddress));
			Bundle bundleAddress = new Bundle();
			bundleAddress.putSerializable("ServiceAddress", addressBean);
			bundleAddress.putBoolean("AddServiceAddress", true);
			selectAddressIntent.putExtras(bundleAddress);
			// Request code 5 routes the chosen address back to the address branch of
			// onActivityResult.
			startActivityForResult(selectAddressIntent, 5);
			break;
		case R.id.tv_store_category2:
			Intent selectCategory = new Intent(this, StoreCategoryActivity.class);
			selectCategory.putExtra("StoreCategoryActivity_Category_ID", shopCategory_id);
			startActivityForResult(selectCategory, 3);
			break;
		case R.id.btn_submit_service:
			// Validation also sorts images into upload and remote lists and sets size, which the
			// upload steps rely on.
			if(dataVerification(true)){
				uplaodServiceImage();
			}
			break;
		case R.id.rl_service_business_time:
			selectTime();
			break;
		default:
			break;
		}
	}
	
	private void selectTime(){
		Intent selectWorkTime = new Intent(this, StoreTimeSettingActivity.class);
		Bundle bundle = new Bundle();
		// The current list is passed so the editor starts from the shop's existing hours; request
		// code 4 brings the result back.
		bundle.putSerializable("weekList", (Serializable)shopServiceTimeList);
		selectWorkTime.putExtras(bundle);
		startActivityForResult(selectWorkTime, 4);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 4){//服务时间
			if(resultCode == RESULT_OK && data != null){
				// The returned list replaces the current one and is also serialized to JSON, since
				// shopServiceTime is the form sent on save and compared in isEdited.
				shopServiceTimeList = (List<ServiceWorks>) data.getExtras().get("weekList");
				DataConverter<ServiceWorks> dc = new DataConverter<ServiceWorks>();
				shopServiceTime = dc.ObjectToJson(shopServiceTimeList); 
				setTimeAndWeek();
			}
		}else if(requestCode == 3){ //店铺分类
			if(resultCode == RESULT_OK && data != null){
				// Name and id are replaced together so validation, which needs both, sees a
				// consistent category.
				shopCategory = data.getExtras().getString("StoreCategoryActivity_Category_NAME");
				shopCategory_id = data.getExtras().getString("StoreCategoryActivity_Category_ID");
				tv_store_category2.setText(Utils.replaceNullToEmpty(shopCategory));
			}
		}else if(requestCode == 5){ // 选择店铺地址
			if(resultCode == RESULT_OK && data != null){
				// A result without an address object leaves the current address unchanged.
				ServiceAddressListBean addressBean = (ServiceAddressListBean)data.getExtras().getSerializable("ServiceAddress");
				if (addressBean != null) {
					shopLocationAddress = addressBean.getLinkAddress();
					shopWriteAddress = addressBean.getAddressDetail();
					shopLongitude = addressBean.getLongitude();
					shopLatitude = addressBean.getLatitude();
					tv_store_address2.setText(Utils.replaceNullToEmpty(shopLocationAddress)+Utils.replaceNullToEmpty(shopWriteAddress));
				}
			}
		}
	}

	/**
	 *  表单数据验证
	 * @param needTip
	 *@return
	 */
	private boolean dataVerification(boolean needTip) {
		// Every check runs, so all problems are gathered and shown in one toast, separated by
		// newlines.
		boolean dateIsReady = true;
		customerServiceNumber = et_store_tel2.getText().toString();
		shopIntroduction = cct_addservice_service_introduction.getEditText();
		List<String> errorMessageList = new ArrayList<String>();
		shopName = Utils.replaceNullToEmpty(et_store_name.getText().toString());
		if(Utils.isEmpty(shopName)){
			errorMessageList.add("请填写店铺名称");
			dateIsReady = false;
		}

		if(Utils.isEmpty(shopCategory) || Utils.isEmpty(shopCategory_id)){
			errorMessageList.add("请选择店铺分类");
			dateIsReady = false;
		}

		// The concatenation is non-empty whenever either part is set, including as the text "null"
		// when the other part is null.
		if(Utils.isEmpty(shopLocationAddress + shopWriteAddress)){
			errorMessageList.add("请选择地址");
			dateIsReady = false;
		}else if(shopLongitude <= 0 || shopLatitude <= 0){
			errorMessageList.add("获取经纬度信息失败，请在地图上重新选择地址信息");
			dateIsReady = false;
		}

		// The three lists are rebuilt on every call, so an earlier attempt's successes or failures
		// never carry over.
		uplaodimage.clear();
		uplaodError.clear();
		uplaodSuccess.clear();
		if(imageList != null && imageList.size()>0){
			for (int i = 0; i < imageList.size(); i++) {
				if(imageList.get(i).startsWith("file://")){
					uplaodimage.add(imageList.get(i).replace("file://", ""));
				}else if(imageList.get(i).startsWith("http://")){
					// Remote images are kept as SERVICE_IMG plus the URL's last path segment, the
					// same naming used when local files are uploaded.
					uplaodSuccess.add(OSSClientHelp.SERVICE_IMG+imageList.get(i).substring(imageList.get(i).lastIndexOf("/") + 1));
				}
			}

			size = uplaodimage.size() + uplaodSuccess.size();
		}
		if (size < 1) {
			errorMessageList.add("请上传图片");
			dateIsReady = false;
		}
		if(!dateIsReady){
			StringBuilder sb = new StringBuilder();
			for(int i = 0, size = errorMessageList.size(); i < size; i++) {
				sb.append(errorMessageList.get(i));
				if(i < errorMessageList.size() - 1){
					sb.append("\n");
				}
			}
			if (needTip) {
				Utils.showToast(sb.toString(), StoreManagementActivity.this);
			}
		}
		return dateIsReady;
	}

	private void uplaodServiceImage() {
		// With no network nothing is uploaded or sent, and the button is left enabled for another
		// try.
		if (Utils.isNetworkAvailable(this)) {  //网络可用
			if(uplaodimage != null && uplaodimage.size()>0){
				// The button is disabled while uploads are pending or a direct submit runs. It is re-enabled by
				// upLoadImageFailTip or by an API error.
				btn_submit_service.setEnabled(false);
				LoadingProgressDialog.startProgressDialog("正在上传图片...", this);
			}
			// The uploader loop runs off the UI thread, compressing and uploading each file; it
			// simply ends when there are no local images.
			new Thread(new Runnable() {
				@Override
				public void run() {
					UplaodImage();
				}
			}).start();
            
			// With nothing to upload, remote names are joined with commas, e.g. ["x/b.jpg",
			// "x/c.jpg"] gives "x/b.jpg,x/c.jpg", and the save is sent at once.
			if(uplaodimage.size() < 1){
				shopImage = "";
				for(int i = 0; i < uplaodSuccess.size(); i++){
					shopImage += uplaodSuccess.get(i);
					if(i < uplaodSuccess.size() - 1){
						shopImage += ",";
					}
				}
				btn_submit_service.setEnabled(false);
				submitData();
			}

		} else {
			btn_submit_service.setEnabled(true);
			Toast.makeText(this, "请检查网络，重新提交服务...", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Runs on the background thread. Each file is compressed, then uploaded under SERVICE_IMG plus
	 * its index plus the file name (index 0 and "a.jpg" give SERVICE_IMG + "0a.jpg"); the handler
	 * given to UpLoadImages receives the result.
	 */
	private void UplaodImage(){
		for (int i = 0; i < uplaodimage.size(); i++) {
			UpLoadImages upImage = new UpLoadImages(myHandler, this);
			File file = upImage.CompressOriginalImages(uplaodimage.get(i));
			try {
				upImage.doUploadFile(OSSClientHelp.ossBucket_write,file.getPath(), OSSClientHelp.SERVICE_IMG+i+file.getName(),
						"image/jpg");
			} catch (Exception e) {
				e.printStackTrace();
				// A thrown upload is reported as a failure carrying the local path, so the
				// handler's count of expected images still completes.
				Message msg = myHandler.obtainMessage();
				msg.what = 900002;
				msg.obj = uplaodimage.get(i);
				myHandler.sendMessage(msg);
			}
		}
	}

	/**
	 *  获取实体店铺信息
	 */
	public void getShopIdentityThread() {
		// The progress dialog started here is stopped by the handler on both the success and
		// failure messages.
		LoadingProgressDialog.startProgressDialog(null, context);
		GetShopIdentityThread gsiThread = new GetShopIdentityThread();
		gsiThread.setContext(context);
		gsiThread.settListener(this);
		gsiThread.start();
	}

	/**
	 *  获取个人店铺信息
	 */
	public void getPersonalIdetityThread() {
		LoadingProgressDialog.startProgressDialog(null, context);
		GetPersonalIdetityThread gpiThread = new GetPersonalIdetityThread();
		gpiThread.setContext(context);
		gpiThread.settListener(this);
		gpiThread.start();
	}

	private void submitData() {
		// Nothing is sent when no user is logged in, and no message or toast reports it.
		if(MyApplication.getInstance().islogin()){
			// The token comes from preferences and defaults to an empty string if none is stored.
			accessToken = PreferencesUtils.getString(StoreManagementActivity.this,Constant.ACCESS_TOKEN, "");
			//保存填写店铺信息的数据
			storeManageThread = new StoreManageThread();
			storeManageThread.setContext(this);
			storeManageThread.setAccessToken(accessToken);
			storeManageThread.setCustomerServiceNumber(customerServiceNumber);//客服电话
			storeManageThread.setShopCategory(shopCategory_id); //店铺分类
			storeManageThread.setShopLatitude(shopLatitude);//店铺纬度
			storeManageThread.setShopLongitude(shopLongitude);//店铺经度
			storeManageThread.setShopLocationAddress(shopLocationAddress);//店铺地址
			storeManageThread.setShopName(shopName);//店铺名称
			storeManageThread.setShopServiceTime(shopServiceTime); //服务时间
			storeManageThread.setShopWriteAddress(shopWriteAddress); //手写地址
			storeManageThread.setShopIntroduction(shopIntroduction); //店铺介绍
			// The image list sent is uplaodSuccess, which holds the remote images plus the newly
			// uploaded ones.
			storeManageThread.setShopImageList(uplaodSuccess);
			storeManageThread.settListener(this);
			storeManageThread.start();
		}
	}

}

/*
 * Edits the cached open-store draft returned by Utils.getOpenStoreInfo: shop name, service
 * address, customer-service phone, introduction and, depending on shop type, identity or
 * storefront photos. onCreate loads the draft, fills the views and registers a local receiver that
 * closes the screen when "intent_action_open_store_success" arrives. Taps on the address or an
 * image launch EditAddressActivity or SelectPictureActivity with request codes 0–4, and
 * onActivityResult writes each result back into the draft and redraws it. The confirm button
 * validates and saves, then either opens OpenStoreServiceInfoActivity or, in mode 0, first checks
 * the name over the network, with callbacks routed through MyHandler.
 */
package cn.elvivan.businesstime.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.store.ShopNameVerificationThread;
import cn.elvivan.businesstime.common.bean.ServiceAddressListBean;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.LocationUtil;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonCountText;
import cn.elvivan.businesstime.order.activity.EditAddressActivity;
import cn.elvivan.imageserver.SelectPictureActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 开店基本信息的界面
 *
 */
@Deprecated
public class OpenStoreBasicInfoActivity extends BaseFragmentActivity implements View.OnClickListener,INetRequestListener {

	private EditText et_store_name; //店铺名称
	private TextView tv_store_address2; //店铺服务地址
	private EditText et_store_phone; //客服电话
	private CommonCountText cct_shop_introduction; // 店铺介绍

	private LinearLayout ll_personal_shop_pic; // 个人店铺图片选择的面板
	private ImageView iv_person_identity; //个人身份证照片
	private ImageView iv_person_identity_delete; //个人身份证照片删除

	private LinearLayout ll_entity_shop_pic; // 实体店面板
	private ImageView iv_shop_outside; //店铺的门头图片
	private ImageView iv_shop_outside_delete; //店铺的门头图片 删除
	private ImageView iv_shop_inside; //店铺的室内图片
	private ImageView iv_shop_inside_delete; //店铺的室内图片 删除
	private ImageView iv_business_passport; //工商执照
	private ImageView iv_business_passport_delete; //工商执照 删除

	private Button btn_sure; // 确定(下一步)

	private LocalBroadcastManager localBroadcastManager; // 本地广播变量，用来接受那个消息
	private BroadcastReceiver myReceiver;

	private Context mContext;

	private int mode = -1; // mode=0 编辑商铺信息   mode=1开店
	/**
	 * Holds the last generated default introduction; only defaultStoreIntroduction writes it, and
	 * saveInfo reads it right after.
	 */
	private String ShopIntroduction = "";//店铺介绍
	private String shopCategoryName = "";//页面传递过来的选中的商铺分类名称
	private OpenStoreSavedInfo savedInfo; //我们缓存的有关开店的信息
	private ShopNameVerificationThread shopNameVerificationThread;//店铺名称验证是否重复的接口
	/**
	 * Reassigned from each picture result; only its first entry is used.
	 */
	private List<String> imgList = new ArrayList<String>(); // 选择的图片

	/**
	 * Network callbacks are posted through this handler instead of calling the activity's UI
	 * methods directly.
	 */
	private MyHandler myHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_store_basic_info);
		mContext = this;
		myHandler = new MyHandler(this);
		// Defaults to 1 when the extra is absent, so only an explicit mode 0 triggers the name
		// check on confirm.
		mode = getIntent().getIntExtra("mode", 1);
		shopCategoryName = getIntent().getStringExtra ("StoreCategoryActivity_Category_NAME");// 页面传递过来的选中的商铺分类名称
		// Every edit on this screen is written into this object, and saveInfo persists it.
		savedInfo = Utils.getOpenStoreInfo(mContext); // 我们缓存的有关开店的信息

		initViewAndData();// 初始化基本的控件，并且填充数据
		registerBroadcast(); // 注册广播接受者
	}

	private void registerBroadcast() {
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		myReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("intent_action_open_store_success")) {
					finish();
				}
			}
		};
		// Registered with LocalBroadcastManager, so only broadcasts sent through that manager
		// inside this app reach the receiver.
		localBroadcastManager.registerReceiver(myReceiver, new IntentFilter(
				"intent_action_open_store_success"));

	}

	@Override
	protected void onDestroy() {
		// Both fields are set together in registerBroadcast; the check covers a destroy that
		// happens before registration ran.
		if (localBroadcastManager != null && myReceiver != null) {
			localBroadcastManager.unregisterReceiver(myReceiver);
		}
		super.onDestroy();
	}

	private void initViewAndData() {
		et_store_name = (EditText) findViewById(R.id.et_store_name);
		tv_store_address2 = (TextView) findViewById(R.id.tv_store_address2);
		et_store_phone = (EditText) findViewById(R.id.et_store_phone);
		cct_shop_introduction = (CommonCountText) findViewById(R.id.cct_shop_introduction);

		btn_sure = (Button) findViewById(R.id.btn_sure);

		ll_personal_shop_pic = (LinearLayout) findViewById(R.id.ll_personal_shop_pic);
		iv_person_identity = (ImageView) findViewById(R.id.iv_person_identity);
		iv_person_identity_delete = (ImageView) findViewById(R.id.iv_person_identity_delete);

		ll_entity_shop_pic = (LinearLayout) findViewById(R.id.ll_entity_shop_pic);
		iv_shop_outside = (ImageView) findViewById(R.id.iv_shop_outside);
		iv_shop_outside_delete = (ImageView) findViewById(R.id.iv_shop_outside_delete);
		iv_shop_inside = (ImageView) findViewById(R.id.iv_shop_inside);
		iv_shop_inside_delete = (ImageView) findViewById(R.id.iv_shop_inside_delete);
		iv_business_passport = (ImageView) findViewById(R.id.iv_business_passport);
		iv_business_passport_delete = (ImageView) findViewById(R.id.iv_business_passport_delete);

		et_store_name.setText(Utils.replaceNullToEmpty(savedInfo.getShopName()));
		//服务地址
		setAddress();

		// An empty cached phone is prefilled with the logged-in user's mobile number. Otherwise
		// the cached value is shown, or an empty string if it is null.
		if (Utils.isEmpty(savedInfo.getCustomerServiceNumber()) && MyApplication.getInstance().islogin()) {
			//最好用登陆的手机号 申请电话
			et_store_phone.setText(MyApplication.getInstance().getCurLoginUser().getMobilePhone());
		} else {
			et_store_phone.setText(Utils.replaceNullToEmpty(savedInfo.getCustomerServiceNumber()));
		}

		cct_shop_introduction.setEditText(Utils.replaceNullToEmpty(savedInfo
				.getShopIntroduction()));

		// 如果是实体店
		if (savedInfo.getShopType() == 2) {
			// Shop type 2 shows the storefront panel with door, inside and licence photos; every
			// other type shows the single identity-photo panel. Only the images of the visible
			// panel get click listeners.
			ll_entity_shop_pic.setVisibility(View.VISIBLE);
			ll_personal_shop_pic.setVisibility(View.GONE);
			picSet(savedInfo.getShopOutImage(), iv_shop_outside);
			picSet(savedInfo.getShopInsideImage(), iv_shop_inside);
			picSet(savedInfo.getBusinessLicenseImage(), iv_business_passport);

			iv_shop_outside.setOnClickListener(this); //店铺门头图
			iv_shop_inside.setOnClickListener(this);  //店铺室内图
			iv_business_passport.setOnClickListener(this); //工商营业执照

			iv_business_passport_delete.setOnClickListener(this);
			iv_shop_inside_delete.setOnClickListener(this);
			iv_shop_outside_delete.setOnClickListener(this);
		} else {
			ll_entity_shop_pic.setVisibility(View.GONE);
			ll_personal_shop_pic.setVisibility(View.VISIBLE);
			picSet(savedInfo.getIdImage(), iv_person_identity);//个人身份证照片

			iv_person_identity.setOnClickListener(this); //个人身份证图片的展示
			iv_person_identity_delete.setOnClickListener(this); //删除个人身份证照片
		}

		tv_store_address2.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
	}

	/**
	 * 服务地址
	 */
	private void setAddress() {
		// Shows the located address followed by the typed detail, with each null treated as empty.
		tv_store_address2.setText(Utils.replaceNullToEmpty(savedInfo.getShopLocationAddress())
				+ Utils.replaceNullToEmpty(savedInfo.getShopWriteAddress()));
	}

	/**
	 * An empty URL shows the add-picture drawable and hides the matching delete button. A
	 * non-empty one is loaded through ImageLoader and its delete button is shown. The delete
	 * button is chosen by comparing the ImageView reference with the four image fields, so any
	 * other view only gets its image set.
	 */
	private void picSet(String picUrl, ImageView imageView) {
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (Utils.isEmpty(picUrl)) {
			imageView.setImageDrawable(getResources().getDrawable(
					R.drawable.btn_add_picture_selector));
		} else {
			ImageLoader.getInstance().displayImage(picUrl, imageView,
					DisplayImageOptionsConfig.options);
		}

		if (Utils.isEmpty(picUrl)) {
			// 如果为空，就不显示删除按钮
			if (imageView == iv_business_passport) {
				iv_business_passport_delete.setVisibility(View.GONE);
			} else if (imageView == iv_person_identity) {
				iv_person_identity_delete.setVisibility(View.GONE);
			} else if (imageView == iv_shop_inside) {
				iv_shop_inside_delete.setVisibility(View.GONE);
			} else if (imageView == iv_shop_outside) {
				iv_shop_outside_delete.setVisibility(View.GONE);
			}
		} else {
			// 如果不为空，就显示删除按钮
			if (imageView == iv_business_passport) {
				iv_business_passport_delete.setVisibility(View.VISIBLE);
			} else if (imageView == iv_person_identity) {
				iv_person_identity_delete.setVisibility(View.VISIBLE);
			} else if (imageView == iv_shop_inside) {
				iv_shop_inside_delete.setVisibility(View.VISIBLE);
			} else if (imageView == iv_shop_outside) {
				iv_shop_outside_delete.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Saving before leaving keeps typed values in the cache, and also fills in the default
		// introduction if the box is empty.
		saveInfo();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 服务地址
			case R.id.tv_store_address2:
				Intent selectAddressIntent = new Intent(
						mContext, EditAddressActivity.class);
				ServiceAddressListBean addressBean = new ServiceAddressListBean();
				// A cached coordinate of zero or below counts as unset and is replaced by the
				// current location. For example, a cached latitude of 0 with a located latitude of
				// 31.2 sends 31.2.
				addressBean.setLatitude(savedInfo.getShopLatitude() <= 0 ? LocationUtil
						.getInstance().getLocationLatitude(mContext) : savedInfo
						.getShopLatitude());
				addressBean.setLongitude(savedInfo.getShopLongitude() <= 0 ? LocationUtil
						.getInstance().getLocationLongitude(mContext) : savedInfo
						.getShopLongitude());
				// 坐标不正确的坐标
				if (addressBean.getLongitude() <= 0 || addressBean.getLatitude() <= 0) {
					// If either coordinate is still not positive, the editor gets no link address.
					// Otherwise it gets the cached located address, or the current located address
					// when the cache has none.
					addressBean.setLinkAddress("");
				} else {
					// 有坐标无位置信息，设置位置为定位的位置
					addressBean.setLinkAddress(Utils.isEmpty(Utils.replaceNullToEmpty(savedInfo.getShopLocationAddress())) ? LocationUtil
							.getInstance().getLocationAddress(mContext)
							: Utils.replaceNullToEmpty(savedInfo.getShopLocationAddress()));
				}
				addressBean.setAddressDetail(Utils.replaceNullToEmpty(savedInfo.getShopWriteAddress()));
				Bundle bundleAddress = new Bundle();
				bundleAddress.putSerializable("ServiceAddress", addressBean);
				bundleAddress.putBoolean("AddServiceAddress", true); // true
				// 表示添加地址
				selectAddressIntent.putExtras(bundleAddress);
				// onActivityResult matches request code 0 to store the chosen address.
				startActivityForResult(selectAddressIntent, 0);
				break;
			case R.id.iv_person_identity: // 个人身份证图片
				Intent intentPerson = new Intent(mContext, SelectPictureActivity.class);
				// Each picture request asks for a single picture; request codes 1–4 tell
				// onActivityResult which draft field receives the path.
				intentPerson.putExtra("ONLY_ONE_PIC", true);
				startActivityForResult(intentPerson, 1);
				break;
			case R.id.iv_person_identity_delete: //个人身份证图片删除
				// Clearing the field and redrawing through picSet brings back the placeholder and
				// hides this delete button. The other three delete buttons follow the same
				// pattern.
				savedInfo.setIdImage(null);
				picSet(savedInfo.getIdImage(), iv_person_identity);
				break;
			case R.id.iv_shop_outside:
				Intent intentShopOutside = new Intent(mContext, SelectPictureActivity.class);
				intentShopOutside.putExtra("ONLY_ONE_PIC", true);
				startActivityForResult(intentShopOutside, 2);
				break;
			case R.id.iv_shop_outside_delete:
				savedInfo.setShopOutImage(null);
				picSet(savedInfo.getShopOutImage(), iv_shop_outside);
				break;
			case R.id.iv_shop_inside:
				Intent intentShopInside = new Intent(mContext, SelectPictureActivity.class);
				intentShopInside.putExtra("ONLY_ONE_PIC", true);
				startActivityForResult(intentShopInside, 3);
				break;
			case R.id.iv_shop_inside_delete:
				savedInfo.setShopInsideImage(null);
				picSet(savedInfo.getShopInsideImage(), iv_shop_inside);
				break;
			case R.id.iv_business_passport:
				Intent intentBusiness = new Intent(mContext, SelectPictureActivity.class);
				intentBusiness.putExtra("ONLY_ONE_PIC", true);
				startActivityForResult(intentBusiness, 4);
				break;
			case R.id.iv_business_passport_delete:
				savedInfo.setBusinessLicenseImage(null);
				picSet(savedInfo.getBusinessLicenseImage(), iv_business_passport);
				break;
			case R.id.btn_sure:
				dataVerifyAndSubmit();
				break;
			default:
				break;
		}
	}

	/**
	 * 根据类型进行不同的验证
	 */
	private void dataVerifyAndSubmit() {
		boolean submitFlag = true;
		StringBuilder builder = new StringBuilder();
		// All failed checks are collected before anything is shown, so one toast lists every
		// missing item.
		if (et_store_name.getText().toString().length() == 0) {
			builder.append("请填写店铺名称\n");
			submitFlag = false;
		}
		if (tv_store_address2.getText().toString().length() == 0) {
			builder.append("请选择服务地址\n");
			submitFlag = false;
		}
		// Type 1 needs an identity photo; type 2 needs door and inside photos, and the licence
		// photo is not checked here. Any other type skips the photo checks.
		if (savedInfo.getShopType() == 1 && Utils.isEmpty(savedInfo.getIdImage())) {
			builder.append("请上传身份证照片\n");
			submitFlag = false;
		} else if (savedInfo.getShopType() == 2) {
			if (Utils.isEmpty(savedInfo.getShopOutImage())) {
				builder.append("请上传店铺门头照片\n");
				submitFlag = false;
			}
			if (Utils.isEmpty(savedInfo.getShopInsideImage())) {
				builder.append("请上传店铺室内照片\n");
				submitFlag = false;
			}
		}
		if (submitFlag) {
			saveInfo();
			// The button is disabled while the name check runs; shopNameVerifySuccess and
			// shopNameVerifyFail enable it again.
			if (mode == 0) {
				btn_sure.setEnabled(false);
				ShopNameVerificationThread();
			} else {
				startActivity(new Intent(this, OpenStoreServiceInfoActivity.class));
			}
		} else {
			// Drops the trailing newline after the last message. This branch runs only when at
			// least one message was appended, so the builder is never empty here. For example, a
			// missing name and address give the two messages joined by one newline, with none at
			// the end.
			builder.deleteCharAt(builder.length() - 1);
			Utils.showToast(builder.toString(), mContext);
		}
	}

	/**
	 * 保存信息
	 */
	private void saveInfo() {
		savedInfo.setShopName(Utils.replaceNullToEmpty(et_store_name.getText().toString()));        //店铺名称
		savedInfo.setCustomerServiceNumber(Utils.replaceNullToEmpty(et_store_phone.getText().toString())); //客服电话

		// An empty introduction is replaced by the template filled, in order, with the
		// CURRENT_CITY preference, the category name passed by the previous screen and the
		// CURRENT_ADDRESS preference.
		if (Utils.isEmpty(cct_shop_introduction.getEditText())) { //店铺介绍
			// 默认的店铺介绍
			defaultStoreIntroduction(
					PreferencesUtils.getString(mContext, "CURRENT_CITY"),
					shopCategoryName,
					Utils.replaceNullToEmpty(PreferencesUtils.getString(mContext, "CURRENT_ADDRESS")));
			savedInfo.setShopIntroduction(ShopIntroduction);
		} else {
			savedInfo.setShopIntroduction(cct_shop_introduction.getEditText());
		}

		// Runs only after every field above has been written into savedInfo, so the save sees the
		// final values.
		Utils.saveOpenStoreInfo(mContext);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
			case 0: {
				if (resultCode == RESULT_OK && data != null) {
					// The returned address replaces all four location fields at once, and then the
					// text view is refreshed.
					ServiceAddressListBean addressBean = (ServiceAddressListBean) data.getExtras()
							.getSerializable("ServiceAddress"); // 获取选择地址的对象
					if (addressBean != null) {
						//保存服务的坐标位置
						savedInfo.setShopLocationAddress(addressBean.getLinkAddress());
						savedInfo.setShopWriteAddress(addressBean.getAddressDetail());
						savedInfo.setShopLongitude(addressBean.getLongitude());
						savedInfo.setShopLatitude(addressBean.getLatitude());
						setAddress();
					}
				}
				break;
			}
			// 上传图片
			case 1: {// 获取图片的地址
				if (resultCode == RESULT_OK && data != null) {
					// Only the first selected path is kept; an empty list leaves the draft and the
					// view unchanged. Cases 2–4 follow the same pattern for the door, inside and
					// licence photos.
					imgList = data.getExtras().getStringArrayList("intent_selected_picture");
					if (imgList.size() > 0) {
						savedInfo.setIdImage(imgList.get(0));
						picSet(savedInfo.getIdImage(), iv_person_identity);
					}
				}
				break;
			}
			case 2: {// 获取图片的地址
				if (resultCode == RESULT_OK && data != null) {
					imgList = data.getExtras().getStringArrayList("intent_selected_picture");
					if (imgList.size() > 0) {
						savedInfo.setShopOutImage(imgList.get(0));
						picSet(savedInfo.getShopOutImage(), iv_shop_outside);
					}
				}
				break;
			}

			case 3: {// 获取图片的地址
				if (resultCode == RESULT_OK && data != null) {
					imgList = data.getExtras().getStringArrayList("intent_selected_picture");
					if (imgList.size() > 0) {
						savedInfo.setShopInsideImage(imgList.get(0));
						picSet(savedInfo.getShopInsideImage(), iv_shop_inside);
					}
				}
				break;
			}
			case 4: {// 获取图片的地址
				if (resultCode == RESULT_OK && data != null) {
					imgList = data.getExtras().getStringArrayList("intent_selected_picture");
					if (imgList.size() > 0) {
						savedInfo.setBusinessLicenseImage(imgList.get(0));
						picSet(savedInfo.getBusinessLicenseImage(),
								iv_business_passport);
					}
				}
			}
			break;
		}
	}

	/**
	 * 判断店铺名验证成功后的回调处理方法
	 *
	 * @param obj
	 */
	private void shopNameVerifySuccess(Object obj) {
		// The button is enabled again first, whatever the result. The result is compared by its
		// string form: "0" goes on to the next step, "1" means the name is taken, and anything
		// else, including null, counts as unverifiable.
		btn_sure.setEnabled(true);
		// 判断名称是否重复成功
		if (obj != null && "0".equals(obj.toString())) {
			Intent intent = new Intent(this, OpenStoreServiceInfoActivity.class);
			startActivity(intent);
		} // 判断名称是重复了
		else if (obj != null && "1".equals(obj.toString())) {
			Utils.showToast("店铺名称已经存在，请换个试试", this);
		} else {
			Utils.showToast("无法验证店铺名称是否可用", this);
		}
	}


	/**
	 * 默认的店铺介绍
	 *
	 * @param scertificatedArea
	 * @param shopCategory
	 * @param address
	 */
	private void defaultStoreIntroduction(String scertificatedArea, String shopCategory,
										  String address) {
		ShopIntroduction = String.format(AppUtils.getStoreIntroduceTemplate(mContext), scertificatedArea, shopCategory, address);
	}

	/**
	 * 判断店铺名验证失败后的回调处理方法
	 */
	private void shopNameVerifyFail() {
		btn_sure.setEnabled(true);
		Utils.showToast("无法验证店铺名称是否可用", this);
	}

	/**
	 * 验证店铺名称是否重复
	 */
	private void ShopNameVerificationThread() {
		// The request thread is created once and reused; each call copies the saved shop name into
		// it before starting. When the user is not logged in, the failure path runs at once, which
		// also enables the button again.
		if (MyApplication.getInstance().islogin()) {
			if (null == shopNameVerificationThread) {
				shopNameVerificationThread = new ShopNameVerificationThread();
				shopNameVerificationThread.setContext(this);
				shopNameVerificationThread.settListener(this);
			}
			shopNameVerificationThread.setShopName(savedInfo.getShopName());
			shopNameVerificationThread.start();
		} else {
			shopNameVerifyFail();
		}
	}

	@Override
	public void onNetApiStart(String threadKey) {

	}

	@Override
	public void onNetApiSuccess(String threadKey, Object result, String message) {
		// Callbacks are matched on the thread key, so results of other requests are ignored.
		// Message code 0 carries the result to shopNameVerifySuccess.
		if (null != shopNameVerificationThread && shopNameVerificationThread
				.getThreadKey().equals(threadKey)) {
			Message msg = myHandler.obtainMessage();
			msg.what = 0;
			msg.obj = result;
			myHandler.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String threadKey, int errorCode, String message) {
		if (null != shopNameVerificationThread && shopNameVerificationThread
				.getThreadKey().equals(threadKey)) {
			// Message code 1 carries the server message, although shopNameVerifyFail does not read
			// it.
			Message msg = myHandler.obtainMessage();
			msg.what = 1;
			msg.obj = message;
			myHandler.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFinish(String threadKey) {

	}

	/**
	 * Sends the two posted message codes to the activity that getOwner() returns each time a
	 * message is handled, storing it in owner before use.
	 */
	private static class MyHandler extends WeakHandler<OpenStoreBasicInfoActivity> {
		OpenStoreBasicInfoActivity owner;

		public MyHandler(OpenStoreBasicInfoActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			owner = getOwner();
			switch (msg.what) {
				// 店铺名验证成功的返回
				case 0:
					owner.shopNameVerifySuccess(msg.obj);
					break;
				// 店铺名验证失败的返回
				case 1:
					owner.shopNameVerifyFail();
					break;
				default:
					break;
			}

			super.handleMessage(msg);
		}
	}

}

/*
 * Adds or edits shop services. The screen can build a blank form for adding one or more services,
 * show a service object passed in for editing, or first fetch a service by its ID. The form data
 * lives in the list field, which StoreAddServicesAdapter renders and edits. Submitting runs
 * dataVerification and then upLoadImages. The upload success callback replaces each service's
 * images with the uploaded values and calls submitData, which starts an add or modify request
 * thread. Request callbacks become numbered messages for MyHandler, which shows the outcome,
 * broadcasts or returns the result, and closes the screen.
 */
package cn.elvivan.businesstime.store;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.store.AddShopServicesThread;
import cn.elvivan.businesstime.common.api.store.ModifyShopServiceThread;
import cn.elvivan.businesstime.common.api.store.QueryShopServiceDetailThread;
import cn.elvivan.businesstime.common.bean.ShopServices;
import cn.elvivan.businesstime.common.bean.ShopServicesErrorMessage;
import cn.elvivan.businesstime.common.bean.UploadImage;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.enums.OssKeyPrefix;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.UpLoadImagesUtil;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.store.adapter.StoreAddServicesAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StoreAddServicesActivity extends BaseFragmentActivity implements
		View.OnClickListener, INetRequestListener {

	private ListView lv_service_manage;
	private CommonTitleBar ctb_store_service_manage;
	private Button btn_store_addservice_submit;
	private StoreAddServicesAdapter adp;
	/**
	 * Each request thread is kept so that the network callbacks can match the thread key they
	 * receive against it.
	 */
	private QueryShopServiceDetailThread queryThread;
	private AddShopServicesThread addThread;
	private ModifyShopServiceThread modifyThread;
	/**
	 * One entry per service row in the form. Editing always uses entry 0; adding can hold several
	 * entries.
	 */
	private List<ShopServices> list;

	/**
	 * The caller's row index, sent back unchanged by setModifyResult so the caller knows which row
	 * to update. It stays -1 when the extra is absent.
	 */
	private int position = -1;// 服务列表项位置
	private String serviceId;
	private boolean isNewAdd = true;// 区分是否新增服务
	private int entryMode;// 界面入口方式，0表示传入服务对象，1表示新增，2表示传入服务ID
	/**
	 * A reusable buffer that getImageList clears, fills and returns, and that upLoadImages refills
	 * with the paths to upload.
	 */
	private ArrayList<String> imageList = new ArrayList<String>();

	private NiftyDialogBuilder builder;
	private RelativeLayout dialogLayout;
	private MyHandler handler;
	private RelativeLayout rl_checking;//审核中

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_addservice);
		// Views and listeners are set up before the extras are read, because every entry branch
		// below may bind data to those views.
		handler = new MyHandler(this);

		initView();
		initFunction();

		Intent intent = getIntent();
		position = intent.getIntExtra("shop_position", -1);

		Bundle bundle = intent.getExtras();
		if (bundle != null && bundle.containsKey("shopService")) {
			list = new ArrayList<ShopServices>();
			ShopServices shopservices = (ShopServices) bundle
					.getSerializable("shopService");
			// With no stored images, the main photo is left empty and the image grid holds only
			// the add marker.
			if (shopservices!=null&&shopservices.getServiceImgList().size() < 1) {
				shopservices.setPhoto("");
				shopservices.setServiceImageList(getImageList(null));
			} else if (shopservices != null) {
				// The images come in the 150x150 style. The first becomes the main photo and the
				// rest become the grid. For example, three images give one photo and a grid of two
				// images plus the add marker.
				ArrayList<String> imageList = shopservices
						.getServiceImgList(ImageStyle.E_150w_150h.getName());//获取服务图片
				shopservices.setPhoto(imageList.get(0));//设置主图
				imageList.remove(0);//取出主图
				if (imageList.size() < 1) {
					shopservices.setServiceImageList(getImageList(null));//兼容界面显示，当无服务图片时，设置加号
				} else {
					shopservices.setServiceImageList(getImageList(imageList));
				}
			}
			list.add(shopservices);
			initDataAndTitleView();
			entryMode = 0;
		} else if (bundle != null && bundle.containsKey("serviceId")) {
			// The form is not built yet. It is built later in querySuccess, when the detail
			// request answers through MyHandler case 9.
			serviceId = bundle.getString("serviceId");
			entryMode = 2;
			queryShopSerivceDetailThread(serviceId);
		} else {
			initDataAndTitleView();
			entryMode = 1;
		}
	}

	private void initDataAndTitleView() {
		initData();
		DataBind();
		viewControl();
	}

	private void initView() {
		rl_checking = (RelativeLayout) findViewById(R.id.rl_service_checking);
		ctb_store_service_manage = (CommonTitleBar) findViewById(R.id.ctb_store_service_manage);
		lv_service_manage = (ListView) findViewById(R.id.lv_service_manage);
		btn_store_addservice_submit = (Button) findViewById(R.id.btn_store_addservice_submit);
	}

	/**
	 * When adding, the title bar's right button stays visible for appending more blank services.
	 * When editing, it is hidden, and a stored service under review disables submit and shows the
	 * review banner.
	 */
	private void viewControl() {
		if (isNewAdd) {
			ctb_store_service_manage.setRightButtonVisible(View.VISIBLE);
		} else {
			ctb_store_service_manage.setRightButtonVisible(View.INVISIBLE);
			//判断当前提交服务数据是否正在审核如果是，直接提交按钮变成不可点击状态
			if (list != null && list.size() > 0) {
				if (!Utils.isEmpty(list.get(0).getServiceId())&&list.get(0).getServiceState().equals(ShopServices.SERVICE_STATE_CENSORING)) {
					btn_store_addservice_submit.setEnabled(false);
					//显示审核中的view
					rl_checking.setVisibility(View.VISIBLE);
				}else {
					btn_store_addservice_submit.setEnabled(true);
					//隐藏审核中的view
					rl_checking.setVisibility(View.GONE);
				}
			}
		}
		submitBtnIsVisible();
	}

	/**
	 * isNewAdd is decided only here: a null list means nothing was passed in or fetched. The blank
	 * service gets unit -1, the "not chosen" value that dataVerification rejects.
	 */
	private void initData() {
		if (list == null) {
			isNewAdd = true;
			list = new ArrayList<ShopServices>();
			ShopServices shop = new ShopServices();
			shop.setServiceImageList(getImageList(null));
			shop.setServiceUnit(-1);
			list.add(shop);
		} else {
			isNewAdd = false;
		}
	}

	private void DataBind() {
		// The adapter is created once and keeps isNewAdd from that moment. Later calls only
		// refresh it after the list or its entries have changed.
		if (adp == null) {
			adp = new StoreAddServicesAdapter(list, this, isNewAdd);
			adp.setiStoreAddServices(new StoreAddServicesAdapter.IStoreAddServices() {

				@Override
				public void deleteServiceItem(int postion) {
					// Deleting a row can empty the list, so the submit button state is worked out
					// again.
					submitBtnIsVisible();
				}
			});
			lv_service_manage.setAdapter(adp);
		} else {
			adp.notifyDataSetChanged();
		}

	}

	/**
	 * Submit is disabled for an empty list, and for a single edited service whose state is under
	 * review. Every other case enables it.
	 */
	private void submitBtnIsVisible() {
		if (list != null && list.size() > 0) {
			if(!isNewAdd&&list.size()==1)
			{
				if (ShopServices.SERVICE_STATE_CENSORING.equals(list.get(0).getServiceState()))
				{
					btn_store_addservice_submit.setEnabled(false);
				}else {
					btn_store_addservice_submit.setEnabled(true);
				}
			}
			else {
				btn_store_addservice_submit.setEnabled(true);
			}
		} else {
			btn_store_addservice_submit.setEnabled(false);
		}
	}

	private void initFunction() {
		btn_store_addservice_submit.setOnClickListener(this);
		ctb_store_service_manage
				.setOnRightTextClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Appends another blank service (unit -1, add marker only) and enables
						// submit, since the list now has at least one row.
						ShopServices shop = new ShopServices();
						shop.setServiceUnit(-1);
						shop.setServiceImageList(getImageList(null));
						list.add(shop);
						DataBind();
						btn_store_addservice_submit.setEnabled(true);
					}
				});
	}

	// 数据录入验证
	private boolean dataVerification() {
		// Every service is checked, not only up to the first failure, so each row gets all of its
		// messages. The flag only records whether any check failed.
		boolean flag = true;
		for (int i = 0; i < list.size(); i++) {
			ShopServices shopServices = list.get(i);
			// The error object is created only when a check fails. A row that passes gets null,
			// which clears any messages left from an earlier attempt.
			ShopServicesErrorMessage notSuccess = null;
			if (Utils.isEmpty(shopServices.getServiceName())) {
				if (notSuccess == null) {
					notSuccess = new ShopServicesErrorMessage();
				}
				notSuccess.setServiceNameMsg("请填写服务名称");
				flag = false;
			} else if (Utils
					.verifyInputString(shopServices.getServiceName(), 24)) {
				if (notSuccess == null) {
					notSuccess = new ShopServicesErrorMessage();
				}
				notSuccess.setServiceNameMsg("服务名称最多24个字母符号或12个汉字");
				flag = false;
			}

			if (Utils.isEmpty(shopServices.getServiceIntroduction())) {
				if (notSuccess == null) {
					notSuccess = new ShopServicesErrorMessage();
				}
				notSuccess.setServiceIntroductionMsg("请填写服务介绍");
				flag = false;
			}

			// The upper bound comes from AppUtils.getPriceLimitDouble. The message shows
			// AppUtils.getPriceLimit as a whole number through %d.
			if (shopServices.getServiceUnitPrice().doubleValue() <= 0) {
				if (notSuccess == null) {
					notSuccess = new ShopServicesErrorMessage();
				}
				notSuccess.setServiceUnitPriceMsg("服务价格不能为空");
				flag = false;
			} else if (AppUtils.getPriceLimitDouble(this) < shopServices
					.getServiceUnitPrice().doubleValue()) {
				if (notSuccess == null) {
					notSuccess = new ShopServicesErrorMessage();
				}
				notSuccess.setServiceUnitPriceMsg(String.format(
						"限额%d以内", AppUtils.getPriceLimit(this)));
				flag = false;
			}
			//判断首单价格不能比服务价格高
			if (shopServices.getFirstPrice().compareTo(shopServices.getServiceUnitPrice()) > 0)
			{
				if (notSuccess == null) {
					notSuccess = new ShopServicesErrorMessage();
				}
				notSuccess.setServiceSalePriceMsg("首单价格不能比服务价格高");
				flag = false;
			}

			if (Utils.isEmpty(shopServices.getPhoto())) {
				if (notSuccess == null) {
					notSuccess = new ShopServicesErrorMessage();
				}
				notSuccess.setServiceImageMsg("服务形象照不能为空");
				flag = false;
			}

			if (shopServices.getServiceUnit() == -1) {
				if (notSuccess == null) {
					notSuccess = new ShopServicesErrorMessage();
				}
				notSuccess.setServiceUnitMsg("单位不能为空");
				flag = false;
			}

			list.get(i).setNotSuccess(notSuccess);
		}

		return flag;
	}

	// 图片队列上传
	private void upLoadImages() {
		// Upload order is each service's main photo followed by its grid images, service after
		// service.
		imageList.clear();
		for (int j = 0; j < list.size(); j++) {
			imageList.add(list.get(j).getPhoto());
			imageList.addAll(list.get(j).getServiceImgList());
		}
		if (imageList != null && imageList.size() > 0) {
			UpLoadImagesUtil uliu = new UpLoadImagesUtil(this,
					OssKeyPrefix.SERVICE_IMG,
					new UpLoadImagesUtil.IUpLoadImageListening() {
						@Override
						public void start(int id, int all) {
							LoadingProgressDialog.startProgressDialog(String
									.format(Locale.CHINESE, "正在上传图片%d/%d", 0, all),
									StoreAddServicesActivity.this, false);
						}

						@Override
						public void progress(int id, int success, int all) {
							LoadingProgressDialog
									.setMessage(
											String.format(Locale.CHINESE,
													"正在上传图片%d/%d", success, all),
											StoreAddServicesActivity.this,
											false);
						}

						@Override
						public void success(int id,
								List<UploadImage> uplaodSuccess) {
							// For each service, its photo-then-grid paths are rebuilt and each one
							// is matched to the first uploaded key that ends with that path. A
							// path with no match is dropped. The result becomes the service's
							// image list, so the main photo ends up at its head.
							for (int j = 0; j < list.size(); j++) {
								ArrayList<String> imageList = new ArrayList<String>();
								ArrayList<String> successImageList = new ArrayList<String>();
								imageList.add(list.get(j).getPhoto());
								imageList.addAll(list.get(j)
										.getServiceImgList());
								for (int i = 0; i < imageList.size(); i++) {
									for (UploadImage ui : uplaodSuccess) {
										if (ui.getKey().endsWith(
												imageList.get(i))) {
											successImageList.add(ui.getValue());
											break;
										}
									}
								}
								list.get(j).setServiceImageList(
										successImageList);
							}
							// The request only starts after all uploads succeed. The progress
							// dialog stays open and its text is switched by submitData.
							submitData();
						}

						@Override
						public void failed(int id,List<String> imageList) {
							// showTipinfo closes the dialog, and its dismiss listener re-enables
							// submit.
							showTipinfo("上传图片失败");
							LoadingProgressDialog.stopProgressDialog();
						}


						@Override
						public void finish(int id) {
						}
					});
			uliu.upLoadImages(imageList);
		} else {
			// No request follows, so submit is re-enabled here.
			btn_store_addservice_submit.setEnabled(true);
			Utils.showToast("请上传图片", this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_store_addservice_submit:
			// The button is re-enabled later by the tip dialog's dismiss listener, by MyHandler's
			// failure cases, or when there is nothing to upload.
			btn_store_addservice_submit.setEnabled(false);// 禁用提交按钮，防止连续提交
			if (dataVerification()) {
				upLoadImages();
			} else {
				showTipinfo("输入信息有误，请修改",false);
				// Rebinding lets the adapter show the error messages that dataVerification
				// attached to each row.
				DataBind();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 40001:
			//服务照预览图片
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// The row index defaults to 0 when the result carries none. The returned list
					// replaces that row's grid, and the add marker is put back by getImageList.
					int index = data.getIntExtra(
							"intent_selected_picture_index", 0);
					if (data.getExtras().getStringArrayList(
							"PicturePreviewActivity_KEY") != null) {
						list.get(index).setServiceImageList(
								getImageList(data.getExtras()
										.getStringArrayList(
												"PicturePreviewActivity_KEY")));
						DataBind();
					}
				}
			}
			break;
		case 40002:
			//选择图片处理
			if (resultCode == RESULT_OK) {
				if (data != null) {
					int index = data.getIntExtra(
							"intent_selected_picture_index", 0);
					if (data.getExtras().getStringArrayList(
							"intent_selected_picture") != null) {
						// With ONLY_ONE_PIC set, the pick was for the main photo, so only the
						// first entry is used. Otherwise the whole selection becomes the grid.
						boolean isPhonto = data.getExtras().getBoolean(
								"ONLY_ONE_PIC", false);
						ArrayList<String> imageList = getImageList(data
								.getExtras().getStringArrayList(
										"intent_selected_picture"));
						if (isPhonto) {
							list.get(index)
									.setPhoto(
											imageList == null
													|| imageList.size() <= 0 ? ""
													: imageList.get(0));
						} else {
							list.get(index).setServiceImageList(imageList);
						}
						DataBind();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The returned list is the shared imageList field itself, cleared and refilled on every call.
	 * The add marker is appended unless the list already ends with it. For example, two paths give
	 * three entries, and null gives just the marker.
	 */
	private ArrayList<String> getImageList(List<String> list) {
		imageList.clear();
		if (list != null && list.size() > 0) {
			imageList.addAll(list);
		}
		int size = imageList.size();
		if (size > 0 && size < 6) {
			if (!imageList.get(size - 1).equals("上传图片")) {
				imageList.add("上传图片");
			}
		} else {
			imageList.add("上传图片");
		}
		return imageList;
	}

	private void setModifyResult() {
		// Only entry mode 0, where the caller passed a service object, gets the edited fields and
		// its row position back. The other entry modes report RESULT_CANCELED.
		if (entryMode == 0) {
			ShopServices shopServices = list.get(0);
			Intent intent = new Intent();
			intent.putExtra("serviceImage", shopServices.getServiceImage());
			intent.putExtra("serviceIntroduction",
					shopServices.getServiceIntroduction());
			intent.putExtra("serviceName", shopServices.getServiceName());
			intent.putExtra("serviceSalePrice",
					shopServices.getServiceSalePrice().doubleValue());
			intent.putExtra("SERIVCE_First_PRICE",
					shopServices.getFirstPrice().doubleValue());
			intent.putExtra("serviceUnitPrice",
					shopServices.getServiceUnitPrice().doubleValue());
			intent.putExtra("serviceUnit", shopServices.getServiceUnit());
			intent.putExtra("serviceState", shopServices.getServiceState());
			intent.putExtra("shop_position", position);
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_CANCELED);
		}
	}

	private void querySuccess(Object obj) {
		// A fresh list makes initData treat this as an edit, so isNewAdd becomes false.
		list = new ArrayList<ShopServices>();
		list.add((ShopServices) obj);
		initDataAndTitleView();
	}
	
	public void showTipinfo(String info){
		showTipinfo(info,false);
	}

	/**
	 * Any progress dialog is closed first. Touching outside does not close the tip, so the dismiss
	 * path runs through the OK button, which re-enables submit and, when isFinish is true, closes
	 * the screen.
	 */
	public void showTipinfo(String info,final boolean isFinish) {
		LoadingProgressDialog.stopProgressDialog();
		builder = NiftyDialogBuilder.getInstance(this);
		dialogLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.dialog_default, null);

		TextView msg = ViewHolder.get(dialogLayout, R.id.tv_msg);
		msg.setText(info);

		builder.withTitle(null).withMessage(null).withRound(true)
				.withDuration(200).withEffect(Effectstype.Fadein)
				.isCancelableOnTouchOutside(false);

		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				btn_store_addservice_submit.setEnabled(true);// 窗口隐藏后允许提交操作
				if (isFinish) {
					finish();
				}
			}
		});

		LinearLayout rl_dialog_default = ViewHolder.get(dialogLayout,
				R.id.rl_dialog_default);// 确定按钮
		rl_dialog_default.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});

		builder.setCustomView(dialogLayout, this);
		builder.show();
	}

	// 添加服务|修改服务 (依据isNewAdd而定)
	private void submitData() {
		if (isNewAdd) {
			LoadingProgressDialog.setMessage("正在新增服务",
					StoreAddServicesActivity.this, false);
			addThread = new AddShopServicesThread();
			addThread.setContext(this);
			addThread.settListener(this);
			List<ShopServices> services = new ArrayList<ShopServices>();
			for (ShopServices shopServices : list) {
				// A missing sale price (zero or less) takes the unit price. This changes the list
				// entries themselves before they are sent.
				if (shopServices.getServiceSalePrice().doubleValue() <= 0) {
					shopServices.setServiceSalePrice(shopServices
							.getServiceUnitPrice());
				}
				services.add(shopServices);
			}
			addThread.setServices((List) services);
			addThread.start();
		} else {
			LoadingProgressDialog.setMessage("正在修改服务",
					StoreAddServicesActivity.this, false);
			// Editing sends only the first service, with its fields copied onto the modify thread
			// one by one.
			ShopServices shopServices = list.get(0);
			if (shopServices.getServiceSalePrice().doubleValue() <= 0) {
				shopServices.setServiceSalePrice(shopServices
						.getServiceUnitPrice());
			}
			modifyThread = new ModifyShopServiceThread();
			modifyThread.setContext(this);
			modifyThread.settListener(this);
			modifyThread.setServiceId(shopServices.getServiceId());
			modifyThread.setServiceImage(shopServices.getServiceImage());
			modifyThread.setServiceIntroduction(shopServices
					.getServiceIntroduction());
			modifyThread.setServiceName(shopServices.getServiceName());
			modifyThread
					.setServiceSalePrice(shopServices.getServiceSalePrice());
			modifyThread.setServiceUnit(shopServices.getServiceUnit());
			modifyThread
					.setServiceUnitPrice(shopServices.getServiceUnitPrice());
			modifyThread.setFirstPrice(shopServices.getFirstPrice());
			modifyThread.start();
		}
	}

	/**
	 * 查询服务单条详细
	 */
	private void queryShopSerivceDetailThread(String serviceId) {
		queryThread = new QueryShopServiceDetailThread();
		queryThread.setContext(this);
		queryThread.settListener(this);
		queryThread.setServiceId(serviceId);
		queryThread.start();
	}

	@Override
	public void onNetApiStart(String tKey) {

	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String message) {
		// The result is passed to MyHandler rather than acting here. Odd codes mark success (1
		// add, 5 modify, 9 query) and the next even codes mark failure. A key matching no thread
		// leaves what at 0, which the handler ignores.
		Message msg = handler.obtainMessage();
		msg.obj = obj;
		if (addThread != null && tKey.equals(addThread.getThreadKey())) {
			msg.what = 1;
		} else if (modifyThread != null
				&& tKey.equals(modifyThread.getThreadKey())) {
			msg.what = 5;
		} else if (queryThread != null
				&& tKey.equals(queryThread.getThreadKey())) {
			msg.what = 9;
		}
		handler.sendMessage(msg);
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
		Message msg = handler.obtainMessage();
		// The error text travels as msg.obj, so the handler can show it.
		msg.obj = errorMessage;
		if (addThread != null && tKey.equals(addThread.getThreadKey())) {
			msg.what = 2;
		} else if (modifyThread != null
				&& tKey.equals(modifyThread.getThreadKey())) {
			msg.what = 6;
		} else if (queryThread != null
				&& tKey.equals(queryThread.getThreadKey())) {
			msg.what = 10;
		}
		handler.sendMessage(msg);
	}

	@Override
	public void onNetApiFinish(String tKey) {

	}

	private static class MyHandler extends WeakHandler<StoreAddServicesActivity> {
		StoreAddServicesActivity owner;

		public MyHandler(StoreAddServicesActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			// The owner is fetched again for every message from the weak reference held by
			// WeakHandler.
			owner = getOwner();
			switch (msg.what) {
			case 1:
				LoadingProgressDialog.stopProgressDialog();
				// The screen closes when this tip is dismissed. The local broadcast lets listeners
				// for that action refresh their data.
				owner.showTipinfo("添加成功", true);
				LocalBroadcastManager.getInstance(owner).sendBroadcast(
						new Intent("intent_action_shop_add_services"));
				break;
			case 2:
				LoadingProgressDialog.stopProgressDialog();
				if (msg.obj != null) {
					owner.showTipinfo(msg.obj.toString());
				}
				owner.btn_store_addservice_submit.setEnabled(true);
				break;
			case 5:
				LoadingProgressDialog.stopProgressDialog();
				owner.showTipinfo("修改成功",true);
				// The result is set right after the tip is shown. The screen only finishes when
				// the tip is dismissed, so the caller receives this result.
				owner.setModifyResult();
				break;
			case 6:
				LoadingProgressDialog.stopProgressDialog();
				if (msg.obj != null) {
					owner.showTipinfo(msg.obj.toString());
				}
				owner.btn_store_addservice_submit.setEnabled(true);
				break;
			case 9:
				if (msg.obj != null) {
					owner.querySuccess(msg.obj);
				} else {
					// A successful query with no service object closes the screen, because there
					// is nothing to edit.
					owner.finish();
				}
				break;
			case 10:
				if (msg.obj != null) {
					Utils.showToast(msg.obj.toString(), owner);
				}
				owner.finish();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}

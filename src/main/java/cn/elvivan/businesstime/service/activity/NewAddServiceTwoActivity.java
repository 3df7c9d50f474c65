/*
 * Second step of creating or editing a service: it shows the name, price and start quantity passed
 * in by the first step, collects a description of at least 15 characters and a set of images, then
 * submits everything through NewSaveOrUpdateServiceThread. Images picked from the device are
 * compressed and uploaded on a worker thread, and images already stored on the server are reduced
 * to their storage keys. Upload and network results all come back as messages to MyHandle, which
 * counts finished uploads against size before it starts the save. The save result then shows a
 * confirmation dialog, and dismissing it broadcasts success and finishes the screen. The edit case
 * and the weekly work times come from static fields of NewAddServiceOneActivity, so that screen
 * must fill them before this one opens.
 */
package cn.elvivan.businesstime.service.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.adapter.TimeDisplayGridviewAdapter;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.service.NewSaveOrUpdateServiceThread;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.ExitUtil;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.UpLoadImages;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.ExpandGridView;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.common.widgets.view.NodeProgressBar;
import cn.elvivan.businesstime.mine.LoginActivity;
import cn.elvivan.businesstime.service.adapter.UpLoadImageAdapter;
import cn.elvivan.imageserver.OSSClientHelp;

import com.aliyun.mbaas.oss.callback.DeleteCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.storage.OSSData;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewAddServiceTwoActivity extends BaseFragmentActivity implements INetRequestListener,
		NetApiThread.NetApiThreadListener, Runnable {
	private TextView tv_you_sell_servicename, tv_length, tv_new_price, tv_new_price_unit, tv_new_time, tv_new_time_unit;
	private EditText et_setting_service_description;
	private ExpandGridView expgv_setting_service_image, gv_week;
	private CommonTitleBar ctb_add_server_Bar;
	private String description;
	private Button btn_new_service_commit;
	private Context con;
	private ArrayList<String> imageList = new ArrayList<String>();
	private TimeDisplayGridviewAdapter timeSettingAdapter;
	private MyHandle handle;
	private UpLoadImageAdapter upLoadImageAdapter;
	private String serviceName;
	private NodeProgressBar npb_progress;
	/**
	 * 1 selects the speech price and start values from the intent, and any other value selects the
	 * offline ones.
	 */
	private int onlinesign;
	private double startPrice;
	private double startTime;
	private View view;
	private NiftyDialogBuilder addServiceDialogBuilder;
	private NiftyDialogBuilder niftydialogbuilder;
	private RelativeLayout dialogLayout;
	private RelativeLayout rl_layout;
	/**
	 * Either the "add" or the "modify" word chosen in bindData; it is placed into the result toast
	 * and the review notice.
	 */
	private String tip;
	private List<String> uplaodimage=new ArrayList<String>();
	/**
	 * Storage keys of the images for the current submit. It is first filled with the keys of
	 * images already on the server, and each upload that succeeds appends its key; AddService
	 * sends this list.
	 */
	private List<String> uplaodSuccess=new ArrayList<String>();
	/**
	 * Local paths whose upload threw, one entry for each failed image.
	 */
	private List<String> uplaodError=new ArrayList<String>();
	/**
	 * Total images expected for the submit: local paths plus existing keys. MyHandle compares the
	 * success and error counts against it to know when every upload has reported.
	 */
	private int size=0;
	/**
	 * Price unit code from the first step: "0" hour, "1" minute, "2" day, "3" per time. A missing
	 * extra is replaced by "0".
	 */
	private String Unit_sign="0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(R.layout.activity_newaddservicetwo, null);
		setContentView(view);
		con = this;
		handle=new MyHandle(this);
		serviceName = getIntent().getStringExtra("ClassifyName");
		// onlineSign defaults to 0, so a missing extra is treated as offline pricing.
		onlinesign = getIntent().getIntExtra("onlineSign", 0);
		Unit_sign=Utils.replaceNullToEmpty(getIntent().getStringExtra("Unit_sign"),"0");
		if (onlinesign == 1) {
			startPrice = getIntent().getDoubleExtra("price_speech", 0);
			startTime = getIntent().getDoubleExtra("start_speech", 0);
		} else {
			startPrice = getIntent().getDoubleExtra("priceOffLine", 0);
			startTime = getIntent().getDoubleExtra("startOffLine", 0);
		}
		initView();
		bindData();
		setListener();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Go onBoarding if not logged
		if (MyApplication.getInstance().getCurLoginUser() == null) {
			startActivity(new Intent(this, LoginActivity.class));
		}

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		ctb_add_server_Bar = (CommonTitleBar) findViewById(R.id.ctb_add_server_Bar);
		npb_progress = (NodeProgressBar) findViewById(R.id.npb_progress);
		tv_you_sell_servicename = (TextView) findViewById(R.id.tv_new_you_sell_servicename);
		tv_length = (TextView) findViewById(R.id.tv_length);
		tv_new_price = (TextView) findViewById(R.id.tv_new_price);
		tv_new_price_unit = (TextView) findViewById(R.id.tv_new_price_unit);
		tv_new_time = (TextView) findViewById(R.id.tv_new_time);
		tv_new_time_unit = (TextView) findViewById(R.id.tv_new_time_unit);
		et_setting_service_description = (EditText) findViewById(R.id.et_setting_service_description);
		expgv_setting_service_image = (ExpandGridView) findViewById(R.id.expgv_setting_service_image);
		gv_week = (ExpandGridView) findViewById(R.id.new_addservicetwo_gv_week);
		btn_new_service_commit = (Button) findViewById(R.id.btn_new_service_commit);
		ctb_add_server_Bar = (CommonTitleBar) findViewById(R.id.ctb_add_server_Bar);
		ctb_add_server_Bar.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipSubmint();
			}
		});
		ctb_add_server_Bar.setRightButtonText("首页");
		ctb_add_server_Bar.setOnRightTextClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExitUtil.getInstance().gotoHome();
			}
		});
		// Posting the activity itself runs run() after the view is laid out, so the progress bar
		// is filled only once it has a size.
		view.post(this);
		tv_you_sell_servicename.setText(serviceName);
		tv_new_price.setText(String.valueOf(startPrice));
		tv_new_time.setText(String.valueOf(startTime));

	}

	/**
	 * 绑定数据到控件
	 */
	private void bindData() {
		// A null static serviceDetail means a new service. Otherwise its description and image
		// URLs prefill the form for editing.
		if (NewAddServiceOneActivity.serviceDetail == null) {
			tip="添加";
			getImageList(null);
			// Sets the character counter before the TextWatcher exists, because setText on an
			// empty field would not fire it.
			tv_length.setText(String.format(con.getResources().getString(R.string.ET_COUNT), 0));
		} else {
			tip="修改";
			description = NewAddServiceOneActivity.serviceDetail.getDescription();
			getImageList(NewAddServiceOneActivity.serviceDetail.getImgData());
			tv_you_sell_servicename.setText(serviceName);
			et_setting_service_description.setText(description);
			tv_length.setText(String.format(con.getResources().getString(R.string.ET_COUNT),
					countTextLength(description)));

		}
		// Any other code leaves both unit labels at their layout defaults.
		if (Unit_sign.equals("0")){
			tv_new_price_unit.setText("元/小时，");
			tv_new_time_unit.setText("小时起");
		}else if (Unit_sign.equals("1")){
			tv_new_price_unit.setText("元/分钟，");
			tv_new_time_unit.setText("分钟起");
		}else if (Unit_sign.equals("2")){
			tv_new_price_unit.setText("元/天，");
			tv_new_time_unit.setText("天起");
		}else if (Unit_sign.equals("3")){
			tv_new_price_unit.setText("元/次，");
			tv_new_time_unit.setText("次起");
		}

		et_setting_service_description.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!Utils.isEmpty(s.toString())) {
					tv_length.setText(String.format(con.getResources().getString(R.string.ET_COUNT),
							countTextLength(s.toString())));
				} else {
					tv_length.setText(String.format(con.getResources().getString(R.string.ET_COUNT), 0));
				}
			}
		});

		// The week grid shows the list built in the first step; AddService later sends that same
		// list as the work times.
		timeSettingAdapter = new TimeDisplayGridviewAdapter(NewAddServiceOneActivity.weekList, this);
		gv_week.setAdapter(timeSettingAdapter);
		upLoadImageAdapter = new UpLoadImageAdapter(imageList, this, 1);
		expgv_setting_service_image.setAdapter(upLoadImageAdapter);
	}

	/**
	 * Counts every char in the string, so the result equals editStr.length(); surrogate pairs
	 * count as two.
	 */
	private int countTextLength(String editStr) {
		char ch[] = editStr.toCharArray();
		int elength = 0;
		for (int i = 0; i < ch.length; i++) {
			if (ch.length > 0) {
				elength++;
			}
		}
		return elength;
	}

	/**
	 * 注册监听器
	 */
	private void setListener() {
		btn_new_service_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				description = et_setting_service_description.getText().toString();
				// Length is measured in chars after no trimming, so 15 spaces pass the check.
				if ((Utils.isEmpty(description) || description.length() < 15)) {
					Toast.makeText(con, String.format("服务详情不能少于%d个字", 15), Toast.LENGTH_SHORT).show();
				} else {
					// The three lists are cleared on every submit so that a retry after a failed
					// upload starts from an empty count.
					uplaodimage.clear();
					uplaodError.clear();
					uplaodSuccess.clear();
					if (imageList != null && imageList.size() > 0) {
						for (int i = 0; i < imageList.size(); i++) {
							if (imageList.get(i).startsWith("file://")) {
								uplaodimage.add(imageList.get(i).replace("file://", ""));
							} else {
								String imgUrl = Utils.replaceNullToEmpty(imageList.get(i)).trim();
								// A server URL is cut to its storage key: the text after the last
								// BUCKET_HOST_ID plus one following character, then without
								// anything from the last SEPARATOR onward. Existing images are
								// therefore sent back as keys and are not uploaded again.
								if (imgUrl.startsWith("http://")) {
									if (imgUrl.contains(MyApplication.BUCKET_HOST_ID)) {
										imgUrl = imgUrl
												.substring(
														imgUrl.lastIndexOf(MyApplication.BUCKET_HOST_ID)
																+ MyApplication.BUCKET_HOST_ID.length() + 1, imgUrl.length());
									}
									if (imgUrl.contains(OSSClientHelp.SEPARATOR)) {
										imgUrl = imgUrl.substring(0, imgUrl.lastIndexOf(OSSClientHelp.SEPARATOR));
									}
									uplaodSuccess.add(imgUrl);
								}
							}
						}
						// size is only reassigned when imageList has entries; getImageList always
						// adds at least the placeholder, so this branch always runs here.
						size=uplaodimage.size()+uplaodSuccess.size();
					}
					if (size< 1) {
						Utils.showToast("至少上传一张图片", con);
						return;
					}
					if (Utils.isNetworkAvailable(con)) {
						// The button is disabled and the progress dialog is shown only when there
						// are local files, since only then must the user wait for uploads.
						if(uplaodimage!=null && uplaodimage.size()>0){
							btn_new_service_commit.setEnabled(false);
							LoadingProgressDialog.startProgressDialog("正在上传图片...", con);
						}
						// Uploads run off the main thread. Their results come back as 900001 or
						// 900002 messages, and when all size images are counted MyHandle calls
						// AddService.
						new Thread(new Runnable() {
							@Override
							public void run() {
								UplaodImage();
							}
						}).start();
						// With no local files no upload message will ever arrive, so the save is
						// started here directly.
						if(uplaodimage.size()<1){
							AddService();
						}
					} else {
						btn_new_service_commit.setEnabled(true);
						Toast.makeText(con, "请检查网络，重新提交服务...", Toast.LENGTH_SHORT).show();
					}

				}

			}
		});
	}

	/**
	 * Replaces imageList with the given entries and appends the "上传图片" placeholder while there are
	 * fewer than 10, which acts as the add-picture tile. The returned list is the shared field
	 * itself, not a copy.
	 */
	private List<String> getImageList(List<String> mlist) {
		imageList.clear();
		if (mlist != null && mlist.size() > 0) {
			imageList.addAll(mlist);
		}
		if (imageList.size() < 10) {
			imageList.add("上传图片");
		}
		return imageList;
	}
	/**
	 * Runs on the worker thread started by the commit button. Each file is compressed and then
	 * uploaded to the write bucket under SERVICE_IMG plus the loop index plus the file name. The
	 * index keeps two files with the same name from getting the same key.
	 */
	private void UplaodImage() {
		for (int i = 0; i < uplaodimage.size(); i++) {
			UpLoadImages uploadImages=new UpLoadImages(handle,con);
			File file=uploadImages.CompressOriginalImages(uplaodimage.get(i));
			try {
				uploadImages.doUploadFile(OSSClientHelp.ossBucket_write,file.getPath(), OSSClientHelp.SERVICE_IMG + i + file.getName(),"image/jpg");
			} catch (Exception e) {
				e.printStackTrace();
				// A thrown upload is reported as a 900002 message holding the original path, so
				// the handler can count it toward size.
				Message msg=handle.obtainMessage();
				msg.what=900002;
				msg.obj=uplaodimage.get(i);
				handle.sendMessage(msg);
			}
		}
	}
	/**
	 * Asks before leaving with unsaved work. Exit goes to the home screen rather than back to step
	 * one, and cancel only closes the dialog.
	 */
	private void tipSubmint() {
		niftydialogbuilder = NiftyDialogBuilder.getInstance(con);
		dialogLayout = (RelativeLayout) LayoutInflater.from(con).inflate(R.layout.custom_dialog_listview, null);
		ViewHolder.get(dialogLayout, R.id.dialog_clearEditText).setVisibility(View.GONE);
		ViewHolder.get(dialogLayout, R.id.dialog_content).setVisibility(View.VISIBLE);
		((TextView) ViewHolder.get(dialogLayout, R.id.dialog_content)).setText("服务未提交，请确认是否要退出？");

		niftydialogbuilder.withTitle(null).withMessage(null).withRound(true).withDuration(200)
				.withEffect(Effectstype.Fadein)
				.isCancelableOnTouchOutside(false);
		((TextView) ViewHolder.get(dialogLayout, R.id.dialog_btn_exit)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				niftydialogbuilder.dismiss();
				ExitUtil.getInstance().gotoHome();
			}
		});
		((TextView) ViewHolder.get(dialogLayout, R.id.dialog_btn_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				niftydialogbuilder.dismiss();
			}
		});

		niftydialogbuilder.setCustomView((dialogLayout), this);
		niftydialogbuilder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 40001 returns the list after a preview, where images may have been removed; 40002
		// returns a new selection. Both replace imageList and rebind a new adapter.
		case 40001:

			if (resultCode == BaseFragmentActivity.RESULT_OK) {
				if (data != null
						&& data.getExtras().getStringArrayList("PicturePreviewActivity_KEY") != null) {

					getImageList(data.getExtras().getStringArrayList("PicturePreviewActivity_KEY"));
					upLoadImageAdapter = new UpLoadImageAdapter(imageList, this, 1);
					expgv_setting_service_image.setAdapter(upLoadImageAdapter);
				}
			}
			break;
		case 40002:
			if (resultCode == BaseFragmentActivity.RESULT_OK) {
				if (data != null
						&& data.getExtras().getStringArrayList("intent_selected_picture") != null) {

					getImageList(data.getExtras().getStringArrayList("intent_selected_picture"));
					upLoadImageAdapter = new UpLoadImageAdapter(imageList, this, 1);
					expgv_setting_service_image.setAdapter(upLoadImageAdapter);
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 添加服务
	 */
	private void AddService() {
		LoadingProgressDialog.startProgressDialog("正在添加服务...", con);
		NewSaveOrUpdateServiceThread thread = new NewSaveOrUpdateServiceThread();
		thread.setSid(getIntent().getStringExtra("Sid"));
		thread.setUid(getIntent().getStringExtra("Uid"));
		thread.setPid(getIntent().getStringExtra("Pid"));
		thread.setClassifyName(serviceName);
		thread.setOnlineSign(onlinesign);

		thread.setImgStr(uplaodSuccess);
		thread.setDescription(description);

		thread.setPriceOffLine(getIntent().getDoubleExtra("priceOffLine", 0));
		thread.setPriceSpeech(getIntent().getDoubleExtra("price_speech", 0));
		thread.setWorkTimes(NewAddServiceOneActivity.weekList);

		thread.setStartOffLine(getIntent().getDoubleExtra("startOffLine", 0));
		thread.setStartSpeech(getIntent().getDoubleExtra("start_speech", 0));
		thread.setUnit_sign(Unit_sign);//单位标识
		thread.setContext(con);
		thread.settListener(this);
		thread.start();
	}
	/**
	 * Shown once every upload has reported and at least one failed. Confirming it removes the
	 * images that did upload in this attempt and enables the button again.
	 */
	private void upLoadImageFailTip() {
		LoadingProgressDialog.stopProgressDialog();
		 addServiceDialogBuilder = NiftyDialogBuilder.getInstance(con);
		rl_layout = (RelativeLayout) LayoutInflater.from(con).inflate(R.layout.dialog_layout, null);
		((TextView) ViewHolder.get(rl_layout, R.id.dialog_content)).setText("保存服务失败，请重试");
		((TextView) ViewHolder.get(rl_layout, R.id.dialog_btn_exit)).setText("确定");

		addServiceDialogBuilder.withTitle(null).withMessage(null).withRound(true).withDuration(200)
				.withEffect(Effectstype.Fadein)
				.isCancelableOnTouchOutside(false);
		((TextView) ViewHolder.get(rl_layout, R.id.dialog_btn_exit)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes the keys of the newly uploaded images from the write bucket. The deletions
				// run in the background, and their outcome is only logged.
				for (int i = size - uplaodimage.size(); i < uplaodSuccess.size(); i++) {
					OSSData ossData = new OSSData(OSSClientHelp.ossBucket_write, uplaodSuccess.get(i));
					ossData.deleteInBackground(new DeleteCallback() {

						@Override
						public void onSuccess(String url) {
							LogUtils.i("deleteUpLoadImage", "success:" + url);
						}

						@Override
						public void onFailure(String uri, OSSException ossException) {
							LogUtils.e("deleteUpLoadImage", "Failure:" + ossException);
						}

					});
				}
				addServiceDialogBuilder.dismiss();
				addServiceDialogBuilder=null;
				btn_new_service_commit.setEnabled(true);
			}
		});
		addServiceDialogBuilder.setCustomView(rl_layout, con);
		addServiceDialogBuilder.show();

	}
	/**
	 * Each touch-down passes the focused view to Utils.hideInput, so the keyboard can close when
	 * the user taps outside the field.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Utils.hideInput(getCurrentFocus(), event, con);
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		switch (keyCode) {
		// Back goes through the same exit prompt as the title bar back button, and returning true
		// stops the default finish.
		case KeyEvent.KEYCODE_BACK:
			tipSubmint();
			b = true;
			break;
		default:
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	public void onNetApiStart(String tKey) {

	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// Only the save thread's key is handled; its result is moved to the handler as message 6
		// with the response object.
		if (ServerConfig.NEW_SAVEORUPDATE_SERVICE_THREAD.equals(tKey)) {
			Message message = new Message();
			message.obj = obj;
			message.what = 6;
			handle.sendMessage(message);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		if (ServerConfig.NEW_SAVEORUPDATE_SERVICE_THREAD.equals(tKey)) {
			Message msg = new Message();
			msg.what = 7;
			msg.obj = returnCode;
			handle.sendMessage(msg);
		}

	}

	@Override
	public void onNetApiFinish(String tKey) {

	}

	/**
	 * Called by view.post in initView; 100 marks the final step of the flow on the progress bar.
	 */
	@Override
	public void run() {
		npb_progress.setProgressAndIndex(100);
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String pCode) {
		// The overloads that take pCode handle the key "6000" the same way, mapping success to 6
		// and failure to 7.
		if ("6000".equals(tKey)) {
			Message msg = new Message();
			msg.obj = obj;
			msg.what = 6;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String pCode) {
		if (tKey.equals("6000")) {
			Message msg = new Message();
			msg.what = 7;
			msg.obj = returnCode;
			handle.sendMessage(msg);
		}
	}

	/**
	 * Moves network and upload callbacks from background threads onto the main thread, where
	 * dialogs and views can be changed. It reaches the activity through getOwner.
	 */
	private static class MyHandle extends WeakHandler<NewAddServiceTwoActivity> {
		public MyHandle(NewAddServiceTwoActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(final Message msg) {
			final NewAddServiceTwoActivity context = getOwner();
			switch (msg.what) {
			// Save succeeded: shows the review notice with the service name and the current time,
			// and leads on to message 8 when it closes.
			case 6:
				LoadingProgressDialog.stopProgressDialog();
				context.addServiceDialogBuilder = NiftyDialogBuilder.getInstance(context);
				context.addServiceDialogBuilder.withTitle(null).withMessage(null).withDuration(200)
						.withEffect(Effectstype.Fadein).isCancelableOnTouchOutside(false)
						.setCustomView(R.layout.dialog_led_add_goods, context);
				// The dismiss listener, not the OK button, sends message 8, so closing the dialog
				// any way still broadcasts and finishes.
				context.addServiceDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								Message message = new Message();
								message.obj = msg.obj;
								message.what = 8;
								context.handle.sendMessage(message);
							}

						});
				TextView type = (TextView) context.addServiceDialogBuilder.findViewById(R.id.add_goods_type);
				TextView time = (TextView) context.addServiceDialogBuilder.findViewById(R.id.add_goods_time);
				TextView content = (TextView) context.addServiceDialogBuilder.findViewById(R.id.add_goods_content);
				TextView ok = (TextView) context.addServiceDialogBuilder.findViewById(R.id.add_goods_btn_ok);
				ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						context.addServiceDialogBuilder.dismiss();
					}
				});
				type.setText(context.serviceName);
				time.setText(DateHelper.formatDateToString(DateHelper.getMillis(new Date()),
						"yyyy-MM-dd HH:mm:ss"));
				content.setText("　　由于" + context.tip + "需要审核，我们将会在24小时内完成审核，敬请留意消息提醒。");
				context.addServiceDialogBuilder.show();
				break;
			// Save failed: the return code is looked up in ResultStatusConfig for the toast text,
			// and the button is enabled so the user can retry.
			case 7:
				LoadingProgressDialog.stopProgressDialog();
				context.btn_new_service_commit.setEnabled(true);
				Utils.showToast(context.tip + "服务失败："
						+ ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()), context);

				break;
			// Broadcasts the service_add_action action with extra "success" so other screens can
			// refresh, then closes this step.
			case 8:
				Intent intent = new Intent();
				intent.putExtra("service_add_action", "success");
				intent.setAction("service_add_action");
				context.sendBroadcast(intent);
				context.finish();
				break;
				case 900001:
					/* 已经成功上传过的图片 */
					if (msg.obj != null)
						context.uplaodSuccess.add(msg.obj.toString());
					// The save starts only when every expected image has a key, which cannot
					// happen once any upload has failed.
					if (context.uplaodSuccess.size() == context.size) {
						context.AddService();
					}
					// If the last outstanding result is a success but an earlier one failed, the
					// failure dialog is shown here instead of saving.
					if ((context.uplaodSuccess.size() + context.uplaodError.size()) == context.size && context.uplaodError.size() > 0) {
						context.upLoadImageFailTip();
					}
					break;
				case 900002:
					/* 上传失败的 */
					if (msg.obj != null)
						context.uplaodError.add(msg.obj.toString());
					// Any failure finishes the batch as failed once all size results are in;
					// uploads still running are waited for first.
					if ((context.uplaodSuccess.size() + context.uplaodError.size()) == context.size) {
						context.upLoadImageFailTip();
					}
					break;
			}
			super.handleMessage(msg);
		}
	}
}

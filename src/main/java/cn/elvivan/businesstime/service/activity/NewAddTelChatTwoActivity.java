/*
 * Second step of adding or editing a telephone chat service: it takes a description of at least 15
 * characters and a set of images, uploads the local images, and then asks the server to save the
 * service. Submitting fills three lists. One holds local paths still to upload, one holds object
 * keys already on the server or just uploaded, and one holds failed paths. The total the upload
 * results must reach is kept in size. Upload and save results reach the main thread as handler
 * messages. When every image has succeeded the save starts, and when the save succeeds a result
 * dialog appears; dismissing it broadcasts success and closes the screen. Whether it adds or edits
 * depends on the static serviceDetail kept by NewAddTelChatOneActivity.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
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

/**
 * Implements both listener interfaces. The two-argument callbacks match the
 * NEW_SAVEORUPDATE_SERVICE_THREAD key and the three-argument ones match "6000", but both turn into
 * the same 4096/4097 messages.
 */
public class NewAddTelChatTwoActivity extends BaseFragmentActivity implements INetRequestListener,NetApiThread.NetApiThreadListener {

	private RelativeLayout rl_layout;
	private CommonTitleBar ctb_newadd_teltwo;
	private EditText et_setting_service_description;// 服务详情
	private ExpandGridView expgv_setting_service_image;// 上传图片
	private Button btn_new_service_commit;// 提交;
	private TextView tv_text_length, tv_sound_label;
	private String  description, tip;
	private Context context;

	private NiftyDialogBuilder niftyDialog;

	/**
	 * Handed to every UpLoadImages instance, and also used by the network callbacks, so that
	 * results from other threads are handled on the thread that created it.
	 */
	private MyHandle handler;
	private ArrayList<String> imageList = new ArrayList<String>();
	private UpLoadImageAdapter upLoadImageAdapter;

	private List<String> uplaodimage = new ArrayList<String>();
	/**
	 * Starts with the keys of images already on the server, then grows by one key per 900001
	 * message. The whole list is sent as the service's images.
	 */
	private List<String> uplaodSuccess = new ArrayList<String>();
	private List<String> uplaodError = new ArrayList<String>();
	/**
	 * Number of upload results to wait for: local plus remote images. For example, 2 local and 3
	 * remote gives 5.
	 */
	private int size = 0;
	private String categoryName;

	private NiftyDialogBuilder dialog;

	private RelativeLayout dialogLayout;

	private String labelName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_add_tel_chat_two);
		context = this;
		handler = new MyHandle(this);
		// categoryName is shown in the success dialog; labelName is shown as a label and sent with
		// the save request.
		categoryName = getIntent().getStringExtra("serviceName");
		labelName = getIntent().getStringExtra("labelName");
		initView();
		setListener();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Opens the login screen when no user is logged in, but leaves this activity on the back
		// stack.
		if (MyApplication.getInstance().getCurLoginUser() == null) {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	private void initView() {
		ctb_newadd_teltwo = (CommonTitleBar) findViewById(R.id.ctb_newadd_teltwo);
		tv_sound_label = (TextView) findViewById(R.id.tv_sound_label);
		tv_text_length = (TextView) findViewById(R.id.tv_text_length);
		et_setting_service_description = (EditText) findViewById(R.id.et_setting_service_description);
		expgv_setting_service_image = (ExpandGridView) findViewById(R.id.expgv_setting_service_image);
		btn_new_service_commit = (Button) findViewById(R.id.btn_new_service_commit);
		// A non-null serviceDetail from step one means edit mode, which pre-fills the text and
		// images. tip is inserted into the failure and success messages.
		if (NewAddTelChatOneActivity.serviceDetail == null) { // 添加
			tip = "添加";
			getImageList(null);
			tv_text_length.setText(String.format(
					context.getResources().getString(R.string.word_text_length), 0));
		} else { // 修改
			tip = "修改";
			description = NewAddTelChatOneActivity.serviceDetail
					.getDescription();
			// The existing image URLs are loaded into imageList; on submit they are turned back
			// into object keys.
			getImageList(NewAddTelChatOneActivity.serviceDetail.getImgData());
			et_setting_service_description.setText(description);
			tv_text_length.setText(String.format(
					context.getResources().getString(
							R.string.word_text_length),
					countTextLength(description)));
		}
		et_setting_service_description
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

						// Updates the character counter after every edit.
						if (s != null) {
							tv_text_length
									.setText(String
											.format(context
															.getResources()
															.getString(
																	R.string.word_text_length),
													countTextLength(s.toString())));
						}
					}
				});
		// Passes the same imageList object, so getImageList can refill it in place.
		upLoadImageAdapter = new UpLoadImageAdapter(imageList, this,
				1);
		expgv_setting_service_image.setAdapter(upLoadImageAdapter);
		tv_sound_label.setText(labelName);
	}

	/**
	 * Returns the number of UTF-16 chars, which equals str.length(); for example, "abc" gives 3.
	 */
	private int countTextLength(String str) {
		int count = 0;
		char[] temp = str.toCharArray();
		for (int i = 0; i < temp.length; i++) {
			count++;
		}
		return count;
	}

	private void setListener() {
		ctb_newadd_teltwo
				.setOnBackClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						tipSubmint();
					}
				});
		// The right title button goes straight to the home screen without the confirm dialog.
		ctb_newadd_teltwo.setRightButtonText("首页");
		ctb_newadd_teltwo
				.setOnRightTextClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ExitUtil.getInstance().gotoHome();
					}
				});
		btn_new_service_commit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				description = et_setting_service_description.getText()
						.toString();
				// Rejects text that is empty or under 15 chars; for example, 14 characters only
				// shows the toast.
				if (!Utils.isEmpty(description)
						&& description.length() >= 15) {
					// Clearing the lists lets a retry count results from zero instead of adding to
					// an earlier attempt.
					uplaodimage.clear();
					uplaodError.clear();
					uplaodSuccess.clear();
					if (imageList != null && imageList.size() > 0) {
						for (int i = 0; i < imageList.size(); i++) {
							if (imageList.get(i).startsWith("file://")) {
								uplaodimage.add(imageList.get(i).replace(
										"file://", ""));
							} else {
								String url = Utils
										.replaceNullToEmpty(imageList.get(i))
										.trim();
								if (url.startsWith("http://")) {
									if (url.contains(MyApplication.BUCKET_HOST_ID)) {
										url = url
												.substring(
														url.lastIndexOf(MyApplication.BUCKET_HOST_ID)
																+ MyApplication.BUCKET_HOST_ID
																.length() + 1,
														url.length());
									}
									if(url.contains(OSSClientHelp.SEPARATOR)) {
										url = url.substring(0, url.lastIndexOf(OSSClientHelp.SEPARATOR));
									}
									uplaodSuccess.add(url);
								}
							}
						}
						size = uplaodimage.size() + uplaodSuccess.size();
					}
					// Because the placeholder is never counted, a list holding only the
					// placeholder fails here.
					if (size < 1) {
						Utils.showToast("至少上传一张图片",
								context);
					} else {
						if (Utils.isNetworkAvailable(context)) {
							if (uplaodimage != null && uplaodimage.size() > 0) {
								// The button is disabled only while local uploads are pending. A
								// 4097 save failure or an upload failure turns it back on.
								btn_new_service_commit.setEnabled(false);
								LoadingProgressDialog.startProgressDialog(
										"正在上传图片...", context);
							}
							// The thread is started even when nothing is local; in that case its
							// loop does nothing.
							new Thread(new Runnable() {
								@Override
								public void run() {
									// 上传图片
									UplaodImage();
								}
							}).start();
							// 如果都是网络图片URL直接调用保存服务接口
							if (uplaodimage.size() < 1) {
								// With only remote images no 900001 message will ever arrive, so
								// the save is called directly.
								addTelephoneService();
							}
						} else {
							// Without a network the button is re-enabled and nothing is sent.
							btn_new_service_commit.setEnabled(true);
							Toast.makeText(context, "请请检查网络，重新提交服务...",
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(context,
							String.format("服务详情不能少于%d个字",15),
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	/**
	 * Forwards the step-one extras together with this screen's data. Missing extras default to
	 * onlineSign 2, prices 0.0 and callCount 0. Because uplaodSuccess is sent as the image keys,
	 * this must run only after every upload has reported. The result comes back through the
	 * listener callbacks.
	 */
	private void addTelephoneService() {
		LoadingProgressDialog.startProgressDialog("正在添加电话陪聊服务...",
				context);
		NewSaveOrUpdateServiceThread thread = new NewSaveOrUpdateServiceThread();
		thread.setUid(getIntent().getStringExtra("uid"));
		thread.setSid(getIntent().getStringExtra("sid"));
		thread.setPid(getIntent().getStringExtra("pid"));
		thread.setClassifyName(getIntent().getStringExtra("serviceName"));
		thread.setLabelName(labelName);
		thread.setWorkTimes(NewAddTelChatOneActivity.weekList);
		thread.setImgStr(uplaodSuccess);
		thread.setDescription(description);
		thread.setOnlineSign(getIntent().getIntExtra("onlineSign", 2));
		thread.setPriceSpeech(getIntent().getDoubleExtra("priceOnLine", 0.0));
		thread.setStartSpeech(getIntent().getDoubleExtra("startOnLine", 0.0));
		thread.setUnit_sign(getIntent().getStringExtra("Unit_sign"));
		thread.setCallCount(getIntent().getIntExtra("callCount", 0));
		thread.setContext(context);
		thread.settListener(this);
		thread.start();
	}

	// 获取图片地址
	private List<String> getImageList(List<String> mImageList) {
		// Refills the list in place, so an adapter holding it sees the new content.
		imageList.clear();
		if (mImageList != null && mImageList.size() > 0) {
			imageList.addAll(mImageList);
		}
		// Adds the placeholder only below 10 real images: 3 images become 4 entries, while 10 stay
		// at 10 with no add slot.
		if (imageList.size() < 10) {
			imageList.add("上传图片");
		}
		return imageList;
	}

	// 上传图片
	private void UplaodImage() {
		for (int i = 0; i < uplaodimage.size(); i++) {
			UpLoadImages upLoadImages = new UpLoadImages(handler, context);
			File imgFile = upLoadImages.CompressOriginalImages(uplaodimage
					.get(i));
			try {
				upLoadImages.doUploadFile(OSSClientHelp.ossBucket_write,
						imgFile.getPath(), OSSClientHelp.SERVICE_IMG + i
								+ imgFile.getName(), "image/jpg");
			} catch (Exception e) {
				e.printStackTrace();
				// Posts 900002 with the local path, so that a thrown upload still counts toward
				// size and the failure handling can run.
				Message msg = handler.obtainMessage();
				msg.what = 900002;
				msg.obj = uplaodimage.get(i);
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 提交服务弹框
	 */
	private void tipSubmint() {
		// Confirms leaving with unsaved input. Confirm finishes the activity and cancel only
		// closes the dialog. Both the title back button and the hardware back key lead here.
		dialog = NiftyDialogBuilder.getInstance(context);
		dialogLayout = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.common_fragment_dialog, null);
		((EditText) ViewHolder.get(dialogLayout, R.id.et_dialog_content))
				.setVisibility(View.GONE);
		((TextView) ViewHolder.get(dialogLayout, R.id.tv_dialog_content))
				.setVisibility(View.VISIBLE);
		((TextView) ViewHolder.get(dialogLayout, R.id.tv_dialog_content))
				.setText("服务未提交，请确认是否要返回？");
		dialog.withTitle(null).withMessage(null).withRound(true)
				.withDuration(200)
				.withEffect(Effectstype.Fadein)
				.isCancelableOnTouchOutside(false);
		((TextView) ViewHolder.get(dialogLayout, R.id.tv_dialog_confirm))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						finish();
					}
				});
		((TextView) ViewHolder.get(dialogLayout, R.id.tv_dialog_cancle))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}

				});
		dialog.setCustomView(dialogLayout, context);
		dialog.show();
	}

	// 服务上传图片失败
	private void upLoadImageFailTip() {
		// Called when success plus failure counts reach size with at least one failure. It stops
		// the progress dialog and allows a resubmit.
		LoadingProgressDialog.stopProgressDialog();
		btn_new_service_commit.setEnabled(true);

		niftyDialog = NiftyDialogBuilder.getInstance(context);
		rl_layout = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.myinfo_dialog, null);
		((TextView) ViewHolder
				.get(rl_layout, R.id.tv_myinfo_dialog_content))
				.setText("保存服务失败，请重试");
		((TextView) ViewHolder.get(rl_layout, R.id.tv_myinfo_dialog_confirm))
				.setText("确定");
		niftyDialog.withTitle(null).withMessage(null)
				.withRound(true)
				.withDuration(200)
				.withEffect(Effectstype.Fadein)
				.isCancelableOnTouchOutside(false);
		((TextView) ViewHolder.get(rl_layout, R.id.tv_myinfo_dialog_confirm))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 删除阿里云上成功的图片
						for (int i = size - uplaodimage.size(); i < uplaodSuccess.size(); i++) {
							OSSData osData = new OSSData(
									OSSClientHelp.ossBucket_write,
									uplaodSuccess.get(i));
							// Deletion runs in the background; its result is only logged and does
							// not block closing the dialog.
							osData.deleteInBackground(new DeleteCallback() {

								@Override
								public void onSuccess(String objectKey) {
									LogUtils.i("deleteUpLoadImage", "success:" + objectKey);
								}

								@Override
								public void onFailure(String objectKey, OSSException ossException) {
									LogUtils.e("deleteUpLoadImage", "Failure:" + ossException);
								}
							});
						}
						niftyDialog.dismiss();
						niftyDialog = null;
					}
				});
		niftyDialog.setCustomView(rl_layout, context);
		niftyDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 40001 returns the list edited in preview and 40002 returns album picks. Each replaces
		// imageList and attaches a fresh adapter.
		case 40001:// 预览
			if (resultCode == RESULT_OK
					&& data != null
					&& data.getExtras().getStringArrayList(
							"PicturePreviewActivity_KEY") != null) {
				getImageList(data.getExtras().getStringArrayList(
						"PicturePreviewActivity_KEY"));
				upLoadImageAdapter = new UpLoadImageAdapter(imageList, this,
						1);
				expgv_setting_service_image.setAdapter(upLoadImageAdapter);
			}
			break;
		case 40002:// 相册
			if (resultCode == RESULT_OK
					&& data != null
					&& data.getExtras().getStringArrayList(
							"intent_selected_picture") != null) {
				getImageList(data.getExtras().getStringArrayList(
						"intent_selected_picture"));
				upLoadImageAdapter = new UpLoadImageAdapter(imageList, this,
						1);
				expgv_setting_service_image.setAdapter(upLoadImageAdapter);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}



	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each touch-down lets Utils.hideInput decide whether to close the keyboard.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			Utils.hideInput(getCurrentFocus(), ev, context);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so that leaving always goes through the confirm dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			tipSubmint();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Holds the activity through WeakHandler; getOwner() returns it for each message.
	 */
	private static class MyHandle extends WeakHandler<NewAddTelChatTwoActivity> {
		public MyHandle(NewAddTelChatTwoActivity con) {
			super(con);
		}

		@Override
		public void handleMessage(final Message msg) {
			final NewAddTelChatTwoActivity con = getOwner();
			switch (msg.what) {
			// Save succeeded: shows the category, the current time and the review notice. Closing
			// the dialog in any way posts 4101 with the same obj.
			case 4096:
				LoadingProgressDialog.stopProgressDialog();
				final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(con);
				dialog.withTitle(null).withMessage(null)
						.withDuration(200)
						.withEffect(Effectstype.Fadein)
						.isCancelableOnTouchOutside(false)
						.setCustomView(R.layout.layout_service_add, con);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog1) {
						dialog.dismiss();
						Message message = new Message();
						message.obj = msg.obj;
						message.what = 4101;
						con.handler.sendMessage(message);
					}
				});
                TextView type = (TextView) dialog.findViewById(R.id.layout_serviceAdd_type);
                TextView time = (TextView) dialog.findViewById(R.id.layout_serviceAdd_time);
                TextView content = (TextView) dialog.findViewById(R.id.layout_serviceAdd_content);
                TextView ok = (TextView) dialog.findViewById(R.id.layout_serviceAdd_ok);
                ok.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                type.setText(con.categoryName);
                time.setText(DateHelper.formatDateToString(DateHelper.getMillis(new Date()), "yyyy-MM-dd HH:mm:ss"));
                content.setText("　　由于" + con.tip + "需要审核，我们将会在24小时内完成审核，敬请留意消息提醒。");
                dialog.show();
				break;

			case 4097:

				// Save failed: msg.obj is the integer return code, which ResultStatusConfig maps
				// to the text shown.
				LoadingProgressDialog.stopProgressDialog();
				con.btn_new_service_commit.setEnabled(true);
				// 处理不同errorCode显示提示语
				Utils.showToast(con.tip + "服务失败：" + ResultStatusConfig.getInstance()
								.getResultStatusVal(
										msg.obj.toString()),
						con);
				break;

			// Broadcasts action "service_add_action" with extra "success" so that receivers can
			// refresh, then closes this screen.
			case 4101:
				Intent intent = new Intent();
				intent.putExtra("service_add_action", "success");
				intent.setAction("service_add_action");
				con.sendBroadcast(intent);
				con.finish();
				break;
			// 上传成功
			case 900001:
				if (msg.obj != null) {
					con.uplaodSuccess.add(msg.obj.toString());
				}
				// 阿里云上的图片和已经上传的图片加起来跟传递过来的size相同则调用保存服务接口
				if (con.uplaodSuccess.size() == con.size) {
					con.addTelephoneService();
				}
				// 如果成功图片+上传失败的图片数量等于总数则辨别上传图片失败
				if ((con.uplaodSuccess.size() + con.uplaodError.size()) == con.size && con.uplaodError.size() > 0) {
					con.upLoadImageFailTip();
				}
				break;
			// 上传失败
			case 900002:
				if (msg.obj != null) {
					con.uplaodError.add(msg.obj.toString());
				}
				// The error was just added, so reaching size here always means at least one upload
				// failed.
				if ((con.uplaodSuccess.size() + con.uplaodError.size()) == con.size) {
					con.upLoadImageFailTip();
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void onNetApiStart(String tKey) {

	}
	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// Save results from the two-argument callbacks are recognized by the
		// NEW_SAVEORUPDATE_SERVICE_THREAD key; other keys are ignored.
		if(ServerConfig.NEW_SAVEORUPDATE_SERVICE_THREAD.equals(tKey)){
			Message msg = new Message();
			msg.obj = obj;
			msg.what = 4096;
			handler.sendMessage(msg);
		}
	}
	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		if(ServerConfig.NEW_SAVEORUPDATE_SERVICE_THREAD.equals(tKey)){
			Message msg = new Message();
			msg.what = 4097;
			// Carries the integer returnCode; 4097 converts it to a message.
			msg.obj = returnCode;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFinish(String tKey) {

	}

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        // The three-argument overload matches the "6000" key and ignores the server message text.
        if("6000".equals(tKey)){
            Message msg = new Message();
            msg.obj = obj;
            msg.what = 4096;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        // Same as the two-argument failure path; errorMessage is not used, and the toast text
        // comes from returnCode alone.
        if(tKey.equals("6000")){
            Message msg = new Message();
            msg.what = 4097;
            msg.obj = returnCode;
            handler.sendMessage(msg);
        }
    }
}

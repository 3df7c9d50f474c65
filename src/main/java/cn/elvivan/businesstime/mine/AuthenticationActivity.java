/*
 * Identity-card verification screen. The user picks a photo through SelectPicPopupWindow; the
 * upload result reaches MyHandle and sets picUrl; the commit button then sends picUrl and the user
 * id on an AuthUserCardIdThread. That thread's callbacks post messages 0 and -1 to the handler, so
 * UI work runs on the handler's thread and not the worker's. On success the cached SysUser gets
 * identity state 1 and the picture URL, a short dialog shows, and the page closes. When the stored
 * state is 3, the saved card image is shown and uploading is disabled.
 */
package cn.elvivan.businesstime.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.user.AuthUserCardIdThread;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.ExitUtil;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.ScreenUtils;
import cn.elvivan.businesstime.common.utils.SelectPicPopupWindow;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

/***
 * 身份证实名认证
 */
public class AuthenticationActivity extends BaseFragmentActivity implements View.OnClickListener,NetApiThread.NetApiThreadListener {

	private CommonTitleBar ctb_authenication_title;
	private MyHandle handle;
	private NiftyDialogBuilder dialogBuilder;
	private ImageView iv_authentication_default_img, iv_authentication_upload_photo;
	private TextView tv_authentication_upload_photo;
	private Button btn_commit;
	/**
	 * Key or URL of the uploaded photo. It stays null until handler code 10 sets it, and commit
	 * refuses to run while it is empty.
	 */
	private String picUrl;
	private SysUser sysUser;

	private Context context;
	/**
	 * A separately inflated copy of the layout, not the view set as content; it is used only when
	 * constructing SelectPicPopupWindow.
	 */
	private View view;
	/**
	 * Created on the first tap of the upload image; onActivityResult forwards results to it only
	 * once it exists.
	 */
	private SelectPicPopupWindow selectPicPopupWindow;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		sysUser =  MyApplication.getInstance().getCurLoginUser();
		view = LinearLayout.inflate(context, R.layout.authentication_activity, null);
		setContentView(R.layout.authentication_activity);
		// 初始化控件
		handle = new MyHandle(this);
	}

	@Override
	protected void onResume() {
		// Views are looked up and listeners set again on every resume, so the approval state is
		// re-read each time. A logged-out user is sent to LoginActivity instead, and the view
		// fields stay unset.
		if(MyApplication.getInstance().islogin()){
			initView();
		}else{
			startActivity(new Intent(this,LoginActivity.class));
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 大图显示身份证照片
			case R.id.iv_authentication_default_img:
				dialogBuilder = NiftyDialogBuilder.getInstance(context);
				dialogBuilder.withTitle(null).withMessage(null)
						.withDuration(200).withEffect(Effectstype.Fadein)
						.isCancelableOnTouchOutside(true)
						.setCustomView(R.layout.authentication_big_img, context);
				ImageView iv_authentication_big_img = (ImageView) dialogBuilder
						.findViewById(R.id.iv_authentication_big_img);
				// The enlarged image is made square, with both sides equal to the screen width;
				// for example, 1080 x 1080 on a screen 1080 pixels wide.
				android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenWidth(context));
				iv_authentication_big_img.setLayoutParams(params);
				dialogBuilder.show();
				break;

			// 上传身份证照片
			case R.id.iv_authentication_upload_photo:
				// The handler is passed in here. The upload codes 9, 10 and 20 handled in MyHandle
				// are not posted anywhere else in this class.
				selectPicPopupWindow = new SelectPicPopupWindow(view, this,null, -1, handle);
				// 裁剪照片
				selectPicPopupWindow.setIsCrop(true);
				break;
			// 实名认证
			case R.id.btn_authentication_commit:
				// picUrl is set only by handler code 10, so commit stays blocked until an upload
				// has succeeded.
				if(Utils.isEmpty(picUrl)){
					Toast.makeText(context, "请上传身份证照", Toast.LENGTH_SHORT).show();
					return;
				}else {
					authUserCardIdThread();
				}
				break;
			default:
				break;
		}
	}

	public void initView() {
		ctb_authenication_title = (CommonTitleBar) findViewById(R.id.ctb_authenication_title);
		iv_authentication_default_img = (ImageView) findViewById(R.id.iv_authentication_default_img);
		iv_authentication_upload_photo = (ImageView) findViewById(R.id.iv_authentication_upload_photo);
		tv_authentication_upload_photo = (TextView) findViewById(R.id.tv_authentication_upload_photo);
		btn_commit = (Button) findViewById(R.id.btn_authentication_commit);
		iv_authentication_default_img.setOnClickListener(this);
		iv_authentication_upload_photo.setOnClickListener(this);
		btn_commit.setOnClickListener(this);

		ctb_authenication_title.setRightButtonText("首页");
		ctb_authenication_title.setRightButtonText(context.getResources().getColor(R.color.blue_common));
		ctb_authenication_title.setOnRightTextClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ExitUtil.getInstance().gotoHome();
			}
		});
		initAuthenticationStatus();
	}

	/**
	 * 如果是已经认证成功状态，显示已上传了的图片
	 */
	private void initAuthenticationStatus(){
		// The user is re-read from MyApplication on each call. A null user gives status 0 and
		// leaves the view unchanged.
		sysUser=MyApplication.getInstance().getCurLoginUser();
		int status = sysUser==null?0:sysUser.getIdentityState();
		// Only state 3 changes the screen; every other state leaves the upload image clickable.
		switch (status){
			//审核通过状态
			case 3:
				tv_authentication_upload_photo.setVisibility(View.GONE);
				iv_authentication_upload_photo.setClickable(false);
				// 显示已经上传了的图
				ImageLoader.getInstance().displayImage(sysUser==null?"":sysUser.getIdCardUrl(),iv_authentication_upload_photo,
						DisplayImageOptionsConfig.options);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Null until the upload image has been tapped, so results arriving before then go only to
		// the superclass.
		if(selectPicPopupWindow!=null){
			selectPicPopupWindow.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// 点击空白位置 隐藏软键盘
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			// Runs on every ACTION_DOWN before normal dispatch, so the touch still reaches its
			// target after the keyboard is hidden.
			Utils.hideInput(getCurrentFocus(), event, context);
		}
		return super.dispatchTouchEvent( event );
	}
	
	private void dataBindAfterSuccess(){
		// The cached user is updated in place with state 1 and the new picture, then stored back,
		// so later screens see the submitted state without a reload. With no user, only the dialog
		// is shown.
		sysUser =MyApplication.getInstance().getCurLoginUser();
		if(sysUser!=null){
			sysUser.setIdentityState(1);
			sysUser.setIdCardUrl(picUrl);
			MyApplication.getInstance().setCurLoginUser(sysUser);
		}
		dialogBuilder = NiftyDialogBuilder.getInstance(context);
		dialogBuilder.withTitle(null).withMessage(null).withDuration(200)
				.withEffect(Effectstype.Fadein).withPadding(false).withPosition(10)
				.isCancelableOnTouchOutside(true)
				.setCustomView(R.layout.setpassword_succss_dialog, context);
		// The page closes either when the dialog is dismissed (for example by touching outside it)
		// or 2000 ms later from the posted runnable, whichever comes first.
		dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				dialogBuilder.dismiss();
				AuthenticationActivity.this.finish();
			}
		});
		dialogBuilder.show();
		handle.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 关闭对话框 关闭当前页面
				dialogBuilder.dismiss();
				AuthenticationActivity.this.finish();
			}
		}, 2000);
	}

	/**
	 * 实名认证接口回调界面
	 */
	@Override
	public void onNetApiStart(String tKey) {
	}
	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// These callbacks come from the request thread, so results are handed to the handler. The
		// key check ignores any other request reporting to this listener.
		if(tKey.equals(ServerConfig.AUTH_USER_CARD_ID_THREAD)) {
			Message msg=new Message();
			msg.what = 0;
			msg.obj=obj;
			handle.sendMessage(msg);
		}
	}
	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		if(tKey.equals(ServerConfig.AUTH_USER_CARD_ID_THREAD)) {
			Message msg=new Message();
			msg.what = -1;
			// The return code is boxed into obj and later turned into display text through
			// ResultStatusConfig.
			msg.obj=returnCode;
			handle.sendMessage(msg);
		}
	}
	@Override
	public void onNetApiFinish(String tKey) {

	}


	/**
	 * 实名认证
	 */
	private void authUserCardIdThread(){
		// Only the picture URL and the user id carry data; the other fields are sent as empty
		// strings. getUserId is called without a null check, so a login user must exist.
		LoadingProgressDialog.startProgressDialog("正在上传认证图片...",context);
		AuthUserCardIdThread thread=new AuthUserCardIdThread();
		thread.setIdCard("");
		thread.setIdCardUrl(picUrl);
		thread.setRealName("");
		thread. setSex("");
		thread.setSecurityCode("");
		thread.setUid(MyApplication.getInstance().getCurLoginUser().getUserId());
		thread.setMobilePhone("");
		thread.setContext(context);
		thread.settListener(this);
		thread.start();
	}

	/**
	 * Message codes: 10 is upload done, with the stored URL in obj and an optional local path in
	 * the data bundle; 9 is upload failed; 20 is progress, arg1 out of arg2; 0 is verification
	 * passed; -1 is verification failed, with the return code in obj.
	 */
	public static class MyHandle extends WeakHandler<AuthenticationActivity> {

		public MyHandle(AuthenticationActivity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AuthenticationActivity aActivity = getOwner();
			switch (msg.what) {
				// 上传图片成功
				case 10:
					// Setting picUrl here is what allows commit to proceed.
					aActivity.picUrl=msg.obj.toString();
					String picPath = "";
					// 获取上传到oss文件的本地地址
					if(msg.getData()!=null){
						picPath = msg.getData().getString("picPath","");
					}
					// 显示已经上传了的图
					ImageLoader.getInstance().displayImage(
							Utils.isEmpty(picPath)?OSSClientHelp.getResourceURL(aActivity.picUrl):"file://"+picPath,
							aActivity.iv_authentication_upload_photo, DisplayImageOptionsConfig.options);
					break;
				//实名通过
				case  0:
					LoadingProgressDialog.stopProgressDialog();
					aActivity.dataBindAfterSuccess();
					break;
				case  -1:
					// Both verification outcomes stop the progress dialog started in
					// authUserCardIdThread.
					LoadingProgressDialog.stopProgressDialog();
					Utils.showToast(
							ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()),
							aActivity.context);
					break;
				// 上传图片失败
				case 9:
					Utils.showToast(aActivity.getResources().getString(
							R.string.upload_pic_fail), aActivity);
					break;
				// 上传图片的进度
				case 20:
					// Percentage of arg1 over arg2, truncated to int: 512 of 2048 gives 25, and
					// the toast shows 25%.
					int pro = (int) (100.0 * msg.arg1 / msg.arg2);
					Utils.showToast(String.format(Locale.CHINESE, "%d%%", pro), aActivity);
					break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog may have come from the enlarged-image path or the success path; dismissing it
		// here keeps it from outliving the activity.
		if(dialogBuilder!=null){
			dialogBuilder.dismiss();
		}
		super.onDestroy();
	}
	
}

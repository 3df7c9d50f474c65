/*
 * Shows and drives personal identity certification for a shop. Each onResume binds the views when
 * a user is logged in, and otherwise opens LoginActivity. If the cached user's identity state
 * equals SysUser.WEI_RENG_ZHENG, the upload form shows straight away; if not, a background thread
 * fetches the state. The photo popup and the network callbacks both report through MyHandle
 * messages, and handleMessage makes all the resulting UI changes: upload progress, the uploaded
 * key in picUrl, the fetched state drawn by initAuthenticationStatus, and a successful submission
 * drawn by dataBindAfterSuccess. Submitting requires picUrl to have been set by a finished upload
 * first.
 */
package cn.elvivan.businesstime.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.shop.GetPersonalIdetityThread;
import cn.elvivan.businesstime.common.api.shop.PersonalCertificateThread;
import cn.elvivan.businesstime.common.bean.PersonalIdentityBean;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.ScreenUtils;
import cn.elvivan.businesstime.common.utils.SelectPicPopupWindow;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.mine.LoginActivity;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

public class ShopPertificationPersonalFragment extends Fragment implements
		View.OnClickListener, INetRequestListener {
	/**
	 * Taken from getActivity() in onCreateView and used for toasts, dialogs, the progress dialog,
	 * the login intent and the network threads.
	 */
	private Context mContext;

	private View view;

	private SysUser sysUser;

	private ImageView iv_authentication_default_img;

	private ImageView iv_authentication_upload_photo;

	private TextView tv_authentication_upload_photo;

	private Button btn_commit;

	private SelectPicPopupWindow selectPicPopupWindow;

	private ImageView iv_identity_img;

	private ImageView iv_identity_state_img;

	private ScrollView sv_identity;

	/**
	 * Key of the uploaded ID photo, set only by handler message 10; it stays empty until an upload
	 * finishes, which is what the commit button checks.
	 */
	private String picUrl;

	private NiftyDialogBuilder dialogBuilder;

	/**
	 * Receives the popup's messages and the network callbacks' messages; a new one is created on
	 * every onCreateView.
	 */
	private MyHandle handle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The inflated view is kept in the field and reused if the fragment's view is created
		// again.
		if (view == null) {
			view = inflater.inflate(
					R.layout.fragment_shop_pertification_personal, container,
					false);
		}
		ViewGroup viewgroup = (ViewGroup) view.getParent();
		// A view may have only one parent, so a reused view still attached to its old container is
		// detached before being returned; adding it again would otherwise throw
		// IllegalStateException.
		if (viewgroup != null) {
			viewgroup.removeView(view);
		}
		sysUser = MyApplication.getInstance().getCurLoginUser();
		handle = new MyHandle(this);
		mContext = getActivity();
		return view;
	}

    @Override
    public void onResume() {
        // initView runs on every resume, so a user not in the unverified state triggers a fresh
        // state fetch each time the fragment comes back.
        if(MyApplication.getInstance().islogin()){
            initView();
        }else{
            startActivity(new Intent(mContext, LoginActivity.class));
        }
        super.onResume();
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_authentication_default_img:
			dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
			// The dialog holds the enlarged example image; its width and height are both set to
			// the screen width so it shows as a square, e.g. 1080 by 1080 pixels on a 1080-wide
			// screen.
			dialogBuilder.withTitle(null).withMessage(null).withDuration(200)
					.withEffect(Effectstype.Fadein).isCancelableOnTouchOutside(true)
					.setCustomView(
							R.layout.dialog_shop_pertification_personal, mContext);
			ImageView iv_authentication_big_img = (ImageView) dialogBuilder
					.findViewById(R.id.iv_authentication_big_img);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ScreenUtils.getScreenWidth(mContext),
					ScreenUtils.getScreenWidth(mContext));
			iv_authentication_big_img.setLayoutParams(params);
			dialogBuilder.show();
			break;
		case R.id.iv_authentication_upload_photo:
			// The popup gets handle to report back on and relies on onActivityResult being
			// forwarded to it; cropping is turned on for the chosen photo.
			selectPicPopupWindow = new SelectPicPopupWindow(view, this, null,
					-1, handle);
            selectPicPopupWindow.setIsCrop(true);
			break;
		case R.id.btn_commit:
			// picUrl is only filled by handler message 10, so this blocks submission until an
			// upload has finished.
			if (Utils.isEmpty(picUrl)) {
				Toast.makeText(mContext, "请上传身份证照", Toast.LENGTH_SHORT).show();
			} else {
				authUserCardIdThread();
			}
			break;

		}
	}

	public void initView() {
		iv_authentication_default_img = (ImageView) view
				.findViewById(R.id.iv_authentication_default_img);

		iv_authentication_upload_photo = (ImageView) view
				.findViewById(R.id.iv_authentication_upload_photo);
		tv_authentication_upload_photo = (TextView) view
				.findViewById(R.id.tv_authentication_upload_photo);

		btn_commit = (Button) view.findViewById(R.id.btn_commit);

		iv_identity_img = (ImageView) view.findViewById(R.id.iv_identity_img);
		iv_identity_state_img = (ImageView) view
				.findViewById(R.id.iv_identity_state_img);
		sv_identity = (ScrollView) view.findViewById(R.id.sv_identity);

		iv_authentication_default_img.setOnClickListener(this);
		iv_authentication_upload_photo.setOnClickListener(this);
		btn_commit.setOnClickListener(this);

		// Reads the state from the application's current user, not from the sysUser field captured
		// in onCreateView.
		if (MyApplication.getInstance().getCurLoginUser().getIdentityState() == SysUser.WEI_RENG_ZHENG) {
			// 未认证
			sv_identity.setVisibility(View.VISIBLE);
			btn_commit.setVisibility(View.VISIBLE);
		} else {
			// 已认证或审核中

			getCertificateState();
		}

	}

	/**
	 * 初始化认证状态
	 * 
	 * @param bean
	 */
	private void initAuthenticationStatus(PersonalIdentityBean bean) {
		// 1:已认证2:审核不通过,3审核中
		switch (bean.getState()) {
		// State 0 gives the same layout as the unverified branch in initView; cases 1 and 3 differ
		// only in the badge image, and any other state leaves the views as they were.
		case 0:
			//未认证
			sv_identity.setVisibility(View.VISIBLE);
			btn_commit.setVisibility(View.VISIBLE);
			break;
		case 1:
			// 已认证
			sv_identity.setVisibility(View.GONE);
			iv_identity_img.setVisibility(View.VISIBLE);
			iv_identity_state_img.setVisibility(View.VISIBLE);
			btn_commit.setVisibility(View.GONE);
			iv_identity_state_img.setImageResource(R.mipmap.authentication_yes);
			// The image key may be null, so it is turned into an empty string before the resource
			// URL is built with the E_400w_400h style.
			ImageViewUtil.setIamgeView(this, iv_identity_img,OSSClientHelp.getResourceURL(Utils.replaceNullToEmpty(bean.getIdImage()),
							ImageStyle.E_400w_400h.getName()));
			break;
		case 2:
			// 审核不通过，请重新上传
			sv_identity.setVisibility(View.VISIBLE);
			btn_commit.setVisibility(View.VISIBLE);
			iv_identity_img.setVisibility(View.GONE);
			iv_identity_state_img.setVisibility(View.GONE);
			// An empty rejection message falls back to the fixed retry prompt; otherwise the
			// bean's message is shown, in red, under the upload area.
			if (Utils.isEmpty(bean.getIdImageErrorMsg())) {
				tv_authentication_upload_photo.setText("审核不通过，请重新上传");
			} else {
				tv_authentication_upload_photo.setText(bean.getIdImageErrorMsg());
			}
			tv_authentication_upload_photo.setTextColor(getActivity()
					.getResources().getColor(R.color.app_red));
			break;
		case 3:
			// 已提交，审核中
			sv_identity.setVisibility(View.GONE);
			iv_identity_img.setVisibility(View.VISIBLE);
			iv_identity_state_img.setVisibility(View.VISIBLE);
			btn_commit.setVisibility(View.GONE);
			iv_identity_state_img
					.setImageResource(R.mipmap.authentication_approving);
			ImageViewUtil.setIamgeView(this, iv_identity_img,OSSClientHelp.getResourceURL(Utils.replaceNullToEmpty(bean.getIdImage()),
							ImageStyle.E_400w_400h.getName()));
			break;
		default:
			break;
		}

	}

	/**
	 * Static nested class, so it holds no implicit reference to the fragment and reaches it only
	 * through getOwner().
	 */
	public static class MyHandle extends
			WeakHandler<ShopPertificationPersonalFragment> {
		public MyHandle(ShopPertificationPersonalFragment owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			ShopPertificationPersonalFragment aActivity = getOwner();
			// Messages arriving after the fragment is detached are dropped; case 9, for one, calls
			// getResources(), which throws when the fragment is not attached.
			if (!aActivity.isAdded()) {
				return;
			}
			// Codes -1, 0, 2 and 3 are produced by onNetApiFail and onNetApiSuccess below; 20, 10
			// and 9 are not sent anywhere in this class.
			switch (msg.what) {
			case 20:
				// Upload progress as a percentage of arg1 over arg2, computed in double and
				// truncated; e.g. arg1 = 30 and arg2 = 120 give 25 and the toast "25%".
				int pro = (int) (((msg.arg1 * 100.0)) / (msg.arg2));
				Utils.showToast(
						String.format(Locale.CHINESE, "%d%%", pro),
						aActivity.mContext);
				break;
			case 10:
				// Stores the uploaded key for submission; the preview uses the local file when the
				// bundle carries picPath and otherwise loads the uploaded image by its key.
				aActivity.picUrl = msg.obj.toString();
				Bundle data = msg.getData();
				String picPath = data != null ? data.getString("picPath", "")
						: "";
				ImageLoader.getInstance().displayImage(
						Utils.isEmpty(picPath) ? OSSClientHelp.getResourceURL(
								aActivity.picUrl, ImageStyle.E_400w_400h
										.getName()) : "file://" + picPath,
						aActivity.iv_authentication_upload_photo,
						DisplayImageOptionsConfig.options);
				break;
			case 9:
				Utils.showToast(aActivity.getResources().getString(
						R.string.uploadimage_failed), aActivity.mContext);
				break;
			// Submission failed: msg.obj holds the boxed return code, which ResultStatusConfig
			// maps to display text; the progress dialog from authUserCardIdThread is closed here
			// or in case 0.
			case -1:
				LoadingProgressDialog
						.stopProgressDialog();
				Utils.showToast(ResultStatusConfig.getInstance()
						.getResultStatusVal(msg.obj.toString()),
						aActivity.mContext);
				aActivity.tv_authentication_upload_photo.setText("提交不成功，请重试");
				break;
			case 0:
				LoadingProgressDialog
						.stopProgressDialog();
				aActivity.dataBindAfterSuccess();
				break;
			case 2:
				LoadingProgressDialog
						.stopProgressDialog();
				PersonalIdentityBean bean = new PersonalIdentityBean();
				bean = (PersonalIdentityBean) msg.obj;
				aActivity.initAuthenticationStatus(bean);
				// Writing the fetched state back to the cached user lets the next initView choose
				// its branch from it.
				MyApplication.getInstance().getCurLoginUser()
						.setIdentityState(bean.getState());
				break;
			case 3:
				LoadingProgressDialog
						.stopProgressDialog();
				Utils.showToast("获取认证状态失败",
						aActivity.mContext);
				break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The popup exists only after the upload icon was tapped; it handles the picker result
		// itself.
		if (selectPicPopupWindow != null) {
			selectPicPopupWindow.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 认证图片提交成功后
	 */
	private void dataBindAfterSuccess() {
		// Sets the cached user to state 3 with the new image key, then switches to the pending
		// layout without fetching the state again.
		sysUser = MyApplication.getInstance().getCurLoginUser();
		if (sysUser != null) {
			sysUser.setIdentityState(3);
			sysUser.setIdCardUrl(picUrl);
			MyApplication.getInstance().setCurLoginUser(sysUser);
		}
		// Same layout as case 3 of initAuthenticationStatus, but showing the image key just
		// submitted.
		sv_identity.setVisibility(View.GONE);
		iv_identity_img.setVisibility(View.VISIBLE);
		iv_identity_state_img.setVisibility(View.VISIBLE);
		btn_commit.setVisibility(View.GONE);
		iv_identity_state_img.setImageResource(R.mipmap.authentication_approving);
		ImageViewUtil.setIamgeView(this, iv_identity_img,
				OSSClientHelp.getResourceURL(Utils.replaceNullToEmpty(picUrl),
						ImageStyle.E_400w_400h.getName()));
	}

	/**
	 * 提交认证图片
	 */
	private void authUserCardIdThread() {
		// The progress dialog started here is closed by handler message -1 or 0.
		LoadingProgressDialog.startProgressDialog("正在上传认证图片...",
				mContext);
		PersonalCertificateThread thread = new PersonalCertificateThread();
		thread.setIdImage(picUrl);
		thread.setContext(mContext);
		thread.settListener(this);
		thread.start();
	}

	/**
	 * 获取认证状态
	 */
	private void getCertificateState() {
		// Closed by handler message 2 or 3.
		LoadingProgressDialog.startProgressDialog(null,
				mContext);
		GetPersonalIdetityThread thread = new GetPersonalIdetityThread();
		thread.setContext(mContext);
		thread.settListener(this);
		thread.start();
	}

	@Override
	public void onNetApiStart(String tKey) {

	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String message) {
		// Callbacks become handler messages so the UI work is done in handleMessage; key "5011"
		// maps to what 0 and "5013" to what 2, carrying the result object.
		if (tKey.equals("5011")) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
		if (tKey.equals("5013")) {
			Message msg = new Message();
			msg.what = 2;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
		// The int return code is boxed into msg.obj, and the handler's failure cases read it back
		// with toString().
		if (tKey.equals("5011")) {
			Message msg = new Message();
			msg.what = -1;
			msg.obj = returnCode;
			handle.sendMessage(msg);
		}
		if (tKey.equals("5013")) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = returnCode;
			handle.sendMessage(msg);
		}

	}

	@Override
	public void onNetApiFinish(String tKey) {

	}

    @Override
    public void onDestroy() {
        // dialogBuilder exists only once the example image has been opened.
        if(dialogBuilder!=null){
			dialogBuilder.dismiss();
		}
        super.onDestroy();
    }
}

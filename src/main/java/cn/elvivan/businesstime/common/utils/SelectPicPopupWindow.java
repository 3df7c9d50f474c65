/*
 * Shows a full-screen popup that lets the user pick an image from the gallery or the camera, then
 * compresses or crops it and uploads it in the background to an OSS bucket. A constructor builds
 * the list, wires the clicks and shows the popup at once. Each pick starts an activity for a
 * result from the host fragment or activity, so the host must pass its onActivityResult calls to
 * this object. The result takes one of two paths: isCrop true compresses the file and uploads it
 * directly, and isCrop false goes through the system crop activity (request 11) and uploads the
 * returned bitmap. Upload progress, success and failure go to the Handler as messages with what
 * 20, 10 and 9.
 */
package cn.elvivan.businesstime.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.adapter.SelectPicPopupWindowAdapter;
import cn.elvivan.businesstime.common.bean.SysClassify;
import cn.elvivan.chat.chatui.utils.CommonUtils;
import cn.elvivan.imageserver.OSSClientHelp;
import cn.elvivan.imageserver.SelectPictureActivity;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.storage.OSSBucket;
import com.aliyun.mbaas.oss.storage.OSSFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectPicPopupWindow {
	private View viewBottom;
	private Context myContext;
	 Fragment myFragment;
	FragmentActivity myFragmentActivity;
	private RelativeLayout selectPicPopupWindowLinearLayout;
	
	private PopupWindow selectPicPopupWindow;
	private List<SysClassify> selectPicList;
	private ListView lv_buyersMainActivity_category;
	/**
	 * Passed unchanged to the adapter; -1 is the default when no caller value applies.
	 */
	private int selectIndex = -1;
	private SelectPicPopupWindowAdapter selectPicAdapter;
	private String headPhotoPath;
	private String photoName = "";
	private View view;
	/**
	 * True sends picked or taken images straight to compression and upload; false routes them
	 * through the crop activity first.
	 */
	private boolean isCrop = false;
	/**
	 * Chooses which UpLoadImages compression method saveBitmap(String) calls.
	 */
	private boolean isNeedCompress = false;
	/**
	 * Receives every result message (9, 10, 20), so it must be non-null before any pick or upload
	 * runs.
	 */
	private Handler handle;

	/**
	 * Uses none of its arguments, so the popup, list, context and handler all stay unset.
	 */
	public SelectPicPopupWindow(Context context, AttributeSet attrs) {
		super();
	}

	public SelectPicPopupWindow(Context context, AttributeSet attrs,
			int defStyle) {
		super();
	}

	/**
	 * Fragment variant: results are delivered to the fragment, and myFragment takes priority over
	 * myFragmentActivity in every launch method.
	 */
	public SelectPicPopupWindow(View view, Fragment fragment,
			List<SysClassify> selectPicList, int selectIndex, Handler handle) {
		this.view = view;
		this.myContext = fragment.getActivity();
		this.myFragment = fragment;
		this.selectPicList = selectPicList;
		this.selectIndex = selectIndex;
		this.handle = handle;

		// A null list is replaced by three default entries with orderIndex 0 (gallery), 1 (camera)
		// and -2 (cancel), which the click switch below depends on; a caller-supplied list is used
		// as given, even if empty.
		if (this.selectPicList == null) {
			this.selectPicList = new ArrayList<SysClassify>();
			if (this.selectPicList.size() < 1) {
				SysClassify cl = new SysClassify();
				cl.setClassifyName("图库选择");
				cl.setOrderIndex(0);
				this.selectPicList.add(cl);
				cl = new SysClassify();
				cl.setClassifyName("相机拍照");
				cl.setOrderIndex(1);
				this.selectPicList.add(cl);
				cl = new SysClassify();
				cl.setClassifyName("取消");
				cl.setOrderIndex(-2);
				this.selectPicList.add(cl);
			}
		}

		// 加载布局
		selectPicPopupWindowLinearLayout = (RelativeLayout) LayoutInflater.from(myContext)
				.inflate(R.layout.popupwindow_select_pic_activity, null);
		lv_buyersMainActivity_category = (ListView) selectPicPopupWindowLinearLayout
				.findViewById(R.id.lv_buyersMainActivity_category);
		viewBottom = selectPicPopupWindowLinearLayout.findViewById(R.id.viewBottom);
		// Tapping the area outside the list closes the popup without any action.
		viewBottom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectPicPopupWindow.dismiss();
				
			}
		});
		
		selectPicAdapter = new SelectPicPopupWindowAdapter(myContext, selectIndex, this.selectPicList);
		lv_buyersMainActivity_category.setAdapter(selectPicAdapter);
		// Dispatches on the item's orderIndex rather than its position, so caller lists can
		// reorder entries; any value other than 0, 1 or -2 goes to itemClickInterface, and the
		// popup stays open in that case.
		lv_buyersMainActivity_category
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						switch (SelectPicPopupWindow.this.selectPicList.get(
								position).getOrderIndex()) {
						case 0:
							// 图库选择
							selectPicFromLocal();
							selectPicPopupWindow.dismiss();
							break;
						case 1:
							// 相机拍照
							selectPicFromCamera();
							selectPicPopupWindow.dismiss();
							break;
						case -2:
							// 取消
							selectPicPopupWindow.dismiss();
							break;
						default:
							if(itemClickInterface!=null)
							{
								itemClickInterface.onItemClick(parent, view, position, id);
							}
							break;
						}
					}
				});

		// A transparent background is set because PopupWindow needs a background for outside
		// touches to dismiss it; focusable lets the list receive clicks.
		selectPicPopupWindow = new PopupWindow(myContext);
		selectPicPopupWindow.setBackgroundDrawable(myContext.getResources()
				.getDrawable(android.R.color.transparent));
		selectPicPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		selectPicPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
		selectPicPopupWindow.setOutsideTouchable(true); // 允许在外点击使其消失
		selectPicPopupWindow.setFocusable(true); // 这个东西控制PopupWindow内部控件的事件
		selectPicPopupWindow.setTouchable(true);
		selectPicPopupWindow.setContentView(selectPicPopupWindowLinearLayout);
		
		// The popup is shown during construction, so the view must already be attached to a
		// window.
		show(view);
	}
	
	
	/**
	 * Activity variant: identical setup to the fragment constructor, but results are delivered to
	 * the activity itself.
	 */
	public SelectPicPopupWindow(View view, FragmentActivity fragment,
			List<SysClassify> selectPicList, int selectIndex, Handler handle) {
		this.view = view;
		this.myContext = fragment;
		this.myFragmentActivity = fragment;
		this.selectPicList = selectPicList;
		this.selectIndex = selectIndex;
		this.handle = handle;

		if (this.selectPicList == null) {
			this.selectPicList = new ArrayList<SysClassify>();
			if (this.selectPicList.size() < 1) {
				SysClassify cl = new SysClassify();
				cl.setClassifyName("图库选择");
				cl.setOrderIndex(0);
				this.selectPicList.add(cl);
				cl = new SysClassify();
				cl.setClassifyName("相机拍照");
				cl.setOrderIndex(1);
				this.selectPicList.add(cl);
				cl = new SysClassify();
				cl.setClassifyName("取消");
				cl.setOrderIndex(-2);
				this.selectPicList.add(cl);
			}
		}

		// 加载布局
		selectPicPopupWindowLinearLayout = (RelativeLayout) LayoutInflater.from(myContext)
				.inflate(R.layout.popupwindow_select_pic_activity, null);
		lv_buyersMainActivity_category = (ListView) selectPicPopupWindowLinearLayout
				.findViewById(R.id.lv_buyersMainActivity_category);
		viewBottom = selectPicPopupWindowLinearLayout.findViewById(R.id.viewBottom);
		viewBottom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectPicPopupWindow.dismiss();
				
			}
		});
		selectPicAdapter = new SelectPicPopupWindowAdapter(myContext, selectIndex, this.selectPicList);
		lv_buyersMainActivity_category.setAdapter(selectPicAdapter);
		lv_buyersMainActivity_category
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						switch (SelectPicPopupWindow.this.selectPicList.get(
								position).getOrderIndex()) {
						case 0:
							// 图库选择
							selectPicFromLocal();
							selectPicPopupWindow.dismiss();
							break;
						case 1:
							// 相机拍照
							selectPicFromCamera();
							selectPicPopupWindow.dismiss();
							break;
						case -2:
							// 取消
							selectPicPopupWindow.dismiss();
							break;
						default:
							if(itemClickInterface!=null)
							{
								itemClickInterface.onItemClick(parent, view, position, id);
							}
							break;
						}
					}
				});

		selectPicPopupWindow = new PopupWindow(myContext);
		selectPicPopupWindow.setBackgroundDrawable(myContext.getResources()
				.getDrawable(android.R.color.transparent));
		selectPicPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		selectPicPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
		selectPicPopupWindow.setOutsideTouchable(true); // 允许在外点击使其消失
		selectPicPopupWindow.setFocusable(true); // 这个东西控制PopupWindow内部控件的事件
		selectPicPopupWindow.setTouchable(true);
		selectPicPopupWindow.setContentView(selectPicPopupWindowLinearLayout);
		
		show(view);
	}
	
	
	

	public void dismissPop()
	{
		selectPicPopupWindow.dismiss();
	}
	
	public void setIsCrop(boolean isCrop) {
		this.isCrop = isCrop;
	}
	
	public void setNeedCompress(boolean isNeedCompress) {
		this.isNeedCompress = isNeedCompress;
	}

	/**
	 * Optional; only consulted for list entries whose orderIndex is not one of the built-in
	 * actions.
	 */
	public ItemClickInterface itemClickInterface;
	public void setPopupWindowItemClick(ItemClickInterface itemClick)
	{
		this.itemClickInterface = itemClick;
	}
	
	public interface ItemClickInterface
	{
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}
	
	
	
	/**
	 * Centred over the whole screen with no offset, independent of where v sits.
	 */
	public void show(View v) {
		selectPicPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	/**
	 * 相机拍照
	 */
	public void selectPicFromCamera() {
		// Without external storage, a toast is shown and no activity is launched.
		if (!CommonUtils.isExitsSdcard()) {
			String st = myContext.getResources().getString(
					R.string.sd_card_does_not_exist);
			Toast.makeText(myContext, st, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Request code 18 is matched in onActivityResult, where the taken image's path is read
		// from an intent extra.
		Intent intent = new Intent(myContext, TakePhotoActivity.class);
		if (myFragment != null) {
			myFragment.startActivityForResult(intent, 18);
		}
		else if(myFragmentActivity != null)
		{
			myFragmentActivity.startActivityForResult(intent, 18);
		}
	}

	/**
	 * 图库选择
	 */
	public void selectPicFromLocal() {
		if (myFragment != null) {
			Intent intent = new Intent(myFragment.getActivity(), SelectPictureActivity.class);
			// Asks the picker for a single image; onActivityResult reads only the first path
			// anyway.
			intent.putExtra("ONLY_ONE_PIC",
					true);
			myFragment.startActivityForResult(intent, 19);
		}
		else if (myFragmentActivity != null) {
			Intent intent = new Intent(myFragmentActivity, SelectPictureActivity.class);
			intent.putExtra("ONLY_ONE_PIC",
					true);
			myFragmentActivity.startActivityForResult(intent, 19);
		}
		
	}

	/**
	 * Handles three request codes: 18 (camera) and 19 (gallery) give a file path, and 11 (crop)
	 * gives a bitmap. A cancelled result or a null intent is ignored for all three.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// 选择-拍照
		if (requestCode == 18 &&  resultCode == Activity.RESULT_OK && intent != null) {
			// If this extra is absent, path is null and new File throws.
			String path = intent.getStringExtra("cn.elvivan.businesstime.common.utils_TakePhotoActivity_image_path");
			File f = new File(path);
			// Exceptions from compression or upload are caught and printed, so the handler gets no
			// failure message on this path.
			if(isCrop)
			{
				try {
					getUpLoadImage(path);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
			{
				startPhotoZoom(Uri.fromFile(f));
			}
		}

		// 选择-图库
		if (requestCode == 19 &&
				resultCode ==Activity.RESULT_OK && intent != null
				) {

			// Only the first selected path is used; an empty or missing list ends processing
			// silently.
			ArrayList<String> stList = intent.getExtras().getStringArrayList("intent_selected_picture");
			if(stList == null || stList.size() <= 0)
				return;
			String picturePath = stList.get(0);
			if (picturePath.startsWith("file://"))
			{
				picturePath = picturePath.replace("file://", "");
			}
			if(isCrop)
			{
				try {
					getUpLoadImage(picturePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
			{
				startPhotoZoom(Uri.fromFile(new File(picturePath)));
			}
		}

		// Crop result: the cropped bitmap arrives inline in the "data" extra, because
		// startPhotoZoom sets return-data.
		if (requestCode == 11) {
			if (resultCode == Activity.RESULT_OK && intent != null) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					// A missing bitmap is reported to the handler as failure (9), the same code as
					// an upload failure.
					if (photo == null) {
						handle.sendEmptyMessage(9);
						return;
					}
					try {
						saveBitmap(photo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	/**
	 * 压缩并上传图片
	 */
	private void getUpLoadImage(String path) throws Exception
	{
		saveBitmap(path);
	}

	/**
	 * Asks for a 1:1 crop scaled to 300x300 pixels and returned in the result intent rather than
	 * written to a file; the result comes back under request code 11.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		if (myFragment != null) {
			myFragment.startActivityForResult(intent,
					11);
		}
		else if(myFragmentActivity != null)
		{
			myFragmentActivity.startActivityForResult(intent,
					11);
		}
	}

	/**
	 * Writes the cropped bitmap as a JPEG in the app's avatar directory, then uploads that file if
	 * it was created.
	 */
	public void saveBitmap(Bitmap bm) {
		headPhotoPath  = AppUtils.getAppFilePathAvatar(myContext);
		File head = new File(headPhotoPath);
		if (!head.exists()) {
			head.mkdirs();
		}
		File f;
		// The name is the current millisecond time, plus the logged-in user's id when there is
		// one, e.g. "1700000000000" + "42" + ".jpg".
		photoName = String.valueOf(System.currentTimeMillis());
		if(MyApplication.getInstance().islogin())
		{
			photoName += MyApplication.getInstance().getCurLoginUser().getUserId();
		}
		f = new File(headPhotoPath, photoName+ ".jpg");
	
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
			// JPEG quality 60 of 100 trades size against detail.
			bm.compress(Bitmap.CompressFormat.JPEG, 60, fOut);
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if(fOut != null)
				{
					fOut.close();
				}
				// The bitmap is recycled once written and must not be used by the caller
				// afterwards.
				if(bm != null && !bm.isRecycled())
				{
					bm.recycle();
					bm = null;
					System.gc();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// If the file could not be opened, nothing is uploaded and the handler gets no message,
		// only a log line.
		if (f.exists()) {
			try {
				String fName = f.getName();
				// 上传头像
				doUploadFile(OSSClientHelp.ossBucket_write, f.getPath(), fName,
						"image/jpg");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			LogUtils.e("SelectPicActivity", "image not exist");
		}
	}
	
	/**
	 * Compresses the image at path into a new file and uploads it; if compression gives no file,
	 * the user sees a toast and nothing is sent to the handler.
	 */
	public void saveBitmap(String path) {
		File f;

		UpLoadImages uplodaImages=new UpLoadImages(myContext);
		
		// Only the choice of compression method changes; both results are uploaded the same way.
		if(isNeedCompress){
			f = uplodaImages.CompressOriginalImages1(path);
		}else{
			f = uplodaImages.CompressOriginalImages(path);
		}
		if (f != null && f.exists()) {
			try {
				String fName = f.getName();
				// 上传头像
				doUploadFile(OSSClientHelp.ossBucket_write, f.getPath(), fName,
						"image/jpg");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Utils.showToast("无法获取该图片，请换张图片试试", myContext);
			LogUtils.e("SelectPicActivity", "image not exist");
		}
	}
	
	public void doUploadFile(OSSBucket bucket, final String path,
			String imageName, String contentType) throws Exception {
		// Content type comes from the file extension when there is one, e.g. "a.PNG" gives
		// "image/png". With no dot, or a trailing dot as in "a.", the passed contentType is kept,
		// or "image/jpg" if it is null.
		if (Utils.isEmpty(Utils.replaceNullToEmpty(imageName)) || !imageName.contains(".") || imageName.lastIndexOf(".")+1 >=imageName.length() )
		{
			if(contentType == null)
			{
				contentType = "image/jpg";
			}
		}
		else
		{
			contentType = "image/" + imageName.substring(imageName.lastIndexOf(".")+1).toLowerCase(Locale.CHINA);
		}
		// The object key is the USER_ICON prefix followed by the local file name, so each upload
		// name is unique only as far as its timestamp and user id make it so.
		OSSFile callbackFile = new OSSFile(bucket, OSSClientHelp.USER_ICON + imageName);
		callbackFile.setUploadFilePath(path, contentType);
		
		// Callbacks report through the handler: 20 carries uuid, current and total for progress;
		// 10 carries the object key plus the local file path under "picPath"; 9 marks failure.
		callbackFile.uploadInBackground(new SaveCallback() {
		

			@Override
			public void onProgress(String uuid, int current, int total) {
					Message msg = new Message();
					msg.what = 20;
					msg.obj = uuid;
					msg.arg1 = current;
					msg.arg2 = total;
					handle.sendMessage(msg);
			}

			@Override
			public void onSuccess(String objectkey) {
				Message msg = new Message();
				msg.what = 10;
				msg.obj = objectkey;
				Bundle bundle = new Bundle();
				bundle.putString("picPath", path);
				msg.setData(bundle);
				
				handle.sendMessage(msg);
			}
		
			@Override
			public void onFailure(String uploadFilePath, OSSException ossException) {
				LogUtils.d("ossException","ossException = "+ossException);
				handle.sendEmptyMessage(9);
			}
		});

	}
}

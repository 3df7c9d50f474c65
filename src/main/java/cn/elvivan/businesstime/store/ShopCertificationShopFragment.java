/*
 * Runs a shop certification screen: the user enters a shop name and picks up to three photos
 * (business licence, shop front, interior). Local picks are compressed and uploaded to OSS on a
 * worker thread, and the resulting keys are then submitted through ShopCertificateThread. When the
 * cached identity state is not 0, GetShopIdentityThread loads the current record instead, and the
 * screen switches to the matching layout. Network callbacks and upload results all arrive as
 * Messages on MyHandler, which makes the UI changes. imgList, mapImg, upLoadSize and the success
 * and error lists are shared by the click handler, the upload thread and the handler, and each
 * submit resets them.
 */
package cn.elvivan.businesstime.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.shop.GetShopIdentityThread;
import cn.elvivan.businesstime.common.api.shop.ShopCertificateThread;
import cn.elvivan.businesstime.common.bean.ShopData;
import cn.elvivan.businesstime.common.bean.ShopIdentityBean;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.DensityUtils;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.ScreenUtils;
import cn.elvivan.businesstime.common.utils.UpLoadImages;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.imageserver.OSSClientHelp;
import cn.elvivan.imageserver.SelectPictureActivity;

import com.aliyun.mbaas.oss.callback.DeleteCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.storage.OSSData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the click listener for its buttons and as the listener for both network
 * threads, and tells their results apart by tKey.
 */
public class ShopCertificationShopFragment extends Fragment implements
		OnClickListener,INetRequestListener {

	private TextView tv_business_license, tv_shop_certe_door_img,
			tv_shop_certe_room_img;
	private Button btn_certificate_shop;
	private EditText et_shop_name;
	private LinearLayout ll_business_license_example, ll_shop_certe_door,
			ll_shop_certe_room, ll_shop_certe_img, ll_shop_select_pic;
	private ImageView iv_shop_certe_business_license, iv_shop_certe_door,
			iv_shop_certe_room, iv_shop_certificate_already;
	/**
	 * Request codes handed to SelectPictureActivity; onActivityResult switches on the literal
	 * values 0, 1 and 2, so changing these means changing those cases too.
	 */
	private int requestCodeBusinessLicense = 0;
	private int requestCodeDoor = 1;
	private int requestCodeRoom = 2;
	/**
	 * Holds the last picker result; getImageList replaces it on each result, and only its first
	 * entry is used.
	 */
	private ArrayList<String> stList = new ArrayList<String>();
	private Context mContext;
	private View view;
	private String shopOutImage;  //门头图
	private String shopInsideImage;  //室内图
	private String businessLicenseImage; //营业执照
	private String shopRealName;
	private MyHandler handler;
	/**
	 * Keys into mapImg for the licence, door and room slots.
	 */
	private  String licenseImg="LICENSE_IMG";
	private  String doorImg="DOOR_IMG";
	private  String roomImg="ROOM_IMG";
	private TextView tv_shop_license_img_tip,tv_shop_door_img_tip, tv_shop_room_img_tip;
	/**
	 * Holds the last record loaded by the identity query (handler case 2).
	 */
	ShopIdentityBean shopIdentityBean = new ShopIdentityBean();	
	private List<String> imgList = new ArrayList<String>();
	private List<String> uplaodimage = new ArrayList<String>();
	/**
	 * Keys reported by handler message 900001; compared with upLoadSize to know when all uploads
	 * have finished, and deleted from OSS if the user cancels after a failure.
	 */
	private List<String> uploadSuccess = new ArrayList<String>();
	/**
	 * Keys whose upload failed (message 900002).
	 */
	private List<String> uplaodError = new ArrayList<String>();
	/**
	 * Final key per slot sent with the certification request; a slot is set to "" when its upload
	 * fails.
	 */
	private Map<String,String> mapImg = new HashMap<String, String>();
	private RelativeLayout dialogLayout;
	private NiftyDialogBuilder builder;
	/**
	 * False when the licence slot was still its placeholder at submit time; the licence is
	 * optional, so the request then sends an empty licence key.
	 */
	private boolean isBusinessLicense = true;
	/**
	 * Number of local files the current submit must upload; 0 means the request is sent straight
	 * away.
	 */
	private int upLoadSize = 0;
	/**
	 * Written by the upload thread for the slot it is processing.
	 */
	private String uploadImagKeyNow;	
	private NiftyDialogBuilder dialogBuilder;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		// The inflated view is kept across calls, so on reuse it must first be detached from its
		// previous parent; adding a view that still has a parent throws IllegalStateException.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_shop_certification_shop,
					container, false);
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		mContext = getActivity();
		handler = new MyHandler(this);
		// Resets every slot to its placeholder; onClick reads indexes 0 to 2, so the list must
		// always hold three entries.
		imgList.clear();
		imgList.add("1");
		imgList.add("2");
		imgList.add("3");
		initView();
		initFuc();
		return view;

	}

	private void initView() {


		tv_business_license = (TextView) view
				.findViewById(R.id.tv_business_license);
		tv_shop_certe_door_img = (TextView) view
				.findViewById(R.id.tv_shop_certe_door_img);
		tv_shop_certe_room_img = (TextView) view
				.findViewById(R.id.tv_shop_certe_room_img);
		et_shop_name = (EditText) view
				.findViewById(R.id.et_shop_name);
		btn_certificate_shop = (Button) view
				.findViewById(R.id.btn_certificate_shop);
		iv_shop_certe_business_license = (ImageView) view
				.findViewById(R.id.iv_shop_certe_business_license);
		iv_shop_certe_door = (ImageView) view
				.findViewById(R.id.iv_shop_certe_door);
		iv_shop_certe_room = (ImageView) view
				.findViewById(R.id.iv_shop_certe_room);
		iv_shop_certificate_already = (ImageView) view
				.findViewById(R.id.iv_shop_certificate_already);
		ll_business_license_example = (LinearLayout) view
				.findViewById(R.id.ll_business_license_example);
		ll_shop_certe_door = (LinearLayout) view
				.findViewById(R.id.ll_shop_certe_door);
		ll_shop_certe_room = (LinearLayout) view
				.findViewById(R.id.ll_shop_certe_room);
		tv_shop_license_img_tip = (TextView) view
				.findViewById(R.id.tv_shop_license_img_tip);
		tv_shop_door_img_tip = (TextView) view
				.findViewById(R.id.tv_shop_door_img_tip);
		tv_shop_room_img_tip = (TextView) view
				.findViewById(R.id.tv_shop_room_img_tip);	
		ll_shop_select_pic = (LinearLayout) view
				.findViewById(R.id.ll_shop_select_pic);
		ll_shop_certe_img = (LinearLayout) view
				.findViewById(R.id.ll_shop_certe_img);
		
		int screenWidth = ScreenUtils.getScreenWidth(mContext);
		// Square thumbnail side is a third of the screen width minus a third of the w_30
		// dimension, e.g. a 1080 px screen and a 30 px dimension give 360 - 10 = 350 px.
		int re=(int) (screenWidth / 3 - this.getResources().getDimension(R.dimen.w_30) / 3);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(re, re);
		int margin = DensityUtils.dp2px(mContext, 8);
		int marginleft = DensityUtils.dp2px(mContext, 10);
		// One LayoutParams object is shared by all three thumbnails: 10 dp left margin, 8 dp above
		// and below.
		lp.setMargins(marginleft, margin, 0, margin);
		iv_shop_certe_business_license.setLayoutParams(lp);
		iv_shop_certe_door.setLayoutParams(lp);
		iv_shop_certe_room.setLayoutParams(lp);
	}

	private void initFuc() {
		tv_business_license.setOnClickListener(this);
		tv_shop_certe_door_img.setOnClickListener(this);
		tv_shop_certe_room_img.setOnClickListener(this);
		btn_certificate_shop.setOnClickListener(this);
		ll_business_license_example.setOnClickListener(this);
		ll_shop_certe_door.setOnClickListener(this);
		ll_shop_certe_room.setOnClickListener(this);
		et_shop_name.setText(MyApplication.getInstance().getCurLoginUserStore().getShopName());
		// State 0 shows the picker and the submit button directly; any other cached state first
		// asks the server for the full identity record.
		if (MyApplication.getInstance().getCurLoginUserStore().getShopIdentityState() == 0) {
			ll_shop_select_pic.setVisibility(View.VISIBLE);
			btn_certificate_shop.setVisibility(View.VISIBLE);
		} else {
			shopCertificateState();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_business_license:
			// Each picker button opens the single-picture selector with its own request code,
			// which onActivityResult maps back to a slot.
			Intent intent = new Intent(mContext, SelectPictureActivity.class);
			intent.putExtra("ONLY_ONE_PIC", true);
			startActivityForResult(intent, requestCodeBusinessLicense);	

			break;
		case R.id.tv_shop_certe_door_img:
			Intent intentTwo = new Intent(mContext, SelectPictureActivity.class);
			intentTwo.putExtra("ONLY_ONE_PIC", true);
			startActivityForResult(intentTwo, requestCodeDoor);
			
			break;
		case R.id.tv_shop_certe_room_img:
			Intent intentThree = new Intent(mContext, SelectPictureActivity.class);
			intentThree.putExtra("ONLY_ONE_PIC", true);
			startActivityForResult(intentThree, requestCodeRoom);			
			break;
		// These three tap targets only show a sample picture for licence (1), door (2) or room
		// (3).
		case R.id.ll_shop_certe_door:
			setImage(2);
			break;
		case R.id.ll_shop_certe_room:
			setImage(3);
			break;
		case R.id.ll_business_license_example:
			setImage(1);
			break;
		case R.id.btn_certificate_shop:
			// Door and room photos are required; a missing licence only clears isBusinessLicense
			// and does not block the submit. Missing items are joined by newlines into one toast,
			// so with both missing the toast shows two lines.
			boolean isCanCertificate = true;
			List<String> errorMessageList = new ArrayList<String>();
			if (imgList.get(0).equals("1")) {
				isBusinessLicense = false;
			}
			if (imgList.get(1).equals("2")) {
				isCanCertificate = false;
				errorMessageList.add("请上传店铺门头照片");
			}
			if (imgList.get(2).equals("3")) {
				isCanCertificate = false;
				errorMessageList.add("请上传店铺室内照片");
			}
			if (isCanCertificate) {
				uplaodImage();		
			} else { 
				StringBuilder sb = new StringBuilder();
				for (int i=0;i<errorMessageList.size();i++) {
					sb.append(errorMessageList.get(i));
					if (i<errorMessageList.size()-1) {
						sb.append("\n");
					}
							
				}
				Utils.showToast(sb.toString(), getActivity());
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows a fading dialog with the sample photo for a slot; a location other than 1 to 3 leaves
	 * the dialog's image unset.
	 */
	public void setImage(int location) {
		dialogBuilder =NiftyDialogBuilder.getInstance(mContext);

		dialogBuilder
		.withTitle(null)
		.withMessage(null)
		.withRound(true)
		.withDuration(200)
		.withEffect(Effectstype.Fadein)
		.isCancelableOnTouchOutside(true);

		LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.s_dialog_image_apply, null);
		switch (location) {
		case 1:
			((ImageView) ViewHolder
					.get(dialogLayout, R.id.iv_shop_apply_picture))
					.setImageResource(R.drawable.shop_business_license_example);
			break;
		case 2:
			((ImageView) ViewHolder
					.get(dialogLayout, R.id.iv_shop_apply_picture))
					.setImageResource(R.drawable.shop_business_license_shop_door_example);
			break;

		case 3:   
			((ImageView) ViewHolder
					.get(dialogLayout, R.id.iv_shop_apply_picture))
					.setImageResource(R.drawable.shop_business_license_shop_inside_example);
			break;
		default:
			break;
		}

		dialogBuilder.setCustomView(dialogLayout, mContext);

		dialogBuilder.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Each branch uses only the first picked path: it stores the path in its field, shows the
		// preview and relabels the button. It then swaps the path into the matching imgList slot
		// by remove-then-insert, so the list stays at three entries.
		switch (requestCode) {
		case 0:
			if (resultCode == Activity.RESULT_OK && data != null) {
				if (data.getExtras().getStringArrayList(
						"intent_selected_picture") != null) {
					stList = getImageList(data.getExtras()
							.getStringArrayList(
									"intent_selected_picture"));
					if (stList.size() > 0) {
						// Picking a licence turns sending it back on.
						isBusinessLicense =true;
						businessLicenseImage = stList.get(0);
						picSet(stList.get(0), 1);
						tv_business_license.setText("修改照片");
						imgList.remove(0);
						imgList.add(0, businessLicenseImage);	
						ll_shop_certe_img.setVisibility(View.VISIBLE);
					}
				}
			}
			break;
		case 1:
			if (resultCode == Activity.RESULT_OK && data != null) {
				if (data.getExtras().getStringArrayList(
						"intent_selected_picture") != null) {
					stList = getImageList(data.getExtras()
							.getStringArrayList(
									"intent_selected_picture"));
					if (stList.size() > 0) {
						shopOutImage = stList.get(0);
						picSet(stList.get(0), 2);
						tv_shop_certe_door_img.setText("修改照片");
						imgList.remove(1);
						imgList.add(1, shopOutImage);	
						ll_shop_certe_img.setVisibility(View.VISIBLE);
					}
				}
			}
			break;
		case 2:
			if (resultCode == Activity.RESULT_OK && data != null) {
				if (data.getExtras().getStringArrayList(
						"intent_selected_picture") != null) {
					stList = getImageList(data.getExtras()
							.getStringArrayList(
									"intent_selected_picture"));
					if (stList.size() > 0) {
						shopInsideImage = stList.get(0);
						picSet(stList.get(0), 3);
						tv_shop_certe_room_img.setText("修改照片");
						imgList.remove(2);
						imgList.add(2, shopInsideImage);	
						ll_shop_certe_img.setVisibility(View.VISIBLE);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a picked picture in the thumbnail for slot 1, 2 or 3, cropped to fill the square.
	 */
	private void picSet(String picUrl, int location) {
		switch (location) {
		case 1:
			iv_shop_certe_business_license.setScaleType(ScaleType.CENTER_CROP);
			ImageViewUtil.setRoundIamgeView(this, iv_shop_certe_business_license, picUrl);
			break;
		case 2:
			iv_shop_certe_door.setScaleType(ScaleType.CENTER_CROP);
			ImageViewUtil.setRoundIamgeView(this, iv_shop_certe_door, picUrl);
			break;
		case 3:
			iv_shop_certe_room.setScaleType(ScaleType.CENTER_CROP);
			ImageViewUtil.setRoundIamgeView(this, iv_shop_certe_room, picUrl);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Loads all three stored keys as 400x400 styled OSS URLs; a null key is turned into an empty
	 * string before the URL is built.
	 */
	public void picSetFromBean(ShopIdentityBean bean) {
		iv_shop_certe_business_license.setScaleType(ScaleType.CENTER_CROP);
		ImageViewUtil.setRoundIamgeView(this, iv_shop_certe_business_license, OSSClientHelp.getResourceURL(Utils.replaceNullToEmpty(bean.getBusinessLicenseImage()), ImageStyle.E_400w_400h.getName()));
		iv_shop_certe_door.setScaleType(ScaleType.CENTER_CROP);
		ImageViewUtil.setRoundIamgeView(this, iv_shop_certe_door, OSSClientHelp.getResourceURL(Utils.replaceNullToEmpty(bean.getShopOutImage()), ImageStyle.E_400w_400h.getName()));
		iv_shop_certe_room.setScaleType(ScaleType.CENTER_CROP);
		ImageViewUtil.setRoundIamgeView(this, iv_shop_certe_room, OSSClientHelp.getResourceURL(Utils.replaceNullToEmpty(bean.getShopInsideImage()), ImageStyle.E_400w_400h.getName()));
	}

	/**
	 * Replaces stList with a new list that copies the input; a null or empty input yields an empty
	 * list, which callers skip through their size check.
	 */
	private ArrayList<String> getImageList(List<String> list) {
		stList = new ArrayList<String>();
		if (list != null && list.size() > 0) {
			stList.addAll(list);
		}
		return stList;
	}
	
	private void uplaodImage() {
		
		// All per-submit state is cleared first, so results from an earlier attempt cannot be
		// counted.
		upLoadSize = 0;
		uplaodimage.clear();
		uplaodError.clear();
		uploadSuccess.clear();
		mapImg.clear();
		for (int i = 0; i < imgList.size(); i++) {
			if (imgList.get(i).startsWith("file://")) {
				uplaodimage.add(imgList.get(i).replace("file://", ""));
				upLoadSize +=1;
			} else {
				if ("1".equals(imgList.get(i))) {
					uplaodimage.add("");
				} else {
					uplaodimage.add(imgList.get(i));
				}
				
				switch (i) {
				case 0:
					if ("1".equals(imgList.get(i))) {
						mapImg.put(licenseImg, "");
					} else {
						mapImg.put(licenseImg, imgList.get(i));
					}	
					break;
				case 1:
					mapImg.put(doorImg, imgList.get(i));
					break;
				case 2:	
					mapImg.put(roomImg, imgList.get(i));
					break;
				default:
					break;
				}
			}
		}
		// With nothing to upload the request is sent now; otherwise the handler sends it once
		// every upload has reported back.
		if (upLoadSize > 0) {
			LoadingProgressDialog.startProgressDialog(
					getResources().getString(R.string.load_content), mContext);
			new Thread(new Runnable() {
			
				@Override
				public void run() {
					// Walks every slot, not only the local ones; a slot holding an existing key
					// (starting with USER_ICON) or an empty string is not uploaded but still
					// rewrites its mapImg entry.
					for (int i = 0; i < uplaodimage.size(); i++) {
						boolean uploadFailed = false;
						UpLoadImages uploadImages = new UpLoadImages(handler,
								mContext);
						if (uplaodimage.get(i).startsWith(OSSClientHelp.USER_ICON) || Utils.isEmpty(uplaodimage.get(i))) {
							uploadImagKeyNow = uplaodimage.get(i);
						} else {
							// A failure before the key is made reports this slot's local path.
							uploadImagKeyNow = uplaodimage.get(i);
							File file = uploadImages.CompressOriginalImages(uplaodimage.get(i));
							
							try {
								
								// The new object key is USER_ICON followed by the slot index and
								// the compressed file's name, e.g. slot 1 and a.jpg give USER_ICON
								// + "1a.jpg".
								uploadImagKeyNow = OSSClientHelp.USER_ICON + i + file.getName();
								uploadImages.doUploadFile(OSSClientHelp.ossBucket_write,
										file.getPath(), uploadImagKeyNow,
										"image/jpg");
							} catch (Exception e) {
								// An exception marks the slot failed; it is reported below as
								// message 900002 carrying the current key, after mapImg is
								// updated, so the handler can match the key to its slot.
								e.printStackTrace();
								uploadFailed = true;
							}
						}
						
						switch (i) {
						case 0:
							
							mapImg.put(licenseImg, uploadImagKeyNow);
							break;
						case 1:
							mapImg.put(doorImg, uploadImagKeyNow);
							break;
						case 2:
							mapImg.put(roomImg, uploadImagKeyNow);
							break;
						default:
							break;
						}
						if (uploadFailed) {
							Message msg = handler.obtainMessage();
							msg.what = 900002;
							msg.obj = uploadImagKeyNow;
							handler.sendMessage(msg);
						}
					}
				}
			}).start();
		} else {
			shopCertificateThread();
		}
	}
	
	/**
	 * Marks the cached store as state 1 and locks the form: hides the submit button and the three
	 * pick buttons, shows the badge view and stops name editing.
	 */
	private void identityNow() {
		ShopData shopDta = MyApplication.getInstance().getCurLoginUserStore();
		shopDta.setShopIdentityState(1);
		MyApplication.getInstance().setCurLoginUserStore(shopDta);
		btn_certificate_shop.setVisibility(View.GONE);
		iv_shop_certificate_already.setVisibility(View.VISIBLE);
		tv_business_license.setVisibility(View.GONE);
		tv_shop_certe_door_img.setVisibility(View.GONE);
		tv_shop_certe_room_img.setVisibility(View.GONE);		
		editableSetNot();
	}
	
	/**
	 * Hides the picker row and the submit button, shows the certified badge drawable and makes the
	 * name field non-editable.
	 */
	private void identityPass(ShopIdentityBean bean) {
		ll_shop_select_pic.setVisibility(View.GONE);
		editableSetNot();
		btn_certificate_shop.setVisibility(View.GONE);
		iv_shop_certificate_already.setImageResource(R.drawable.s_shop_certificat_already);
		iv_shop_certificate_already.setVisibility(View.VISIBLE);		
	}
	
	/**
	 * Shows the stored photos with any per-photo error message from the server; a tip with an
	 * empty message is hidden but keeps its space. Rebuilds imgList from the stored keys, so a
	 * resubmit reuses every key the user does not replace and uploads only new local picks.
	 */
	private void identityNotPass(ShopIdentityBean bean) {
		ll_shop_select_pic.setVisibility(View.VISIBLE);
		editableSetNot();
		picSetFromBean(bean);
		imgList.clear();
		if (!Utils.isEmpty(bean.getBusinessLicenseImageErrorMsg())) {
			tv_shop_license_img_tip.setText(bean.getBusinessLicenseImageErrorMsg());
			tv_shop_license_img_tip.setVisibility(View.VISIBLE);
		} else {
			tv_shop_license_img_tip.setVisibility(View.INVISIBLE);
		}
		
		tv_business_license.setText("修改照片");
		// Slots are refilled in the order licence, door, room, with each slot's placeholder passed
		// as the second argument; the list again holds exactly three entries.
		imgList.add(Utils.replaceNullToEmpty(bean.getBusinessLicenseImage(), "1"));
		if (!Utils.isEmpty(bean.getShopOutImageErrorMsg())) {
			tv_shop_door_img_tip.setText(bean.getShopOutImageErrorMsg());
			tv_shop_door_img_tip.setVisibility(View.VISIBLE);
		} else {
			tv_shop_door_img_tip.setVisibility(View.INVISIBLE);
		}
		
		tv_shop_certe_door_img.setText("修改照片");
		imgList.add(Utils.replaceNullToEmpty(bean.getShopOutImage(), "2"));
		if (!Utils.isEmpty(bean.getShopInsideImageErrorMsg())) {
			tv_shop_room_img_tip.setText(bean.getShopInsideImageErrorMsg());
			tv_shop_room_img_tip.setVisibility(View.VISIBLE);
		} else {
			tv_shop_room_img_tip.setVisibility(View.INVISIBLE);
		}
		imgList.add(Utils.replaceNullToEmpty(bean.getShopInsideImage(), "3"));
		tv_shop_certe_room_img.setText("修改照片");	
		btn_certificate_shop.setVisibility(View.VISIBLE);
	}

	
	/**
	 * Stops the shop name field from taking focus, which keeps it from being edited.
	 */
	private void editableSetNot() {
		
		et_shop_name.setFocusable(false);
		et_shop_name.setFocusableInTouchMode(false);
	}
	
	/**
	 * Rebuilds imgList with the licence slot back on its placeholder "1", keeping the door and
	 * room values.
	 */
	private void resetImageList() {
		String doorValue = imgList.get(1);
		String roomValue = imgList.get(2);
		imgList.clear();
		imgList.add("1");
		imgList.add(1, doorValue);
		imgList.add(2, roomValue);
	}
	
	/**
	 * Failure dialog: the cancel-side button deletes every key already in uploadSuccess from the
	 * write bucket and then closes; the confirm-side button just closes. Touches outside the
	 * dialog do not dismiss it.
	 */
	private void upLoadImageFailTip() {
		builder = NiftyDialogBuilder.getInstance(mContext);
		dialogLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(
				R.layout.s_dialog_update_tip, null);
		((TextView) ViewHolder.get(dialogLayout, R.id.tv_shop_info_tip))
				.setText(getResources().getString(R.string.upLoad_picture_faile_tip));		
		((EditText) ViewHolder.get(dialogLayout, R.id.et_dialog_shop_infro)).setVisibility(View.GONE);
		builder.withTitle(null)
		.withMessage(null)
		.withRound(true)
		.withDuration(200)
		.withEffect(Effectstype.Fadein)
		.isCancelableOnTouchOutside(false);

		((TextView) ViewHolder.get(dialogLayout, R.id.tv_shop_info_cancel))
				.setText(getResources().getString(R.string.edit_1));
		((TextView) ViewHolder.get(dialogLayout, R.id.tv_shop_info_cancel))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deletes run in the background; their results are only logged, and the
						// dialog closes without waiting for them.
						for(int i=0;i<uploadSuccess.size();i++){
							OSSData ossData = new OSSData(
									OSSClientHelp.ossBucket_write, uploadSuccess.get(i));
							// 使用的是异步的回调接口
							ossData.deleteInBackground(new DeleteCallback() {

								@Override
								public void onSuccess(String arg0) {
									LogUtils.i("deleteUpLoadImage", "success:"
											+ arg0);
								}

								@Override
								public void onFailure(String arg0, OSSException arg1) {
									LogUtils.e("deleteUpLoadImage", "Failure:"
											+ arg1);
								}
							});
						}
						builder.cancel();
					}
				});
		((TextView) ViewHolder.get(dialogLayout, R.id.tv_shop_info_conform))
		.setText(getResources().getString(R.string.conform_1));
		((TextView) ViewHolder.get(dialogLayout, R.id.tv_shop_info_conform))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
							builder.cancel();
					}
				});
		 
				

		builder.setCustomView(dialogLayout, mContext);
		builder.show();
	}	
	
	/**
	 * Sends the certification only when the name is non-empty and every local upload of this
	 * submit has succeeded; a cached state of 1 also blocks the request unless no bean is held.
	 */
	public void shopCertificateThread() {
		
		if (isCanCertificate()) {
			LoadingProgressDialog.startProgressDialog(null, mContext);
			ShopCertificateThread thread = new ShopCertificateThread();
			if (uploadSuccess != null 
					&& uploadSuccess.size() == upLoadSize
					&& (MyApplication.getInstance().getCurLoginUserStore().getShopIdentityState() != 1||shopIdentityBean == null)) {								
				// Without a licence pick, the licence key is sent empty even if mapImg holds one.
				if (isBusinessLicense) {
					thread.setBusinessLicenseImage(mapImg.get(licenseImg));
					thread.setShopInsideImage(mapImg.get(roomImg));
					thread.setShopOutImage(mapImg.get(doorImg));
				} else {
					thread.setBusinessLicenseImage("");
					thread.setShopInsideImage(mapImg.get(roomImg));
					thread.setShopOutImage(mapImg.get(doorImg));
				}
				thread.setShopRealName(shopRealName);			
				thread.setContext(mContext);
				thread.settListener(this);
				thread.start();
			}
		}
	}
	
	/**
	 * Starts the identity query; its result comes back under tKey "5012".
	 */
	public void shopCertificateState() {
		LoadingProgressDialog.startProgressDialog(null, mContext);
		GetShopIdentityThread thread = new GetShopIdentityThread();
		thread.setContext(getActivity());
		thread.settListener(this);
		thread.start();
	}	
	
	/**
	 * Returns false with a toast when Utils.isEmpty finds the name field empty; otherwise copies
	 * the text into shopRealName, which the request then sends.
	 */
	private Boolean isCanCertificate() {
		Boolean b = true;
		if (Utils.isEmpty(et_shop_name.getText().toString())) {
			Utils.showToast("店铺名称不能为空", getActivity());
			b = false;
			
		} else {
			shopRealName = et_shop_name.getText().toString();
		}
		return b;
		
	}
	
	@Override
	public void onNetApiStart(String tKey) {
		
	}
	/**
	 * tKey "5010" is the certification request and "5012" the identity query; results are posted
	 * to the handler as what 0 and 2, so the UI work runs on the handler's thread.
	 */
	@Override
	public void onNetApiSuccess(String tKey, Object obj, String message) {
		if (tKey.equals("5010")) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = obj;
			handler.sendMessage(msg);	
		}
		if (tKey.equals("5012")) {
			Message msg = new Message();
			msg.what = 2;
			msg.obj = obj;
			handler.sendMessage(msg);	
		}
	}
	
	/**
	 * Central dispatcher: what 0 to 3 carry network results, while 900001 reports an upload
	 * success and 900002 an upload failure, each with the object key in obj.
	 */
	public class MyHandler extends WeakHandler<ShopCertificationShopFragment> {
		
		public MyHandler(ShopCertificationShopFragment owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				LoadingProgressDialog.stopProgressDialog();
				identityNow();
				ll_shop_select_pic.setVisibility(View.GONE);
				break;
			case 1:
				LoadingProgressDialog.stopProgressDialog();
				Utils.showToast("认证失败请重试", mContext);	
				break;
			case 2:
				LoadingProgressDialog.stopProgressDialog();
				// A null result is treated like a failed query.
				if (msg.obj != null) {
					ll_shop_certe_img.setVisibility(View.VISIBLE);
					shopIdentityBean = (ShopIdentityBean) msg.obj;
					ShopData shopData = MyApplication.getInstance().getCurLoginUserStore();	
					if (shopData != null) {
						// The server state replaces the cached one before the layout is chosen: 0
						// shows the form, 1 locks it and shows the stored photos, 2 opens it for
						// resubmitting with error tips, and 3 shows the certified badge.
						shopData.setShopIdentityState(shopIdentityBean.getState());
						MyApplication.getInstance().setCurLoginUserStore(shopData);
					}				
					et_shop_name.setText(shopIdentityBean.getShopRealName());
					switch (shopIdentityBean.getState()) {
					case 0:
						ll_shop_select_pic.setVisibility(View.VISIBLE);
						btn_certificate_shop.setVisibility(View.VISIBLE);
						break;
					case 1:
						identityNow();
						picSetFromBean(shopIdentityBean);
						break;
					case 2:

						identityNotPass(shopIdentityBean);						
	
						break;
					case 3:
						identityPass(shopIdentityBean);	
						picSetFromBean(shopIdentityBean);
						break;
					default:
						break;
					}
				} else {
					Utils.showToast("获取店铺认证状态失败", mContext);	
				}
				break;
			case 3:
				LoadingProgressDialog.stopProgressDialog();
				Utils.showToast("获取店铺认证状态失败", mContext);
				break;
			case 900001:
				if (msg.obj != null) {
					// Hides the error tip of whichever slot's mapImg key matches the reported key.
					uploadSuccess.add(msg.obj.toString());
					if (msg.obj.toString().equals(mapImg.get(licenseImg))) {
						tv_shop_license_img_tip.setVisibility(View.INVISIBLE);
					} else if (msg.obj.toString().equals(mapImg.get(doorImg))) {
						tv_shop_door_img_tip.setVisibility(View.INVISIBLE);
					} else if (msg.obj.toString().equals(mapImg.get(roomImg))) {
						tv_shop_room_img_tip.setVisibility(View.INVISIBLE);
					}
				}
				// Once successes reach upLoadSize the request is sent; if successes and failures
				// together reach it, at least one upload failed, and the failure dialog is shown.
				if (uploadSuccess.size() == upLoadSize) {							

					LoadingProgressDialog.stopProgressDialog();
					shopCertificateThread();
				} else if (uploadSuccess.size() + uplaodError.size() == upLoadSize) {
					LoadingProgressDialog.stopProgressDialog();
					upLoadImageFailTip();
				}
				break;
			case 900002:
				if (msg.obj != null) {
					// A failed slot's key is blanked in mapImg and its tip is shown; on a submit
					// without a licence, a door or room failure also puts the licence slot back on
					// its placeholder.
					if (msg.obj.toString().equals(mapImg.get(licenseImg))) {
						mapImg.put(licenseImg, "");
						tv_shop_license_img_tip.setVisibility(View.VISIBLE);
					}else if (msg.obj.toString().equals(mapImg.get(doorImg))) {
						mapImg.put(doorImg, "");
						tv_shop_door_img_tip.setVisibility(View.VISIBLE);
						if (!isBusinessLicense) {
							resetImageList();
						}	
					}
					else if (msg.obj.toString().equals(mapImg.get(roomImg))) {
						mapImg.put(roomImg, "");
						tv_shop_room_img_tip.setVisibility(View.VISIBLE);
						if (!isBusinessLicense) {
							resetImageList();
						}	
					}
					uplaodError.add(msg.obj.toString());
				}
				// The failure dialog appears only after the last outstanding upload reports, e.g.
				// upLoadSize 2 with one success and one failure.
				if (uploadSuccess.size() + uplaodError.size() == upLoadSize 
						&& uplaodError.size() > 0) {
					LoadingProgressDialog.stopProgressDialog();
					upLoadImageFailTip();
				}
				break;
			default:
				break;
			} 
			super.handleMessage(msg);
		}
	}

	/**
	 * Failures map to what 1 for the certification request (a retry toast) and to what 3 for the
	 * identity query; returnCode is passed as obj, but the handler does not read it.
	 */
	@Override
	public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
		if (tKey.equals("5010")) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = returnCode;
			handler.sendMessage(msg);		
		}	
		if (tKey.equals("5012")) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = returnCode;
			handler.sendMessage(msg);		
		}
	}
	@Override
	public void onNetApiFinish(String tKey) {
		
	}

}

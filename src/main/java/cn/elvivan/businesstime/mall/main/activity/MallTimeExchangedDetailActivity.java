/*
 * Shows one exchange order from the MallCashRecord passed under "order": status, order and pay
 * codes, goods, cost, times, store contact and address, cash amount and a code image. initData
 * reads the record, hides one of two scroll containers by merchant type and gives the goods id to
 * the presenter; initView then fills the views. The presenter's result reaches showUIData, which
 * passes the first MallGoodsInfo to ViewUtils.onClickGoodDetail. Taps dial the store, open a map,
 * copy the pay code or share the goods through ShareSDK.
 */
package cn.elvivan.businesstime.mall.main.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.mall.pojo.MallCashRecord;
import cn.elvivan.businesstime.common.api.mall.pojo.MallGoodsInfo;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.MapUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.dialog.ServiceShareDialog;
import cn.elvivan.businesstime.mall.main.BaseActivity;
import cn.elvivan.businesstime.mall.main.entity.TimePayStatus;
import cn.elvivan.businesstime.mall.main.in.InBaseEntity;
import cn.elvivan.businesstime.mall.main.presenter.BasePresenter;
import cn.elvivan.businesstime.mall.main.presenter.MallTimeExchangeRulerPresenter;
import cn.elvivan.businesstime.mall.main.utils.ViewUtils;
import cn.elvivan.imageserver.OSSClientHelp;
import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 单个商品详情你界面
 */
public class MallTimeExchangedDetailActivity extends BaseActivity implements OnClickListener {

	private CommonTitleBar titleBar = null;

	/**
	 * Set in initData; initView, onClick and shared all read it.
	 */
	private MallCashRecord record = null;

	private TextView orderStatus, orderNumber, orderName, orderSpend,
			orderCreate, orderCancel, orderMadeName, orderTel, orderAddr, crashCount,
			orderPayNo, mCopyText;

	private TextView mOrderShared;

	private LinearLayout mCallTel, mNavMap;

	private RelativeLayout mCopyCoder;

	private ImageView coderImg;

	private ServiceShareDialog shareDialog = null;

	/**
	 * Read from the application in initView when a record is present; shared() takes its QR code
	 * URL as the share link.
	 */
	private SysUser curUser = null;

	private LinearLayout mStatusHeader = null;

	private LinearLayout mCreateTimeLay = null;

	@Override
	public void initView() {
		titleBar = (CommonTitleBar) findViewById(R.id.order_detail_header);
		titleBar.setTitleTextColor(getResources().getColor(R.color.title_text_dark));
		titleBar.setBackgroundColor(getResources().getColor(
				R.color.title_bar_white));
		titleBar.setLeftImageSrc(R.drawable.title_back_black);
		titleBar.setTitleText(getResources().getString(R.string.exchange_detail));
		crashCount = (TextView) findViewById(R.id.crash_count);
		mCreateTimeLay = (LinearLayout)findViewById(R.id.ll_create_time);
		orderStatus = (TextView) findViewById(R.id.order_status);
		orderNumber = (TextView) findViewById(R.id.order_number);
		orderName = (TextView) findViewById(R.id.order_name);
		orderSpend = (TextView) findViewById(R.id.order_spend);
		orderCreate = (TextView) findViewById(R.id.order_create);
		orderCancel = (TextView) findViewById(R.id.order_cancel);
		orderMadeName = (TextView) findViewById(R.id.order_made_name);
		orderTel = (TextView) findViewById(R.id.order_tel);
		orderAddr = (TextView) findViewById(R.id.order_addr);
		coderImg = (ImageView) findViewById(R.id.coder_imgview);
		mCopyText = (TextView) findViewById(R.id.copy_order_text);
		// Copies the displayed pay code; orderPayNo is found further down, which works because the
		// listener only reads it at click time.
		mCopyText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				copy(orderPayNo.getText().toString(), getBaseContext());
			}
		});
		mCallTel = (LinearLayout) findViewById(R.id.call_tel);
		mCallTel.setOnClickListener(this);
		mNavMap = (LinearLayout) findViewById(R.id.nav_map);
		mNavMap.setOnClickListener(this);
		mCopyCoder = (RelativeLayout) findViewById(R.id.copy_coder);
		mCopyCoder.setOnClickListener(this);
		orderPayNo = (TextView) findViewById(R.id.order_pay_no);
		mOrderShared = (TextView) findViewById(R.id.order_shared);
		mOrderShared.setOnClickListener(this);
		if (record != null) {
			String merchantType = record.getMerchantType();
			// Merchant type "1" also has its data pushed into the views by
			// ViewUtils.setEntityToView; the explicit setters below run for every type.
			if(merchantType!=null && merchantType.equals("1")){
				ViewUtils.setEntityToView(null, record, this);
			}
			orderPayNo.setText(record.getPayCode());
			// TimePayStatus maps the numeric status to a label and to a color string, which
			// Color.parseColor turns into the text color.
			orderStatus.setText(TimePayStatus.getGoodStatus(record
					.getStatus()));
			orderStatus.setTextColor(Color.parseColor(TimePayStatus
					.getGoodStatusColor(record.getStatus())));
			orderNumber.setText(record.getOrderID() + "");
			orderName.setText(record.getGoodsName());
			orderSpend.setText(record.getTimeBean() + "");
			orderCreate.setText(record.getCreateTime());
			orderCancel.setText(record.getExpireTime());
			orderMadeName.setText(record.getStoreName());
			orderTel.setText(record.getLinkPhone());
			orderAddr.setText(record.getGetGoodsAddress());
			// The store money is rounded by Utils and placed after the yuan sign through the %1$s
			// slot.
			crashCount.setText(String.format("¥%1$s", Utils.round2StringDecimal2(record.getStoreMoney().toString())));
			ImageLoader.getInstance().displayImage(
					OSSClientHelp.getResourceURL(record.getCodeImg(), null),
					coderImg, DisplayImageOptionsConfig.options);
			curUser = MyApplication.getInstance().getCurLoginUser();
			mStatusHeader = (LinearLayout)findViewById(R.id.order_status_header);
			// Status 1 hides the status header, and status 3 hides the creation time row while any
			// other status shows it.
			if(record.getStatus()==1){
				mStatusHeader.setVisibility(View.GONE);
			}
			if(record.getStatus()==3){
				mCreateTimeLay.setVisibility(View.GONE);
			}else{
				mCreateTimeLay.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			record = (MallCashRecord) intent.getSerializableExtra("order");
			record.getGoodsName();
			String type = record.getMerchantType();
			// Merchant type "1" keeps scroll_view and hides scroll_view_2; any other type,
			// including null, keeps scroll_view_2 and hides scroll_view.
			if(type!=null && type.equals("1")){
				NestedScrollView scrollView = (NestedScrollView)findViewById(R.id.scroll_view_2);
				scrollView.setVisibility(View.GONE);
			}else{
				NestedScrollView scrollView = (NestedScrollView)findViewById(R.id.scroll_view);
				scrollView.setVisibility(View.GONE);
			}
		}

		// The goods id goes to the presenter as a string; the instanceof check matches the
		// presenter built in createPresenter.
		if (record != null
				&& mPresenter instanceof MallTimeExchangeRulerPresenter) {
			MallTimeExchangeRulerPresenter presenter = (MallTimeExchangeRulerPresenter) mPresenter;
			presenter.setGoodID(record.getGoodsId() + "");
		}
	}

	@Override
	public int getLayoutID() {
		return R.layout.time_exchanged_detail;
	}

	@Override
	protected BasePresenter createPresenter() {
		return new MallTimeExchangeRulerPresenter<MallTimeExchangedDetailActivity>(
				this);
	}

	@Override
	public void showUIData(List<InBaseEntity> entity) {
		// Only the first entity is used, and an empty or null list does nothing.
		if (entity != null && entity.size() > 0) {
			MallGoodsInfo ruler = (MallGoodsInfo) entity.get(0);
			if (ruler != null) {
				ViewUtils.onClickGoodDetail(this, ruler);
			}
		}
	}

	@Override
	public void showUIDataFail(String tKey, int state , String result) {

	}
	
	
	public void hideLoad() {
		super.hideLoad();
	}

	public void showLoad() {
		super.showLoad();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.call_tel:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			// The store phone is prefixed with tel: and handed to the dialer, which shows the
			// number without placing the call.
			intent.setData(Uri.parse("tel:" + record.getLinkPhone().toString()));
			startActivity(intent);
			break;
		case R.id.nav_map:
			// Both coordinates must be positive, so a latitude of 0 or a negative longitude shows
			// the no-coordinates toast instead of the map.
			if (record.getLatitude() > 0 && record.getLongitude() > 0) {
				MapUtils.showMap(this, record.getLatitude() + "",
						record.getLongitude() + "",
						Utils.replaceNullToEmpty(record.getGetGoodsAddress()));
			} else {
				Utils.showToast("未获取到坐标信息，无法导航", this);
			}
			break;
		case R.id.order_shared:
			shared();
			break;
		default:
			break;
		}
	}

	private void shared() {
		String title = getString(R.string.time_exchange);
		String imageUrl = OSSClientHelp.getResourceURL(
				record.getGoodsImg(), null);
		String url = curUser.getExtentQrCodeUrl();
		String content = String.format(getString(R.string.graon_text2),
				record.getGoodsName());
		// ShareSDK is initialised before the share sheet is shown, with the goods name filled into
		// the share text and the goods image as its picture.
		ShareSDK.initSDK(this);
		CtrlUtils.showShare(this, title, content, imageUrl, url,null);
	}

	@SuppressWarnings("deprecation")
	public static void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
		Utils.showToast("已复制到系统剪贴板", context);
	}
}

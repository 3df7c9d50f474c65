/*
 * Shows one store's detail screen: it reads the store id from the launching extras, fetches the
 * store detail with a background request, and then fills the header images, opening days, address,
 * phone, comment summary and service list. Request callbacks come in through INetRequestListener
 * and are turned into handler messages (1 and 2 for the detail query, 3 and 4 for collect or
 * un-collect), which MyHandle turns into view changes. The service list adapter reports quantity
 * changes through a cart listener that recomputes the chosen services, the unit count and two
 * price totals; the buy button later passes these to order confirmation. A local login broadcast
 * re-runs controlView, which hides the chat, collect and buy controls when the logged-in user owns
 * the shop and records this in the static isSelfStore flag.
 */
package cn.elvivan.businesstime.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.appraisal.StoreAppraisalActivity;
import cn.elvivan.businesstime.buyers.utils.BuyUitl;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.activity.PicturePreviewFullScreenActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.store.QueryStoreDetailThread;
import cn.elvivan.businesstime.common.api.store.StoreCancelOrSaveServiceThread;
import cn.elvivan.businesstime.common.bean.ServiceWorks;
import cn.elvivan.businesstime.common.bean.ShopComments;
import cn.elvivan.businesstime.common.bean.ShopData;
import cn.elvivan.businesstime.common.bean.ShopServices;
import cn.elvivan.businesstime.common.bean.StoreDetail;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.MoneyCalculate;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.ScreenUtils;
import cn.elvivan.businesstime.common.utils.StoreUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.CommonUserGrade;
import cn.elvivan.businesstime.common.widgets.ExpandListView;
import cn.elvivan.businesstime.common.widgets.MyScrollView;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.common.widgets.viewpageindicator.CirclePageIndicator;
import cn.elvivan.businesstime.guidence.FunctionGuidenceAdapter;
import cn.elvivan.businesstime.near.bean.NearServiceBean;
import cn.elvivan.businesstime.near.bean.StoreDetailBean;
import cn.elvivan.businesstime.order.activity.OrderConfirmActivity;
import cn.elvivan.businesstime.store.adapter.StoreServiceListAdapter;
import cn.elvivan.chat.chatui.activity.BaiduMapActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 店铺详情
 */
public class StoreDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener,INetRequestListener {
	// 全局变量
	public static boolean isSelfStore = false;
	/**
	 * Set when the launching extras contain the FromMineCollect key; after a successful un-collect
	 * it makes the handler broadcast this store's id to the collection list.
	 */
	private boolean isFromMineCollect = false;
	/**
	 * Id of the store this screen shows, used by the chat, collect and buy actions.
	 */
	private String storeId;
	// 静态变量
	public static StoreDetailActivity storeDetailActivity;

	// 线程
	private QueryStoreDetailThread queryStoreDetailThread;
	/**
	 * Created on the first collect tap and reused after that; the handler reads its operation type
	 * to tell a collect result from an un-collect result.
	 */
	private StoreCancelOrSaveServiceThread cancelOrSaveServiceThread;

	/**
	 * Image views for the pager of the service detail dialog, cleared and rebuilt by
	 * initServiceDetailImageView each time a dialog opens.
	 */
	private List<View> views = new ArrayList<View>();
	public ScrollView dialogLinearLayout;
	private NiftyDialogBuilder builder;
	private Context context;
	/**
	 * Receives the request results as messages; cases 1 to 4 in MyHandle match the what codes set
	 * in onNetApiSuccess and onNetApiFail.
	 */
	private MyHandle handle;
	// 功能控件
	private CommonTitleBar ctb_store_head;
	// head
	private RelativeLayout rl_store_headimg;
	private RelativeLayout rl_xuanfu_head;
	private MyScrollView sv_store_detail;
	ViewPager vp_store_image_detail;
	CirclePageIndicator cpi_circle_store_image_indicator;
	/**
	 * Header image URLs at the 720×512 style; the whole list goes to the full-screen preview so it
	 * can page through every image.
	 */
	private ArrayList<String> storeImagePath;
	private List<View> storeImagViewList = new ArrayList<View>();
	private FunctionGuidenceAdapter storeImageAdapter;
	private FunctionGuidenceAdapter vpAdapter;

	// 列表展示控件
	private ImageView iv_store_back; // 返回按钮
	private ImageView iv_store_communicate; // 聊天按钮
	private ImageView iv_store_share; // 分享按钮
	private ImageView iv_store_shop_pic; // 店铺认证标识
	private ImageView iv_store_collect; // 收藏按钮
	private ImageView iv_check1;
	private ImageView iv_check2;
	private ImageView iv_check3;
	private ImageView iv_check4;
	private ImageView iv_check5;
	private ImageView iv_check6;
	private ImageView iv_check7;
	private TextView tv_store_auth; // 实名认证
	private TextView tv_store_name; // 店铺名称
	private TextView tv_sotre_distance; // 店铺距离
	private TextView tv_store_servicetime; // 服务时间
	private TextView tv_week1;
	private TextView tv_week2;
	private TextView tv_week3;
	private TextView tv_week4;
	private TextView tv_week5;
	private TextView tv_week6;
	private TextView tv_week7;
	private TextView tv_store_service_line; // 店铺服务线条
	private TextView tv_store_eval_sum; // x条评价
	private TextView tv_store_eval_content; // 用户评论
	private TextView tv_store_desc; // 店铺介绍
	private TextView tv_store_detail_count; // 订单数量

	private TextView tv_store_buy_count; // 订单金额

	private TextView tv_store_detail_phone; // 联系方式
	private CommonUserGrade cug_store_credit; // 展示型等级标签view
	private LinearLayout lv_store_goeval;// 评价入口
	private ExpandListView lv_store_service;
	private LinearLayout ll_store_detail_address; // 地址线性
	private TextView tv_store_detail_address; // 地址详情
	private LinearLayout ll_store_detail_phone; // 联系方式线行
	// 底部购买
	private RelativeLayout rl_store_buy;
	private Button btn_store_buy;
	// 数据变量
	private StoreDetail storeDetail;
	/**
	 * Services from the detail answer; the cart listener reads each one's buy sum from this same
	 * list.
	 */
	private ArrayList<ShopServices> shopServiceList;
	private StoreServiceListAdapter ssListAdapter;
	private ShopData shopData;
	private ShopComments shopComment;
	/**
	 * Services whose quantity is above zero, rebuilt on every cart change; it stays null until the
	 * first change, and the buy button treats null like an empty list.
	 */
	private ArrayList<ShopServices> buyServiceList;
	/**
	 * Comma-joined service ids built in initFunc; for example ids 5, 8 and 9 give "5,8,9".
	 */
	private StringBuilder builderServiceIds;
	// 广播接收器
	private static LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver mReceiver;

	// 下单关联的数据
	private BuyUitl buyuitl;
	/**
	 * Total units across all services, summed by the cart listener and sent to order confirmation
	 * as buyNumber.
	 */
	private int buy_total;

	/**
	 * Total with each service's first unit at its first price; sent to order confirmation as
	 * OrderTotal.
	 */
	private BigDecimal buyTotalPrice;

	/**
	 * Total with every unit at its unit price; it is shown in the buy bar, checked against the
	 * order limits and sent as OrderTotal_Original. It stays null until the first cart change,
	 * just like buyServiceList.
	 */
	private BigDecimal buyOriginalTotalPrice;

	/**
	 * Reset to -1 when the dialog is dismissed, so a row can be opened again only after its dialog
	 * has closed.
	 */
	private int currentServiceDetail = -1;// 当前弹窗展示的服务位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_detail);
		// Publishes this instance through the static field; onDestroy clears the field only if it
		// still points here, so a newer instance keeps its reference.
		storeDetailActivity = this;
		this.context = this;
		handle = new MyHandle((StoreDetailActivity) context);
		// Helper for the login prompt and for opening chat; it is handed the decor view of this
		// window.
		buyuitl = new BuyUitl(this, getWindow().getDecorView());
		builderServiceIds = new StringBuilder();
		// The login receiver is registered before the request starts, so a login during loading
		// still reaches controlView.
		registerBroadCast();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			storeId = bundle.getString("storeId");
			// Only the presence of the key matters; its value is never read.
			if (bundle.containsKey("FromMineCollect"))
				isFromMineCollect = true;
		}
		// initView must come first because the handler and initFunc write into the views it looks
		// up.
		initView();
		initData();
	}

	private void registerBroadCast() {
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("intent_action_login_success");
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Re-checks ownership after a login; if the detail has not arrived yet, shopData
				// is null and the visitor layout is applied.
				controlView();
			}
		};
		localBroadcastManager.registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver added in registerBroadCast so the manager keeps no reference to
		// this finished screen.
		if (localBroadcastManager != null && mReceiver != null)
			localBroadcastManager.unregisterReceiver(mReceiver);
		if (storeDetailActivity == this)
			storeDetailActivity = null;
		super.onDestroy();
	}

	private void initData() {
		queryStoreDetailThread();
	}

	public void onResume() {
		super.onResume();
	}

	/**
	 * 方法作用: 控制头部视图的显示
	 */
	private void controlView() {
		SysUser sysUser = MyApplication.getInstance().getCurLoginUser();
		// The shop counts as the user's own when its shop id equals the logged-in user's id; the
		// owner then gets no collect, chat or buy controls.
		if (sysUser != null && shopData != null
				&& shopData.getShopId().equals(MyApplication.getInstance().getCurLoginUser().getUserId())) {
			iv_store_collect.setVisibility(View.INVISIBLE);
			iv_store_communicate.setVisibility(View.INVISIBLE);
			rl_store_buy.setVisibility(View.GONE);
			isSelfStore = true;
			// The share icon is pinned to the right edge in both branches with the same size and
			// top margin; only the right margin dimension differs, because the other header icons
			// are hidden for the owner.
			int weidth = (int) getResources().getDimension(2131099727);
			int marginRight = (int) getResources().getDimension(2131099703);
			int marginTop = (int) getResources().getDimension(2131099703);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(weidth, weidth);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// 设置(int left, int top, int right, int bottom)
			lp.setMargins(0, marginTop, marginRight, 0);
			iv_store_share.setLayoutParams(lp);
		} else {
			// Visitors, logged-out users and the case with no shop data yet all take this branch.
			isSelfStore = false;
			iv_store_collect.setVisibility(View.VISIBLE);
			iv_store_communicate.setVisibility(View.VISIBLE);
			rl_store_buy.setVisibility(View.VISIBLE);
			int weidth = (int) getResources().getDimension(2131099727);
			int marginRight = (int) getResources().getDimension(2131099732);
			int marginTop = (int) getResources().getDimension(2131099703);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(weidth, weidth);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// 设置(int left, int top, int right, int bottom)
			lp.setMargins(0, marginTop, marginRight, 0);
			iv_store_share.setLayoutParams(lp);
		}
	}

	/**
	 * 方法作用: 初始化控件
	 */
	private void initView() {
		ctb_store_head = (CommonTitleBar) findViewById(R.id.ctb_store_head);
		rl_store_headimg = (RelativeLayout) findViewById(R.id.rl_store_headimg);
		rl_xuanfu_head = (RelativeLayout) findViewById(R.id.rl_xuanfu_head);
		// The header is two fifths of the screen height, with integer division first; for example
		// 1920 / 5 * 2 = 768, and 1921 gives the same 768.
		int height = ScreenUtils.getScreenHeight(this) / 5 * 2;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height);
		rl_store_headimg.setLayoutParams(lp);
		sv_store_detail = (MyScrollView) findViewById(R.id.sv_store_detail);
		// Kept hidden until the detail answer arrives; case 1 of the handler makes it visible.
		sv_store_detail.setVisibility(View.INVISIBLE);
		vp_store_image_detail = (ViewPager) findViewById(R.id.vp_store_image_detail);
		cpi_circle_store_image_indicator = (CirclePageIndicator) findViewById(R.id.cpi_circle_store_image_indicator);
		iv_store_back = (ImageView) findViewById(R.id.iv_store_back);
		iv_store_communicate = (ImageView) findViewById(R.id.iv_store_communicate);
		iv_store_share = (ImageView) findViewById(R.id.iv_store_share);
		iv_store_shop_pic = (ImageView) findViewById(R.id.iv_store_shop_pic);
		tv_store_name = (TextView) findViewById(R.id.tv_store_name);
		iv_store_collect = (ImageView) findViewById(R.id.iv_store_collect);
		cug_store_credit = (CommonUserGrade) findViewById(R.id.cug_store_credit);
		tv_store_auth = (TextView) findViewById(R.id.tv_store_auth);
		tv_store_servicetime = (TextView) findViewById(R.id.tv_store_servicetime);
		tv_sotre_distance = (TextView) findViewById(R.id.tv_sotre_distance);
		tv_week1 = (TextView) findViewById(R.id.tv_week1);
		tv_week2 = (TextView) findViewById(R.id.tv_week2);
		tv_week3 = (TextView) findViewById(R.id.tv_week3);
		tv_week4 = (TextView) findViewById(R.id.tv_week4);
		tv_week5 = (TextView) findViewById(R.id.tv_week5);
		tv_week6 = (TextView) findViewById(R.id.tv_week6);
		tv_week7 = (TextView) findViewById(R.id.tv_week7);
		iv_check1 = (ImageView) findViewById(R.id.iv_check1);
		iv_check2 = (ImageView) findViewById(R.id.iv_check2);
		iv_check3 = (ImageView) findViewById(R.id.iv_check3);
		iv_check4 = (ImageView) findViewById(R.id.iv_check4);
		iv_check5 = (ImageView) findViewById(R.id.iv_check5);
		iv_check6 = (ImageView) findViewById(R.id.iv_check6);
		iv_check7 = (ImageView) findViewById(R.id.iv_check7);
		lv_store_service = (ExpandListView) findViewById(R.id.lv_store_service);
		tv_store_service_line = (TextView) findViewById(R.id.tv_store_service_line);
		tv_store_eval_sum = (TextView) findViewById(R.id.tv_store_eval_sum);
		tv_store_eval_content = (TextView) findViewById(R.id.tv_store_eval_content);
		lv_store_goeval = (LinearLayout) findViewById(R.id.lv_store_goeval);
		tv_store_desc = (TextView) findViewById(R.id.tv_store_desc);
		tv_store_detail_count = (TextView) findViewById(R.id.tv_store_detail_count);
		tv_store_buy_count = (TextView) findViewById(R.id.tv_store_buy_count);
		ll_store_detail_address = (LinearLayout) findViewById(R.id.ll_store_detail_address);
		tv_store_detail_address = (TextView) findViewById(R.id.tv_store_detail_address);
		ll_store_detail_phone = (LinearLayout) findViewById(R.id.ll_store_detail_phone);
		tv_store_detail_phone = (TextView) findViewById(R.id.tv_store_detail_phone);
		ll_store_detail_address.setOnClickListener(this);
		ll_store_detail_phone.setOnClickListener(this);

		// 预约按钮
		rl_store_buy = (RelativeLayout) findViewById(R.id.rl_store_buy);
		btn_store_buy = (Button) findViewById(R.id.btn_store_buy);
		// 购买总价 默认为0
		buyTotalPrice = new BigDecimal(0);
        // 绑定监听器
		iv_store_collect.setOnClickListener(this);
		iv_store_back.setOnClickListener(this);
		iv_store_share.setOnClickListener(this);
		iv_store_communicate.setOnClickListener(this);
		lv_store_goeval.setOnClickListener(this);
		btn_store_buy.setOnClickListener(this);
	}

	private void initFunc() {
		// Called from the handler once storeDetail is set; with no shop data the screen shows a
		// toast and closes.
		shopData = storeDetail.getShopData();
		if (shopData != null) {
            shopServiceList = storeDetail.getShopServicesList();
			// Joins the service ids, adding a comma after every id except the last.
			for (int i = 0; i < shopServiceList.size(); i++) {
				builderServiceIds.append(shopServiceList.get(i).getServiceId());
				if (i < shopServiceList.size() - 1)
					builderServiceIds.append(",");
			}
			ctb_store_head
					.setTitleText(Utils.replaceNullToEmpty(shopData.getShopName()));
			// Runs before the service adapter is built, so the isSelfStore value passed to the
			// adapter already reflects this shop.
			controlView();
			shopComment = storeDetail.getShopComments();
			storeImagePath = shopData.getShopImgList(ImageStyle.E_720w_512h.getName());// 门面照片
			if (storeImagePath != null) {
				storeImagViewList.clear();
				for (int i = 0; i < storeImagePath.size(); i++) {
					ImageView iv = new ImageView(this);
					// Each image is tagged with its index so the shared click code can open the
					// preview at the page that was tapped.
					iv.setTag(R.id.vp_store_image_detail, i);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ImageViewUtil.setIamgeView(this, iv, storeImagePath.get(i));
					iv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(StoreDetailActivity.this,
									PicturePreviewFullScreenActivity.class);
							intent.putExtra(
									"picture_preview_key",
									storeImagePath);
							intent.putExtra(
									"picture_preview_index_key",
									Integer.parseInt(v.getTag(R.id.vp_store_image_detail)
											.toString()));
							startActivity(intent);
						}
					});
					storeImagViewList.add(iv);
				}
			}
			// The guidance adapter is given a title array of the same length with all entries
			// null.
			storeImageAdapter = new FunctionGuidenceAdapter(storeImagViewList, new String[storeImagViewList.size()]);
			vp_store_image_detail.setAdapter(storeImageAdapter);
			cpi_circle_store_image_indicator.setViewPager(vp_store_image_detail);
			// The page indicator shows only when there are two or more images.
			cpi_circle_store_image_indicator.setVisibility(storeImagViewList
							.size() > 1 ? View.VISIBLE : View.INVISIBLE);
			setStoreContent();
			ssListAdapter = new StoreServiceListAdapter(this, shopServiceList, false,isSelfStore);
			lv_store_service.setAdapter(ssListAdapter);
			lv_store_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
					// A tap on the row whose dialog is already open is ignored; the dismiss
					// listener sets the marker back to -1.
					if(position!=currentServiceDetail){
						currentServiceDetail = position;
						showServiceDetailDialog(position);
					}
				}
			});
			// Hides both the list and its divider line when the shop has no services.
			if (shopServiceList == null || shopServiceList.size() < 1) {
				lv_store_service.setVisibility(View.GONE);
				tv_store_service_line.setVisibility(View.GONE);
			} else {
				lv_store_service.setVisibility(View.VISIBLE);
				tv_store_service_line.setVisibility(View.VISIBLE);
			}
			// Every quantity change recomputes the chosen list, the unit count and both totals
			// from scratch over the whole service list, rather than adjusting by the change.
			ssListAdapter
					.setOnShoppingCartListener(new StoreServiceListAdapter.ShoppingCartListener() {

						@Override
						public void shoppingCart() {
							// 计算 点击加号将其增加
							buyServiceList = new ArrayList<ShopServices>();
							buy_total = 0;
							buyTotalPrice = new BigDecimal(0);
							buyOriginalTotalPrice = new BigDecimal(0);
							for (int i = 0; i < shopServiceList.size(); i++) {
								ShopServices shopService = shopServiceList
										.get(i);
								int buyS = shopService.getBuySum();
								if (buyS > 0) {
									buyServiceList.add(shopService);
								}
								// Services with zero quantity still pass through here and add
								// nothing to either total.
								buy_total += buyS;
								BigDecimal money;
								// The first unit is charged at the first price (the unit price where
								// it has none, 0, as the service dialog reads it) and the rest at the
								// unit price. For example, 3 bought at unit price 30 with first
								// price 20 gives 30 × 2 + 20 = 80.
								if (buyS > 0) {
									// 首件按首次价格计算，其余按单价计算
									money=MoneyCalculate.multiply(shopService.getServiceUnitPrice(), new BigDecimal(buyS-1)).add(shopService.getFirstPrice().doubleValue()!=0?shopService.getFirstPrice():shopService.getServiceUnitPrice());
									buyTotalPrice = buyTotalPrice.add(money);
								}
								// The original total charges every unit at the unit price; the
								// earlier example, 3 units at 30, gives 90 here against 80 with
								// the first price.
								money= MoneyCalculate.multiply(shopService.getServiceUnitPrice(), new BigDecimal(buyS));
								buyOriginalTotalPrice = buyOriginalTotalPrice.add(money);
							}
							// The bar shows the unit count and the original total rounded to two
							// decimals, not the discounted total.
							tv_store_detail_count.setText(String.valueOf(buy_total));
							tv_store_buy_count.setText(String.format("￥%s",
									Utils.round2StringDecimal2(buyOriginalTotalPrice)));
						}

						@Override
						public void shareService(int positon) {
						}
					});
			// The comment count is formatted into a string resource; the last comment, or a
			// placeholder string when it is empty, is shown with a colour that depends on which
			// one is used.
			tv_store_eval_sum.setText(String.format(getResources().getString(2131231628),shopComment.getCommentsNumber()));
			tv_store_eval_content.setText(Utils.replaceNullToEmpty(shopComment.getLastComment(), context.getResources().getString(2131231631)));
			tv_store_eval_content.setTextColor(context.getResources().getColor(Utils.isEmpty(shopComment.getLastComment()) ? 2131361951 : 2131361908));
			tv_store_desc.setText(shopData.getShopIntroduction());
			sv_store_detail
					.setScrollViewListener(new MyScrollView.ScrollViewListener() {

						@Override
						public void onScrollChanged(ScrollView scrollView,
								int x, int y, int oldx, int oldy) {
							// Once the scroll passes 100 pixels, the title bar replaces the
							// floating header; at 100 or less the floating header shows again.
							if (y > 100) {
								ctb_store_head.setVisibility(View.VISIBLE);
								rl_xuanfu_head.setVisibility(View.INVISIBLE);
							} else {
								ctb_store_head.setVisibility(View.INVISIBLE);
								rl_xuanfu_head.setVisibility(View.VISIBLE);
							}
						}
					});
		} else {
			// A detail answer with no shop data closes the screen after the toast.
			Utils.showToast("获取店铺信息失败", context);
			finish();
		}
	}

    /**
     * Rebuilds the dialog's image views at the 400×400 style; a null service or a null image list
     * leaves the list empty, so the pager has no pages and the indicator is hidden.
     */
    public void initServiceDetailImageView(ShopServices sService) {
        views.clear();
        ArrayList<String> imagePath = null;
        if (sService == null)
            imagePath = null;
        else
            imagePath = sService.getServiceImgList(ImageStyle.E_400w_400h.getName());
        if (imagePath != null) {
            for (int i = 0; i < imagePath.size(); i++) {
                ImageView iv = new ImageView(this);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageViewUtil.setRoundIamgeView4(this, iv, imagePath.get(i));
                views.add(iv);
            }
        }
    }
	/**
	 * 弹出服务详情对话框
	 */
	private void showServiceDetailDialog(final int pos) {
		// A new layout is inflated on every call, so each dialog starts from fresh views.
		builder = NiftyDialogBuilder.getInstance(this);
		dialogLinearLayout =  (ScrollView)LayoutInflater.from(this).inflate(R.layout.view_store_detail, null);
		final ShopServices sService = shopServiceList.get(pos);
		ViewPager vp_store_service_detail = (ViewPager) dialogLinearLayout
				.findViewById(R.id.vp_store_service_detail);
		CirclePageIndicator cpi_circle_page_indicator = (CirclePageIndicator) dialogLinearLayout
				.findViewById(R.id.cpi_circle_page_indicator);
		initServiceDetailImageView(sService);
		// 调整大小
		RelativeLayout rl_store_service_detail = (RelativeLayout) dialogLinearLayout
				.findViewById(R.id.rl_store_service_detail);
		// The image area is square: screen width minus twice a margin dimension, used for both
		// width and height.
		int width = (int) (ScreenUtils.getScreenWidth(context) - getResources()
				.getDimension(2131099669) * 2);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,
				width);
		rl_store_service_detail.setLayoutParams(lp);
		vpAdapter = new FunctionGuidenceAdapter(views, new String[views.size()]);
		vp_store_service_detail.setAdapter(vpAdapter);
		cpi_circle_page_indicator.setViewPager(vp_store_service_detail);
		cpi_circle_page_indicator.setVisibility(views.size() > 1 ? View.VISIBLE
				: View.INVISIBLE);
		TextView tv_title = ViewHolder.get(dialogLinearLayout,
				R.id.tv_store_service_title);
		tv_title.setText(sService.getServiceName());
		TextView tv_service_content = ViewHolder.get(dialogLinearLayout,
				R.id.tv_service_content);
		StoreUtils.setServiceIntroduction(tv_service_content,
				sService.getServiceIntroduction());
		TextView tv_old_price = ViewHolder.get(dialogLinearLayout,
				R.id.tv_old_price);
		// The first price shows only when it is non-zero and differs from the unit price; for
		// example first 20 and unit 30 shows both, while a first price of 0 or 30 hides it.
		if(sService.getFirstPrice().doubleValue()!=sService.getServiceUnitPrice().doubleValue()&&sService.getFirstPrice().doubleValue()!=0){//两个价格不同,显示首次价格
			ViewHolder.get(dialogLinearLayout,
					R.id.tv_new_price).setVisibility(View.VISIBLE);
		 StoreUtils.setServiceNewPrice((TextView)ViewHolder.get(dialogLinearLayout,R.id.tv_new_price), this, sService.getFirstPrice(),sService.getUnitSignStr(this));
		}else{
			ViewHolder.get(dialogLinearLayout,
					R.id.tv_new_price).setVisibility(View.INVISIBLE);
		}
		// The unit price is always shown, with its unit sign.
		StoreUtils.setServiceOldPrice(
				tv_old_price,
				context,
				sService.getServiceUnitPrice(),sService.getUnitSignStr(this));

		((TextView) ViewHolder.get(dialogLinearLayout, R.id.tv_service_buy_count))
				.setText(String.format("%d人付款",
						sService.getBuyNumber()));
		// The dialog has no title or message, fades in over 200 ms and closes on a touch outside
		// it.
		builder.withTitle(null).withMessage(null).withRound(true)
				.withDuration(200).withEffect(Effectstype.Fadein)
				.isCancelableOnTouchOutside(true);
		// A tap anywhere on the content closes the dialog as well.
		dialogLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();

			}
		});
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
                // Clearing the marker lets the same row open its dialog again.
                currentServiceDetail=-1;
			}
		});
		builder.setCustomView(dialogLinearLayout, context);
		builder.show();
	}

	/**
	 * 设置星期的选中状态
	 */
	public void setWeekSelectTime(TextView weekTemp, ImageView ivCheck,boolean isSelected) {
		// Passing false deselects the day text but never hides the check icon; only true changes
		// the icon.
		weekTemp.setSelected(isSelected);
        if(isSelected){
            ivCheck.setVisibility(View.VISIBLE);
        }
	}

	/**
	 * 方法作用: 设置店铺内容
	 */
	private void setStoreContent() {
		// Identity state 0 selects the badge; every other value leaves it unselected.
		iv_store_shop_pic
				.setSelected(shopData.getShopIdentityState() == 0 ? true : false);
		tv_store_name.setText(Utils.replaceNullToEmpty(shopData.getShopName()));

		// Reads storeDetail, so it must run after the handler has stored the answer.
		setCollectView();
		cug_store_credit.showGradeMessage(shopData.getCreditRating(), true); // 会员状态、分数
		
		
		// The service time range comes from the first entry alone.
		List<ServiceWorks> weekList=shopData.getShopServiceTimeList();// 星期展示
		
		if(weekList!=null&&weekList.size()>0){
			tv_store_servicetime.setText(String.format("%s-%s", shopData.getShopServiceTimeList().get(0).getStart_Time(),shopData.getShopServiceTimeList().get(0).getEnd_Time()));
		}
		// The first seven entries map in order to the seven day views; any further entries fall to
		// the default case, and with fewer entries the remaining days stay untouched.
		for(int i=0;weekList!=null&&i<weekList.size();i++){
			switch (i) {
			case 0:
				setWeekSelectTime(tv_week1, iv_check1, weekList.get(0).getSelected());
				break;
				
			case 1:
				setWeekSelectTime(tv_week2, iv_check2, weekList.get(1).getSelected());
				break;
			
			case 2:
				setWeekSelectTime(tv_week3, iv_check3, weekList.get(2).getSelected());
				break;
			case 3:
				setWeekSelectTime(tv_week4, iv_check4, weekList.get(3).getSelected());
				break;
			case 4:
				setWeekSelectTime(tv_week5, iv_check5, weekList.get(4).getSelected());
				break;

			case 5:
				setWeekSelectTime(tv_week6, iv_check6, weekList.get(5).getSelected());
				break;
			case 6:
				setWeekSelectTime(tv_week7, iv_check7, weekList.get(6).getSelected());
				break;
			default:
				break;
			}
		}
		// The distance is rounded and formatted into a string resource.
		tv_sotre_distance.setText(String.format(getResources().getString(
				2131231627),Utils.round2String(shopData.getDistance())));
		// The displayed address is the located address followed by the written address, with null
		// parts shown as empty.
		tv_store_detail_address.setText(Utils.replaceNullToEmpty(shopData
				.getShopLocationAddress()) + Utils.replaceNullToEmpty(shopData.getShopWriteAddress()));// 地址组合
		// The customer service number is used when present; otherwise the seller's mobile number
		// is shown.
		String customerServiceNumber = shopData.getCustomerServiceNumber();
		if (Utils.isEmpty(customerServiceNumber))
			tv_store_detail_phone.setText(Utils.replaceNullToEmpty(shopData
					.getSellerMobilePhone()));
		else
			tv_store_detail_phone.setText(customerServiceNumber);
	}

	private void setCollectView() {
		// Collection state 1 shows the collected icon; any other value shows the uncollected one.
		iv_store_collect.setImageDrawable(getResources().getDrawable(
				(1 == storeDetail.getShopCollectionState()) ? R.drawable.ic_store_collected
						: R.drawable.ic_store_uncollected));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_store_back:
			finish();
			break;
		case R.id.iv_store_communicate: // 聊天
			// Chat opens only when the shop has at least one image, and the first image URL is
			// passed along with the store id and shop name.
			if(shopData.getShopImgList()!=null&&shopData.getShopImgList().size()>0)
	            buyuitl.goToChat(storeId, shopData.getShopImgList().size()>0?shopData
			                .getShopImgList().get(0):"", shopData.getShopName(),"",0);
			break;
		case R.id.iv_store_share: // 分享
			showShare();
			break;
		case R.id.iv_store_collect: // 收藏
			cancelOrSaveService();
			break;
		case R.id.lv_store_goeval: // 评价
			Intent evalIntent = new Intent(this, StoreAppraisalActivity.class);
			Bundle bundle = new Bundle();
			// The appraisal screen gets the shop id under the UserId key.
			bundle.putString("UserId", shopData.getShopId());
			evalIntent.putExtras(bundle);
			startActivity(evalIntent);
			break;
		case R.id.ll_store_detail_address: // 地址,跳转百度地图
			// The map opens only when both latitude and longitude are above zero, and it gets the
			// same joined address text.
			if(shopData.getShopLatitude()>0&&shopData.getShopLongitude()>0){
						Intent intent = new Intent(this, BaiduMapActivity.class);
						intent.putExtra("latitude", shopData.getShopLatitude());
						intent.putExtra("longitude", shopData.getShopLongitude());
						intent.putExtra("address", Utils.replaceNullToEmpty(shopData.getShopLocationAddress()) + Utils.replaceNullToEmpty(shopData.getShopWriteAddress()));
						startActivity(intent);
					}else{
						Utils.showToast("未获取到坐标信息，无法导航", context);
					}

			break;
		case R.id.ll_store_detail_phone: // 拨打电话
			 // Dials whatever the phone row shows; ACTION_DIAL only opens the dialer and does not
			 // place the call.
			 if(!Utils.isEmpty(tv_store_detail_phone.getText().toString())){
				 Intent intent = new Intent();
	      	     intent.setAction(Intent.ACTION_DIAL);
	      	     intent.setData(Uri.parse("tel:"+tv_store_detail_phone.getText().toString()));
	             startActivity(intent);
	          }
			break;
		case R.id.btn_store_buy: // 预约购买界面
			// Shop state 2 blocks buying, as does the disabled flag below; both checks come before
			// the login check.
			if(shopData.getShopState()==2){
				Utils.showToast("该店铺目前已关闭，暂时不能购买服务", context);
				break;
			}
			if(shopData.getShopDisable()==ShopData.SHOP_DISABLE){
				Utils.showToast("该店铺目前已被禁止，暂时不能购买服务", context);
				return;
			}
			// 判断是否登录,是否完善信息
			if (!MyApplication.getInstance().islogin()) {
				// A logged-out user is prompted to log in, and the profile check must pass next.
				buyuitl.TipToLogin();
				return;
			}
			if (!Utils.queryAndCompleteInformation(context))
				return;
			// 判断是否有购买的服务
			if (buyServiceList != null && buyServiceList.size() > 0) {
				// Both limits are checked against the original total; for example with a limit of
				// 5000, a total of 5000.01 is refused and exactly 5000 passes.
				if(buyOriginalTotalPrice.doubleValue()<=0){
					Utils.showToast("订单总金额不能小于等于0",this);
					return;
				}
				if(AppUtils.getPriceLimitDouble(this)<buyOriginalTotalPrice.doubleValue()){
					Utils.showToast(String.format("订单总金额不能大于%d",AppUtils.getPriceLimit(this)),this);
					return;
				}
				Intent intent = new Intent(this, OrderConfirmActivity.class);
				Bundle bundles = new Bundle();
				// order confirmation reads the services and the shop as the near store page hands them on
				ArrayList<NearServiceBean> buyList = new ArrayList<NearServiceBean>();
				// Each chosen service is copied into the bean type that order confirmation reads,
				// with its buy sum as the sell count.
				for (ShopServices bought : buyServiceList) {
					NearServiceBean service = new NearServiceBean();
					service.setServiceId(bought.getServiceId());
					service.setServiceName(bought.getServiceName());
					service.setServiceUnit(bought.getServiceUnit());
					service.setServiceUnitPrice(bought.getServiceUnitPrice());
					service.setServiceSalePrice(bought.getServiceSalePrice());
					service.setSellNum(bought.getBuySum());
					buyList.add(service);
				}
				bundles.putSerializable("buyServiceList", buyList);
				// The shop id is the id this screen was opened with.
				StoreDetailBean shop = new StoreDetailBean();
				shop.setShopId(storeId);//设置店铺id
				shop.setShopName(shopData.getShopName());
				bundles.putSerializable("shopData", shop);
				bundles.putInt("buyNumber", buy_total);
				// Both totals are sent as BigDecimal strings, so the scale from the calculation is
				// kept.
				bundles.putString("OrderTotal", String.valueOf(buyTotalPrice));
				bundles.putString("OrderTotal_Original", String.valueOf(buyOriginalTotalPrice));
				intent.putExtras(bundles);
				startActivity(intent);
			} else
				Utils.showToast("请先添加购买的服务", context);
			break;
		default:
			break;
		}
	}

	@Override
	public void onNetApiStart(String tKey) {

	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj,String message) {
		// Results are routed by thread key: the detail query gives codes 1 and 2, the collect
		// request gives 3 and 4, and other keys are dropped.
		if (queryStoreDetailThread != null&&tKey.equals(queryStoreDetailThread.getThreadKey())) {
			Message msg = handle.obtainMessage();
			msg.what = 1;
			msg.obj = obj;
			handle.sendMessage(msg);
		} else {
			if (cancelOrSaveServiceThread != null&&cancelOrSaveServiceThread.getThreadKey().equals(tKey)) {
				Message msg = handle.obtainMessage();
				msg.what = 3;
				handle.sendMessage(msg);
			}
		}
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
		if (queryStoreDetailThread != null&&tKey.equals(queryStoreDetailThread.getThreadKey())) {
			// The error message goes along so the handler can map it to a status text.
			Message msg = new Message();
			msg.what = 2;
			msg.obj = errorMessage;
			handle.sendMessage(msg);
		} else {
			if (cancelOrSaveServiceThread != null&&cancelOrSaveServiceThread.getThreadKey().equals(tKey)) {
				Message msg = handle.obtainMessage();
				msg.what = 4;
				msg.obj = errorMessage;
				handle.sendMessage(msg);
			}
		}
	}

	@Override
	public void onNetApiFinish(String tKey) {

	}

	/**
	 * Runs the request results against the activity held by WeakHandler, reached through getOwner.
	 */
	public static class MyHandle extends WeakHandler<StoreDetailActivity> {
		public MyHandle(StoreDetailActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			StoreDetailActivity myActivity = getOwner();
			switch (msg.what) {
			case 1:// 店铺数据
				LoadingProgressDialog.stopProgressDialog();
				// A null detail closes the screen after the toast.
				if (msg.obj != null) {
					myActivity.sv_store_detail.setVisibility(View.VISIBLE);
					// The detail is stored before initFunc, which reads it at once.
					myActivity.storeDetail = (StoreDetail) msg.obj;
					myActivity.initFunc();
				} else {
					Utils.showToast("未取该店铺详情！", myActivity.context);
					myActivity.finish();
				}
				break;

			case 2:// 服务器访问出错误
				LoadingProgressDialog.stopProgressDialog();
				// The error text is looked up as a result status key before it is shown, and the
				// screen then closes.
				Utils.showToast(ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()),
						myActivity.context);
				myActivity.finish();
				break;
			case 3: // 收藏或取消收藏
				// Operation type 1 means collect; the stored state is updated locally to match,
				// with no fresh query.
				if (myActivity.cancelOrSaveServiceThread.isOperationType() == 1) {
					Utils.showToast("收藏成功", myActivity);
					myActivity.storeDetail.setShopCollectionState(1);
				} else {//取消收藏
					if(myActivity.isFromMineCollect){//并且是从我的收藏中进入的,取消收藏时,更新"我的"收藏列表
						Intent intent = new Intent();
						intent.putExtra("ShopId", myActivity.storeId);
						intent.setAction("cn.elvivan.businesstime.mine.opersave");
						// Only an un-collect on a screen opened from the collection list sends
						// this broadcast, carrying the shop id.
						localBroadcastManager.sendBroadcast(intent);
					}
					Utils.showToast("取消收藏成功", myActivity);
					myActivity.storeDetail.setShopCollectionState(0);
				}
				// Redraws the icon from the updated state, so the next tap toggles the other way.
				myActivity.setCollectView();
				break;
			case 4: // 收藏或取消收藏失败
				if (myActivity.cancelOrSaveServiceThread.isOperationType() == 1) {
					Utils.showToast("收藏失败", myActivity);
				} else {
					Utils.showToast("取消收藏失败", myActivity);
				}
				break;
			// Codes other than 1 to 4 go to the base activity's dealResult after the progress
			// dialog closes.
			default:
				LoadingProgressDialog.stopProgressDialog();
				myActivity.dealResult(msg.what);
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * 获取店铺详情
	 */
	private void queryStoreDetailThread() {
		// 不存在店铺信息
		if (Utils.isEmpty(storeId)) {
			// With no store id there is nothing to load, so the screen closes right away.
			Utils.showToast("不存在该店铺", context);
			finish();
		} else {
			LoadingProgressDialog.startProgressDialog("loading...", context);
			// The thread object is created once; the context, shop id and listener are set again
			// before each start.
			if (queryStoreDetailThread == null)
				queryStoreDetailThread = new QueryStoreDetailThread() {
					@Override
					public Object handleResult(JSONObject jsonObj) throws Exception {
						// the request hands back a StoreBean; this screen reads the same answer as a StoreDetail
						return new DataConverter<StoreDetail>().JsonToObject(jsonObj.toString(), StoreDetail.class);
					}
				};
			queryStoreDetailThread.setContext(context);
			queryStoreDetailThread.setShopId(storeId);
			queryStoreDetailThread.settListener(this);
			queryStoreDetailThread.start();
		}
	}

	/**
	 * 方法作用: 收藏或取消收藏
	 */
	private void cancelOrSaveService() {
		// Collecting needs a login; otherwise the user gets the login prompt.
		if (MyApplication.getInstance().islogin()) {
			// A missing access token is sent as an empty string.
			String token = Utils.replaceNullToEmpty(PreferencesUtils.getString(
					this, Constant.ACCESS_TOKEN), "");
			if (cancelOrSaveServiceThread == null)
				cancelOrSaveServiceThread = new StoreCancelOrSaveServiceThread();
			cancelOrSaveServiceThread.setAccessToken(token);
			cancelOrSaveServiceThread.setCollectIDS(storeId);
			cancelOrSaveServiceThread.setContext(this);
			// State 1 sends an un-collect (type 0); any other state, or no detail yet, sends a
			// collect (type 1).
			if (storeDetail != null
					&& storeDetail.getShopCollectionState() == 1)
				cancelOrSaveServiceThread.setOperationType(0);
			else
				cancelOrSaveServiceThread.setOperationType(1);
			cancelOrSaveServiceThread.settListener(this);
			cancelOrSaveServiceThread.start();
		} else {
			buyuitl.TipToLogin();
		}
	}

	/**
	 * 方法作用: 展示分享
	 */
	private void showShare() {
		// The share uses the first shop image, or an empty string when there are none, plus the
		// shop's QR code URL as the link.
		String imageUrl = shopData.getShopImgList().size() > 0 ? shopData
				.getShopImgList().get(0) : "";
		String shareContent = "我在买卖时间APP上发现了一家很不错的小店，服务周到，价格实惠，成为会员，还有现金红包领，快来看看吧！点击进入该店铺的详情，或者进入到APP下载注册界面。";
		String url = Utils.replaceNullToEmpty(shopData.getShopQrCodeUrl());
		CtrlUtils.showShare(this, getString(2131230727), shareContent,
				imageUrl, url, null);
	}
	
}

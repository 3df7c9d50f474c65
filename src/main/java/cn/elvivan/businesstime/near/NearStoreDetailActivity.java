/*
 * Shows one store's detail page: a header with photos, rating, hours, address and introduction
 * sits above a pull-to-refresh list of the store's services, with a slide-up panel for choosing
 * what to buy and a button that leads to order confirmation. initView binds the views and builds
 * two NearStoreDetailsAdapter instances, and initPrecenter asks NearStoreDetailPresenter for the
 * store by id. setDataLayout takes the returned StoreBean, fills the header and replaces
 * storeDetailDatas. The adapters report quantity changes through buyGoodsListener, which keeps
 * buyNum and countMoney, and the confirm button reads those totals. Scrolling the list fades the
 * title bar in and recolours its icons.
 */
package cn.elvivan.businesstime.near;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.utils.BuyUitl;
import cn.elvivan.businesstime.common.BaseActivity;
import cn.elvivan.businesstime.common.bean.ServiceWorks;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.pullRecyclerView.PullRefreshLayout;
import cn.elvivan.businesstime.common.utils.FastBlurUtil;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.MapUtils;
import cn.elvivan.businesstime.common.utils.MoneyCalculate;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.match.utils.Tools;
import cn.elvivan.businesstime.mine.LoginActivity;
import cn.elvivan.businesstime.near.adapter.NearStoreDetailsAdapter;
import cn.elvivan.businesstime.near.bean.NearServiceBean;
import cn.elvivan.businesstime.near.bean.StoreBean;
import cn.elvivan.businesstime.near.bean.StoreDetailBean;
import cn.elvivan.businesstime.near.presenter.NearStoreDetailPresenter;
import cn.elvivan.businesstime.near.view.NearStoreDetailView;
import cn.elvivan.businesstime.order.activity.OrderConfirmActivity;
import cn.elvivan.businesstime.preview.KJGalleryActivity;
import cn.elvivan.imageserver.OSSClientHelp;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class NearStoreDetailActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
		NearStoreDetailsAdapter.BuyGoodsListener, NearStoreDetailView {

	// 定義各個view 控件
	private TextView tv_near_service_phone, tv_near_service_back,
			tv_near_service_message;
	private LinearLayout rl_near_store_detail_selete_service;
	private Button btn_store_detail_confirm;
	private PullRefreshLayout srl_store_swipe;
	private ListView pv_buy_list;
	private RelativeLayout ll_store_detail_head;
	private ListView refreshableView;
	private PullToRefreshListView pv_store_detail_list;
	private ImageView iv_near_store_detail_item_type,
			iv_near_store_detail_head, iv_store_detail_back,
			iv_store_detail_head_back, iv_store_detail_collection_img;
	private TextView tv_nser_store_detail_name, tv_nser_store_detail_sell,
			tv_nser_store_detail_time, tv_nser_store_detail_address,
			tv_store_detail_collection_text, near_store_detail_buy_num,
			near_store_detail_money, tv_store_commend_content,
			tv_near_store_detail_open, tv_near_store_detail_head_count;// 商家名称、成交量、营业时间、地址
	private RatingBar rb_nser_store_detail_ratingbar;// 评分级别
	private LinearLayout ll_store_detail_collection, ll_near_entity;// 收藏按钮
	private RelativeLayout rl_near_store_detail_buy_num;// 消费数量角标
	private ImageView tv_near_store_detail_open_img;
	private View view_line, view_title, view_title_grey;

	/**
	 * Services shown in the main list. setDataLayout replaces it with any non-empty result, and
	 * setStoreDetailDatas rebuilds it when the buy panel closes. Both adapters start on this same
	 * list.
	 */
	private List<NearServiceBean> storeDetailDatas; // 商家列表信息
	/**
	 * buyAdapter feeds the slide-up panel list pv_buy_list, and nearStoreDetailsAdapter feeds the
	 * main list under the header.
	 */
	private NearStoreDetailsAdapter buyAdapter, nearStoreDetailsAdapter;// 定义适配器

	/**
	 * Slide animations for the buy panel, each 300 ms long and sized relative to the panel's own
	 * height.
	 */
	private TranslateAnimation translateIn, translateOut;
	/**
	 * Copy of the services with the chosen ones first, built when the panel opens. Closing the
	 * panel looks services up in it by id, so it must be set before showBuyList(false) runs.
	 */
	private List<NearServiceBean> buyList;
	/**
	 * True while the buy panel is open. The confirm button goes to checkout only in that state.
	 */
	private boolean isShowBuyList;
	private String storeId;
	private StoreDetailBean shopData;
	/**
	 * Set when the logged-in user's id equals storeId. It blocks buying from and collecting one's
	 * own store.
	 */
	private boolean isShopkeeper;
	
	/**
	 * The value -99999 marks a height that has not been measured yet. iveHeight becomes the scroll
	 * distance over which the title bar fades in, and buyNum is the total quantity from the last
	 * buyGoodsListener call.
	 */
	private int iveHeight = -99999, viewHeight = -99999,buyNum;

	private NearStoreDetailPresenter mPresenter;
	private final int NOT_COLLECTION_STORE=0;
	private int collectionState=NOT_COLLECTION_STORE; // 0未收藏,1已收藏

    /**
     * Every image URL of the store, split from the comma-separated shop image field. It is handed
     * to the gallery when the header picture is tapped.
     */
    private ArrayList<String> imglist = new ArrayList<String>();
    /**
     * Price sum of the chosen services. buyGoodsListener recomputes it, and it is sent as a string
     * to order confirmation.
     */
    private  BigDecimal countMoney=new BigDecimal(0);
    private float memberDiscount = 0;

	@Override
	protected int setLayoutView() {
		return R.layout.activity_near_store_detail;
	}

	/**
	 * Reads the store id from the "StoreId" extra and binds views from the activity layout and
	 * from the inflated header. It wires click listeners, sets up both adapters and checks whether
	 * the logged-in user owns this store.
	 */
	@Override
	protected void initView() {
		storeId = getIntent().getStringExtra("StoreId");
		// Inflated with no parent because it becomes the list's header view below, so its views
		// are found through viewHead and not through findViewById.
		View viewHead = LayoutInflater.from(this).inflate(
				R.layout.layout_nearstore_detail_head, null);
		view_title_grey = findViewById(R.id.view_title_grey);
		view_title = findViewById(R.id.view_title);
		tv_near_service_back = (TextView) findViewById(R.id.tv_near_service_back);
		tv_near_service_phone = (TextView) findViewById(R.id.tv_near_service_phone);
		tv_near_service_message = (TextView) findViewById(R.id.tv_near_service_message);
		tv_near_service_phone.setOnClickListener(this);
		tv_near_service_message.setOnClickListener(this);
		tv_near_service_back.setOnClickListener(this);
		rl_near_store_detail_selete_service = (LinearLayout) findViewById(R.id.rl_near_store_detail_selete_service);
		srl_store_swipe = (PullRefreshLayout) findViewById(R.id.srl_store_swipe);
		srl_store_swipe.setOnRefreshListener(this);
		srl_store_swipe.setColorSchemeResources(R.color.their_sea);
		pv_buy_list = (ListView) findViewById(R.id.pv_buy_list);
		iv_store_detail_back = (ImageView) findViewById(R.id.iv_store_detail_back);
		iv_store_detail_back.setOnClickListener(this);
		btn_store_detail_confirm = (Button) findViewById(R.id.btn_store_detail_confirm);
		btn_store_detail_confirm.setOnClickListener(this);

		ll_store_detail_head = (RelativeLayout) viewHead
				.findViewById(R.id.ll_store_detail_head);
		pv_store_detail_list = (PullToRefreshListView) findViewById(R.id.pv_store_detail_list);
		view_line = viewHead.findViewById(R.id.view_line);
		iv_near_store_detail_head = (ImageView) viewHead
				.findViewById(R.id.iv_near_store_detail_head);
		tv_near_store_detail_head_count = (TextView) viewHead
				.findViewById(R.id.tv_near_store_detail_head_count);
		iv_near_store_detail_head.setOnClickListener(this);
		iv_near_store_detail_item_type = (ImageView) viewHead
				.findViewById(R.id.iv_near_store_detail_item_type);
		tv_nser_store_detail_name = (TextView) viewHead
				.findViewById(R.id.tv_nser_store_detail_name);
		rb_nser_store_detail_ratingbar = (RatingBar) viewHead
				.findViewById(R.id.rb_nser_store_detail_ratingbar);
		ll_store_detail_collection = (LinearLayout) viewHead
				.findViewById(R.id.ll_store_detail_collection);
		iv_store_detail_collection_img = (ImageView) viewHead
				.findViewById(R.id.iv_store_detail_collection_img);
		tv_store_detail_collection_text = (TextView) viewHead
				.findViewById(R.id.tv_store_detail_collection_text);
		tv_nser_store_detail_sell = (TextView) viewHead
				.findViewById(R.id.tv_nser_store_detail_sell);
		tv_nser_store_detail_address = (TextView) viewHead
				.findViewById(R.id.tv_nser_store_detail_address);
		tv_nser_store_detail_time = (TextView) viewHead
				.findViewById(R.id.tv_nser_store_detail_time);
		tv_store_commend_content = (TextView) viewHead
				.findViewById(R.id.tv_store_commend_content);
		tv_near_store_detail_open = (TextView) viewHead
				.findViewById(R.id.tv_near_store_detail_open);
		tv_near_store_detail_open_img = (ImageView) viewHead
				.findViewById(R.id.tv_near_store_detail_open_img);
		iv_store_detail_head_back = (ImageView) viewHead
				.findViewById(R.id.iv_store_detail_head_back);
		ll_near_entity = (LinearLayout) viewHead
				.findViewById(R.id.ll_near_entity);
		viewHead.findViewById(R.id.tv_near_entity_navigation)
				.setOnClickListener(this);
		ll_near_entity.setOnClickListener(this);
		rl_near_store_detail_buy_num = (RelativeLayout) findViewById(R.id.rl_near_store_detail_buy_num);
		near_store_detail_buy_num = (TextView) findViewById(R.id.near_store_detail_buy_num);
		near_store_detail_money = (TextView) findViewById(R.id.near_store_detail_money);

		storeDetailDatas = new ArrayList<>();
		// Both adapters get the same list object and this activity as their BuyGoodsListener. The
		// buy adapter is switched to buyList when the panel opens.
		nearStoreDetailsAdapter = new NearStoreDetailsAdapter(this,
				storeDetailDatas, this,storeId);
		buyAdapter = new NearStoreDetailsAdapter(this, storeDetailDatas, this,storeId);
		// MANUAL_REFRESH_ONLY turns off the library's own pull gesture. Pulling is handled instead
		// by srl_store_swipe, whose onRefresh reloads the store.
		pv_store_detail_list.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);

		refreshableView = pv_store_detail_list.getRefreshableView();
		// The header is added before setAdapter is called below, because older ListView versions
		// reject header views added after an adapter.
		refreshableView.addHeaderView(viewHead);
		pv_buy_list.setAdapter(buyAdapter);
		pv_store_detail_list.setAdapter(nearStoreDetailsAdapter);

		ll_store_detail_collection.setOnClickListener(this);
		
		textBool=true;
		// With no logged-in user, the button keeps its layout default. When the store belongs to
		// the user, the button is greyed and disabled so no order can be placed on one's own
		// store.
		SysUser user = MyApplication.getInstance().getCurLoginUser();
		if (user != null) {
			if (storeId.equals(user.getUserId())) {
				// 是自己的店铺
				isShopkeeper = true;
				btn_store_detail_confirm.setBackgroundColor(getResources()
						.getColor(R.color.yj_gray));
				btn_store_detail_confirm.setEnabled(false);
			}else{
				btn_store_detail_confirm.setEnabled(true);
			}
		}
		// Chat helper built on the window's decor view. The message icon uses it to open a chat.
		buyuitl=new BuyUitl(this, this.getWindow().getDecorView());
	}

	/**
	 * Applies the icon font to the three title icons, sets the starting title state and adds the
	 * two scroll listeners that drive pull refresh and the title fade.
	 */
	@Override
	protected void initData() {
		// 设置字体
		Typeface iconfont = Typeface.createFromAsset(getAssets(),
				"fonts/iconfont.ttf");
		tv_near_service_back.setTypeface(iconfont);
		tv_near_service_phone.setTypeface(iconfont);
		tv_near_service_message.setTypeface(iconfont);
		// Matches the fade math below at y = 0: the icons are white, the coloured title is hidden
		// and view_title_grey is fully shown.
		setSelectColor(1);
		view_title.setAlpha(0);
		view_title_grey.setAlpha(1);
		pv_store_detail_list.getViewTreeObserver()
				.addOnScrollChangedListener(
						new ViewTreeObserver.OnScrollChangedListener() {

							@Override
							public void onScrollChanged() {
								// 启用或者禁用SwipeRefreshLayout刷新事件
								// 列表不在顶部时(ScrollY!=0)不触发刷新动作
								srl_store_swipe
										.setEnabled(pv_store_detail_list
												.getScrollY() == 0);
							}
						});
		pv_store_detail_list
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

					}

					@Override
					public void onScroll(AbsListView absListView,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// Unqualified, this calls the activity's getScrollY, which returns the
						// header offset, because the listener interface has no such method.
						int y = getScrollY();
						if (y == 0) {
							srl_store_swipe.setIsRefresh(false);
						} else {
							srl_store_swipe.setIsRefresh(true);
						}
						// The fade runs only while position 0 or 1 is the first one visible.
						// Further down, the title keeps the state set when the scroll passed
						// iveHeight.
						if (firstVisibleItem < 2) {
							if (ll_store_detail_head != null) {
								// Measured once, on the first scroll, when the views have real
								// heights. Example: a 660 px header and a 110 px title give (660 -
								// 110) / 2.2 = 250 px of fade distance.
								if (iveHeight == -99999) {
									iveHeight = ll_store_detail_head
											.getHeight();
									viewHeight = view_title.getHeight();
									iveHeight = (int) ((iveHeight - viewHeight) / 2.2);
								}
								// 监听顶部视图隐藏与显示
								if (y < iveHeight) {
									// Linear fade. With iveHeight 250 and y 125, alpha is 0.5, so
									// both title views are half visible and setSelectColor(0.5)
									// gives a grey of 178.
									float alpha = ((float) y) / iveHeight;
									view_title.setAlpha(alpha);
									view_title_grey.setAlpha(1 - alpha);
									setSelectColor(1 - alpha);
								} else {
									// Past the fade distance, the title is fully shown and the
									// icons use the darkest grey, 102.
									setSelectColor(0);
									view_title.setAlpha(1);
									view_title_grey.setAlpha(0);
								}

							}
						}
					}
				});

	}

	/**
	 * Creates the presenter with this activity as both context and view, then starts the first
	 * store query. onRefresh repeats the same query.
	 */
	@Override
	protected void initPrecenter() {
		mPresenter=new NearStoreDetailPresenter(this,this);
		// 开始请求接口
		mPresenter.queryStoreDetailThread(storeId);
	}

	/**
	 * Estimates how far the header has scrolled: the negated top of the first visible child plus
	 * that child's adapter position, capped at the header height. Example: position 0 with a top
	 * of -120 gives 120. It returns 0 before the list has children.
	 */
	public int getScrollY() {
		View c = refreshableView.getChildAt(0);
		if (c == null || ll_store_detail_head == null) {
			return 0;
		}
		int firstVisiblePosition = refreshableView.getFirstVisiblePosition();
		int top = c.getTop();
		int floatHeight = -top + firstVisiblePosition * 1;
		// 不超过头部视图的高度
		if (floatHeight > ll_store_detail_head.getHeight()) {
			floatHeight = ll_store_detail_head.getHeight();
		}
		return floatHeight;
	}

	/**
	 * Maps num from 0 to 1 onto a grey running from 102 at num 0 to 255 at num 1, with red, green
	 * and blue equal, and applies it to the three title icons. Example: num 0.2 gives i = 30, so
	 * each component is 132.
	 */
	public void setSelectColor(float num) {
		int i=(int) (num * 153);
		int red=102+i;
		int green=102+i;
		int blue=102+i;
		int color=Color.rgb(red, green, blue);
		tv_near_service_back.setTextColor(color);
		tv_near_service_phone.setTextColor(color);
		tv_near_service_message.setTextColor(color);
	}
	/**
	 * Chat helper, created at the end of initView.
	 */
	private BuyUitl buyuitl;
	/**
	 * Handles every clickable view of the page, dispatching on the view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the gallery with the store images collected in setDataLayout. The list stays empty
		// until the first load.
		case R.id.iv_near_store_detail_head:
			KJGalleryActivity.toGallery(this,imglist);
			break;
		case R.id.btn_store_detail_confirm:
			// Before the store has loaded, shopData is null and the tap does nothing.
			if (dataIsNull()) {
				return;
			}
			if (MyApplication.getInstance().islogin()) {
				// The first tap opens the panel, and the next tap, made while the panel is open,
				// checks out.
				if (isShowBuyList) {
					// 点击 去结算，做跳转
					List<NearServiceBean> sddList = new ArrayList<>();
					// Only services with a quantity above 0 go into the order.
					for (NearServiceBean nsb : storeDetailDatas) {
						if (nsb.getSellNum() > 0) {
							sddList.add(nsb);
						}
					}
					if (sddList.size() == 0) {
						Utils.showToast("请选择服务", this);
						return;
					}
					// 然后跳转到确认订单界面
					Intent intent = new Intent(this,
							OrderConfirmActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("buyServiceList",
							(Serializable) sddList);
					bundle.putSerializable("shopData", shopData);
					// buyNum and countMoney come from the last buyGoodsListener call, not from
					// sddList.
					bundle.putInt("buyNumber", buyNum);
					bundle.putString("OrderTotal",countMoney.toString());
					intent.putExtras(bundle);
					startActivity(intent);
					// The panel is closed after the order screen starts, so coming back shows the
					// plain list.
					isShowBuyList = showBuyList(false);

				} else {
					isShowBuyList = showBuyList(true);
				}
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.tv_near_service_back:
			// 返回
			super.onBackPressed();
			break;
		case R.id.tv_near_service_phone:
			if (shopData != null) {
				//打電話
				Tools.setCallPhone(this,shopData.getCustomerServiceNumber()); 
			}
			break;
		case R.id.tv_near_service_message:
			// 联系店家
			if (shopData != null) {
				buyuitl.goToChat(shopData.getShopId(), shopData.getSalerUserIcon(), shopData.getSalerNickName(), "", 0);
			}
			break;
		case R.id.iv_store_detail_back:
			isShowBuyList = showBuyList(false);
			break;
		case R.id.ll_store_detail_collection:
			if (MyApplication.getInstance().islogin()) {
				if (dataIsNull()) {
					return;
				}
				if (isShopkeeper) {
					Utils.showToast("不能收藏自己的店铺", this);
					return;
				}
				// Flips between 0 (not collected) and 1 (collected). The toast and the icon change
				// right away, before the presenter's request is made.
				int tempCollectionState=collectionState==NOT_COLLECTION_STORE?1:0;
				if (tempCollectionState==NOT_COLLECTION_STORE) {
					Utils.showToast("已取消收藏", this);
				}else{
					Utils.showToast("收藏成功", this);
				}
				setCollectionState(tempCollectionState);
				// setCollectionState has already stored the new value, so the request carries the
				// target state.
				mPresenter.queryStoreCollectThread(shopData.getShopId(), collectionState);	
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.tv_near_entity_navigation:
			if (shopData != null) {
				// A latitude or longitude of 0 or below counts as missing, and navigation is
				// refused. Otherwise the map label joins the located address and the written
				// address, with nulls replaced by empty text.
				if (shopData.getShopLatitude()<=0||shopData.getShopLongitude()<=0) {
					Utils.showToast("未获取到坐标信息，无法导航", this);
					return;
				}
				//啟動地圖
				MapUtils.showMap(this, shopData.getShopLatitude()+"", shopData.getShopLongitude()+"", Utils.replaceNullToEmpty(shopData.getShopLocationAddress())+Utils.replaceNullToEmpty(shopData.getShopWriteAddress()));
			}
			break;
		case R.id.ll_near_entity:
			// If the label currently reads the "open" string, the introduction expands; otherwise
			// it collapses back to two lines.
			setTextContent(getOnString(R.string.layout_near_entitystore_open)
					.equals(tv_near_store_detail_open.getText().toString()));
			break;
		}
	}

	/**
	 * Slide-in animation for the buy panel: it moves from one panel height below up into place
	 * over 300 ms.
	 */
	public TranslateAnimation setBottomToTop() {
		if (translateOut == null) {
			translateIn = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 1f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f);
			translateIn.setDuration(300);
		}
		return translateIn;
	}

	/**
	 * Slide-out animation for the buy panel: it moves from its place down one panel height over
	 * 300 ms. It is made on first use and reused after that.
	 */
	public TranslateAnimation setTopToBottom() {
		if (translateOut == null) {
			translateOut = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, 1f);
			translateOut.setDuration(300);
		}
		return translateOut;
	}

	/**
	 * The pull gesture on srl_store_swipe reloads the whole store. setDataLayout or requestFail
	 * stops the spinner.
	 */
	@Override
	public void onRefresh() {
		mPresenter.queryStoreDetailThread(storeId);		
	}
 /**
  * Result of the last split of the shop image field.
  */
 private String[] splitImg;
 /**
  * Lets the introduction layout listener act once per load.
  */
 private boolean textBool;
	/**
	 * Fills the page from a StoreBean: the header fields from ShopData, the collection state and
	 * the service list. Null data only stops the spinner.
	 */
	@Override
	public void setDataLayout(Object data) {
		srl_store_swipe.setRefreshing(false);
		
		StoreBean storeBean = (StoreBean) data;
		if (storeBean != null) {
			shopData =storeBean.ShopData;
			if (shopData != null) {
				// The image field is comma-separated. The first entry is the cover, and the count
				// shows how many images the gallery holds.
				splitImg = shopData.getShopImage().split(",");
				if (splitImg!=null&&splitImg.length>0) {
					imglist.clear();
					for (String str : splitImg) {
						imglist.add(str);
					}
					// The cover is requested in the E_150w_150h image style.
					final String resourceURL = OSSClientHelp.getResourceURL(
							splitImg[0], ImageStyle.E_150w_150h.getName());
					ImageLoader.getInstance().displayImage(resourceURL,
							iv_near_store_detail_head,
							DisplayImageOptionsConfig.options);
					tv_near_store_detail_head_count.setText(String.valueOf(splitImg.length));
					// The same cover is loaded on an io thread by the blocking processingPicture,
					// then blurred with radius 2 on the main thread into the header background. A
					// null bitmap leaves the background unchanged. defer makes the load run at
					// subscription on the io thread, instead of while the Observable is being
					// built.
					Observable.defer(new Func0<Observable<Bitmap>>() {
								@Override
								public Observable<Bitmap> call() {
									return Observable.just(processingPicture(resourceURL));
								}
							})
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Action1<Bitmap>() {
								@Override
								public void call(Bitmap bitmap) {
									if (bitmap != null) {
										Bitmap blurBitmap = FastBlurUtil
												.toBlur(bitmap, 2);
										iv_store_detail_head_back
												.setImageBitmap(blurBitmap);
									}
								}
							});

				}

				List<ServiceWorks> businessTime = shopData
						.getBusinessTime();
				// Only the first business-time entry is shown, in the form "start - end".
				if (businessTime != null && businessTime.size() > 0) {
					tv_nser_store_detail_time
							.setText(businessTime.get(0).getStart_Time()
									+ " - "
									+ businessTime.get(0).getEnd_Time());
				}
				// Any non-zero identity state selects the type badge.
				iv_near_store_detail_item_type.setSelected(shopData
						.getShopIdentityState() != 0);
				tv_nser_store_detail_name
						.setText(shopData.getShopName());
				rb_nser_store_detail_ratingbar.setRating(shopData
						.getStarLevel());
				tv_nser_store_detail_sell.setText("已售"
						+ "  " + shopData.getSalesSum());
				// 初始化地址
				tv_nser_store_detail_address.setText(getFormat(
						R.string.take_money_distance, Tools
								.getFolatFormat(shopData
										.getDistance()))
						+ "km | "
						+ shopData.getShopLocationAddress()
						+ " "
						+ shopData.getShopWriteAddress());
				// A null or empty introduction shows a placeholder text instead.
				if (shopData.getShopIntroduction() == null
						|| shopData.getShopIntroduction().length() < 1) {
					tv_store_commend_content
							.setText("店家很懒，没有描述");
				} else {
					
					tv_store_commend_content.setText(shopData
							.getShopIntroduction());
				}
				textBool = true;
				// A new listener is added on each load, because the text's line count is known
				// only after layout, so the toggle decision has to wait for it.
				ViewTreeObserver vto = tv_store_commend_content
						.getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// textBool is set true before each listener is added, so only the first
						// pass that finds a layout decides whether the expand toggle appears, and
						// that pass removes the listener. Passes before the text has a layout
						// leave the flag set.
						if (textBool) {
							Layout layout = tv_store_commend_content.getLayout();
								if (layout != null) {
									int lines = layout.getLineCount();
									if (lines > 0) {
										// An ellipsized last line means the introduction is cut
										// off, so the expand toggle is shown. More than two lines
										// means the text is expanded, so the toggle stays.
										if (layout.getEllipsisCount(lines - 1) > 0 || lines > 2) {
											ll_near_entity.setVisibility(View.VISIBLE);
										}else{
											ll_near_entity.setVisibility(View.GONE);
										}
									}
								textBool=false;
								tv_store_commend_content.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);
							}
						}
					}
				});
			}
			// The collection state from the server overwrites any local toggle on every load.
			setCollectionState(storeBean.ShopCollectionState);
			// An empty or missing service list keeps the previous services on screen.
			if (storeBean.ShopServices != null
					&& storeBean.ShopServices.size() > 0) {
				// The new list goes only to nearStoreDetailsAdapter. buyAdapter picks it up the
				// next time the panel opens.
				storeDetailDatas = storeBean.ShopServices;
				nearStoreDetailsAdapter.setRefrechData(storeDetailDatas);
			}
			
			// A store whose state is not 1, or whose disable flag is non-zero, is shown with a
			// toast and then closed right after being filled.
			if (shopData != null && (shopData.getShopState()!=1||shopData.getShopDisable()!=0)) {
				Utils.showToast(getOnString(R.string.store_exception_invalid), this);				
				finish();
			}
		}
	}
	/**
	 * Stops the loading dialog and the pull spinner. The page keeps whatever it last showed.
	 */
	@Override
	public void requestFail(String tKey, int returnCode, String errorMessage) {
		LoadingProgressDialog.stopProgressDialog();
		srl_store_swipe.setRefreshing(false);
	}

	/**
	 * Waits until the image loader returns the bitmap. setDataLayout calls it on an io thread.
	 */
	public Bitmap processingPicture(String url) {
		return ImageLoader.getInstance().loadImageSync(url);
	}

	/**
	 * Recomputes both totals from scratch over the list the adapter passes in. Example: one
	 * service at 12.50 × 2 and one at 30 × 1 give buyNum 3 and countMoney 55. The badge shows
	 * counts up to 99, then "99+", and it hides at 0.
	 */
	@Override
	public void buyGoodsListener(List<NearServiceBean> mList) {
		countMoney=new BigDecimal(0);
		 buyNum=0;
		for (int i = 0; i < mList.size(); i++) {
            NearServiceBean nearServiceBean = mList.get(i);
            if (nearServiceBean.getSellNum() > 0) {
                buyNum += nearServiceBean.getSellNum();
                BigDecimal money = MoneyCalculate
                        .multiply(nearServiceBean
                                        .getServiceSalePrice(),
                        		new BigDecimal(nearServiceBean
                                        .getSellNum()));
                countMoney = countMoney.add(money);
            }
        }
		if (buyNum>0) {
			rl_near_store_detail_buy_num.setVisibility(View.VISIBLE);
			if (buyNum>99) {
				near_store_detail_buy_num.setText("99+");
			}else{
				near_store_detail_buy_num.setText(String.valueOf(buyNum));
			}
		} else {
			rl_near_store_detail_buy_num.setVisibility(View.GONE);
		}
		// A zero total prints "¥ 0" instead of a formatted number.
		if (countMoney.doubleValue()>0) {
			near_store_detail_money.setText("¥ "+Tools.getFolatFormat(countMoney.doubleValue()));
		} else {
			near_store_detail_money.setText("¥ 0");
		}
	}
	
	/**
	 * showBuyList makes the panel's back icon visible exactly while the panel is open. So Back
	 * closes an open panel first, and leaves the page only when the panel is closed.
	 */
	@Override
	public void onBackPressed() {
		if (iv_store_detail_back.getVisibility() == View.VISIBLE) {
			isShowBuyList = showBuyList(false);
		}else{
			super.onBackPressed();
		}
	}

	/**
	 * Opens or closes the buy panel and returns show, which callers store in isShowBuyList so the
	 * flag follows the panel. Opening rebuilds buyList from storeDetailDatas, and closing maps
	 * storeDetailDatas back through buyList.
	 */
	public boolean showBuyList(boolean show) {
		if (show) {
			// 打开购买列表
			iv_store_detail_back.setVisibility(View.VISIBLE);
			rl_near_store_detail_selete_service.setVisibility(View.VISIBLE);
			setBuyList(storeDetailDatas);
			btn_store_detail_confirm
					.setText(getOnString(R.string.store_confim_show));
		} else {
			setStoreDetailDatas(buyList);
			rl_near_store_detail_selete_service
					.startAnimation(setTopToBottom());
			rl_near_store_detail_selete_service.setVisibility(View.GONE);
			iv_store_detail_back.setVisibility(View.GONE);
			btn_store_detail_confirm
					.setText(getOnString(R.string.store_confim_hide));
		}
		return show;
	}

	/**
	 * Puts the selected services first, in their original order, and the rest after them. Example:
	 * A(0), B(2), C(0), D(1) become B, D, A, C, because B and D are inserted at index 0 and 1
	 * while A and C are appended. buyAdapter then shows the result and the panel slides up.
	 */
	public void setBuyList(List<NearServiceBean> mList) {
		// 已选的服务排在购买列表前面
		buyList = new ArrayList<>();
		int num = 0;
		for (int i = 0; i < mList.size(); i++) {
			NearServiceBean nearServiceBean = mList.get(i);
			if (nearServiceBean.getSellNum() > 0) {
				buyList.add(num, nearServiceBean);
				num++;
			} else {
				buyList.add(nearServiceBean);
			}
		}
		buyAdapter.setRefrechData(buyList);

		rl_near_store_detail_selete_service.startAnimation(setBottomToTop());
	}

	/**
	 * Builds a new storeDetailDatas, keeping the main list's order but swapping each service for
	 * the buyList entry with the same service id. It then tells nearStoreDetailsAdapter to redraw.
	 */
	public void setStoreDetailDatas(List<NearServiceBean> buyList) {
		List<NearServiceBean> nsbn = new ArrayList<>();
		for (NearServiceBean sdd : storeDetailDatas) {
			nsbn.add(sortStoreList(sdd));
		}
		this.storeDetailDatas = nsbn;
		nearStoreDetailsAdapter.notifyDataSetChanged();
	}

	/**
	 * Searches buyList in order and stops at the first entry whose service id matches, returning
	 * that entry.
	 */
	public NearServiceBean sortStoreList(NearServiceBean ssb) {
		
		NearServiceBean nearServiceBean=null;
        for (int i = 0; i < buyList.size(); i++) {
        	nearServiceBean = buyList.get(i);
            if (ssb.getServiceId().equals(nearServiceBean.getServiceId())){
                break;
            }

        }
		return nearServiceBean;
	}

	/**
	 * Stores the state and restyles the collect button. A value of 0 shows the "want" text, the
	 * normal icon and dark text; any other value shows the collected text, the collected icon and
	 * pink text.
	 */
	public void setCollectionState(int shopCollectionState) {
		this.collectionState = shopCollectionState;
		 if (shopCollectionState==NOT_COLLECTION_STORE) {
			//是否收藏
				ll_store_detail_collection.setSelected(false);
				tv_store_detail_collection_text
						.setText(getOnString(R.string.store_collection_want));
				tv_store_detail_collection_text
						.setTextColor(getOnColor(R.color.their_brightblack));
				iv_store_detail_collection_img
						.setImageResource(R.drawable.store_collection_normal);
			} else {
				ll_store_detail_collection.setSelected(true);
				tv_store_detail_collection_text
						.setText(getOnString(R.string.store_collection_ed));
				iv_store_detail_collection_img
						.setImageResource(R.drawable.store_collection_ed);
				tv_store_detail_collection_text
						.setTextColor(getOnColor(R.color.yj_pink));
			}
	}
	/**
	 * 设置展示店铺的文字简介内容是否显示所有
	 * @param open 是否展开全部内容
	 */
	public void setTextContent(boolean open){
        // Expanding raises the line cap to 100. Collapsing returns it to 2, the same limit the
        // layout listener compares against.
        if (open) {
            tv_near_store_detail_open.setText(getOnString(R.string.layout_near_entitystore_packup));
            tv_near_store_detail_open_img.setImageResource(R.drawable.packup);
            tv_store_commend_content.setMaxLines(100);
        } else {
            tv_near_store_detail_open.setText(getOnString(R.string.layout_near_entitystore_open));
            tv_near_store_detail_open_img.setImageResource(R.drawable.expand);
            tv_store_commend_content.setMaxLines(2);
        }
	}
	
	/**
	 * True until a load has set shopData, and again after a load that returned a StoreBean without
	 * ShopData.
	 */
	public boolean dataIsNull() {
		if (shopData == null) {
			return true;
		}
		return false;
	}

}

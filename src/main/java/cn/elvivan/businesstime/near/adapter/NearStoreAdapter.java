/*
 * Binds nearby stores to a pull-refresh recycler list. Each row shows the store name, a
 * verification badge, a star rating, the distance and an inner list of the store's services, with
 * one inflated view per service. Expansion state lives on each NearStore: isShowMore decides how
 * many services are drawn, and isShowView decides whether the footer offers "more" or "close".
 * Footer taps flip these flags and rebind, or hand the row's position and footer to
 * ServiceLoadMoreListener. The constructor that takes a CollectListener replaces the distance
 * views with a collect toggle in every row.
 */
package cn.elvivan.businesstime.near.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.TextViewUtil;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.BasePullRecycleViewAdapter;
import cn.elvivan.businesstime.match.utils.Tools;
import cn.elvivan.businesstime.near.NearServiceDeatilActivity;
import cn.elvivan.businesstime.near.NearStoreDetailActivity;
import cn.elvivan.businesstime.near.bean.NearServiceBean;
import cn.elvivan.businesstime.near.bean.NearStore;
import cn.elvivan.businesstime.store.base.StoreServerBase;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NearStoreAdapter extends BasePullRecycleViewAdapter<NearStore> {

	private final int NOT_COLLECTION_STORE = 0;
	

	private int collectionState = 1;
	private Context mContext;
	private List<NearStore> mDatas;

	/**
	 * Called when the footer is tapped on a store whose isLoadMore flag is not set, with the row
	 * position and the tapped footer layout.
	 */
	public interface ServiceLoadMoreListener {
		void loadMorePosition(int position, LinearLayout view);
	}
	
	/**
	 * Receives the store id and the action chosen by the collect button: 1 when the store is being
	 * collected, 0 when an existing collection is being cancelled.
	 */
	public interface CollectListener{
		void collectListener(String shopId, int type);
	}
	private ServiceLoadMoreListener serviceLoadMoreListener;
	//search store collect
	private CollectListener collectListener;

	public NearStoreAdapter(Context context, List<NearStore> data,
			ServiceLoadMoreListener serviceLoadMoreListener) {
		super(context, data);
		mContext = context;
		mDatas = data;
		this.serviceLoadMoreListener = serviceLoadMoreListener;
	}
	public NearStoreAdapter(Context context, List<NearStore> data,
			ServiceLoadMoreListener serviceLoadMoreListener,CollectListener collectListener) {
		super(context, data);
		mContext = context;
		mDatas = data;
		this.serviceLoadMoreListener = serviceLoadMoreListener;
		this.collectListener =collectListener;
	}
	
	/**
	 * Replaces only this class's list reference, which the click handlers and flag-setting methods
	 * read by position; no notify call is made.
	 */
	public void refreshData(List<NearStore> datas) {
		mDatas = datas;
	}

	private ImageView iv_near_item_type;

	private TextView tv_near_item_name;
	private RatingBar rb_near_item_ratingbar;

	private TextView tv_near_item_distance;
	

	private LinearLayout ll_near_store_all;

	private LinearLayout ll_near_item_service_data;

	private RelativeLayout rl_near_store;

	private TextView tv_near_item_more_count;
	private ImageView iv_near_item_more_arrow;
	private ImageView tv_near_item_img;
	private TextView tv_near_item_service_name;
	private TextView tv_near_item_price_company;
	private TextView tv_near_item_sell;
	private TextView tv_near_item_distance_img;
	private TextView tv_near_item_price;
	private TextView tv_near_item_original_price;
	private View viewitem;
	private int count;

	private LinearLayout ll_store_detail_collection;
	private ImageView iv_store_detail_collection_img;
	private TextView tv_store_detail_collection_text;

	/**
	 * The row view fields are overwritten on each call. The click listeners created here read the
	 * captured data, the position and the clicked view instead, so they do not depend on which row
	 * those fields last pointed at.
	 */
	@Override
	protected void convert(ViewHolder holder, final NearStore data,
			final int position) {

		iv_near_item_type = holder.getView(R.id.iv_near_item_type);

		tv_near_item_name = holder.getView(R.id.tv_near_item_name);
		rb_near_item_ratingbar = holder
				.getView(R.id.rb_near_item_ratingbar);

		tv_near_item_distance = holder
				.getView(R.id.tv_near_item_distance);

		
		
		ll_near_store_all = holder.getView(R.id.ll_near_store_all);
		ll_near_item_service_data = holder.getView(R.id.ll_near_item_service_data);
		rl_near_store=holder.getView(R.id.rl_near_store);
		tv_near_item_more_count=holder.getView(R.id.tv_near_item_more_count);
		iv_near_item_more_arrow=holder.getView(R.id.iv_near_item_more_arrow);
		// A recycled holder still contains the service views inflated for its previous store, and
		// clearing them first keeps them from piling up.
		ll_near_item_service_data.removeAllViews();
		
		tv_near_item_distance_img=holder.getView(R.id.tv_near_item_distance_img);
		ll_store_detail_collection = holder
				.getView(R.id.ll_store_detail_collection);
		iv_store_detail_collection_img = holder
				.getView(R.id.iv_store_detail_collection_img);
		tv_store_detail_collection_text = holder
				.getView(R.id.tv_store_detail_collection_text);
		
		ll_store_detail_collection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// type is computed from the state before the toggle, so it names the action taken
				// rather than the new state.
				int type=0;
				if (data.isCollect) {
					type=0;
				}else{
					type=1;
				}
				if (!data.isCollect) {
					Utils.showToast("收藏成功",
							mContext);
					data.isCollect = true;
				} else {
					Utils.showToast("已取消收藏",
							mContext);
					data.isCollect = false;
				}
				// The button is redrawn at once from the flipped flag and the listener is told; no
				// rebind of the row is requested.
				setCollectionState(data.isCollect,
						(LinearLayout) v);
				collectListener.collectListener(data.ShopId,type);
			}
		});
		
		// In collect mode the state is applied on every bind, so a recycled row shows this store's
		// flag rather than the flag of the store it showed before.
		if (collectListener!=null) {
			ll_store_detail_collection.setVisibility(View.VISIBLE);
			tv_near_item_distance.setVisibility(View.GONE);
			tv_near_item_distance_img.setVisibility(View.GONE);
			setCollectionState(data.isCollect,ll_store_detail_collection);
		}
		
		if (data != null) {

			tv_near_item_name.setText(data.ShopName);
			// A ShopIdentityState of 0 gets the unauthenticated badge, and any other value is
			// treated as authenticated.
			if (data.ShopIdentityState == 0) {
				// 未认证
				iv_near_item_type
						.setImageResource(R.drawable.ic_near_unauthenticated_store);
			} else {
				// 已认证
				iv_near_item_type
						.setImageResource(R.drawable.ic_near_authenticated_store);
			}
			rb_near_item_ratingbar.setRating(data.StarLevel);

			tv_near_item_distance
					.setText(Tools.getFolatFormat((float) data.Distance) + "km");
			ll_near_store_all.setTag(ll_near_item_service_data);
			ll_near_store_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LinearLayout view = (LinearLayout) v;
					// The footer's first child must be a TextView. Its current text decides the
					// action: the close string means the list is expanded and gets collapsed, and
					// any other text means expand.
					TextView textView = (TextView) view.getChildAt(0);
					if (textView.getText().toString()
							.equals(mContext.getResources().getString(R.string.near_item_more_close))) {
						setHideService(position);
					} else {

						// When isLoadMore is set, expansion happens locally by flipping the flags
						// and rebinding the whole list; otherwise the listener receives this
						// position and the footer.
						if (data.isLoadMore) {
							NearStore nearStore = mDatas.get(position);
							nearStore.isShowMore = true;
							nearStore.isShowView = false;
							notifyDataSetChanged();
						} else {
							serviceLoadMoreListener.loadMorePosition(position, (LinearLayout) v);
						}
					}

				}
			});
			
			rl_near_store.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext, NearStoreDetailActivity.class);
					intent.putExtra("StoreId", data.ShopId);
					mContext.startActivity(intent);
				}
			});

			if (data.ShopServices != null) {
				// A collapsed store draws at most two services, and it limits the count only when
				// there are three or more. For example, 5 services collapsed show 2, expanded they
				// show 5, and a store with 2 shows both either way.
				if (!data.isShowMore&&data.ShopServices.size()>=3) {
					count = 2;
				}else{
					count = data.ShopServices.size();
				}
				// Null entries are skipped but still count toward count, so a collapsed row can
				// show fewer than two services.
				for (int i = 0; i < count; i++) {
					final	NearServiceBean nearServiceBean =  data.ShopServices.get(i);
					if (nearServiceBean!=null) {
						
					
            viewitem = LayoutInflater.from(mContext).inflate(R.layout.layout_near_item_item, null);
            tv_near_item_img = (ImageView) viewitem.findViewById(R.id.tv_near_item_service_img);
			tv_near_item_service_name
					 = (TextView) viewitem
					.findViewById(R.id.tv_near_item_service_name);
			tv_near_item_price = (TextView) viewitem
					.findViewById(R.id.tv_near_item_price);
			tv_near_item_original_price = (TextView) viewitem
					.findViewById(R.id.tv_near_item_original_price);
			tv_near_item_sell = (TextView) viewitem
					.findViewById(R.id.tv_near_item_sell);
			tv_near_item_price_company = (TextView) viewitem
					.findViewById(R.id.tv_near_item_price_company);
			
			tv_near_item_sell.setText("已售  " +nearServiceBean.getSaleCnt());
			tv_near_item_price_company.setText(Tools.getServiceState(nearServiceBean.getServiceUnit()));
			tv_near_item_service_name.setText(nearServiceBean.getServiceName());
			tv_near_item_price.setText("¥"+Tools.getFolatFormat(nearServiceBean.getServiceSalePrice().doubleValue()));
			// The original price carries the unit text and a strike-through, and it is shown only
			// when it exceeds the sale price; GONE removes it from the layout.
			tv_near_item_original_price.setText("¥"+Tools.getFolatFormat(nearServiceBean.getServiceUnitPrice().doubleValue())+Tools.getServiceState(nearServiceBean.getServiceUnit()));
			TextViewUtil.setDeleteLine(tv_near_item_original_price);
			tv_near_item_original_price.setVisibility(nearServiceBean.getServiceUnitPrice().doubleValue()>nearServiceBean.getServiceSalePrice().doubleValue()?View.VISIBLE:View.GONE);

            List<StoreServerBase> serviceJsons = nearServiceBean.getServiceJsons(nearServiceBean.getServiceJson());
			// The image comes from the first parsed entry in the 150w_150h style; when there is no
			// entry, the freshly inflated view gets no image request.
			if(serviceJsons!=null&&serviceJsons.size()>0){
				String resourceURL = OSSClientHelp.getResourceURL(serviceJsons.get(0).ServiceImgPath,ImageStyle.E_150w_150h.getName());
				ImageLoader.getInstance()
						.displayImage(resourceURL, tv_near_item_img,DisplayImageOptionsConfig.options);
			}
			   // Tapping a service opens the service detail screen with both the store id and the
			   // service id.
			   viewitem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext, NearServiceDeatilActivity.class);
					intent.putExtra("StoreId", data.ShopId);
					intent.putExtra("ServiceId", nearServiceBean.getServiceId());
					mContext.startActivity(intent);						
				}
			});
			  ll_near_item_service_data.addView(viewitem);
		     }
						
						}
					}
			

			// 状态
			if (data.isShowView) {
				// In the collapsed state the footer appears only when ServicesCount exceeds 2, and
				// it shows that total with a down arrow: a count of 3 shows the footer, while 2
				// hides it.
				if (data.ServicesCount>2) {
					ll_near_store_all.setVisibility(View.VISIBLE);
					tv_near_item_more_count.setText(String.format(mContext.getResources().getString(R.string.near_item_more_text), String.valueOf(data.ServicesCount)));
				    iv_near_item_more_arrow.setImageResource(R.drawable.ic_near_shop_arrow_down);
				}else{
					ll_near_store_all.setVisibility(View.GONE);
				}
			} else {
				// Expanded rows always show the footer as a close control, and passing false also
				// writes isShowView false back to the stored item.
				setShowMore(false, "", position, ll_near_store_all);
			}

		}
	}

	/**
	 * Marks the store at position as expanded and rebinds only that row, which then draws every
	 * entry in its ShopServices.
	 */
	public void addAllItmeView(List<NearServiceBean> serviceLists,
			LinearLayout store, int position) {
		NearStore nearStore = mDatas.get(position);
		nearStore.isShowMore = true;
		nearStore.isShowView = false;
		notifyItemChanged(position);

	}

	/**
	 * Reverses addAllItmeView: it collapses the row back to two services and the "more" footer,
	 * rebinding only that position.
	 */
	public void setHideService(int position) {
		NearStore nearStore = mDatas.get(position);
		nearStore.isShowMore = false;
		nearStore.isShowView = true;
		notifyItemChanged(position);
	}

	/**
	 * Relies on the footer layout holding a TextView at child 0 and an ImageView at child 1. With
	 * true it sets the "more" text with num and a down arrow; with false it sets the close text
	 * and the other arrow. Both branches store the matching isShowView on the item at position.
	 */
	public void setShowMore(boolean value, String num, int position,
			LinearLayout lLayout) {
		lLayout.setVisibility(View.VISIBLE);
		TextView tView = (TextView) lLayout.getChildAt(0);
		ImageView img = (ImageView) lLayout.getChildAt(1);
		NearStore nearStore = mDatas.get(position);
		if (value) {
			nearStore.isShowView = true;
			tView.setText(String.format(mContext.getResources().getString(R.string.near_item_more_text), num));
			img.setImageResource(R.drawable.ic_near_shop_arrow_down);
		} else {
			nearStore.isShowView = false;
			tView.setText(mContext.getResources().getString(R.string.near_item_more_close));
			img.setImageResource(R.drawable.ic_near_shop_arrow);
		}
	}

	/**
	 * Expects the ImageView at child 0 and the TextView at child 1, the reverse of the footer's
	 * order. The selected state, text, colour and icon all follow isCollection.
	 */
	public void setCollectionState(boolean isCollection,
			LinearLayout view_LinearLayout) {
		ImageView img = (ImageView) view_LinearLayout.getChildAt(0);
		TextView textView = (TextView) view_LinearLayout.getChildAt(1);
		if (isCollection) {
			view_LinearLayout.setSelected(true);
			textView.setText(mContext.getResources().getString(R.string.store_detail_collection_text_is));
			textView.setTextColor(mContext.getResources().getColor(
					R.color.COLOR_TEXT_RED));
			img.setImageResource(R.drawable.ic_near_shop_dtl_bt_is_like);
		} else {
			view_LinearLayout.setSelected(false);
			textView.setText(mContext.getResources().getString(R.string.store_detail_collection_text_not));
			textView.setTextColor(mContext.getResources().getColor(
					R.color.COLOR_TEXT_GRAY));
			img.setImageResource(R.drawable.ic_near_shop_dtl_bt_like);
		}
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.layout_near_item;
	}

}

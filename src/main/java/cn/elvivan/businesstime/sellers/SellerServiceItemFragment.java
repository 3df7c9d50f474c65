/*
 * Shows the logged-in seller's own services in a pull-to-refresh list and lets the seller switch
 * each service's state or visibility from the list row. Network requests run through helper thread
 * classes that report back to this fragment's listener methods, which never touch views themselves
 * but post numbered Message objects to MyHandler. MyHandler then updates the shared ssList and
 * refreshes the adapter. A broadcast receiver registered in onCreateView reloads the list after a
 * successful add and marks it stale on logout, and onResume reloads it only while isDataLoaded is
 * false.
 */
package cn.elvivan.businesstime.sellers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.BuyersMainActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.service.ChangeServiceStateThread;
import cn.elvivan.businesstime.common.api.service.GetSellerServiceDataThread;
import cn.elvivan.businesstime.common.api.service.SetServiceShowThread;
import cn.elvivan.businesstime.common.bean.ServiceListBean;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonLoginTip;
import cn.elvivan.businesstime.common.widgets.CommonNoDataTip;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.RoundCornerDialogBuilder;
import cn.elvivan.businesstime.membership.MemberShipActivity;
import cn.elvivan.businesstime.near.NearServiceDeatilActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for every request it starts; each callback matches the request key and
 * turns the result into a handler message code.
 */
public class SellerServiceItemFragment extends Fragment implements
		INetRequestListener, NetApiThread.NetApiThreadListener {
	private View view;
	private Context context;
	/**
	 * Preference key. When it is true, the dialog that follows turning a service's visibility on
	 * is no longer shown.
	 */
	private final String NO_MORE_WARNING = "openShowNoMoreWarning";
	private PullToRefreshListView plView;
	private CommonLoginTip clt_login_tip;
	private CommonNoDataTip noDataTip;
	private MyHandler handler;
	private Button btn_no_data_btn;

	/**
	 * Backing list shared by the adapter, which reads it directly, and by MyHandler, which
	 * replaces, edits or removes entries before calling notifyDataSetChanged.
	 */
	private List<ServiceListBean> ssList = new ArrayList<ServiceListBean>();
	private SellerServiceListAdapter ssvAdapter;
	private String uid;
	// 记录点击的位置
	private int transPostion = -1;
	private RoundCornerDialogBuilder roundCornerDialogBuilder;

	private ReceiveBroadCast receiveBroadCast;
	private IntentFilter filter;
	/**
	 * Reset to false in onCreateView and on logout, so the next onResume fetches the list again;
	 * set to true after the first fetch while logged in.
	 */
	private boolean isDataLoaded;

	public SellerServiceItemFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation. It is detached from any previous
		// parent first, because a view with a parent cannot be returned again.
		if (view == null) {
			view = inflater.inflate(R.layout.seller_service_list, container,
					false);
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		isDataLoaded = false;
		// A receiver from an earlier onCreateView is unregistered before a new one is registered,
		// so the same fragment never has two live receivers.
		if (receiveBroadCast != null) {
			getActivity().unregisterReceiver(receiveBroadCast);
		}
		receiveBroadCast = new ReceiveBroadCast();
		filter = new IntentFilter();
		filter.addAction("service_add_action"); // 只有持有相同的action的接受者才能接收此广播
		filter.addAction("intent_action_log_out");
		filter.addAction("intent_action_delete_service");
		getActivity().registerReceiver(receiveBroadCast, filter);

		return view;
	}

	@Override
	public void onStart() {
		// context, handler, views and adapter are all rebuilt on every start. This must run before
		// onResume, which relies on clt_login_tip, ssvAdapter and noDataTip.
		context = getActivity();
		handler = new MyHandler(this);
		initView();
		initFunc();

		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		// When logged out, the list is emptied and the login tip replaces the no-data tip. When
		// logged in, the list is fetched only once until isDataLoaded is cleared.
		if (MyApplication.getInstance().islogin()) {
			clt_login_tip.setVisibility(View.GONE);
			if (!isDataLoaded) {
				dataBind();
				isDataLoaded = true;
			}
			
			
		} else {
			ssList.clear();
			ssvAdapter.notifyDataSetChanged();

			clt_login_tip.setVisibility(View.VISIBLE);

			noDataTip.setVisibility(View.GONE);

			

		}
	}

	/**
	 * Shows the empty state with an action button. The button delegates to the parent fragment,
	 * which must be a TradeFragment or the cast throws.
	 */
	private void noDataSet() {
		noDataTip.setVisibility(View.VISIBLE);
		noDataTip.setNoDataDisplay(0, R.string.no_release_service, 0);
		btn_no_data_btn.setVisibility(View.VISIBLE);
		btn_no_data_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((TradeFragment) getParentFragment()).isCanAddNewService();
			}
		});
	}

	@Override
	public void onDestroy() {
		// getActivity() can be null once the fragment is detached, so unregistering is skipped in
		// that case.
		if (null != receiveBroadCast && null != getActivity()) {
			getActivity().unregisterReceiver(receiveBroadCast);
		}
		super.onDestroy();
	}

	/**
	 * uid is stored here because setServiceShowThread reads it later. Without a login, nothing is
	 * requested.
	 */
	private void dataBind() {
		if (MyApplication.getInstance().islogin()) {
			uid = MyApplication.getInstance().getCurLoginUser().getUserId();

			querySellerServiceDataThread();
			
		}
	}

	private void initView() {

		plView = (PullToRefreshListView) view.findViewById(R.id.plv_service_list);
		Utils.setRefreshTip(plView);
		plView.getRefreshableView().setScrollingCacheEnabled(false);
		// Only pull-down is enabled, so onPullUpToRefresh below is never reached.
		plView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

		clt_login_tip = (CommonLoginTip) view.findViewById(R.id.clt_login_tip);

		noDataTip = (CommonNoDataTip) view.findViewById(R.id.cnt_notip);

		btn_no_data_btn = (Button) view.findViewById(R.id.btn_no_data_btn);

		btn_no_data_btn.setVisibility(View.GONE);

	}

	private void initFunc() {

		// A new adapter is created on each onStart and bound to the list. The handler always
		// refreshes the latest ssvAdapter.
		ssvAdapter = new SellerServiceListAdapter(getActivity());

		plView.setAdapter(ssvAdapter);

		plView.onRefreshComplete();

		plView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				if (!Utils.isFastDoubleClick()) {
					// Positions reported by the refreshable list are one higher than ssList
					// indexes, hence position - 1. Rapid repeat taps are ignored by
					// isFastDoubleClick.
					ServiceListBean item = ssList.get(position - 1);

					toServiceList(item);
				}
			}
		});

		// Pull-down re-runs the same query as the initial load. The result arrives as message 2 or
		// 3, which calls onRefreshComplete.
		plView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {

				querySellerServiceDataThread();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {

			}
		});

	}

	/**
	 * Opens the detail screen, passing only the service id under the "ServiceId" extra.
	 */
	public void toServiceList(ServiceListBean sc) {
		Intent serviceIntent = new Intent(context,
				NearServiceDeatilActivity.class);

		Bundle bundle = new Bundle();
		bundle.putString("ServiceId", sc.getId());
		serviceIntent.putExtras(bundle);
		startActivity(serviceIntent);
	}

	/**
	 * Holds no data of its own. Count and items come straight from the enclosing fragment's
	 * ssList.
	 */
	class SellerServiceListAdapter extends BaseAdapter {

		private Context mContext;

		public SellerServiceListAdapter(Context context) {

			mContext = context;
		}

		@Override
		public int getCount() {

			return ssList != null ? ssList.size() : 0;
		}

		@Override
		public ServiceListBean getItem(int position) {

			return ssList != null ? ssList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.seller_service_list_item, parent, false);
			}

			final ServiceListBean mItem = getItem(position);

			ImageView state = (ImageView) ViewHolder.get(convertView,
					R.id.iv_service_state);

			// Records the row in transPostion before sending the request, because the success
			// message 4 uses that index to update the matching entry.
			state.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LoadingProgressDialog.startProgressDialog("loading...",
							context);
					transPostion = position;
					// State 1 sends false, which requests state 2; any other state sends true,
					// which requests state 1. This matches the local flip done in handler case 4.
					if (mItem.getState() == 1) {

						changeServiceStateThread(ssList.get(position).getId(),
								false);

					} else {
						changeServiceStateThread(ssList.get(position).getId(),
								true);
					}
				}
			});

			int state_bgd = mItem.getState();
			int online_sign = mItem.getOnline_sign();
			int show_status = mItem.getShow_status();
			// Rows with online_sign 2 show the label name as their type, and all other rows show
			// the classify name.
			if (online_sign == 2) {
				((TextView) ViewHolder.get(convertView, R.id.tv_service_type))
						.setText(Utils.replaceNullToEmpty(mItem.getLableName()));
			} else {
				((TextView) ViewHolder.get(convertView, R.id.tv_service_type))
						.setText(Utils.replaceNullToEmpty(mItem.getClassify_name()));
			}
			((TextView) ViewHolder.get(convertView, R.id.tv_service_name))
					.setText(Utils.replaceNullToEmpty(mItem.getDescription()));
			ImageLoader.getInstance().displayImage(mItem.getUserPicUrl(),
					(ImageView) ViewHolder.get(convertView, R.id.service_icon),
					DisplayImageOptionsConfig.options);

			// For online_sign 0, sales_sum is shown as an order count. Otherwise it is read as
			// minutes.
			if (online_sign == 0) {
				((TextView) ViewHolder.get(convertView, R.id.tv_service_num))
						.setText("已售" + mItem.getSales_sum() + "单");
			} else {
				// sales_sum must parse as an integer here. For example, "135" gives 135 / 60 = 2
				// hours and 135 % 60 = 15, so the text reads 2小时15分钟. "45" gives 0 hours, so only
				// 45分钟 is shown.
				int lastTime = Integer.valueOf(mItem.getSales_sum());
				int lastime_hour = lastTime / 60;
				if (lastime_hour == 0) {
					((TextView) ViewHolder.get(convertView,
							R.id.tv_service_num)).setText("已售"
							+ mItem.getSales_sum() + "分钟");
				} else {
					((TextView) ViewHolder.get(convertView,
							R.id.tv_service_num)).setText("已售" + lastime_hour
							+ "小时" + lastTime % 60 + "分钟");
				}
			}

			if (online_sign == 0) {
				// The rounded price string is split at the literal dot, with the whole part and
				// the fraction in separate views. The string is expected to contain a dot, since
				// rs[1] is read. Offline rows use price_offline and others use price_speech.
				String[] rs = Utils.round2StringDecimal(
						mItem.getPrice_offline()).split("\\.");
				((TextView) ViewHolder.get(convertView,
						R.id.tv_service_priceleft)).setText(rs[0]);
				((TextView) ViewHolder.get(convertView,
						R.id.tv_service_priceright)).setText("." + rs[1]);
				((TextView) ViewHolder.get(convertView,
						R.id.tv_service_priceunit)).setText(String.format(
						mContext.getResources().getString(R.string.yuan_single),
						mItem.getUnit_sign_str(mContext)));
			} else {
				String[] rs = Utils.round2StringDecimal(mItem.getPrice_speech())
						.split("\\.");
				((TextView) ViewHolder.get(convertView,
						R.id.tv_service_priceleft)).setText(rs[0]);
				((TextView) ViewHolder.get(convertView,
						R.id.tv_service_priceright)).setText("." + rs[1]);
				((TextView) ViewHolder.get(convertView,
						R.id.tv_service_priceunit)).setText(String.format(
						mContext.getResources().getString(R.string.yuan_single),
						mItem.getUnit_sign_str(mContext)));
			}

			// Labels the delivery type from resources for online_sign 0 and 1, and from the item's
			// classify name for 2. Other values leave the recycled view's previous text.
			switch (online_sign) {
			case 0:
				((TextView) ViewHolder.get(convertView, R.id.tv_service_onlinetype)).setText(Utils
						.replaceNullToEmpty(mContext.getResources().getString(R.string.off_line)));
				break;
			case 1:
				((TextView) ViewHolder.get(convertView, R.id.tv_service_onlinetype)).setText(Utils
						.replaceNullToEmpty(mContext.getResources().getString(R.string.video)));
				break;
			case 2:
				((TextView) ViewHolder.get(convertView, R.id.tv_service_onlinetype)).setText(Utils
						.replaceNullToEmpty(mItem.getClassify_name()));
				break;

			default:
				break;
			}

			// State 0 and 4 hide the state toggle and use their own backgrounds. State 1 shows it
			// selected and state 2 unselected. Every shown case hides rl_current.
			switch (state_bgd) {
			case 0:

				((ImageView) ViewHolder.get(convertView,
						R.id.iv_service_state)).setVisibility(View.INVISIBLE);
				((ImageView) ViewHolder.get(convertView, R.id.type_bgd))
						.setImageDrawable(mContext.getResources().getDrawable(
								R.drawable.service_review_backgroud));
				((RelativeLayout) ViewHolder.get(convertView, R.id.rl_current))
						.setVisibility(View.GONE);
				break;
			case 1:

				((ImageView) ViewHolder.get(convertView,
						R.id.iv_service_state)).setVisibility(View.VISIBLE);
				((ImageView) ViewHolder.get(convertView,
						R.id.iv_service_state)).setSelected(true);
				((ImageView) ViewHolder.get(convertView, R.id.type_bgd))
						.setImageDrawable(mContext.getResources().getDrawable(
								R.drawable.service_list_backgroud));

				// Only state-1 rows with online_sign 0 get the visibility toggle wired; the other
				// state-1 rows leave iv_service_open as the recycled view had it.
				if (mItem.getOnline_sign() == 0) {
					((RelativeLayout) ViewHolder.get(convertView,
							R.id.rl_current)).setVisibility(View.GONE);
					// The click requests the opposite of the current show_status, 0 when shown and
					// 1 when hidden. transPostion is stored so message 8 can flip the right entry.
					if (show_status == 1) {
						((ImageView) ViewHolder.get(convertView,
								R.id.iv_service_open)).setSelected(true);
						((ImageView) ViewHolder.get(convertView,
								R.id.iv_service_open))
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										transPostion = position;
										setServiceShowThread(mItem.getId(), 0);
									}
								});
					} else {
						((ImageView) ViewHolder.get(convertView,
								R.id.iv_service_open)).setSelected(false);
						((ImageView) ViewHolder.get(convertView,
								R.id.iv_service_open))
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										transPostion = position;
										setServiceShowThread(mItem.getId(), 1);
									}
								});
					}
				} else {
					((RelativeLayout) ViewHolder.get(convertView,
							R.id.rl_current)).setVisibility(View.GONE);
				}

				break;
			case 2:

				((ImageView) ViewHolder.get(convertView,
						R.id.iv_service_state)).setVisibility(View.VISIBLE);
				((ImageView) ViewHolder.get(convertView,
						R.id.iv_service_state)).setSelected(false);
				((ImageView) ViewHolder.get(convertView, R.id.type_bgd))
						.setImageDrawable(mContext.getResources().getDrawable(
								R.drawable.service_list_backgroud));
				((RelativeLayout) ViewHolder.get(convertView, R.id.rl_current))
						.setVisibility(View.GONE);
				break;
			case 4:

				((ImageView) ViewHolder.get(convertView,
						R.id.iv_service_state)).setVisibility(View.INVISIBLE);
				((ImageView) ViewHolder.get(convertView, R.id.type_bgd))
						.setImageDrawable(mContext.getResources().getDrawable(
								R.drawable.service_out_backgroud));
				((RelativeLayout) ViewHolder.get(convertView, R.id.rl_current))
						.setVisibility(View.GONE);
				break;

			default:
				break;
			}
			return convertView;
		}
	}

	/**
	 * Runs the UI side of every network result on the thread whose looper created it in onStart.
	 * Codes 2 and 3 come from the list query, 4 and 5 from state changes, 6 and 7 from closing a
	 * service, and 8 and 9 from visibility changes.
	 */
	public static class MyHandler extends WeakHandler<SellerServiceItemFragment> {

		public MyHandler(SellerServiceItemFragment owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {

			SellerServiceItemFragment siFragment = getOwner();

			switch (msg.what) {
			// A non-empty list replaces ssList entirely. Null or empty clears it and shows the
			// empty state. Either way, the pull-to-refresh spinner is stopped.
			case 2:
				if (msg.obj != null && ((List<?>) msg.obj).size() > 0) {
					siFragment.noDataTip.setVisibility(View.GONE);
					siFragment.btn_no_data_btn.setVisibility(View.GONE);
					siFragment.ssList.clear();
					siFragment.ssList.addAll((List<ServiceListBean>) msg.obj);
					siFragment.ssvAdapter.notifyDataSetChanged();
				} else {
					siFragment.noDataSet();
					siFragment.ssList.clear();
					siFragment.ssvAdapter.notifyDataSetChanged();
				}
				siFragment.plView.onRefreshComplete();
				break;
			// On query failure, the return code in msg.obj is mapped to a status text by
			// ResultStatusConfig and shown in the no-data tip.
			case 3:
				siFragment.ssList.clear();
				siFragment.ssvAdapter.notifyDataSetChanged();
				siFragment.noDataTip.setNoDataTip(ResultStatusConfig.getInstance()
						.getResultStatusVal(msg.obj.toString()));
				siFragment.noDataTip.setVisibility(View.VISIBLE);
				siFragment.plView.onRefreshComplete();
				break;

			// Mirrors the server change locally instead of refetching. State 1 becomes 2 and loses
			// visibility (show_status 0), and state 2 becomes 1.
			case 4:
				if (1 == siFragment.ssList.get(siFragment.transPostion).getState()) {
					siFragment.ssList.get(siFragment.transPostion).setState(2);
					siFragment.ssList.get(siFragment.transPostion).setShow_status(0);
				} else if (2 == siFragment.ssList.get(siFragment.transPostion)
						.getState()) {
					siFragment.ssList.get(siFragment.transPostion).setState(1);
				}
				siFragment.ssvAdapter.notifyDataSetChanged();
				LoadingProgressDialog.stopProgressDialog();
				break;
			case 5:
				LoadingProgressDialog.stopProgressDialog();
				Utils.showToast(ResultStatusConfig.getInstance()
						.getResultStatusVal(String.valueOf(msg.obj.toString())),
						siFragment.context);
				break;
				// Removes the row at transPostion. When that empties the list, the no-service tip
				// is shown.
				case 6:
					siFragment.ssList.remove(siFragment.transPostion);
					siFragment.ssvAdapter.notifyDataSetChanged();
					LoadingProgressDialog.stopProgressDialog();
	
					if (siFragment.ssList.size() == 0) {
						siFragment.noDataTip.setNoDataTip(siFragment.context.getResources().getString(
								R.string.no_service));
						siFragment.noDataTip.setVisibility(View.VISIBLE);
					} else {
						siFragment.noDataTip.setVisibility(View.GONE);
					}
					break;
				case 7:
					LoadingProgressDialog.stopProgressDialog();
					
					Utils.showToast("操作失败",siFragment.context);
					break;
			// Flips show_status of the tapped row. Turning it on may also return another service
			// id in msg.obj, and that entry's show_status is set to 0 here.
			case 8:

				if (1 == siFragment.ssList.get(siFragment.transPostion).getShow_status()) {
					siFragment.ssList.get(siFragment.transPostion).setShow_status(0);
				} else if (0 == siFragment.ssList.get(siFragment.transPostion)
						.getShow_status()) {
					siFragment.ssList.get(siFragment.transPostion).setShow_status(1);
					if (null != msg.obj) {
						String sid = (String) msg.obj;
						for (int i = 0; i < siFragment.ssList.size(); i++) {
							if (siFragment.ssList.get(i).getId().equals(sid)) {
								siFragment.ssList.get(i).setShow_status(0);
								break;
							}
						}
					}
					// After visibility is turned on, the info dialog appears unless the user
					// stored NO_MORE_WARNING.
					if (!PreferencesUtils.getBoolean(siFragment.context,
							siFragment.NO_MORE_WARNING)) {
						siFragment.tipForOpenShow();
					}
				}
				siFragment.ssvAdapter.notifyDataSetChanged();
				LoadingProgressDialog.stopProgressDialog();
				break;
			
			case 9:
				LoadingProgressDialog.stopProgressDialog();
				Utils.showToast(ResultStatusConfig.getInstance()
						.getResultStatusVal(String.valueOf(msg.obj.toString())),
						siFragment.context);
				break;
			// Unknown codes are passed to the hosting activity's dealResult, which requires the
			// host to be a BuyersMainActivity.
			default:
				((BuyersMainActivity) siFragment.getActivity()).dealResult(msg.what);
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Builds one of two dialogs, chosen by the logged-in user's getVipSpreadSign value. Only the
	 * variant for value 0 has a check box and a button that opens the membership screen.
	 */
	private void tipForOpenShow() {

		roundCornerDialogBuilder = RoundCornerDialogBuilder
				.getInstance(context);
		roundCornerDialogBuilder.withTitle("提示")
				.withTitleColor(context.getResources().getColor(R.color.gray))
				.withDivider(true).withEditTextHint(null)
				.withEffect(Effectstype.Fadein).withDuration(200);
		// With value 0, either button dismisses the dialog and stores NO_MORE_WARNING only if the
		// check box is ticked.
		if (MyApplication.getInstance().getCurLoginUser().getVipSpreadSign() == 0) {
			roundCornerDialogBuilder.withButton1(true).withButton1Text("否")
					.withButton2(true).withButton2Text("是")
					.withCheckTip(R.string.no_warning)
					.withMessage(Html.fromHtml(context.getResources()
							.getString(R.string.vip_forcont_tip)));
			roundCornerDialogBuilder.setButton1Click(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					roundCornerDialogBuilder.dismiss();
					if (roundCornerDialogBuilder.isCheckBoxSelected()) {
						PreferencesUtils.putBoolean(context, NO_MORE_WARNING,
								true);
					}
				}
			});
			roundCornerDialogBuilder.setButton2Click(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					roundCornerDialogBuilder.dismiss();
					if (roundCornerDialogBuilder.isCheckBoxSelected()) {
						PreferencesUtils.putBoolean(context, NO_MORE_WARNING,
								true);
					}
					// Starts the membership screen after the preference has been saved, so the
					// choice is kept even if that screen is left.
					Intent intent = new Intent();
					intent.setClass(context, MemberShipActivity.class);
					context.startActivity(intent);
				}
			});

		} else {
			roundCornerDialogBuilder
					.withButton1(true)
					.withButton1Text("不再提醒")
					.withButton2(true)
					.withButton2Text("我知道了")
					.withMessage(
							Html.fromHtml(context.getResources().getString(
									R.string.novip_forcont_tip)));
			roundCornerDialogBuilder.setButton1Click(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					roundCornerDialogBuilder.dismiss();
					// In this variant there is no check box, and this button always stores the
					// preference.
					PreferencesUtils.putBoolean(context, NO_MORE_WARNING, true);
				}
			});
			roundCornerDialogBuilder.setButton2Click(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					roundCornerDialogBuilder.dismiss();
				}
			});
		}
		// Cancelling, for example with back, just dismisses the dialog and leaves the preference
		// unchanged.
		roundCornerDialogBuilder
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						roundCornerDialogBuilder.dismiss();
					}
				});
		roundCornerDialogBuilder.show();
	}

	/**
	 * 在售的服务列表中判断是否有语音服务
	 */
	public boolean hasVoiceCallService() {
		// Scans ssList and returns true at the first entry with online_sign 2. An empty list gives
		// false.
		if (null != ssList) {
			for (int i = 0; i < ssList.size(); i++) {
				if (ssList.get(i).getOnline_sign() == 2) {
					return true;
				}
			}

			return false;
		} else {
			return false;
		}
	}

	@Override
	public void onNetApiStart(String arg0) {

	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj) {

		// Each request key maps to one success code. Keys not listed are ignored, and msg.obj
		// carries the parsed result unchanged.
		if (tKey.equals(ServerConfig.QUERY_SELLER_SERVICE_THREAD)) {
			Message msg = new Message();
			msg.what = 2;
			msg.obj = obj;
			handler.sendMessage(msg);
		}

		if (tKey.equals(ServerConfig.SET_SERVICE_STATE_THREAD)) {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = obj;
			handler.sendMessage(msg);
		}

		if (tKey.equals(ServerConfig.SERVICE_CLOSE_THREAD)) {

			Message msg = new Message();
			msg.what = 6;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
		
		if(tKey.equals(ServerConfig.SET_SERVICE_SHOW_THREAD)){
			Message msg = new Message();
			msg.what = 8;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		// Failure codes mirror the success ones, 3, 5, 7 and 9. The int returnCode is stored in
		// msg.obj and read back by the handler via toString.
		if (tKey.equals(ServerConfig.QUERY_SELLER_SERVICE_THREAD)) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = returnCode;
			handler.sendMessage(msg);
		}
		if (tKey.equals(ServerConfig.SET_SERVICE_STATE_THREAD)) {
			Message msg = new Message();
			msg.what = 5;
			msg.obj = returnCode;
			handler.sendMessage(msg);
		}
		if(tKey.equals(ServerConfig.SERVICE_CLOSE_THREAD)){
			Message msg = new Message();
			msg.what = 7;
			msg.obj = returnCode;
			handler.sendMessage(msg);
		}
		if(tKey.equals(ServerConfig.SET_SERVICE_SHOW_THREAD)){
			Message msg = new Message();
			msg.what = 9;
			msg.obj = returnCode;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFinish(String arg0) {

	}

	/**
	 * tag is the requested show_status, 1 to show and 0 to hide. uid comes from the last dataBind
	 * call.
	 */
	private void setServiceShowThread(String sid, int tag) {
		SetServiceShowThread sst = new SetServiceShowThread();
		sst.setContext(context);
		sst.settListener(this);
		sst.setUid(uid);
		sst.setShowState(tag);
		sst.setSid(sid);
		sst.start();
	}
	
	/**
	 * A null uid is sent as an empty string. The result comes back under
	 * QUERY_SELLER_SERVICE_THREAD.
	 */
	private void querySellerServiceDataThread() {
		GetSellerServiceDataThread ss = new GetSellerServiceDataThread();
		ss.setUid(Utils.replaceNullToEmpty(uid));
		ss.settListener(this);
		ss.setContext(context);
		ss.start();
	}

	private void changeServiceStateThread(String sid, boolean state) {

		ChangeServiceStateThread changeService = new ChangeServiceStateThread();
		changeService.setSid(sid);
		// true requests state 1 and false requests state 2.
		if (state) {
			changeService.setServiceState(1);
		} else {
			changeService.setServiceState(2);
		}

		changeService.setContext(context);
		changeService.settListener(this);
		changeService.start();
	}
	
	
	@Override
	public void onNetApiSuccess(String arg0, Object arg1, String arg2) {
		// Results under key "6001" are handled like the list query on success (code 2), and like a
		// failed state change on failure (code 5).
		if (arg0.equals("6001")) {
			Message msg = new Message();
			msg.what = 2;
			msg.obj = arg1;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String arg0, int arg1, String arg2) {
		if (arg0.equals("6001")) {
			Message msg = new Message();
			msg.what = 5;
			msg.obj = arg1;
			handler.sendMessage(msg);
		}
	}

	
	
	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			// A reload happens only when the add action carries the extra value "success". The
			// delete action is accepted but does nothing, and logout only clears isDataLoaded so
			// the next onResume refetches.
			String result = intent.getStringExtra("service_add_action");
			String action = intent.getAction();
			if("service_add_action".equals(action) && "success".equals(result)){
				dataBind();
			}else if("intent_action_delete_service".equals(action)){
				
			}else if("intent_action_log_out".equals(action)){
				isDataLoaded = false;
			}
		}
	}
}

/*
 * Shows the logged-in user's referral reward list, with pull-to-refresh paging in both directions
 * and a button to claim the unclaimed bonus. Two background requests report through
 * INetRequestListener: SpreadBonusThread loads one page of rewards, and GetSpreadBonusThread
 * claims the bonus. Both callbacks turn each result into a Message code for MyHandle: 10 list
 * loaded, 9 list failed, 8 claim ok, 7 claim failed. The handler updates the views and rolls
 * pagaNumber back when a page brings nothing. listDataBind keeps ResultDataList, the adapter and
 * the claim button in step. When the list is empty, the same button turns into a "我要推广" shortcut.
 */
package cn.elvivan.businesstime.spread;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.extend.GetSpreadBonusThread;
import cn.elvivan.businesstime.common.api.extend.SpreadBonusThread;
import cn.elvivan.businesstime.common.bean.ExtendDetailEntity;
import cn.elvivan.businesstime.common.bean.SpreadBonus;
import cn.elvivan.businesstime.common.bean.SpreadBonusDetail;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonNoDataTip;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SpreadVipListFragmentNew extends Fragment implements
		INetRequestListener {
	private Context context;
	private View view;
	private NiftyDialogBuilder builder;
	private TextView tv_tip_yaoqing, tv_spread_unreceive_money;
	private Button btn_spread_receive_money, btn_i_want_spread;
	private PullToRefreshListView spreadListView;
	private CommonNoDataTip cndt_no_data;
	/**
	 * Shared by reference with SpreadListAdapter, so clearing or appending here and calling
	 * notifyDataSetChanged updates the list without a new adapter.
	 */
	private List<SpreadBonus> ResultDataList = new ArrayList<SpreadBonus>();
	
	public ArrayList<ExtendDetailEntity> data = new ArrayList<ExtendDetailEntity>();
	private boolean isFirstOpent = true;
	private SpreadListAdapter slAdapter;
	private SpreadBonusThread spreadBonusThread;
	private MyHandle handle;
	/**
	 * Page of the next list request. Pull-down resets it to 1, pull-up increments it before
	 * requesting, and codes 9 and 10 step it back when a page beyond 1 fails or is empty.
	 */
	private int pagaNumber = 1;
    private double Bouns;
	 private GetSpreadBonusThread getSpreadBonusThread;
	 /**
	  * Guards against sending a second claim while one is in progress. A failure (code 7) clears
	  * it so the user can retry; a success leaves it set.
	  */
	 private boolean hasGetMoney = false;
	/**
	 * Captured once from the layout so listDataBind can restore the button's original label after
	 * it was changed to "已领取" or "我要推广".
	 */
	private CharSequence receiveMoneyLabel;
	/**
	 * Holds the fragment through WeakHandler and does every view update for the network callbacks,
	 * keyed by the message codes set in onNetApiSuccess and onNetApiFail.
	 */
	public static class MyHandle extends WeakHandler<SpreadVipListFragmentNew> {
		 public MyHandle(SpreadVipListFragmentNew owner) {
	            super(owner);
	        }

	        public void handleMessage(android.os.Message msg) {
	        	SpreadVipListFragmentNew myFragment = getOwner();
	            switch (msg.what) {
	            case 7:
	            	LoadingProgressDialog.stopProgressDialog();
	            	myFragment.hasGetMoney = false;
	            	Utils.showToast("领取失败", myFragment.getActivity());
	            	break;
	            case 8:
	            	LoadingProgressDialog.stopProgressDialog();
	            	Utils.showToast("领取成功", myFragment.getActivity());
	            	// After a successful claim the button is disabled and the unclaimed amount
	            	// shows zero until a later refresh with Bouns above 0 re-enables it.
	            	myFragment.btn_spread_receive_money.setText("已领取");
	            	myFragment.btn_spread_receive_money.setEnabled(false);
	            	myFragment.tv_spread_unreceive_money.setText(Utils.round2StringDecimal(0));
	            	break;
	            case 9:
	            	LoadingProgressDialog.stopProgressDialog();
	            	myFragment.spreadListView.onRefreshComplete();
	            	// A failed page beyond the first is undone. For example, a failed pull-up to
	            	// page 3 returns pagaNumber to 2, so the next pull-up asks for 3 again.
	            	if(myFragment.pagaNumber>1)
	            	{
	            		   myFragment.pagaNumber--;
	            	}
	            	break;
	              case 10:
	            	LoadingProgressDialog.stopProgressDialog();
	            	myFragment.spreadListView.onRefreshComplete();
	            	if(msg.obj!=null)
	            	{
	            		SpreadBonusDetail spd = (SpreadBonusDetail) msg.obj;
	            		if (spd == null || spd.getResultDataList() == null) {
                            // A result with no list counts as the end of the data: past page 1 the
                            // user is told there is no more and the page counter steps back.
                            if (myFragment.pagaNumber > 1) {
                            	Utils.showToast("没有更多数据", myFragment.context);
                            	myFragment.pagaNumber--;
                            }
                        } else {
                            // Only page 1 replaces the list and takes the bonus total; later pages
                            // are appended to what is already shown.
                            if (myFragment.pagaNumber == 1) {
                            	 myFragment.Bouns = spd != null ? spd.getBouns() : 0.0;
                            	myFragment.ResultDataList.clear();
                            }
                          myFragment.ResultDataList.addAll(spd.getResultDataList());
                          myFragment.listDataBind();
                        }

	            	}else{
	            		if(myFragment.pagaNumber>1)
		            	{
		            		   myFragment.pagaNumber--;
		            	}
	            	}
	            	break;
	            	
	            default:
	                break;
	            }
	            super.handleMessage(msg);
	        };

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached across view re-creation; detaching it from any old parent
		// lets it be returned again without an "already has a parent" error.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_spread_alivip, container,
					false);
		}
		ViewGroup viewgroup = (ViewGroup) view.getParent();
		if (viewgroup != null) {
			viewgroup.removeView(view);
		}
		return view;
	}

	@Override
	public void onStart() {
		// Runs on every start. It re-binds views, re-attaches listeners, sets the first-open flag
		// and reloads the current page, so returning to the fragment refreshes the list.
		this.context = getActivity();
		this.handle = new MyHandle(this);
		initView();
		initFunc();
		isFirstOpent = true;
		getData();
		super.onStart();
	}

	private void getData() {
		if (isFirstOpent) {
			// 弹出提示
			LoadingProgressDialog.startProgressDialog("loading...",context);
		}
		// Without a login no request is sent, and the loading dialog opened just above is closed
		// at once.
		if (!MyApplication.getInstance().islogin()) {
			LoadingProgressDialog.stopProgressDialog();
			return;
		} else {
			String token = PreferencesUtils.getString(context,Constant.ACCESS_TOKEN);
			// One SpreadBonusThread is created and reused; each call resets its page, token and
			// listener before start(), so the request uses the current pagaNumber.
			if (spreadBonusThread == null) {
				spreadBonusThread = new SpreadBonusThread();
			}
			spreadBonusThread.setContext(context);
			spreadBonusThread.setPagaNumber(pagaNumber);
			spreadBonusThread.setAccessToken(token);
			spreadBonusThread.settListener(this);
			spreadBonusThread.start();
		}
	}

	private void initView() {
		tv_tip_yaoqing = (TextView) view.findViewById(R.id.tv_tip_yaoqing);
		tv_spread_unreceive_money = (TextView) view
				.findViewById(R.id.tv_spread_unreceive_money);
		btn_spread_receive_money = (Button) view
				.findViewById(R.id.btn_spread_receive_money);
		if (receiveMoneyLabel == null) {
			receiveMoneyLabel = btn_spread_receive_money.getText();
		}
		btn_i_want_spread = (Button) view.findViewById(R.id.btn_i_want_spread);
		spreadListView = (PullToRefreshListView) view
				.findViewById(R.id.spreadList);
		spreadListView.setMode(PullToRefreshBase.Mode.BOTH);
		cndt_no_data = (CommonNoDataTip) view.findViewById(R.id.cndt_no_data);
		btn_spread_receive_money.setOnClickListener(new View.OnClickListener() {// 弹出红包

					@Override
					public void onClick(View v) {
						// The button has two roles. With any rewards loaded it claims the bonus,
						// once until a failure. With an empty list it acts as "我要推广" and leads to
						// the spread page.
						if (SpreadVipListFragmentNew.this.ResultDataList.size() > 0) {
							if(!hasGetMoney)//没有领取过获取推广红包
							{
								hasGetMoney = true;
								GetSpreadBonus();
							}
						} else if (getActivity() instanceof SpreadDetailActivity) {
							((SpreadDetailActivity)SpreadVipListFragmentNew.this.getActivity()).vp_spread_appraisal.setCurrentItem(0);
						} else { // 我的奖励 has no 我要推广 page: the spread screen opens on it
							startActivity(new android.content.Intent(context, SpreadDetailActivity.class));
						}
					}

				});

	}
	//领取推广红包
    private void GetSpreadBonus() {
    	// A new claim thread is made on every call, so the thread key checked in the callbacks
    	// always belongs to the latest claim.
    	getSpreadBonusThread = new GetSpreadBonusThread();
		if (MyApplication.getInstance().islogin()) {
			LoadingProgressDialog.startProgressDialog("领取中...", context);
			String token = PreferencesUtils.getString(context,Constant.ACCESS_TOKEN);
			getSpreadBonusThread.setAccessToken(token);
			getSpreadBonusThread.settListener(this);
			getSpreadBonusThread.start();
		}
		
	}
	private void initFunc() {

		spreadListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pagaNumber = 1;
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pagaNumber++;
						getData();
					}
				});
	}

	private void listDataBind() {// 数据显示绑定
		// With rewards present, a positive Bouns shows the amount and restores the claim label; a
		// zero or negative one only disables the button.
		if (ResultDataList.size() > 0) {
			tv_tip_yaoqing.setVisibility(View.INVISIBLE);
			cndt_no_data.setVisibility(View.GONE);
			if (Bouns > 0) {
				tv_spread_unreceive_money.setText(Utils.round2StringDecimal(Bouns));
				tv_spread_unreceive_money.setVisibility(View.VISIBLE);
				btn_spread_receive_money.setText(receiveMoneyLabel);
				btn_spread_receive_money.setEnabled(true);
			} else {
				btn_spread_receive_money.setEnabled(false);
			}
		} else {
			// With no rewards, the tip and the no-data view appear and the button becomes an
			// enabled "我要推广" shortcut, matching the empty-list branch of its click listener.
			tv_tip_yaoqing.setVisibility(View.VISIBLE);
			cndt_no_data.setVisibility(View.VISIBLE);
			btn_spread_receive_money.setEnabled(true);
			btn_spread_receive_money.setText("我要推广");
		}

		// The adapter is created on the first bind only; later binds only notify it, because it
		// already holds this same list.
		if (slAdapter == null) {
			slAdapter = new SpreadListAdapter(context, ResultDataList);
			spreadListView.setAdapter(slAdapter);
		} else {
			slAdapter.notifyDataSetChanged();
		}
	}

	public class SpreadListAdapter extends BaseAdapter {
		private Context mContext;
		private List<SpreadBonus> ResultDataList;

		public SpreadListAdapter(Context context,
				List<cn.elvivan.businesstime.common.bean.SpreadBonus> ResultDataList) {
			this.mContext = context;
			this.ResultDataList = ResultDataList;
		}

		@Override
		public int getCount() {
			return ResultDataList != null ? ResultDataList.size() : 0;
		}

		@Override
		public SpreadBonus getItem(int index) {
			return ResultDataList != null ? ResultDataList.get(index) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater mInflater = LayoutInflater.from(mContext);
				convertView = mInflater.inflate(R.layout.item_spread_detail,
						parent, false);
			}
			SpreadBonus mItem = getItem(position);
			if (mItem != null) {

				TextView tv_spread_phonenumber = (TextView) ViewHolder.get(
						convertView, R.id.tv_spread_phonenumber);
				TextView tv_spread_money = (TextView) ViewHolder.get(
						convertView, R.id.tv_spread_money);
				TextView tv_spread_date = (TextView) ViewHolder.get(
						convertView, R.id.tv_spread_date);
				TextView tv_spread_level = (TextView) ViewHolder.get(
						convertView, R.id.tv_spread_level);
				TextView tv_spread_money_text = (TextView) ViewHolder.get(
						convertView, R.id.tv_spread_money_text);
				TextView tv_hongb = (TextView) ViewHolder.get(convertView,
						R.id.tv_hongb);

				String mobilePhone = Utils.replaceNullToEmpty(mItem.getMobilePhone());
				// Numbers longer than 7 characters keep the first 3 and everything from index 7
				// on. For example, "12345678901" becomes "123****8901"; shorter values are shown
				// unmasked.
				if (mobilePhone.length() > 7) {
					mobilePhone = String.format("%s****%s", mobilePhone
							.substring(0, 3), mobilePhone.substring(7, mobilePhone.length()));

				}
				tv_spread_phonenumber.setText(mobilePhone);
				tv_spread_money.setText(String.format("%s元",
						Utils.round2StringDecimal(mItem.getTotalMoney())));
				tv_spread_date.setText(Utils
						.replaceNullToEmpty(mItem.getCreateTime()));
				tv_spread_level.setText(Utils.replaceNullToEmpty(mItem
						.getTypes()));

				// Rows whose type is exactly "红包" show the tv_hongb label and hide the level,
				// phone and amount caption; every other type shows them.
				if (Utils.replaceNullToEmpty(mItem.getTypes()).equals("红包")) {
					tv_hongb.setVisibility(View.VISIBLE);
					tv_spread_level.setVisibility(View.INVISIBLE);
					tv_spread_phonenumber.setVisibility(View.INVISIBLE);
					tv_spread_money_text.setVisibility(View.INVISIBLE);

				} else {
					tv_hongb.setVisibility(View.INVISIBLE);
					tv_spread_level.setVisibility(View.VISIBLE);
					tv_spread_phonenumber.setVisibility(View.VISIBLE);
					tv_spread_money_text.setVisibility(View.VISIBLE);
				}
			}
			return convertView;
		}

	}

	@Override
	public void onNetApiStart(String tKey) {
		
	}

	@Override
	public void onNetApiFinish(String tKey) {
	}

	@Override
	public void onNetApiSuccess(String TKey, Object resultMessage,
			String addMessage) {
		// Callbacks are matched to a request by thread key. Neither path touches views; they only
		// post a Message, and MyHandle applies it.
		if (spreadBonusThread != null && TKey.equals(spreadBonusThread.getThreadKey())) {// 请求个人推广奖励成功
			Message msg = new Message();
			msg.what = 10;
			msg.obj = resultMessage;
			handle.sendMessage(msg);
		}  else if(getSpreadBonusThread!=null&&TKey.equals(getSpreadBonusThread.getThreadKey()))//领取成功
		{
			Message msg = new Message();
			msg.what = 8;
			msg.obj = resultMessage;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String TKey, int code, String errorMessage) {
		if (spreadBonusThread != null && TKey.equals(spreadBonusThread.getThreadKey())) {// 请求个人推广奖励失败
			Message msg = new Message();
			msg.what = 9;
			// The error code is attached, but the handler does not read msg.obj for codes 9 or 7.
			msg.obj = code;
			handle.sendMessage(msg);
		} else if(getSpreadBonusThread!=null&&TKey.equals(getSpreadBonusThread.getThreadKey())){//领取失败
			Message msg = new Message();
			msg.what = 7;
			msg.obj = code;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (builder != null) {
			builder.dismiss();
		}
	}

}

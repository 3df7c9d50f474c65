/*
 * Runs a number-picking screen with a grid of 48 numbers, four stake buttons worth 100, 200, 500
 * or 1000 per number, two countdowns, and a badge showing the value from getNoOpenCount. The host
 * activity pushes round data in through setOnMainPacket and setOnPacketPull, which restart the
 * countdowns and fill the round texts. Pressing pay calls getSelectedCurrentNum to total the cost
 * into timeBeanCounts and compares it with the wallet balance. It then opens either a confirm
 * dialog or a shortfall dialog on the host MallCategoryActivity, and confirming builds a
 * PacketPourOutEntity and hands it back to that activity. Local broadcasts for a finished payment
 * or recharge clear the picks and refresh the wallet. A two-step guide popup keeps being offered
 * until the user has tapped through it once.
 */
package cn.elvivan.businesstime.mall.main.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.OrderAndWalletInfo;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.mall.main.activity.MallCategoryActivity;
import cn.elvivan.businesstime.mall.main.activity.MallPacketListActivity;
import cn.elvivan.businesstime.mall.main.adapter.MallMainPacketAdapter;
import cn.elvivan.businesstime.mall.main.entity.PacketItem;
import cn.elvivan.businesstime.mall.main.in.packet.GetAppointPacketNumInEntity;
import cn.elvivan.businesstime.mall.main.in.packet.MainPacketInEntity;
import cn.elvivan.businesstime.mall.main.in.packet.PacketEntity;
import cn.elvivan.businesstime.mall.main.out.packet.PacketPourOutEntity;
import cn.elvivan.businesstime.mall.main.presenter.ApiWallet;
import cn.elvivan.businesstime.mall.main.ui.BadgeView;
import cn.elvivan.businesstime.mall.main.ui.PacketExpandGridView;
import cn.elvivan.businesstime.mall.main.utils.SharedPreferenceUtils;
import cn.elvivan.businesstime.pay.activity.ComfirmOrderPayActivity;
import cn.elvivan.businesstime.pay.activity.EarnTimeBeanDescActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Expects to sit inside a MallCategoryActivity: dialogs, submissions and timer-end requests all go
 * through getActivityOn and are dropped silently when the host is another activity or the fragment
 * is detached.
 */
public class MallMainPacketGamesFragment extends BaseFragment {

	/** 内容 */
	private PacketExpandGridView mContentGridView;
	/**
	 * Renders list in the grid. It is rebuilt in init each time the view is created, and it must
	 * be notified after list items change, as the receiver does.
	 */
	private MallMainPacketAdapter adapter;
	/** 倒计时 */
	private TextView mStartTime, mEndTime;
	/**
	 * Counts down the round awaiting its draw. It is null when no countdown runs, so setEndTimer
	 * and onDestroyView can tell whether there is one to cancel.
	 */
	private CountDownTimer endTimer;
	/** 当前期号 */
	private TextView mCurrentTime;
	/** 间隔*/
	private RadioGroup mRadioGroup;
	
	/**
	 * The four stake buttons. CheckedListener gives each its checked or unchecked look, while the
	 * group listener sets the stake value.
	 */
	private RadioButton mRadioOne;
	private RadioButton mRadioTwo;
	private RadioButton mRadioThree;
	private RadioButton mRadioFour;

	/** 中间选择内容*/
	private TextView mPacketCountsShow;
	/** 支付*/
	private ImageView paySubmit;
	/** 开奖号码 */
	private TextView mIsuseNo;
	/** 血谱 */
	private TextView mPacketCounts;
	/**申明静态变量*/
	private static volatile MallMainPacketGamesFragment instance;
	/**血谱的Badge View*/
	private BadgeView badge;
	/** View 对象*/
	private View view;
	/**
	 * Created empty in init if not yet set; paySubmitTimeBean only goes on to the balance check
	 * while it is non-null.
	 */
	private MainPacketInEntity entity = null;
	/** 当前登录用户*/
	private SysUser curUser;
	/**
	 * Set by the stake group listener to the same value as payPullUnits.
	 */
	private int currentRadioValue = 200;
	/**
	 * The 48 grid items, shared with the adapter by reference. An item's selected status of 1
	 * marks a picked number. initData, the receiver and getSelectedCurrentNum all read or change
	 * these items in place.
	 */
	private List<PacketItem> list = new ArrayList<PacketItem>();
	private static int mCurrentMTime = 0;
	private static int mNextTime = 0;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Total cost of the current picks, recomputed by each call to getSelectedCurrentNum. With no
     * stake chosen it holds the number of picks instead.
     */
    private int timeBeanCounts = 0;
    private LinearLayout mTextCounts;
    /**
     * Last submission built by payBeanTimes; gotoPayFor fills its payment bundle only when this is
     * set.
     */
    private PacketPourOutEntity outEntity;
    /**
     * Loaded in initData and used for every stake button's icon, so initData must run before init
     * and resetInitViewData.
     */
    private Drawable drawableOn;
    private Drawable drawableOff;
	private TextView mBeanCounts;
	/**
	 * Round number of the open round, taken from the latest setStartTimer call and used in the
	 * payment dialogs.
	 */
	private String seriesNo;
	/**
	 * Stake per picked number. It is 0 until a stake button is chosen and again after each reset,
	 * which blocks payment; otherwise it is 100, 200, 500 or 1000.
	 */
	private int payPullUnits = 0;
	// 使用广播处理支付成功和充值成功操作
	BroadcastReceiver Receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both registered actions are handled the same way: unpick every number, redraw the
			// grid, reset the stake and totals, then request the wallet again so the next balance
			// check reads fresh data.
			if (intent.getAction().equals("MALL_RED_BAG_PAY_SUCCESS") || intent.getAction().equals("MALL_RECHARGE_TIMEBEAN_SUCCESS")) {
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setSelectedStatus(0);
				}
				adapter.notifyDataSetChanged();
				resetInitViewData();
				requestData();
			} 
		}
	};
	
	/** Popup Window*/
	private PopupWindow mGuideTransparent;
	/** View */
	private RelativeLayout mRelativeLayout;
	/** Image View Teach one*/
	private ImageView iv_store_tip_one;
	/** Image View Teach two*/
	private ImageView iv_store_tip_two;
	
	/**
	 * Inflates the guide layout once and wires its two tips as a sequence. Tapping the first tip
	 * swaps it for the second. Tapping the second closes the popup and stores the shown flag,
	 * which stops onResume from starting the guide again. This must run before showPopupWindow,
	 * which uses mRelativeLayout as its content.
	 */
	private void initPopupWindow(LayoutInflater inflater) {
		if (mRelativeLayout == null) {
			mRelativeLayout = (RelativeLayout) inflater.inflate(R.layout.activity_already_open_jishi, null);
		}
		iv_store_tip_one = (ImageView) mRelativeLayout.findViewById(R.id.iv_store_tip_one);
		iv_store_tip_two = (ImageView) mRelativeLayout.findViewById(R.id.iv_store_tip_two);
		iv_store_tip_one.setBackgroundResource(R.drawable.mall_packet_pull_guide_one);
		iv_store_tip_two.setBackgroundResource(R.drawable.mall_packet_pull_guide_two);
		iv_store_tip_one.setVisibility(View.VISIBLE);
		iv_store_tip_two.setVisibility(View.GONE);
		iv_store_tip_one.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_store_tip_two.setVisibility(View.VISIBLE);
				iv_store_tip_one.setVisibility(View.GONE);

			}
		});
		iv_store_tip_two.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mGuideTransparent.dismiss();
				SharedPreferenceUtils.setMallPacketGuidePageShow(MyApplication.getInstance().getApplicationContext(), true);
			}
		});

	}
	
	/**
	 * Shows the guide full screen, since -1 is MATCH_PARENT for width and height, over a
	 * half-transparent background anchored to the bottom of the given view. The popup object is
	 * created once and reused.
	 */
	private void showPopupWindow(View v) {
		if (mGuideTransparent == null) {
			// 初始化PopupWindow
			mGuideTransparent = new PopupWindow(getActivity());
		}
		mGuideTransparent.setBackgroundDrawable(getResources().getDrawable(R.color.tr_half_transparent));
		mGuideTransparent.setWidth(-1);
		mGuideTransparent.setHeight(-1);
		mGuideTransparent.setOutsideTouchable(true);
		mGuideTransparent.setTouchable(true);
		mGuideTransparent.setContentView(mRelativeLayout);
		mGuideTransparent.showAtLocation(v, Gravity.BOTTOM, 0, 0);

	}


	/**
	 * Returns true once the guide flag has been stored and false until the guide has been tapped
	 * through; the result mirrors that stored flag.
	 */
	public boolean onBackPressed() {
		if (SharedPreferenceUtils.getMallPacketGuidePageShow(MyApplication.getInstance().getApplicationContext())) {
			return true;
		} else {
			return false;
		}

	}
	
	/**
	 * Runs UI work posted as messages. What 1 opens the guide popup over the fragment's view; what
	 * 100 puts the string carried in obj onto the badge and shows it.
	 */
	private class MyHandler extends WeakHandler {
		
		public MyHandler(Object owner) {
			super(owner);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				showPopupWindow(view);
			} else if (msg.what == 100){
				badge.setText((String) msg.obj);
				badge.show();
			}
			
		}
		
	}
		
	/**
	 * Prepares the guide content first, then posts message 1 with a 1000 ms delay, so the popup
	 * appears one second after this call.
	 */
	private void initGuidePage(LayoutInflater inflater) {
		initPopupWindow(inflater);
		MyHandler myHandler = new MyHandler(this);
		myHandler.sendEmptyMessageDelayed(1, 1000);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 判断是否加载指引
		if (!SharedPreferenceUtils.getMallPacketGuidePageShow(MyApplication.getInstance().getApplicationContext())) {
			// Checked on every resume until the guide has been tapped through, so the guide comes
			// back if the user leaves before finishing it.
			initGuidePage(LayoutInflater.from(getActivity()));
		}
		
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册广播
        regiestBroadCast();
    }
    
    /**
     * Registers one receiver under two separate filters. LocalBroadcastManager's
     * unregisterReceiver drops all filters of a receiver, so the single call in onDestroy covers
     * both. Because this runs from onCreate, getActivity must already return the host.
     */
    private void regiestBroadCast() {
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction("MALL_RED_BAG_PAY_SUCCESS");
        localBroadcastManager.registerReceiver(Receiver, filter);
        IntentFilter filterDou = new IntentFilter();
        filterDou.addAction("MALL_RECHARGE_TIMEBEAN_SUCCESS");
        localBroadcastManager.registerReceiver(Receiver, filterDou);
    }
    
	/**
	 * Lazily creates one shared fragment under the class lock and returns that same object on
	 * later calls.
	 */
	public static MallMainPacketGamesFragment getInstance() {
		Class<MallMainPacketGamesFragment> c = MallMainPacketGamesFragment.class;
		synchronized (c) {
			if (instance == null) {
				
				synchronized (c) {
					if (instance == null) {
						instance = new MallMainPacketGamesFragment();
					}
				}
				
			}
		}
		return instance;
	}
	
	private int index = 0;
	private CheckedListener onCheckedListener = null;
	/** 初始化界面*/
	private void init(View view) {
		// Binds views and listeners to the inflated layout. The resetInitViewData call at the end
		// needs the drawables loaded by initData.
		onCheckedListener = new CheckedListener();
		mPacketCountsShow = (TextView) view.findViewById(R.id.packet_pull_counts);
		paySubmit = (ImageView) view.findViewById(R.id.packet_pull_pay_submit);
		/**时豆总计*/
		mBeanCounts = (TextView) view.findViewById(R.id.packet_pull_bean_counts);
		mRadioOne = (RadioButton) view.findViewById(R.id.packet_game_radioButton_one);
		mRadioOne.setOnCheckedChangeListener(onCheckedListener);
		mRadioTwo = (RadioButton) view.findViewById(R.id.packet_game_radioButton_two);
		mRadioTwo.setOnCheckedChangeListener(onCheckedListener);
		mRadioThree = (RadioButton) view.findViewById(R.id.packet_game_radioButton_three);
		mRadioThree.setOnCheckedChangeListener(onCheckedListener);
		mRadioFour = (RadioButton) view.findViewById(R.id.packet_game_radioButton_four);
		mRadioFour.setOnCheckedChangeListener(onCheckedListener);
		mRadioGroup = (RadioGroup) view.findViewById(R.id.packet_game_radioGroup);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button to its stake. An id outside the four, such as -1 when
				// the group is cleared, leaves the previous stake in place.
				if(checkedId == R.id.packet_game_radioButton_one){//0
					currentRadioValue = 100;
					payPullUnits = 100;
				} else if(checkedId == R.id.packet_game_radioButton_two){//1
					currentRadioValue = 200;
					payPullUnits = 200;
				} else if(checkedId == R.id.packet_game_radioButton_three){//2
					currentRadioValue = 500;
					payPullUnits = 500;
				} else if(checkedId == R.id.packet_game_radioButton_four){//3
					currentRadioValue = 1000;
					payPullUnits = 1000;
				}
				// Buttons one and two are also set to the unchecked look here whenever another id
				// is reported; all four still get their look from CheckedListener.
				if (checkedId != R.id.packet_game_radioButton_two) {
					mRadioTwo.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableOff, null, null, null);
					mRadioTwo.setTextColor(Color.parseColor("#9B978C"));
				}
				if (checkedId != R.id.packet_game_radioButton_one) {
					mRadioOne.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableOff, null, null, null);
					mRadioOne.setTextColor(Color.parseColor("#9B978C"));
				}
				// Recomputes the totals with the new stake. For example, picks 5 and 9 with stake
				// 500 give 1000 in mBeanCounts and 2 in mPacketCountsShow.
				onRefreshBeansCounts();
			}
		});
		// 血谱
		mTextCounts = (LinearLayout) view.findViewById(R.id.packet_time_result_show_counts);
		
		mContentGridView = (PacketExpandGridView) view.findViewById(R.id.mall_packet_pull_content_gridview);
		// The adapter gets list by reference, so changes to its items appear after
		// notifyDataSetChanged.
		adapter = new MallMainPacketAdapter(getActivity(), list);
		mContentGridView.setAdapter(adapter);
		mStartTime = (TextView) view.findViewById(R.id.packet_pull_start_time);
		mEndTime = (TextView) view.findViewById(R.id.packet_pull_end_time);
		mCurrentTime = (TextView) view.findViewById(R.id.packet_pull_current_time);
		mIsuseNo = (TextView) view.findViewById(R.id.packet_pull_current_isuseNo);
		mPacketCounts = (TextView) view.findViewById(R.id.z_packet_dialog_current_counts);
		mPacketCounts.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(getActivity(), MallPacketListActivity.class);
				startActivity(mIntent);
			}
		});
		// Keeps an entity set earlier and only creates an empty one when none exists.
		if (entity == null) {
			entity = new MainPacketInEntity();
		}
		paySubmit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				paySubmitTimeBean();
			}
		});
		// Every view creation starts with no stake chosen and zero totals.
		resetInitViewData();
	}
	

	/**
	 * Refills list with items "1" to "48", all unselected. Clearing first prevents duplicates when
	 * the view is created again.
	 */
	private void initData() {
		drawableOff = getResources().getDrawable(R.drawable.modttime_checkbox_off);
		drawableOn = getResources().getDrawable(R.drawable.modttime_checkbox_on);
		list.clear();
		for(int i = 1; i < 49; i++) {
			PacketItem item = new PacketItem();
			item.setSelectContent(i + "");
			item.setSelectedStatus(0);
			list.add(item);
		}
	}
	
	/** 设置当前期号和开奖号码*/
	private void setCurrentIsuseNo(String number, String isuseNo) {
		// Formats the trimmed round number into the string resource and shows next to it the drawn
		// number, or whatever placeholder text the caller passed for an undrawn round.
		String txtNumber = getString(R.string.z_packet_dialog_series_no_all);
		String txtContentNo = String.format(txtNumber, number.trim());
		mCurrentTime.setText(txtContentNo);
		mIsuseNo.setText(isuseNo);
	}
	
	/** 设置开始时间*/
	private void setStartTime(String number, String time) {
		// Skipped once the fragment is no longer added, since getString needs an attached fragment
		// and timer ticks can still arrive after that.
		if (this.isAdded()) {
			String mSeriesTitle = getString(R.string.z_packet_dialog_series_title);
			String startTxt = getString(R.string.z_packet_dialog_start_time_unit);
			String startContent = String.format(mSeriesTitle, number);
			// The round title and the unit are grey, and the remaining time is orange.
			Spanned mSpanned = Html.fromHtml("<font color=\"#666666\">" + startContent + "</font>" +
	                            		"<font color=\"#ff4400\">" + time + "</font>" +
	                            		"<font color=\"#666666\">" + startTxt + "</font>");
			mStartTime.setText(mSpanned);
		}
	}

	/** 设置结束时间*/
	private void setEndTime(String number, String time) {
		if (this.isAdded()) {
			String startTxt = getString(R.string.z_packet_dialog_series_title);
			String endTxt = getString(R.string.z_packet_dialog_end_time_unit);
			String endContent = String.format(startTxt, number);
			Spanned mSpanned;
			// onFinish passes the lottery-opening string as the time. In that case a fixed grey
			// message replaces the countdown and its unit.
			if (time.contains(getString(R.string.z_packet_dialog_lottery_opening))) {
				String text = getString(R.string.z_packet_dialog_lottery_opening_text);
				mSpanned = Html.fromHtml("<font color=\"#666666\">" + endContent + "</font>" +
                        "<font color=\"#666666\">" + text + "</font>");
			} else {
				mSpanned = Html.fromHtml("<font color=\"#666666\">" + endContent + "</font>" +
						"<font color=\"#ff4400\">" + time + "</font>" +
						"<font color=\"#666666\">" + endTxt + "</font>");
			}
			mEndTime.setText(mSpanned);
		}
		
	}
	
	/**
	 * Creates the badge once on mTextCounts, then posts message 100 carrying the count so that
	 * handleMessage sets the text and shows the badge.
	 */
	private void setBadge(String noOpenCount) {
		if (badge == null) {
			badge = new BadgeView(mTextCounts.getContext(), mTextCounts);
			badge.setVisibility(View.VISIBLE);
			badge.setGravity(2);
			// applyDimension with COMPLEX_UNIT_PX returns its input unchanged, so width is the
			// dimension resource already converted to pixels, used for both margins.
			int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.mianpacket_time_oval_radus), getResources().getDisplayMetrics());
			badge.setBadgeMargin(width, width);
		}
		MyHandler handler = new MyHandler(getActivity());
		Message msg = Message.obtain();
		msg.obj = noOpenCount;
		msg.what = 100;
		handler.sendMessage(msg);
	}
	
	/** 设置主界面数据豆*/
	public void setOnMainPacket(MainPacketInEntity mainPacket) {
		if (mainPacket != null) {
			//设置血谱数量
			String noOpenCount = String.valueOf(mainPacket.getNoOpenCount());
			setBadge(noOpenCount);
			//设置开始时间
			PacketEntity currentPour = mainPacket.getMain();
			if (currentPour != null) {
				// The remaining betting time is multiplied by 1000 to get CountDownTimer's
				// milliseconds. For example, 90 becomes a 90000 ms countdown that first shows
				// 01:30.
				setStartTimer(currentPour.getSeriesNo(), currentPour.getBettingLeavesTimes() * 1000);
			}
			//上两期设置相应的
			List<PacketEntity> lastEntity = mainPacket.getLastSeriesNoJsonStr();
			// Needs at least two past rounds. If the first is still waiting for its draw, its
			// countdown is shown and the second round's result is shown as the latest. Otherwise
			// the end countdown is hidden and the first round's own result is shown. A drawn
			// number of 0 appears as the placeholder text.
			if (lastEntity != null && lastEntity.size() > 1) {
				PacketEntity packetEntity = lastEntity.get(0);
				if (packetEntity != null) {
					if (packetEntity.getWaitOpenLeaveTimes() > 0) {
						mEndTime.setVisibility(View.VISIBLE);
						setEndTimer(packetEntity.getSeriesNo(), packetEntity.getWaitOpenLeaveTimes() * 1000);
						PacketEntity twoEntity = lastEntity.get(1);
						if (twoEntity != null) {
							setCurrentIsuseNo(twoEntity.getSeriesNo(), twoEntity.getOpenNum() == 0 ? getString(R.string.z_packet_dialog_open_text) : "" + twoEntity.getOpenNum());
						}
					} else {
						mEndTime.setVisibility(View.GONE);
						setCurrentIsuseNo(packetEntity.getSeriesNo(), packetEntity.getOpenNum() == 0 ? getString(R.string.z_packet_dialog_open_text) : "" + packetEntity.getOpenNum());
					}
				}
			}
		}
			
	}
	
	/** 设置血谱数据信息*/
	public void setOnPacketPull(GetAppointPacketNumInEntity getAppointPacketNumInEntity) {
		// 设置当前期
		setCurrentIsuseNo(getAppointPacketNumInEntity.getSeriesNo(), "" + getAppointPacketNumInEntity.getOpenNum());
		// Unlike setOnMainPacket, the drawn number is shown as-is, even 0. The end label is
		// hidden, but a running end timer is not cancelled and keeps updating the hidden view.
		mEndTime.setVisibility(View.GONE);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	// The inflated view is kept and reused on later calls, but initData and init run every
    	// time, rebuilding the list, the adapter and the listeners.
    	if (view == null) {
    		view = inflater.inflate(R.layout.mall_fragment_main_packet, container,false);
    	}
    	initData();
        init(view);
        return view;
    }
    
    /** 获取当前选择的号码*/
    private String getSelectedCurrentNum() {
    	// Walks list in order and builds a string with a space before each picked number, so picks
    	// 3 and 17 give " 3 17". timeBeanCounts becomes the pick count times payPullUnits, or just
    	// the pick count when no stake is chosen. With stake 200 that is 400, and
    	// mPacketCountsShow shows the pick count, 2.
    	StringBuffer sb = new StringBuffer();
    	if (list != null && list.size() > 0) {
    	timeBeanCounts = 0;
   		for (int i = 0; i < list.size(); i++) {
   			PacketItem item = list.get(i);
         	if (item != null) {
         		if (item.getSelectedStatus() == 1) {
         			sb.append(" ");
         			if (payPullUnits == 0){
         				timeBeanCounts++;
         			} else {
         				timeBeanCounts+=payPullUnits;
         			}
         			sb.append(item.getSelectContent());
         		}
         	}
    	}
    	}
    	if (payPullUnits == 0) {
			mPacketCountsShow.setText(timeBeanCounts + "");
		} else {
			mPacketCountsShow.setText(timeBeanCounts / payPullUnits + "");
		}
    	return sb.toString();
    }
    
    /** 支付当前用户所掏红包*/
    private void paySubmitTimeBean() {
           // Checks run in this order: a number is picked, then a stake is chosen, then wallet
           // info and entity are both present. If either of the last two is null, nothing happens.
           String selectNum = getSelectedCurrentNum();
           if (TextUtils.isEmpty(selectNum.trim()))  {
            Utils.showToast(getString(R.string.z_packet_dialog_unchoose_number),  getActivity());
        } else {
        	if (payPullUnits == 0) {
        		Utils.showToast(getString((R.string.z_packet_dialog_ununits)), getActivity());
        	} else {
        		curUser = MyApplication.getInstance().getCurLoginUser();
        		curUser = curUser == null ? MyApplication.getInstance().getCurLoginUser() : curUser;
        		// The balance is read from the static SysUser.getInfo(). With a balance of 300
        		// against a cost of 400, the shortfall dialog opens with a gap of 100. A balance
        		// of 400 or more opens the confirm dialog.
        		OrderAndWalletInfo info = SysUser.getInfo();
        		if (info != null && entity != null) {
        			int timeBeans = info.getTimeBeans();
        			// 时间豆不足时弹框提示
        			if (timeBeans < timeBeanCounts ) {
        				int odd = timeBeanCounts - timeBeans;
        				//提示还差的时间豆个数
        				mBeanTimeNoEnough(seriesNo, selectNum, "" + timeBeanCounts, "" + odd);
        			} else {
        				payBeanTimeSure(seriesNo, selectNum, "" + timeBeans, "" + timeBeanCounts);
        			}
        		} 
        	}
       }
    }
    
    /**
     * Builds the confirm text: the round and the picked numbers, then the current balance and the
     * cost, with the values in orange. The first button listener only closes the dialog; the
     * second submits the picks for serialNo and then closes it.
     */
    public void payBeanTimeSure(final String serialNo, String selectedNo, String currentTimeBean, String needTimeBeans) {
    	String title = getString(R.string.z_packet_dialog_time_title);
    	String contentTitle = String.format(getString(R.string.z_packet_dialog_time_content_no), serialNo);
    	Spanned msgOne = Html.fromHtml("<font color=\"#3e3a39\">" + contentTitle + "</font>" +
    			"<br>" + 
    			"<font color=\"#ff4400\">" + selectedNo + "</font>");
    	String strOne = getString(R.string.z_packet_dialog_time_content_one);
    	String timeBeanUnit = getString(R.string.z_packet_dialog_time_content_four);
    	String needBean = getString(R.string.z_packet_dialog_time_content_three);
    	String beanUnit = getString(R.string.z_packet_dialog_fold_times);
    	Spanned msgTwo = Html.fromHtml("<font color=\"#3e3a39\">" + strOne + "</font>" + 
    			"<font color=\"#ff4400\">" + currentTimeBean + "</font>" + 
    			"<font color=\"#3e3a39\">" + timeBeanUnit + "</font>" +
    			"<br><font color=\"#3e3a39\">" +  needBean + "</font>" +
    			"<font color=\"#ff4400\">" + needTimeBeans + "</font>" +
    			"<font color=\"#3e3a39\">" + beanUnit + "</font>");
    	
    	MallCategoryActivity activity = getActivityOn();
    	if (activity != null) {
    		activity.showDialogMutleMessage(title, msgOne, msgTwo, getString(R.string.z_packet_dialog_time_confirm), getString(R.string.z_packet_dialog_ok), new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cancelDismiss();
				}
			}, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					payBeanTimes(serialNo);
					cancelDismiss();
				}
			});
    	}
    	
    }
    
    /** 请求服务器提交当前用户所选择的红包*/
    private void payBeanTimes(String mSeries) {
    	// Reads the picks again so that timeBeanCounts matches them, then turns the spaced string
    	// into a comma list. " 3 17" becomes ",3,17" by replacing each run of spaces or single
    	// quotes with a comma, and substring(1) drops the leading comma to give "3,17".
    	// chooseCount is cost divided by stake, here 400/200 = 2.
    	outEntity = new PacketPourOutEntity();
    	MallCategoryActivity activity = getActivityOn();
    	String strs = getSelectedCurrentNum();
    	String regEx="[' ']+"; 
    	Pattern p = Pattern.compile(regEx); 
    	Matcher m = p.matcher(strs); 
    	String strAll = m.replaceAll(",").trim();
    	if (activity != null) {
    		if (outEntity != null) {
    			outEntity.setSeriesNo(mSeries);
    			outEntity.setChooseUnit(payPullUnits);
    			outEntity.setChooseNums(strAll.substring(1, strAll.length()));
    			outEntity.setChooseCount(timeBeanCounts / payPullUnits);
    	     	// Hands the entity to the host, which performs the request. gotoPayFor later reads
    	     	// outEntity and timeBeanCounts.
    	     	activity.requestSubmitPacket(outEntity);
    		}
    }
    
    }
    
    /**
     * Called when either countdown ends. It asks the host to submit with null, the same call that
     * payBeanTimes makes with a real entity.
     */
    private void onTimerFinish() {
    	MallCategoryActivity activity = getActivityOn();
    	if (activity != null) {
    		activity.requestSubmitPacket(null);
    	}
    }

    /**
     * Same layout as payBeanTimeSure, but the caller passes the cost as currentTimeBean and the
     * gap as needTimeBeans. The second button opens EarnTimeBeanDescActivity before closing the
     * dialog.
     */
    public void mBeanTimeNoEnough(String serialNo, String selectedNo, String currentTimeBean, String needTimeBeans) {
    	String title = getString(R.string.z_packet_dialog_time_no_engough_title);
    	String contentTitle = String.format(getString(R.string.z_packet_dialog_time_content_no), serialNo);
    	Spanned msgOne = Html.fromHtml("<font color=\"#3e3a39\">" + contentTitle + "</font>" +
    			"<br>" + 
    			"<font color=\"#ff4400\">" + selectedNo + "</font>");
    	String strOne = getString(R.string.z_packet_dialog_every_time_bean_count);
    	String timeBeanUnit = getString(R.string.z_packet_dialog_time_content_four);
    	String needBean = getString(R.string.z_packet_dialog_submit_time_bean_count);
    	String beanUnit = getString(R.string.z_packet_dialog_fold_times);
    	Spanned msgTwo = Html.fromHtml("<font color=\"#3e3a39\">" + strOne + "</font>" + 
    			"<font color=\"#ff4400\">" + currentTimeBean + "</font>" + 
    			"<font color=\"#3e3a39\">" + timeBeanUnit + "</font>" +
    			"<br><font color=\"#3e3a39\">" +  needBean + "</font>" +
    			"<font color=\"#ff4400\">" + needTimeBeans + "</font>" +
    			"<font color=\"#3e3a39\">" + beanUnit + "</font>");
    	
    	MallCategoryActivity activity = getActivityOn();
    	if (activity != null) {
    		activity.showDialogMutleMessage(title, msgOne, msgTwo, getString(R.string.z_packet_dialog_time_confirm), getString(R.string.z_packet_dialog_time_to_pay_msg), new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cancelDismiss();
				}
			}, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), EarnTimeBeanDescActivity.class);
					startActivity(intent);
					cancelDismiss();
				}
			});
    	}
    }
    
    /**
     * Closes the host's dialog; does nothing when the fragment is not hosted by a
     * MallCategoryActivity.
     */
    public void cancelDismiss() {
    	MallCategoryActivity activity = getActivityOn();
    	if (activity != null) {
    		activity.closeDialog();
    	}
    }
    
    /**
     * Returns the host cast to MallCategoryActivity, or null when detached or hosted elsewhere;
     * every caller checks for null.
     */
    private MallCategoryActivity getActivityOn() {
    	Activity activity = getActivity();
    	MallCategoryActivity mMallCategoryActivity = null;
    	if (activity != null && activity instanceof MallCategoryActivity) {
    		mMallCategoryActivity = (MallCategoryActivity) activity;
    	}
    	return mMallCategoryActivity;
    }
    
    /**
     * Cancels any running end countdown first so that only one updates mEndTime. The new one ticks
     * every second with the mm:ss remaining.
     */
    private void setEndTimer(final String mSeriesNo, long milisCounts) {
    	if(endTimer != null) {
    		endTimer.cancel();
    		endTimer = null;
    	}
    	endTimer = new CountDownTimer(milisCounts, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				String time =  timeParse(millisUntilFinished);
				setEndTime(mSeriesNo, time);
			}
			
			@Override
			public void onFinish() {
				// Clears the field before notifying the host. The final opening label is only set
				// while a MallCategoryActivity host is present.
				endTimer = null;
				onTimerFinish();
    			MallCategoryActivity activity = getActivityOn();
    			if (activity != null) {
    				setEndTime(mSeriesNo, getString(R.string.z_packet_dialog_lottery_opening));
    			}
			
			}
		}.start();
    }
    
    private CountDownTimer startTimer;
    private void setStartTimer(final String mSeriesNo, long milisCounts) {
    	// Records the round number used by the payment dialogs before the timer starts, so it
    	// always follows the latest open round.
    	seriesNo = mSeriesNo;
    	if(startTimer != null) {
    		startTimer.cancel();
    		startTimer = null;
    	}
    	startTimer = new CountDownTimer(milisCounts, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				String time =  timeParse(millisUntilFinished);
				setStartTime(mSeriesNo, time);
			}
			
			@Override
			public void onFinish() {
				// Clears the field so that a later setStartTimer or onDestroyView finds no timer
				// to cancel.
				startTimer = null;
				onTimerFinish();
			}
		}.start();
    }

	/**
	 * Formats milliseconds as mm:ss, rounding to the nearest second first. For example, 125400
	 * rounds to 125 s, giving "02:05", and 119600 rounds to 120 s, giving "02:00". Minutes are
	 * not capped, so 3600000 gives "60:00".
	 */
	public  static String timeParse(long duration) {
        String time = "" ;
        long seconds = Math.round((double)duration/1000) ;
        long minute = seconds / 60 ;
        long second = seconds % 60 ;
        // Both parts are zero-padded to two digits; minutes of 100 or more print with three
        // digits, as in "100:00".
        if( minute < 10 ){
            time += "0" ;
        }
        time += minute + ":" ;
        if( second < 10 ){
            time += "0" ;
        }
        time += second ;
        return time ;
   }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
        // Each running timer is cancelled and its onFinish called directly. That clears the field
        // and asks the host to submit with null, as a natural finish would. The end timer also
        // tries to set its final label, which setEndTime skips once the fragment is no longer
        // added.
        if(endTimer != null) {
        	endTimer.cancel();
			endTimer.onFinish();
        }
        
        if(startTimer != null) {
        	startTimer.cancel();
			startTimer.onFinish();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate.
        if(localBroadcastManager != null && Receiver != null) {
            localBroadcastManager.unregisterReceiver(Receiver);
        }
    }

	/**
	 * Entry point for the host, which passes msg as the related id of the payment.
	 */
	public void setPullPacketPay(String msg) {
		gotoPayFor(msg);
	}
	
	/** 去支付界面*/
	private void gotoPayFor(String msg) {
		
		// Without an outEntity the bundle stays empty and the payment screen still opens.
		// Otherwise the bundle carries pay type 32, the related id msg, a fixed subject, money 0.0
		// and timeBeanCounts as the number, for example "400" for two picks at stake 200.
		Intent intent = new Intent(getActivity(), ComfirmOrderPayActivity.class);
		Bundle bundle = new Bundle();
		 if(outEntity != null) {
			 bundle.putInt("payType", 32);
        	//关联父ID
			 bundle.putString("relative_id", msg);
        	//支付主题
			 bundle.putString("subject", "猜红包");
        	//支付金额
			 bundle.putDouble("money", 0.0);
        	//投注次数
			 bundle.putString("number", String.valueOf(timeBeanCounts));
        }
        intent.putExtras(bundle);
        startActivity(intent);
	}
	
	/**
	 * Shows the cost in mBeanCounts, or "0" while no stake is chosen, even though timeBeanCounts
	 * then holds the pick count.
	 */
	public void onRefreshBeansCounts() {
		getSelectedCurrentNum();
		mBeanCounts.setText(payPullUnits == 0 ? "0" : (timeBeanCounts + ""));
	}
	
	/**
	 * Only reloads the wallet; round data is not requested here.
	 */
	private void requestData() {
		/** 请求时间豆数据*/
		ApiWallet.requestGetWallet(getActivity());
		
	}
	
	/** 重置界面上的数据所有数据*/
	private void resetInitViewData() {
		// Clears the stake and the totals but leaves picked numbers in list unchanged; the
		// receiver unpicks them separately before calling this.
		mBeanCounts.setText("0");
		mPacketCountsShow.setText("0");
		mRadioOne.setChecked(false);
		mRadioTwo.setChecked(false);
		mRadioThree.setChecked(false);
		mRadioFour.setChecked(false);
		mRadioOne.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableOff, null, null, null);
		mRadioOne.setTextColor(Color.parseColor("#9B978C"));
		mRadioTwo.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableOff, null, null, null);
		mRadioTwo.setTextColor(Color.parseColor("#9B978C"));
		mRadioThree.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableOff, null, null, null);
		mRadioThree.setTextColor(Color.parseColor("#9B978C"));
		mRadioFour.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableOff, null, null, null);
		mRadioFour.setTextColor(Color.parseColor("#9B978C"));
		// A stake of 0 makes paySubmitTimeBean refuse payment until a button is chosen again.
		payPullUnits = 0;
	}
	
	/**
	 * 监听radio选择
	 */
	private class CheckedListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// A checked button gets the on icon and red text; an unchecked one gets the off icon
			// and grey text.
			if(isChecked) {
				buttonView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableOn, null, null, null);
				buttonView.setTextColor(Color.parseColor("#C61717"));
			} else {
				buttonView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableOff, null, null, null);
				buttonView.setTextColor(Color.parseColor("#9B978C"));
			}
			
		}

	}
}

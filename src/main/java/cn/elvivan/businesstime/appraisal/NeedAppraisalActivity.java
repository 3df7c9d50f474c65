/*
 * Lists the appraisals of a user passed in the intent, one AppraisalListFragment page per tab,
 * with a title-bar right button that opens a chat with that user. onCreate reads the extras,
 * starts the appraisal count query, and then builds the pager. Query callbacks for key "9004" are
 * posted to MyHandle. MyHandle shows the tab strip and rewrites the tab titles with the new counts
 * on success. On failure it maps the error through ResultStatusConfig into a toast.
 */
package cn.elvivan.businesstime.appraisal;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.adapter.SlideTitleAdapter;
import cn.elvivan.businesstime.buyers.utils.BuyUitl;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.apprise.QueryAppariseSumRecordThread;
import cn.elvivan.businesstime.common.bean.ServiceCountApprise;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.ExitUtil;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * 待评价
 * 
 */
public class NeedAppraisalActivity extends BaseFragmentActivity implements View.OnClickListener, INetRequestListener {
	private View view;
	private Context context;

	public int AppriseSign;//1我的2订单3服务
	public String UserId;//评价人id（来自buyDetai）
	/**
	 * Taken from the extras "Invited_pic" and "Invited_name" and used only as chat arguments in
	 * onClick.
	 */
	private String needTaPic, needTaNickName;//来自buyDetai，用于去聊天      
	
	/**
	 * With 0 the page loop starts at the first entry, so every entry of Constant.appraisalTitle
	 * gets its own page.
	 */
	private int WHETHER_ALL= 0;//0全部
	
	private  ArrayList<Fragment> fragmentList;
	private SlideTitleAdapter fragmentAdapter; 
	private int currentPage;//用于设置当前的悬浮窗
	private CommonTitleBar commonTitleBar;
	private PagerSlidingTabStrip psts_need_appraisal;
	private ViewPager vp_order_appraisal;
	private BuyUitl buyUtil;
	
	/**
	 * Empty until the query answers, so the first titles are built from default counts.
	 */
	private ServiceCountApprise serviceCountApprise = new ServiceCountApprise();
	private MyHandle handle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Kept in a field so initView can look up children through it and BuyUitl can be given the
		// same tree.
		view = LayoutInflater.from(this).inflate(R.layout.activity_need_appraisal, null);
		setContentView(view);
		context = this;
		
		handle = new MyHandle(this);
		buyUtil = new BuyUitl(this,view);
		
		// Without extras UserId stays null and AppriseSign stays 0, and both are still used for
		// the query and the pages.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null ) {
			UserId = bundle.getString("UserId");
			AppriseSign = bundle.getInt("AppriseSign");
			needTaPic = bundle.getString("Invited_pic");
			needTaNickName = bundle.getString("Invited_name");
		}
		// The query thread starts before the pager exists; its result only takes effect once
		// MyHandle handles the message.
		queryAppariseSumRecordThread();
		initView();
	}

	private void initView() {
		commonTitleBar = (CommonTitleBar) view.findViewById(R.id.ctb_common);
		psts_need_appraisal = (PagerSlidingTabStrip) view.findViewById(R.id.psts_need_appraisal);
		vp_order_appraisal = (ViewPager) view.findViewById(R.id.vp_order_appraisal);
		
		initFunc();
	}
	
	/**
	 * Suppresses the warning for Resources.getColor(int) used below.
	 */
	@SuppressWarnings("deprecation")
	private void initFunc() {
		// 设置适配器
		String[] title =CtrlUtils.getTitle(WHETHER_ALL, serviceCountApprise);//全部	未评	已评
		if (null == fragmentList) {
			fragmentList = new ArrayList<Fragment>();
			int arrayLength = Constant.appraisalTitle.length;
			for (int i = WHETHER_ALL; i < arrayLength; i++) {
				// Each page gets the selected-title value for its index, the user id from the
				// intent, and sign 2.
				fragmentList.add( AppraisalListFragment.newInstance(CtrlUtils.getTitleSelected(i),UserId,2) );
			}
		}
		if (null == fragmentAdapter) {
			fragmentAdapter = new SlideTitleAdapter(getSupportFragmentManager(),fragmentList);
			fragmentAdapter.setTitleList(title);
		}
		// Unlike the adapter, setAdapter runs on every call to initFunc.
		vp_order_appraisal.setAdapter(fragmentAdapter);
		// Four colours are passed in this order, together with a border drawable, to style the
		// appraisal tabs.
		int[] arrayColor = new int[] { getResources().getColor(R.color.tab_maincolor), getResources().getColor(R.color.buyers_color_btn),
				getResources().getColor(R.color.eighty_per_blackfont_color), getResources().getColor(R.color.eighty_per_grayfont_color) };
		psts_need_appraisal.setViewPager(vp_order_appraisal);
		PagerSlidingTabStrip.setAppraisalPagerSlidingTabAttr(psts_need_appraisal,context,arrayColor, R.drawable.shape_full_circle_blue_border);
		vp_order_appraisal.setCurrentItem(currentPage);
		
		// The right text click comes back to onClick through this activity.
		commonTitleBar.setRightButtonText(getResources().getString(R.string.sure_order_nav_right_btn_text));
		commonTitleBar.setOnRightTextClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left title area sends the user home through ExitUtil.
		case R.id.rl_common_title_bar_left:
			ExitUtil.getInstance().gotoHome();
			break;
		case R.id.rl_common_search_bar_right:
			// A user who is not logged in gets no response from the right button.
			if (MyApplication.getInstance().islogin()) {
				buyUtil.goToChat(UserId, needTaPic, needTaNickName, null, 0, 0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNetApiStart(String tKey) {
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String msgStr) {
		// Codes 3 and 4 match MyHandle's cases, moving the work off the query thread.
		if (tKey.equals("9004")) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String msgError) {
		if (tKey.equals("9004")) {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = msgError;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFinish(String tKey) {
	}

	private void queryAppariseSumRecordThread() {
		// The count query uses the sign and user id taken from the intent extras.
		QueryAppariseSumRecordThread thread = new QueryAppariseSumRecordThread();
		thread.setAppriseSign(AppriseSign);
		thread.setUserId(UserId);
		thread.setContext(context);
		thread.settListener(this);
		thread.start();
	}
	
	public static class MyHandle extends WeakHandler<NeedAppraisalActivity> {
		
		public MyHandle(NeedAppraisalActivity um) {
			super(um);
		}

		@Override
		public void handleMessage(Message msg) {
			NeedAppraisalActivity activity = getOwner();
			switch (msg.what) {
			case 3:
				activity.serviceCountApprise = (ServiceCountApprise) msg.obj;
				// The tab strip is made visible once counts arrive.
				activity.psts_need_appraisal.setVisibility(View.VISIBLE);
				if (activity.fragmentAdapter != null) {
					// Titles are rebuilt from the new counts and both adapter and strip are
					// notified so the labels redraw.
					activity.fragmentAdapter.setTitleList(CtrlUtils.getTitle(activity.WHETHER_ALL, activity.serviceCountApprise));
					activity.fragmentAdapter.notifyDataSetChanged();
					activity.psts_need_appraisal.notifyDataSetChanged();
				}
				break;
			case 4:
				// The raw error text is turned into a display string before the toast.
				String errorHint = ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString());
				Utils.showToast(errorHint, activity.context);
				break;
			default:	
				break;
			}
			super.handleMessage(msg);
		}
	}
}

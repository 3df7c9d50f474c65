/*
 * Shows the logged-in user's received appraisals: a header with the user's picture and credit
 * grade, and a ViewPager of AppraisalListFragment pages under a sliding tab strip. The root view
 * is cached across onCreateView calls, and the one-time setup runs in the first onStart. That
 * setup binds the views, builds the pages, then starts a background count query. The query thread
 * reports back through INetRequestListener, and results for key "9004" are posted to MyHandle.
 * MyHandle replaces serviceCountApprise and refreshes the tab titles, or shows the error text as a
 * toast.
 */
package cn.elvivan.businesstime.appraisal;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.adapter.EvalSlideTitleAdapter;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.apprise.QueryAppariseSumRecordThread;
import cn.elvivan.businesstime.common.bean.ServiceCountApprise;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonUserGrade;
import cn.elvivan.businesstime.common.widgets.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * 我的被评价
 * 
 */
public class MineBeAppraisalFragment extends Fragment implements INetRequestListener {
	private View view;
	private Context context;
	private SysUser user;
	
	/**
	 * Passed as the last argument to every AppraisalListFragment.newInstance call made here.
	 */
	public  int EVAL_SIGN = 1;
	/**
	 * Both the first argument to CtrlUtils.getTitle and the start index of the page loop, so index
	 * 0 of Constant.appraisalTitle gets no page; if that array had three entries, pages would be
	 * built for indices 1 and 2 only.
	 */
	private int WHETHER_ALL= 1;
	private  ArrayList<Fragment> fragmentList;
	private EvalSlideTitleAdapter fragmentAdapter;
	private int currentPage;//用于设置当前的悬浮窗
	
	/**
	 * Starts empty so tab titles can be computed before the count query answers; MyHandle swaps in
	 * the result.
	 */
	private ServiceCountApprise serviceCountApprise = new ServiceCountApprise();
	private ImageView iv_user_pic;
	private CommonUserGrade cug_credit;
	private TextView tv_to_eval;
	private ViewPager vp_tab_eval;
	private PagerSlidingTabStrip psts_eval;
	/**
	 * Recreated on every onCreateView, always with this fragment as its owner.
	 */
	private MyHandle handle;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated only once, so later onCreateView calls hand back the same tree and the views
		// bound in initView stay valid.
		if (view == null) {
			view = inflater.inflate(R.layout.activity_mine_be_evaluation, container, false);
		}
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) view.getParent();
		if (null != parent) {
			parent.removeView(view);
		}
		
		handle = new MyHandle(this);
		context = getActivity();
		return view;
	}

	/* 防止重复加载 */
	private boolean isFirstOpen = true;
	@Override
	public void onStart() {
		super.onStart();
		if (isFirstOpen) {
			isFirstOpen = false;
			initView();
			initFunc();
			queryAppariseSumThread();
		}
	}

	/**
	 * Depends on onCreateView having set view; it reads the current login user and binds the
	 * header and pager views.
	 */
	private void initView() {

		user = MyApplication.getInstance().getCurLoginUser();

		iv_user_pic = (ImageView) view.findViewById(R.id.iv_user_pic);
		cug_credit = (CommonUserGrade) view.findViewById(R.id.cug_credit);
		tv_to_eval = (TextView) view.findViewById(R.id.tv_to_eval);
		tv_to_eval.setVisibility(View.GONE);
		psts_eval = (PagerSlidingTabStrip) view.findViewById(R.id.psts_eval);
		vp_tab_eval = (ViewPager) view.findViewById(R.id.vp_tab_eval);

		// 设置显示内容
		ImageViewUtil.setIamgeView(this, iv_user_pic, user == null ? "" : user.getUserPicUrl());
		cug_credit.showGradeMessage(user.getCreditRating(), true);
		initFunc();
	}

	/**
	 * Builds tab titles from the current counts; fragmentList and fragmentAdapter are created only
	 * while null, so a second call just rebinds the strip and restores currentPage. Child pages
	 * use getChildFragmentManager because they are nested in this fragment.
	 */
	private void initFunc() {
		// 设置适配器
		String[] title = CtrlUtils.getTitle(WHETHER_ALL, serviceCountApprise);
		if (null == fragmentList) {
			fragmentList = new ArrayList<Fragment>();
			for (int i = WHETHER_ALL; i < Constant.appraisalTitle.length; i++) {
				fragmentList.add(AppraisalListFragment.newInstance(CtrlUtils.getTitleSelected(i),
						MyApplication.getInstance().getCurLoginUser().getUserId(), EVAL_SIGN));
			}
		}

		if (null == fragmentAdapter) {
			fragmentAdapter = new EvalSlideTitleAdapter(getChildFragmentManager(), fragmentList);
			fragmentAdapter.setTitleList(title);
			vp_tab_eval.setAdapter(fragmentAdapter);
		}
		// The strip reads its tabs from the pager, so this must follow setAdapter.
		psts_eval.setViewPager(vp_tab_eval);
		// 设置导航单个title的样式
		PagerSlidingTabStrip.setEvalPagerSlidingTabAttr(psts_eval, context);
		vp_tab_eval.setCurrentItem(currentPage);
	}

	@Override
	public void onNetApiStart(String tKey) {
		
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String msgStr) {
		// Called from the query thread, so the result is handed to handle rather than touching
		// views here; codes 3 and 4 match MyHandle's cases.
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
	
	private void queryAppariseSumThread() {
		// Requests the counts with appraisal sign 1 for the current login user's id.
		QueryAppariseSumRecordThread thread = new QueryAppariseSumRecordThread();
		thread.setAppriseSign(1);
		thread.setUserId(MyApplication.getInstance().getCurLoginUser().getUserId());
		thread.setContext(context);
		thread.settListener(this);
		thread.start();
	}
	
	/**
	 * Reaches the fragment through getOwner on the WeakHandler base.
	 */
	public static class MyHandle extends WeakHandler<MineBeAppraisalFragment> {
		
		public MyHandle(MineBeAppraisalFragment um) {
			super(um);
		}

		@Override
		public void handleMessage(Message msg) {
			MineBeAppraisalFragment fragment = getOwner();
			switch (msg.what) {
			case 3:
				// New counts replace the old ones, the titles are recomputed, and both adapter and
				// strip are notified so the tab labels redraw.
				fragment.serviceCountApprise = (ServiceCountApprise) msg.obj;
				if (fragment.fragmentAdapter != null) {
					fragment.fragmentAdapter.setTitleList(CtrlUtils.getTitle(fragment.WHETHER_ALL, fragment.serviceCountApprise));
					fragment.fragmentAdapter.notifyDataSetChanged();
					fragment.psts_eval.notifyDataSetChanged();
					return;
				}
				break;
			case 4:
				// Shows the raw error text from onNetApiFail.
				String error = msg.obj.toString();
				Utils.showToast(error, fragment.context);
				break;
			// Any other code only stops the progress dialog.
			default:
				LoadingProgressDialog.stopProgressDialog();
				break;
			}
			super.handleMessage(msg);
		}
	}
}

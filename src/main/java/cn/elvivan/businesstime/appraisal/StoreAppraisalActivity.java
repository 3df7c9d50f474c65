/*
 * Shows a store's appraisals as a tabbed pager whose tab titles are filled with counts fetched in
 * the background. onCreate reads UserId from the intent extras and starts a
 * QueryAppariseSumRecordThread with appraise sign 1 and this activity as listener. It then builds
 * the pager and tab strip from titles computed from an empty ServiceCountApprise. The callbacks
 * for key "9004" post message 3 (the result) or 4 (the error text) to MyHandle. The handler swaps
 * in the fetched counts and rebuilds the titles, or shows a toast.
 */
package cn.elvivan.businesstime.appraisal;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.adapter.SlideTitleAdapter;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.apprise.QueryAppariseSumRecordThread;
import cn.elvivan.businesstime.common.bean.ServiceCountApprise;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.ExitUtil;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.PagerSlidingTabStrip;

import java.util.ArrayList;

public class StoreAppraisalActivity extends BaseFragmentActivity implements
		View.OnClickListener, INetRequestListener {
	private View view;
	private Context context;
	private MyHandle handle;
	private PagerSlidingTabStrip psts_service_appraisal;
	private ViewPager vp_service_appraisal;
	private int currentPage;
	private SlideTitleAdapter fragmentAdapter;
	private ArrayList<Fragment> fragmentList;
	private String UserId;
	/**
	 * Passed to CtrlUtils.getTitle and used as the first fragment index, so with 0 the fragments
	 * start from the first title.
	 */
	private int WHETHER_ALL = 0;
	/**
	 * Starts empty so that initFunc can build titles before the count request returns; MyHandle
	 * replaces it with the fetched record.
	 */
	private ServiceCountApprise serviceCountApprise = new ServiceCountApprise();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(
				R.layout.activity_service_appraisal, null);
		setContentView(view);
		handle = new MyHandle(this);
		context = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			UserId = bundle.getString("UserId");
		}
		// Runs after context and UserId are set, because both are handed to the request; UserId
		// stays null when the intent has no extras.
		queryAppariseSumThread();
		initView();
	}

	private void initView() {
		psts_service_appraisal = (PagerSlidingTabStrip) view
				.findViewById(R.id.psts_service_appraisal);
		vp_service_appraisal = (ViewPager) view
				.findViewById(R.id.vp_service_appraisal);

		psts_service_appraisal.setVisibility(View.VISIBLE);

		initFunc();
	}

	private void initFunc() {
		String[] title = CtrlUtils.getTitle(WHETHER_ALL, serviceCountApprise);
		// Fragments are built only once, one per initial title, each with getTitleSelected(i) and
		// the constant 2; later count updates change only the titles, so the page count stays as
		// first built.
		if (fragmentList == null) {
			fragmentList = new ArrayList<Fragment>();
			for (int i = WHETHER_ALL; i < title.length; i++) {
				fragmentList.add(AppraisalListFragment.newInstance(
						CtrlUtils.getTitleSelected(i), UserId, 2));
			}
		}
		if (fragmentAdapter == null) {
			fragmentAdapter = new SlideTitleAdapter(getSupportFragmentManager(),
					fragmentList);
			fragmentAdapter.setTitleList(title);
		}

		vp_service_appraisal.setAdapter(fragmentAdapter);

		int[] arrayColor = {
				getResources().getColor(R.color.lan_30a3d3),
				getResources().getColor(R.color.gray_acacac),
				getResources().getColor(R.color.red_f05151),
				getResources().getColor(R.color.orange_f99970) };

		psts_service_appraisal.setViewPager(vp_service_appraisal);
		PagerSlidingTabStrip.setAppraisalPagerSlidingTabAttr(
				psts_service_appraisal, context, arrayColor, R.drawable.icon_angle_l);
		// currentPage is not assigned elsewhere in this class, so the pager opens on tab 0.
		vp_service_appraisal.setCurrentItem(currentPage);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back_home:
			ExitUtil.getInstance().gotoHome();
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
		// Only the count request's key is handled, and the result goes through the handler, so
		// views are changed by MyHandle rather than in this callback.
		if (tKey.equals("9004")) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String msgError) {
		// The error text travels as msg.obj and is shown raw as a toast by case 4.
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
		QueryAppariseSumRecordThread queryAppariseSumRecordThread = new QueryAppariseSumRecordThread();
		queryAppariseSumRecordThread.setAppriseSign(1);
		queryAppariseSumRecordThread.setContext(context);
		queryAppariseSumRecordThread.setUserId(UserId);
		queryAppariseSumRecordThread.settListener(this);
		queryAppariseSumRecordThread.start();
	}

	public static class MyHandle extends WeakHandler<StoreAppraisalActivity> {
		public MyHandle(StoreAppraisalActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			StoreAppraisalActivity activity = getOwner();
			switch (msg.what) {
			case 3:
				// Replaces the counts and rebuilds the titles from them; the adapter check skips
				// the refresh if initFunc has not created it yet. Both the adapter and the strip
				// are notified so the labels redraw.
				activity.serviceCountApprise = (ServiceCountApprise) msg.obj;
				activity.psts_service_appraisal.setVisibility(View.VISIBLE);
				if (activity.fragmentAdapter != null) {
					activity.fragmentAdapter.setTitleList(CtrlUtils.getTitle(
							activity.WHETHER_ALL,
							activity.serviceCountApprise));
					activity.fragmentAdapter.notifyDataSetChanged();
					activity.psts_service_appraisal.notifyDataSetChanged();
				}
				break;

			case 4:
				Utils.showToast(msg.obj.toString(), activity.context);
				break;
			// Any other code stops the shared progress dialog and hands the code to dealResult.
			default:
				LoadingProgressDialog.stopProgressDialog();
				activity.dealResult(msg.what);
				break;
			}
			super.handleMessage(msg);
		}
	}

}

/*
 * Shows the logged-in user's picture and credit grade above a tab strip of AppraisalListFragment
 * pages, and links to the orders screen. On the first onStart it builds the views and tabs, then
 * starts a QueryAppariseSumRecordThread whose result reaches MyHandle as a Message. A successful
 * result replaces serviceCountApprise and rebuilds the tab titles through CtrlUtils.getTitle, so
 * the titles start from an empty count object and are refreshed once the counts arrive. Each tab
 * gets a selection string from CtrlUtils.getTitleSelected, the current user's id and EVAL_SIGN.
 */
package cn.elvivan.businesstime.appraisal;

import android.content.Context;
import android.content.Intent;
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
import cn.elvivan.businesstime.order.activity.OrdersActivity;

import java.util.ArrayList;

public class MineAppraisalFragment extends Fragment implements View.OnClickListener, INetRequestListener {

    /**
     * 上下文
     **/
    private Context context;
    /**
     * 布局
     **/
    private View view;
    /**
     * 判断是哪个Tab的标识标志
     **/
    public int EVAL_SIGN = 0;
    /**
     * 是否显示全部
     */
    private int WHETHER_ALL = 1;

    private SysUser user;

    private ImageView iv_user_pic;

    private CommonUserGrade cug_credit;

    private TextView tv_to_eval;

    private PagerSlidingTabStrip psts_eval;

    private ViewPager vp_tab_eval;

    /**
     * 数据的集合
     **/
    private ArrayList<Fragment> fragmentList;

    private EvalSlideTitleAdapter fragmentAdapter;

    /**
     * Starts as an empty object so the first tab titles can be built before the count query
     * returns; MyHandle replaces it with the query result.
     */
    private ServiceCountApprise serviceCountApprise = new ServiceCountApprise();

    private MyHandle handle;
    /**
     * 描述: 默认当前的页面 <BR>
     **/
    private int currentPage;
    /**
     * 是否第一次加载
     */
    private boolean isFirstOpen = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a reused view is detached from its old parent before
        // being returned; otherwise adding it to the new container would throw.
        if (null == view) {
            this.view = inflater.inflate(R.layout.fragment_mine_appraisal, container, false);
        }
        //缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个view已经有parent的错误。
        ViewGroup viewgroup = (ViewGroup) this.view.getParent();
        if (null != viewgroup) {
            viewgroup.removeView(this.view);
        }
        return this.view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Setup runs once per fragment instance. The handler and context are set before initView
        // because initFunc uses the context and the query's callbacks post to the handler.
        if (isFirstOpen) {

            isFirstOpen = false;
            this.handle = new MyHandle(this);
            this.context = this.getActivity();
            this.initView();
            this.initFunc();
            this.queryAppariseSumThread();
        }

    }

    /**
     * 描述: 初始化控件 <BR>
     */
    private void initView() {
        this.user = MyApplication.getInstance().getCurLoginUser();
        this.iv_user_pic = (ImageView) this.view.findViewById(R.id.iv_user_pic);
        this.cug_credit = (CommonUserGrade) this.view.findViewById(R.id.cug_credit);
        this.tv_to_eval = (TextView) this.view.findViewById(R.id.tv_to_eval);
        this.tv_to_eval.setVisibility(View.VISIBLE);
        this.tv_to_eval.setOnClickListener(this);
        this.psts_eval = (PagerSlidingTabStrip) this.view.findViewById(R.id.psts_eval_title);
        this.vp_tab_eval = (ViewPager) this.view.findViewById(R.id.vp_eval_content);
        ImageViewUtil.setIamgeView(this, this.iv_user_pic, this.user == null ? "" : this.user.getUserPicUrl());
        this.cug_credit.showGradeMessage(this.user.getCreditRating(), true);
        // On the first start initFunc therefore runs twice; the null checks keep the second run
        // from rebuilding the fragments or the adapter, and it only binds the strip again and
        // reselects currentPage.
        this.initFunc();
    }

    /**
     * 描述: 数据和控件绑定 <BR>
     */
    private void initFunc() {
        String[] title = null;
        title = CtrlUtils.getTitle(WHETHER_ALL, serviceCountApprise);
        if (null == this.fragmentList) {
            this.fragmentList = new ArrayList<Fragment>();
            AppraisalListFragment elf = null;
            // Tab pages run from index WHETHER_ALL up to the title array length. With WHETHER_ALL
            // at 1, index 0 is skipped, so an array of n titles yields n − 1 pages.
            for (int i = WHETHER_ALL; i < Constant.appraisalTitle.length; i++) {
                elf = AppraisalListFragment.newInstance(CtrlUtils.getTitleSelected(i), MyApplication.getInstance()
                        .getCurLoginUser().getUserId(), EVAL_SIGN);
                this.fragmentList.add(elf);
            }
        }
        if (null == this.fragmentAdapter) {
            // The child fragment manager is used because the pages are nested inside this
            // fragment.
            this.fragmentAdapter = new EvalSlideTitleAdapter(getChildFragmentManager(), this.fragmentList);
            this.fragmentAdapter.setTitleList(title);
            this.vp_tab_eval.setAdapter(this.fragmentAdapter);
        }
        // The strip is bound only after the pager has its adapter, so it can read the page titles.
        this.psts_eval.setViewPager(this.vp_tab_eval);
        PagerSlidingTabStrip.setEvalPagerSlidingTabAttr(this.psts_eval, this.context);
        // currentPage is not assigned anywhere in this class, so it stays at its default of 0.
        this.vp_tab_eval.setCurrentItem(this.currentPage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_to_eval:
                // Opens the orders screen with an ordersTab extra of 3 and a userType extra of 0.
                this.toOrder(3);
                break;
            default:
                break;
        }
    }

    // 跳转到订单
    private void toOrder(int value) {
        Intent intent = new Intent(this.getActivity(), OrdersActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("ordersTab", value);
        bundle.putInt("userType", 0);
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String msgStr) {
        // 查询评价数量
        if (tKey.equals("9004")) {
            // Results are posted to MyHandle: code 3 carries the count object, and code 4 carries
            // the error text.
            Message msg = new Message();
            msg.what = 3;
            msg.obj = obj;
            this.handle.sendMessage(msg);
        }

    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String msgError) {
        if (tKey.equals("9004")) {
            Message msg = new Message();
            msg.what = 4;
            msg.obj = msgError;
            this.handle.sendMessage(msg);
        }

    }

    @Override
    public void onNetApiFinish(String tKey) {

    }

    private void queryAppariseSumThread() {
        QueryAppariseSumRecordThread thread = new QueryAppariseSumRecordThread();
        // Requests counts with an appraise sign of 0 for the logged-in user.
        thread.setAppriseSign(0);
        thread.setUserId(MyApplication.getInstance().getCurLoginUser().getUserId());
        thread.setContext(context);
        thread.settListener(this);
        thread.start();
    }

    public static class MyHandle extends WeakHandler<MineAppraisalFragment> {

        public MyHandle(MineAppraisalFragment owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            MineAppraisalFragment ecr = this.getOwner();
            switch (msg.what) {
                case 3:// 查询数量成功
                    // The count object replaces the placeholder, and the tab strip is made
                    // visible.
                    ecr.serviceCountApprise = (ServiceCountApprise) msg.obj;
                    ecr.psts_eval.setVisibility(View.VISIBLE);
                    if (null != ecr.fragmentAdapter) {
                        // The titles are rebuilt from the new counts, then both the adapter and
                        // the strip are refreshed so the visible tab labels change; the return
                        // skips super.handleMessage.
                        ecr.fragmentAdapter.setTitleList(CtrlUtils.getTitle(ecr.WHETHER_ALL, ecr.serviceCountApprise));
                        ecr.fragmentAdapter.notifyDataSetChanged();

                        ecr.psts_eval.notifyDataSetChanged();
                        return;
                    }
                    break;
                case 4:// 查询数量失败
                    // The error text passed to onNetApiFail is shown as a toast.
                    Utils.showToast(msg.obj.toString(), ecr.context);
                    break;
                default:
                    // Any other code only stops the shared loading dialog.
                    LoadingProgressDialog.stopProgressDialog();
                    break;
            }
            super.handleMessage(msg);
        }
    }
}

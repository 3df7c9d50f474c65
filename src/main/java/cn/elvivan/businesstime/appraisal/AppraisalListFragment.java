/*
 * Shows one paged list of appraisals fetched in the background and lets the user reply to an
 * entry. onStart builds the adapter, the pull-to-refresh listeners and the first query once. Each
 * query runs on a QueryAppraisalThread that reports through the INetRequestListener callbacks,
 * which post Messages to MyHandler, where the list, paging state and no-data tip are updated.
 * Pulling down resets pageNumber to 1 and pulling up increments it before querying. A reply keeps
 * its text and row in replyContent and replyPosition, which the handler reads when the reply
 * succeeds.
 */
package cn.elvivan.businesstime.appraisal;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.BuyersMainActivity;
import cn.elvivan.businesstime.buyers.adapter.NestEvalAdapter;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.apprise.IEvalReplyThread;
import cn.elvivan.businesstime.common.api.apprise.QueryAppraisalThread;
import cn.elvivan.businesstime.common.bean.ServiceApprise;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonNoDataTip;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class AppraisalListFragment extends Fragment implements INetRequestListener {

    private PullToRefreshListView plView;
    private NestEvalAdapter nlvAdapter;

    /**
     * Backing list shared with the adapter; MyHandler clears or appends to it, and reply handling
     * indexes into it by row position.
     */
    private List<ServiceApprise> data = new ArrayList<ServiceApprise>();
    private Context context;
    private MyHandler handler;
    /**
     * 1-based page to request next; MyHandler steps it back when a later page comes back empty.
     */
    private int pageNumber = 1;
    private View view;
    private CommonNoDataTip noDataTip;
    private NiftyDialogBuilder builder;
    private RelativeLayout dialogLayout;
    /**
     * Set by the dialog's submit button before the reply thread starts, and read again by
     * MyHandler on a successful reply to update the row locally.
     */
    private String replyContent;

    /**
     * Row the reply dialog was opened for, recorded on the click and used by MyHandler once the
     * reply succeeds.
     */
    private int replyPosition;

    /* 是否第一次加载 */
    private boolean isFirstOpent = true;

    public boolean IS_MY = false;

    /**
     * Arguments "index", "UserId" and "sign" are read later by initFunc and queryAppraisalThread;
     * sign must not be null because putInt unboxes it.
     */
    public static AppraisalListFragment newInstance(String tSelected,String userid,Integer sign) {
        AppraisalListFragment alFragment = new AppraisalListFragment();
        Bundle args = new Bundle();
        args.putString("index", tSelected);
        args.putInt("sign", sign);
        args.putString("UserId",userid);
        alFragment.setArguments(args);
        return alFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across onCreateView calls, so a reused view is first
        // detached from its old parent; returning it still attached would make adding it to the
        // new container throw.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_appraisal_listview, container, false);
        }
        ViewGroup viewgroup = (ViewGroup) view.getParent();
        if (viewgroup != null) {
            viewgroup.removeView(view);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        context = getActivity();
        // A new handler is made on every start. Setup and the first query run only once, guarded
        // by the adapter not yet being built.
        handler = new MyHandler(this);
        if (nlvAdapter == null) {
            initView();
            initFunc();
            dataBind();
        }
    }

    private void dataBind() {
        // The blocking loading dialog is shown only until the first result or failure arrives;
        // later queries rely on the pull-to-refresh indicator instead.
        if (isFirstOpent) {
            LoadingProgressDialog.startProgressDialog("loading...", context);
        }
        queryAppraisalThread();
    }

    private void initView() {
        plView = (PullToRefreshListView) view.findViewById(R.id.plv_eval_data);
        noDataTip = (CommonNoDataTip) view.findViewById(R.id.nt_no_data);
    }

    private void initFunc() {
        // A sign of 2 builds the adapter without a sign; any other value is passed through to it.
        if (2 != getArguments().getInt("sign")) {
            nlvAdapter = new NestEvalAdapter(this, data, getArguments().getInt("sign"));
        } else {
            nlvAdapter = new NestEvalAdapter(this, data);
        }

        plView.setAdapter(nlvAdapter);
        plView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull down restarts from page 1, so the handler will replace the list rather than
                // append.
                pageNumber = 1;
                dataBind();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull up asks for the next page; if it comes back empty the handler undoes this
                // increment.
                pageNumber = pageNumber + 1;
                dataBind();
            }
        });
        nlvAdapter.setReplyClickListener(new NestEvalAdapter.IReply() {
            @Override
            public void getReply(TextView tv, int pos) {
                // Repeated fast taps are ignored so only one dialog opens; the row is remembered
                // here because the success handler needs it later.
                if (!Utils.isFastDoubleClick()) {
                    replyPosition = pos;
                    editEvalReplyDialog(tv, pos);
                }
            }
        });
    }

    /**
     * Builds a bottom-sliding dialog holding an input field and a submit button; dismissing it in
     * any way re-enables the tapped view.
     */
    private void editEvalReplyDialog(final TextView tv, final int position) {
        builder = NiftyDialogBuilder.getInstance(context);
        dialogLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.common_dialog_layout, null);
        final EditText et_back_content = (EditText) ViewHolder.get(dialogLayout, R.id.et_back_content);
        et_back_content.setVisibility(View.VISIBLE);
        et_back_content.setHint(context.getResources().getString(R.string.order_eavl_title));
        builder.withTitle(null).withMessage(null).withDialogBgColor(context.getResources().getColor(R.color.color_loading_bg))
                .withDuration(200).withEffect(Effectstype.SlideBottom).isCancelableOnTouchOutside(false)
                .withPosition(RelativeLayout.ALIGN_PARENT_BOTTOM, false).withPadding(R.dimen.len_57, R.dimen.len_57,
                                                                                  R.dimen.len_57, R.dimen.len_57);
        TextView tv_submit = (TextView) ViewHolder.get(dialogLayout, R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The trimmed text, or an empty string if null, is kept in a field; the keyboard
                // is hidden and the dialog closed first, and the request is sent only when the
                // text is not empty.
                replyContent = Utils.replaceNullToEmpty(et_back_content.getText().toString().trim(), "");
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_back_content.getWindowToken(), 0);
                builder.dismiss();
                if (!Utils.isEmpty(replyContent)) {
                    // Sends the row's id as a string together with the id of the user who wrote
                    // the appraisal.
                    iEvalReplyThread(String.valueOf(data.get(position).getId()), data.get(position).getAppriaseUserId());
                }
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismiss, whether or not a reply was submitted.
                tv.setEnabled(true);
            }
        });
        builder.setCustomView(dialogLayout, context, context.getResources().getColor(R.color.color_loading_bg));
        builder.show();
    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String meStr) {
        // 查询评价列表
        if (tKey.equals("9002")) {
            // Results are posted as Messages so the UI work happens in MyHandler; codes 2 and 3
            // belong to the list query, 4 and 5 to the reply.
            Message msg = new Message();
            msg.what = 2;
            msg.obj = obj;
            handler.sendMessage(msg);
        }

        // 回复评价
        if (tKey.equals("9003")) {
            Message msg = new Message();
            msg.what = 4;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String msgError) {
        if (tKey.equals("9002")) {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = msgError;
            handler.sendMessage(msg);
        }

        if (tKey.equals("9003")) {
            Message msg = new Message();
            msg.what = 5;
            msg.obj = msgError;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFinish(String tKey) {

    }

    private void queryAppraisalThread() {
        QueryAppraisalThread thread = new QueryAppraisalThread();
        // A sign of 2 is sent to the server as appraise sign 1; other values are sent unchanged,
        // with the current pageNumber.
        if (2 == getArguments().getInt("sign")) {
            thread.setAppriseSign(1);
        } else {
            thread.setAppriseSign(getArguments().getInt("sign"));
        }
        thread.setSign(getArguments().getString("index"));
        thread.setUserId(getArguments().getString("UserId"));
        thread.settListener(this);
        thread.setPagaNumber(pageNumber);
        thread.setContext(context);
        thread.start();
    }

    private void iEvalReplyThread(String appriseId, String buyUserId) {
        IEvalReplyThread thread = new IEvalReplyThread();
        thread.setBuyUserId(buyUserId);
        thread.setAppriseId(appriseId);
        thread.setAppriseContent(replyContent);
        thread.settListener(this);
        thread.setContext(context);
        thread.start();
    }

    /**
     * Holds its fragment through WeakHandler and applies each posted query or reply result to the
     * fragment's fields and views.
     */
    public static class MyHandler extends WeakHandler<AppraisalListFragment> {
        public MyHandler(AppraisalListFragment owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            AppraisalListFragment ecr = getOwner();
            List<ServiceApprise> tList;
            switch (msg.what) {
                case 2:// 查询成功
                    // The first result closes the loading dialog; any later result ends the
                    // pull-to-refresh animation instead.
                    if (ecr.isFirstOpent) {
                        ecr.isFirstOpent = false;
                        LoadingProgressDialog.stopProgressDialog();
                    } else {
                        ecr.plView.onRefreshComplete();
                    }
                    if (msg.obj == null) {
                        tList = new ArrayList<ServiceApprise>();
                    } else {
                        tList = (ArrayList<ServiceApprise>) msg.obj;
                    }
                    // An empty page allows only pull-down, which disables loading more; a
                    // non-empty page allows both directions.
                    ecr.plView.setMode(tList.size() == 0 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                    if (tList.size() > 0) {
                        // 由于分页的原因
                        if (1 == ecr.pageNumber) {
                            ecr.data.clear();
                        }
                        ecr.data.addAll(tList);
                        ecr.nlvAdapter.notifyDataSetChanged();
                        ecr.noDataTip.setNoDataDisplay(false);
                        // Returning here skips super.handleMessage, as the other early return
                        // does.
                        return;
                    } else {
                        if (1 != ecr.pageNumber) {
                            // An empty later page keeps the current rows and undoes the increment.
                            // For example, an empty page 3 sets pageNumber back to 2, so the next
                            // pull-up asks for page 3 again.
                            ecr.pageNumber = ecr.pageNumber - 1;
                            return;
                        } else {
                            // An empty first page clears the list and shows the no-data tip.
                            ecr.data.clear();
                            ecr.nlvAdapter.notifyDataSetChanged();
                            ecr.noDataTip.setNoDataDisplay(0, R.string.common_nodata, 0);
                        }
                    }
                    break;
                case 3:// 查询失败
                    // On failure both the refresh animation and the loading dialog are stopped,
                    // and the error text from onNetApiFail is shown.
                    ecr.plView.onRefreshComplete();
                    LoadingProgressDialog.stopProgressDialog();
                    if (ecr.isFirstOpent) {
                        ecr.isFirstOpent = false;
                    }
                    Utils.showToast(msg.obj.toString(), ecr.context);
                    break;
                case 4:// 回复成功
                    // A successful reply updates the remembered row in place with the submitted
                    // text instead of querying the list again.
                    ServiceApprise data = ecr.data.get(ecr.replyPosition);
                    data.setReplyContent(ecr.replyContent);
                    ecr.nlvAdapter.notifyDataSetChanged();
                    break;
                case 5:// 回复失败
                    Utils.showToast(msg.obj.toString(), ecr.context);
                    break;
                default:
                    // Any other code is passed to the host activity, which must be a
                    // BuyersMainActivity for the cast to succeed.
                    ecr.plView.onRefreshComplete();
                    LoadingProgressDialog.stopProgressDialog();
                    ((BuyersMainActivity) ecr.getActivity()).dealResult(msg.what);
                    break;
            }
            super.handleMessage(msg);
        }

    }
}

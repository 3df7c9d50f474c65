/*
 * Shows a paged list of common feedback entries fetched from the server. Each row has a time,
 * content and reply text, and a horizontal strip of images. When the user is logged in, onResume
 * starts a GetUsualFeedbackThread for page 1, and pulling up at the list end asks for the next
 * page. The listener callbacks turn results into Messages (what 1 for success, 2 for failure) for
 * MyHandler. MyHandler replaces the data for page 1, appends it for later pages, and winds
 * cur_page back when a later page is empty or fails. The adapter reads the same data list the
 * handler fills, so each change to it is followed by notifyDataSetChanged.
 */
package cn.elvivan.businesstime.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.adapter.RecyclerGalleryAdapter;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.activity.PicturePreviewFullScreenActivity;
import cn.elvivan.businesstime.common.api.feedBack.GetUsualFeedbackThread;
import cn.elvivan.businesstime.common.bean.MyFeedbackBean;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonLoginTip;
import cn.elvivan.businesstime.common.widgets.CommonNoDataTip;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Function:常见问题反馈历史
 */
public class FeedbackCommonProblemActivity extends BaseFragmentActivity implements NetApiThread.NetApiThreadListener {

    private CommonTitleBar ctb_feedback_common_problem;
    private PullToRefreshListView listView;
    private MyFeedbackContentAdapter adapter;
    /**
     * Backing list read directly by the adapter; cleared and refilled when page 1 arrives,
     * appended to for later pages.
     */
    private ArrayList<MyFeedbackBean> data = new ArrayList<MyFeedbackBean>();
    private RecyclerGalleryAdapter rgAdapter;
    private Context context;
    private CommonLoginTip clt_login_tip;
    private View view;
    /**
     * One-based page the next request asks for; raised before a load-more request and lowered
     * again when that page comes back empty or fails, so the next pull asks for the same page.
     */
    private int cur_page = 1;
    private int page_size = 20;
    /**
     * Cleared on the first successful response, the only point where the handler stops
     * LoadingProgressDialog.
     */
    private boolean isFirstOpent = true;
    private CommonNoDataTip commonNoDataTip;
    private MyHandler handler;
    private List<String> feedbackType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(this).inflate(R.layout.activity_feedback_common_problem, null);
        setContentView(view);
        context = this;
        // Created before any request is started, because the listener callbacks post their results
        // to it.
        handler = new MyHandler(this);
        feedbackType = Arrays.asList(getResources().getStringArray(R.array.feedback_type));
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to the screen while logged in reloads page 1.
        if (MyApplication.getInstance().islogin()) {
            clt_login_tip.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            cur_page = 1;
            getUsualFeedbackThread();
        } else {
            clt_login_tip.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

    }
    /**
     * 初始化控件
     */
    private void initView() {
        ctb_feedback_common_problem = (CommonTitleBar) findViewById(R.id.ctb_feedback_common_problem);
        clt_login_tip = (CommonLoginTip) findViewById(R.id.clt_login_tip);
        commonNoDataTip = (CommonNoDataTip) findViewById(R.id.common_nodata_tip);
        listView = (PullToRefreshListView) findViewById(R.id.lv_feedback_list);
        Utils.setRefreshTip(listView);
        adapter = new MyFeedbackContentAdapter(context);
        listView.setAdapter(adapter);
        // Only the pull-up gesture is enabled, so the refresh listener always means load next
        // page; page 1 is requested only from onResume.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is raised before the request; if that page turns out empty or fails,
                // the handler lowers it again.
                cur_page++;
                getUsualFeedbackThread();

            }
        });
    }

    /**
     * Copies into a new list and returns an empty one for null or empty input, so the gallery
     * adapter always receives a non-null list.
     */
    private ArrayList<String> getImageList(List<String> list) {
        ArrayList<String> stList = new ArrayList<String>();
        if (list != null && list.size() > 0) {
            stList.addAll(list);

        }
        return stList;
    }

    @Override
    public void onNetApiStart(String tKey) {
    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj) {
        // Only the common-feedback key is handled; the result goes to MyHandler instead of
        // touching views here, so list and view updates happen in handleMessage.
        if (tKey.equals(ServerConfig.GET_USUAL_FEEDBACK_THREAD)) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode) {
        if (tKey.equals(ServerConfig.GET_USUAL_FEEDBACK_THREAD)) {
            Message msg = new Message();
            msg.what = 2;
            // The int return code is boxed; the handler converts it to a string to look up the
            // status text shown to the user.
            msg.obj = returnCode;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFinish(String tKey) {

    }

    /**
     * 获取常见问题反馈
     */
    private void getUsualFeedbackThread() {
        // A fresh request is built on each call with the current cur_page and page_size, and this
        // activity is registered to receive its success or failure.
        GetUsualFeedbackThread getUsualFeedbackThread = new GetUsualFeedbackThread();
        getUsualFeedbackThread.setCur_page(cur_page);
        getUsualFeedbackThread.setPage_size(page_size);
        getUsualFeedbackThread.settListener(this);
        getUsualFeedbackThread.setContext(context);
        getUsualFeedbackThread.start();
    }

    /**
     * Function:反馈历史listview的adapter
     */
    public class MyFeedbackContentAdapter extends BaseAdapter {

        private Context mContext = null;

        public MyFeedbackContentAdapter(Context cnt) {
            mContext = cnt;
        }

        @Override
        public int getCount() {
            // Falls back to zero rows when data is null.
            int count = 0;
            if (data != null) {
                count = data.size();
            }
            return count;
        }

        @Override
        public MyFeedbackBean getItem(int position) {
            MyFeedbackBean item = null;
            if (data != null) {
                item = data.get(position);
            }
            return item;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when no recycled view is supplied; the field lookups below
            // work on either kind.
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.frag_home_feedback_listview_item, null);
            }

            final MyFeedbackBean mItem = getItem(position);
            if (mItem != null) {
                ((TextView) ViewHolder.get(convertView, R.id.tv_feedback_time)).setText(mItem.getFeedback_time());

                ((TextView) ViewHolder.get(convertView, R.id.tv_feedback_content)).setText(mItem.getFeedback_content());
                ((TextView) ViewHolder.get(convertView, R.id.tv_review_feedback)).setText(mItem.getReview_feedback());

                // A new layout manager and gallery adapter are made on each bind, because a
                // recycled row may still show another item's images.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                rgAdapter = new RecyclerGalleryAdapter(context, getImageList(mItem.getImgData()));
                rgAdapter.setOnItemClickLitener(new RecyclerGalleryAdapter.OnItemClickLitener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(context, PicturePreviewFullScreenActivity.class);
                        // Passes the item's image list and the tapped index; the strip shows a
                        // copy of the same list in the same order, so the index points at the
                        // picture that was tapped.
                        intent.putExtra("picture_preview_key", (ArrayList<String>) mItem.getImgData());
                        intent.putExtra("picture_preview_index_key", position);
                        startActivity(intent);

                    }

                });
                ((RecyclerView) ViewHolder.get(convertView, R.id.rv_feedback_img)).setLayoutManager(linearLayoutManager);

                ((RecyclerView) ViewHolder.get(convertView, R.id.rv_feedback_img)).setAdapter(rgAdapter);
            }
            return convertView;
        }
    }

    /**
     * Static, so it reaches the activity only through the owner held by WeakHandler.
     */
    public static class MyHandler extends WeakHandler<FeedbackCommonProblemActivity> {
        public MyHandler(FeedbackCommonProblemActivity owner) {
            super(owner);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            FeedbackCommonProblemActivity fActivity = getOwner();
            switch (msg.what) {
                case 1:
                    // Starts empty so a null payload is handled like an empty page.
                    List<MyFeedbackBean> saList = new ArrayList<MyFeedbackBean>();
                    fActivity.listView.onRefreshComplete();
                    if (fActivity.isFirstOpent) {
                        LoadingProgressDialog.stopProgressDialog();
                        fActivity.isFirstOpent = false;
                    }
                    if (msg.obj != null) {
                        saList = (ArrayList<MyFeedbackBean>) msg.obj;
                    }
                    // Example: onResume sets page 1 and 15 items arrive, so data becomes those 15.
                    // A pull sets page 2; if it returns nothing, cur_page goes back to 1 and data
                    // stays at 15, so the next pull asks for page 2 again.
                    if (1 == fActivity.cur_page) {
                        // Page 1 always clears first, so reloading on each resume does not
                        // duplicate rows.
                        fActivity.data.clear();
                        if (saList.size() > 0) {

                            fActivity.data.addAll(saList);
                            fActivity.commonNoDataTip.setVisibility(View.GONE);
                        } else {
                            fActivity.commonNoDataTip.setVisibility(View.VISIBLE);
                            fActivity.commonNoDataTip.setNoDataTip(fActivity.getResources().getString(R.string.not_feedback));
                        }
                        // Notified in both branches so an emptied list is redrawn when no feedback
                        // exists.
                        fActivity.adapter.notifyDataSetChanged();
                    } else {
                        if (saList.size() > 0) {
                            fActivity.data.addAll(saList);
                            fActivity.adapter.notifyDataSetChanged();
                        } else {
                            if (fActivity.cur_page > 1) {
                                fActivity.cur_page--;
                            }
                        }
                        // Later pages always hide the no-data tip, even when they add nothing.
                        fActivity.commonNoDataTip.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    // A failure shows the status text for the code, ends the pull spinner and
                    // lowers the page. A failed page 1 leaves cur_page at 1 and keeps the rows
                    // already shown.
                    Utils.showToast(ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()), fActivity);
                    fActivity.listView.onRefreshComplete();
                    if (fActivity.cur_page > 1) {
                        fActivity.cur_page--;
                    }
                break;
            }
            super.handleMessage(msg);
        }
    }

}

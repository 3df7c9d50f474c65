/*
 * Shows the logged-in user's own feedback history as a paged list. Each row has a time, content
 * and reply text, and an image strip. onResume requests page 1 through QueryUserFeedbackThread
 * with the current user's id, and pulling up at the end requests the next page. Results travel
 * through the listener callbacks as Messages to MyHandler, which replaces or appends rows and
 * rolls the page back on an empty later page or a failure. The root view is cached across
 * onCreateView calls, while the handler, views and adapter are built again in each onStart.
 * Because onStart runs before onResume, they already exist when the request starts.
 */
package cn.elvivan.businesstime.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import cn.elvivan.businesstime.common.activity.PicturePreviewFullScreenActivity;
import cn.elvivan.businesstime.common.api.feedBack.QueryUserFeedbackThread;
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Function:反馈历史加载fragment
 */
public class FeedbackListFragment extends Fragment implements NetApiThread.NetApiThreadListener {

    private View view;
    private PullToRefreshListView listView;
    private MyFeedbackContentAdapter adapter;
    /**
     * Shared with the adapter and kept across view recreation; page 1 replaces its contents and
     * later pages append.
     */
    private ArrayList<MyFeedbackBean> data = new ArrayList<MyFeedbackBean>();
    private RecyclerGalleryAdapter rgAdapter;
    private CommonLoginTip clt_login_tip;
    private MyHandler handler;
    /**
     * One-based page of the next request; lowered back after an empty later page or a failure so a
     * retry asks for the same page.
     */
    private int cur_page = 1;
    private int page_size = 20;
    /**
     * Cleared on the first successful response, the only point where LoadingProgressDialog is
     * stopped.
     */
    private boolean isFirstOpent = true;
    private CommonNoDataTip commonNoDataTip;
    private List<String> feedbackType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.frag_feedback_list, container, false);
        }
        ViewGroup viewgroup = ((ViewGroup) view.getParent());
        // Detaches the cached view from its previous container, since the framework throws when
        // asked to add a view that still has a parent.
        if (null != viewgroup) {
            viewgroup.removeView(view);
        }
        return view;
    }

    @Override
    public void onStart() {
        // A new handler and a new adapter are made on each start; the new adapter reads the same
        // data field, so rows kept from before still show until page 1 reloads.
        handler = new MyHandler(this);
        initView();
        feedbackType = Arrays.asList(getActivity().getResources().getStringArray(R.array.feedback_type));
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.getInstance().islogin()) {
            clt_login_tip.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Runs on every resume and reloads from page 1, which replaces the list.
            cur_page = 1;
            queryMyFeedbackThread();
        } else {
            clt_login_tip.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    private void initView() {
        clt_login_tip = (CommonLoginTip) view.findViewById(R.id.clt_login_tip);
        commonNoDataTip = (CommonNoDataTip) view.findViewById(R.id.common_nodata_tip);
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_feedback_list);
        Utils.setRefreshTip(listView);
        adapter = new MyFeedbackContentAdapter(getActivity());
        listView.setAdapter(adapter);
        // Only pull-up is enabled, so a refresh always means the next page; page 1 comes only from
        // onResume.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before the request; the handler lowers it again if the page is empty or
                // fails.
                cur_page++;
                queryMyFeedbackThread();
            }
        });
    }

    /**
     * Returns a new non-null list, empty for null or empty input, for the gallery adapter.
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
        // Only the user-feedback key is handled; results are posted to MyHandler so views change
        // only in handleMessage.
        if (tKey.equals(ServerConfig.QUERY_USER_FEEDBACK_THREAD)) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode) {
        if (tKey.equals(ServerConfig.QUERY_USER_FEEDBACK_THREAD)) {
            Message msg = new Message();
            msg.what = 2;
            // Boxed return code, turned back into a string in the handler to find the status text.
            msg.obj = returnCode;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFinish(String tKey) {

    }

    /**
     * Function:查询个人反馈信息
     */
    private void queryMyFeedbackThread() {
        // Reads the current user's id; this runs only from onResume after the login check, or from
        // a pull on the list, which is hidden while logged out.
        QueryUserFeedbackThread thread = new QueryUserFeedbackThread();
        thread.setUid(MyApplication.getInstance().getCurLoginUser().getUserId());
        thread.setCur_page(cur_page);
        thread.setPage_size(page_size);
        thread.setContext(getActivity());
        thread.settListener(this);
        thread.start();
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
            // Zero rows when data is null.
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
            if (null == convertView) {
                // Inflated only when no recycled row is supplied.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.frag_home_feedback_listview_item, null);
            }

            final MyFeedbackBean mItem = getItem(position);
            if (mItem != null) {
                //反馈时间
                ((TextView) ViewHolder.get(convertView, R.id.tv_feedback_time)).setText(mItem.getFeedback_time());
                //反馈内容
                ((TextView) ViewHolder.get(convertView, R.id.tv_feedback_content)).setText(mItem.getFeedback_content());
                //反馈结果
                ((TextView) ViewHolder.get(convertView, R.id.tv_review_feedback)).setText(mItem.getReview_feedback());

                // A fresh layout manager and gallery adapter are made on each bind so a recycled
                // row never keeps another item's images.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                rgAdapter = new RecyclerGalleryAdapter(getActivity(), getImageList(mItem.getImgData()));
                rgAdapter.setOnItemClickLitener(new RecyclerGalleryAdapter.OnItemClickLitener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(getActivity(), PicturePreviewFullScreenActivity.class);
                        // The tapped index matches the item's image list, because the strip shows
                        // a copy of that list in the same order.
                        intent.putExtra("picture_preview_key", (ArrayList<String>) mItem.getImgData());
                        intent.putExtra("picture_preview_index_key", position);
                        getActivity().startActivity(intent);

                    }

                });
                //反馈图片
                ((RecyclerView) ViewHolder.get(convertView, R.id.rv_feedback_img)).setLayoutManager(linearLayoutManager);

                ((RecyclerView) ViewHolder.get(convertView, R.id.rv_feedback_img)).setAdapter(rgAdapter);
            }
            return convertView;
        }
    }

    /**
     * Static; it reaches the fragment only through WeakHandler's owner.
     */
    public static class MyHandler extends WeakHandler<FeedbackListFragment> {
        public MyHandler(FeedbackListFragment owner) {
            super(owner);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            FeedbackListFragment mfbFragment = getOwner();
            // When the fragment is no longer added, the message is passed on without touching
            // views or resources, which need an attached activity.
            if (!mfbFragment.isAdded()) {
                super.handleMessage(msg);
                return;
            }
            switch (msg.what) {
                case 1:
                    // Starts empty so a null payload counts as an empty page.
                    List<MyFeedbackBean> saList = new ArrayList<MyFeedbackBean>();
                    mfbFragment.listView.onRefreshComplete();
                    if (mfbFragment.isFirstOpent) {
                        LoadingProgressDialog.stopProgressDialog();
                        mfbFragment.isFirstOpent = false;
                    }
                    if (msg.obj != null) {
                        saList = (ArrayList<MyFeedbackBean>) msg.obj;
                    }
                    // Example: resume asks for page 1 and 20 rows arrive, replacing data. A pull
                    // asks for page 2; 5 rows are appended for 25 in total. The next pull asks for
                    // page 3; if it is empty, cur_page drops back to 2 and the rows stay at 25.
                    if (1 == mfbFragment.cur_page) {
                        mfbFragment.data.clear();
                        if (saList.size() > 0) {

                            mfbFragment.data.addAll(saList);
                            mfbFragment.commonNoDataTip.setVisibility(View.GONE);
                        } else {
                            mfbFragment.commonNoDataTip.setVisibility(View.VISIBLE);
                            mfbFragment.commonNoDataTip.setNoDataTip(mfbFragment.getResources().getString(R.string.not_feedback));
                        }
                        // Notified in both branches so a cleared, empty list is redrawn with the
                        // no-data tip.
                        mfbFragment.adapter.notifyDataSetChanged();
                    } else {
                        if (saList.size() > 0) {
                            mfbFragment.data.addAll(saList);
                            mfbFragment.adapter.notifyDataSetChanged();
                        } else {
                            if (mfbFragment.cur_page > 1) {
                                mfbFragment.cur_page--;
                            }
                        }
                        // Later pages always hide the no-data tip, whether or not rows were added.
                        mfbFragment.commonNoDataTip.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    // Ends the spinner and lowers the page before the toast; a failed page 1 keeps
                    // cur_page at 1 and leaves the shown rows in place.
                    mfbFragment.listView.onRefreshComplete();
                    if (mfbFragment.cur_page > 1) {
                        mfbFragment.cur_page--;
                    }
                    Utils.showToast(ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()), mfbFragment.getActivity());
                    break;
            }
            super.handleMessage(msg);
        }
    }

}

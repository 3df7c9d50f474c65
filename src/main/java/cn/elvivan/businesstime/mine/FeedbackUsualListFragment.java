/*
 * Shows the logged-in user's list of common feedback entries, loaded page by page, with each
 * entry's time, text, image strip and reply. Lifecycle callbacks build the views, and each resume
 * reloads from page 1. Pulling from the list end asks for the next page. GetUsualFeedbackThread
 * reports back through the NetApiThreadListener methods, which hand the result to MyHandler.
 * MyHandler then merges the page into the shared data list or rolls cur_page back. The adapter
 * reads that same list, so data, cur_page and the views are shared state between the network
 * callbacks, the handler and the adapter.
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FeedbackUsualListFragment extends Fragment implements NetApiThread.NetApiThreadListener {

    /**
     * Backing list for the adapter. Only the handler changes it: it is cleared and refilled on a
     * page-1 result and appended to on later pages.
     */
    private ArrayList<MyFeedbackBean> data = new ArrayList<MyFeedbackBean>();
    /**
     * One-based page number sent with the next request. It is raised before a load-more request
     * and lowered again when that page fails or comes back empty.
     */
    private int cur_page = 1;
    private int page_size = 20;
    private PullToRefreshListView listView;
    private MyFeedbackContentAdapter adapter;
    private CommonLoginTip clt_login_tip;
    private CommonNoDataTip commonNoDataTip;
    private MyHandler handler;
    private View view;

    /**
     * True until the first successful result arrives; the handler stops the shared loading dialog
     * only on that first success.
     */
    private boolean isFirstOpent = true;
    private List<String> feedbackType;

    /**
     * Rebuilt for every row in getView, so it holds only the gallery adapter of the row that was
     * bound last.
     */
    private RecyclerGalleryAdapter rgAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept across calls. A second onCreateView returns the same tree
        // instead of inflating a new one.
        if (this.view == null) {
            this.view = inflater.inflate(R.layout.fragment_similar_button_list, container, false);
        }
        // A view may have only one parent, and adding a view that still has one throws
        // IllegalStateException. The cached view is therefore detached from its old container
        // before it is returned again.
        ViewGroup viewgroup = (ViewGroup) view.getParent();
        if (viewgroup != null) {
            viewgroup.removeView(view);
        }
        return this.view;
    }

    @Override
    public void onStart() {
        // Runs on every start, so the handler, the type array and all views, adapter and refresh
        // listener are rebuilt each time. onResume runs after this, so the views it touches exist
        // by then.
        handler = new MyHandler(this);
        feedbackType = Arrays.asList(getActivity().getResources().getStringArray(R.array.feedback_type));
        initView();
        super.onStart();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The list is requested only when logged in. Every resume reloads from page 1.
        if (MyApplication.getInstance().islogin()){
            clt_login_tip.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            cur_page = 1;
            getUsualFeedbackThread();
        }else{
            clt_login_tip.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    private void initView() {
        clt_login_tip=(CommonLoginTip) view.findViewById(R.id.clt_login_tip);
        commonNoDataTip = (CommonNoDataTip) view.findViewById(R.id.commonNoDataTip);
        // The list only pulls from its end, so pulling is used for loading more, never for a top
        // refresh. A full reload happens only through onResume.
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_list);
        Utils.setRefreshTip(listView);
        adapter = new MyFeedbackContentAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is raised before the request. If the request fails or returns nothing,
                // the handler lowers it back. For example, an empty page 3 leaves cur_page at 2,
                // and the next pull asks for page 3 again.
                cur_page++;
                getUsualFeedbackThread();
            }
        });
    }

    /**
     * Returns a new list holding the given image URLs, or an empty list when the input is null or
     * empty, so the gallery adapter always gets a non-null list.
     */
    private ArrayList<String> getImageList(List<String> datas) {
        ArrayList<String> stList = new ArrayList<>();
        if(datas != null && datas.size() > 0) {
            stList.addAll(datas);
        }
        return stList;
    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj) {
        // Only results for the usual-feedback request are handled. They are posted to the handler
        // as what 1 with the payload, so the views are updated from the handler and not from the
        // network callback.
        if (tKey.equals(ServerConfig.GET_USUAL_FEEDBACK_THREAD)) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode) {
        // A failure goes to the handler as what 2, with the return code boxed as the message
        // object. The handler later turns that code into display text.
        if (tKey.equals(ServerConfig.GET_USUAL_FEEDBACK_THREAD)) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = returnCode;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFinish(String tKey) {
    }

    /**
     * 获取常见问题列表
     */
    private void getUsualFeedbackThread() {
        // Each call starts a new thread for the current cur_page and page_size, with this fragment
        // as the listener. Overlapping pulls are not prevented here.
        GetUsualFeedbackThread thread = new GetUsualFeedbackThread();
        thread.setCur_page(cur_page);
        thread.setPage_size(page_size);
        thread.settListener(this);
        thread.setContext(getActivity());
        thread.start();
    }

    // ===========================================Inner class=======================================

    public static class MyHandler extends WeakHandler<FeedbackUsualListFragment> {

        public MyHandler(FeedbackUsualListFragment owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            FeedbackUsualListFragment mfbFragment = getOwner();
            // If the fragment is no longer attached, the message is passed to the base handler
            // only and no views are touched.
            if (!mfbFragment.isAdded()) {
                super.handleMessage(msg);
                return;
            }
            switch (msg.what) {
                case 1:
                    // Starts as an empty list, so a null payload is treated the same as an empty
                    // page.
                    List<MyFeedbackBean> saList = new ArrayList<MyFeedbackBean>();
                    // The pull indicator is finished first, whatever the result, so the list can
                    // be pulled again.
                    mfbFragment.listView.onRefreshComplete();
                    if (mfbFragment.isFirstOpent) {
                        LoadingProgressDialog.stopProgressDialog();
                        mfbFragment.isFirstOpent = false;
                    }
                    if (msg.obj != null) {
                        saList = (ArrayList<MyFeedbackBean>) msg.obj;
                    }

                    // A page-1 result replaces the whole list. An empty page 1 shows the no-data
                    // tip. The break here skips the later hide of that tip, so the tip stays
                    // visible.
                    if (1 == mfbFragment.cur_page) {
                        mfbFragment.data.clear();
                        if (saList.size() > 0) {
                            mfbFragment.data.addAll(saList);
                            mfbFragment.commonNoDataTip.setVisibility(View.GONE);
                        } else {
                            // 暂无数据
                            mfbFragment.commonNoDataTip.setVisibility(View.VISIBLE);
                            mfbFragment.commonNoDataTip.setNoDataTip(mfbFragment.getResources().getString(R.string.no_my_usual_message_list));
                        }
                        mfbFragment.adapter.notifyDataSetChanged();
                        break;
                    } else {
                        if (saList.size() > 0) {
                            mfbFragment.data.addAll(saList);
                            mfbFragment.adapter.notifyDataSetChanged();
                        } else {
                            // An empty later page means no more data. The page number goes back to
                            // the last page that held items, so the same page is asked for again
                            // on the next pull.
                            if (mfbFragment.cur_page > 1) {
                                mfbFragment.cur_page--;
                            }
                        }
                    }
                    // Reached only for pages after the first. Once any later page has loaded, the
                    // no-data tip is hidden.
                    mfbFragment.commonNoDataTip.setVisibility(View.GONE);
                    break;
                case 2:
                    mfbFragment.listView.onRefreshComplete();
                    // After a failed request the page goes back, as long as it is above 1, so the
                    // failed page is retried on the next pull. The return code is then looked up
                    // in ResultStatusConfig to get the toast text.
                    if (mfbFragment.cur_page > 1) {
                        mfbFragment.cur_page--;
                    }
                    Utils.showToast(
                            ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()),
                            mfbFragment.getActivity());
                    break;

            }
            super.handleMessage(msg);
        }
    }

    /**
     * Binds the fragment's data list to rows. It is an inner class, so it reads the enclosing
     * fragment's data field directly.
     */
    public class MyFeedbackContentAdapter extends BaseAdapter {
        private Context mContext = null;

        public MyFeedbackContentAdapter(Context cnt) {
            mContext = cnt;
        }

        @Override
        public int getCount() {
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
        public View getView(int position, final View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_usual_feedback, null);
            }
            final MyFeedbackBean mItem = getItem(position);
            if (mItem != null) {
                // 反馈时间
                TextView tv_feed_back_date = (TextView) ViewHolder.get(view, R.id.tv_feed_back_date);
                tv_feed_back_date.setText(mItem.getFeedback_time());
                // 反馈内容
                TextView tv_feed_back = (TextView) ViewHolder.get(view, R.id.tv_feed_back);
                tv_feed_back.setText(mItem.getFeedback_content());
                // 反馈图片
                ArrayList<String> stImage = getImageList(mItem.getImgData());
                RecyclerView mRecyclerView = (RecyclerView) ViewHolder.get(view, R.id.rv_feed_back);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rgAdapter = new RecyclerGalleryAdapter(getActivity(), stImage);
                // 图片点击事件
                rgAdapter.setOnItemClickLitener(new RecyclerGalleryAdapter.OnItemClickLitener(){
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(getActivity(), PicturePreviewFullScreenActivity.class);
                        // The preview gets the item's own image list, not the copy given to the
                        // gallery, together with the position that was tapped as the start index.
                        intent.putExtra("picture_preview_key", (ArrayList<String>) mItem.getImgData());// 原始数据
                        intent.putExtra("picture_preview_index_key", position);
                        getActivity().startActivity(intent);
                    }
                });
                mRecyclerView.setLayoutManager(linearLayoutManager);
                mRecyclerView.setAdapter(rgAdapter);
                // 回复内容
                TextView tvReplyFeedBack = (TextView) ViewHolder.get(view, R.id.tv_reply_feed_back);
                tvReplyFeedBack.setText(mItem.getReview_feedback());
            }
            return view;
        }
    }
}

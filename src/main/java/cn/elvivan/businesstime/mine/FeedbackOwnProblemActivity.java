/*
 * Shows the logged-in user's own submitted feedback as a paged list, 20 items per page, with
 * pull-down to reload and pull-up to load more. Each load builds a QueryUserFeedbackThread from
 * the current page number. Its success or failure callback is turned into a message for MyHandler,
 * which updates the shared data list, the page counter, the pull mode and the no-data tip. The
 * inner adapter reads that same list to draw each row, including a horizontal image gallery that
 * opens a full-screen preview.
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
import java.util.List;

public class FeedbackOwnProblemActivity extends BaseFragmentActivity implements NetApiThread.NetApiThreadListener {

    private Context context;
    private View view;
    private CommonLoginTip clt_login_tip;
    private CommonNoDataTip commonNoDataTip;
    private PullToRefreshListView ptrListView;
    private MyFeedbackContentAdapter adapter;
    private RecyclerGalleryAdapter rgAdapter;
    private MyHandler handler;
    /**
     * Backing list for MyFeedbackContentAdapter; the handler clears it for a page-1 result and
     * appends to it for later pages.
     */
    private ArrayList<MyFeedbackBean> data = new ArrayList<MyFeedbackBean>();
    /**
     * Page number for the next request. A pull-up raises it before the request is sent, and an
     * empty or failed later page lowers it again.
     */
    private int cur_page = 1;
    private int page_size = 20;
    /**
     * Stays true only until the first success message arrives. That message stops the loading
     * dialog; every later success ends the pull-to-refresh animation instead.
     */
    private boolean isFirstOpent = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(FeedbackOwnProblemActivity.this).inflate(R.layout.activity_feedback_own_problem, null);
        setContentView(view);
        context = this;
        handler = new MyHandler(this);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.getInstance().islogin()) {
            clt_login_tip.setVisibility(View.GONE);
            ptrListView.setVisibility(View.VISIBLE);
            cur_page = 1;
            queryMyFeedbackThread();
        } else {
            clt_login_tip.setVisibility(View.VISIBLE);
            ptrListView.setVisibility(View.GONE);
        }


    }

    /**
     * Views are looked up on the inflated root kept in the view field, so onCreate must inflate
     * and store it before this runs.
     */
    private void initView() {
        clt_login_tip = (CommonLoginTip) view.findViewById(R.id.clt_login_tip);
        commonNoDataTip = (CommonNoDataTip) view.findViewById(R.id.common_no_data_tip);
        ptrListView = (PullToRefreshListView) view.findViewById(R.id.lv_system_message);
        adapter = new MyFeedbackContentAdapter(context);
        ptrListView.setAdapter(adapter);
        ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1; the handler then clears the old rows when the
                // result arrives.
                cur_page = 1;
                queryMyFeedbackThread();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is raised before the request, so the handler can tell a follow-up page
                // from page 1 by cur_page alone.
                cur_page++;
                queryMyFeedbackThread();
            }
        });
    }

    /**
     * Copies the given paths into a new list. A null or empty input yields an empty list, never
     * null, so callers can check size directly.
     */
    private ArrayList<String> getImageList(List<String> list) {
        ArrayList<String> stList = new ArrayList<>();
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
            msg.obj = returnCode;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFinish(String tKey) {

    }

    /**
     * Each call starts a new thread with the page and size read at call time. It requires a
     * logged-in user, because it dereferences getCurLoginUser().
     */
    private void queryMyFeedbackThread() {
        QueryUserFeedbackThread thread = new QueryUserFeedbackThread();
        thread.setUid(MyApplication.getInstance().getCurLoginUser().getUserId());
        thread.setCur_page(cur_page);
        thread.setPage_size(page_size);
        thread.setContext(context);
        thread.settListener(this);
        thread.start();
    }

    /**
     * Message 1 applies a page of results and message 2 handles a failed request. Both act on the
     * owning activity's fields.
     */
    public static class MyHandler extends WeakHandler<FeedbackOwnProblemActivity> {

        public MyHandler(FeedbackOwnProblemActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            FeedbackOwnProblemActivity act = getOwner();
            switch (msg.what) {
                case 1:
                    // The first result closes the loading dialog, and later ones close the
                    // pull-to-refresh header. Only one of the two is done per message.
                    if (act.isFirstOpent) {
                        act.isFirstOpent = false;
                        LoadingProgressDialog.stopProgressDialog();
                    } else {
                        act.ptrListView.onRefreshComplete();
                    }
                    List<MyFeedbackBean> tList = new ArrayList<MyFeedbackBean>();
                    if (msg.obj != null) {
                        tList = (ArrayList<MyFeedbackBean>) msg.obj;
                    }

                    // An empty page leaves pull-down only, so the user cannot keep pulling up past
                    // the end. Any non-empty page re-enables both directions.
                    if (tList.size() == 0) {
                        act.ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        act.ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    if (tList.size() > 0) {
                        // A page-1 result replaces the rows, for example after pull-down or
                        // onResume. Later pages are appended after the existing rows.
                        if (1 == act.cur_page) {
                            act.data.clear();
                        }
                        act.data.addAll(tList);
                        act.adapter.notifyDataSetChanged();
                        act.commonNoDataTip.setNoDataDisplay(false);
                        return;
                    } else {
                        // An empty later page steps the page counter back
                        if (1 != act.cur_page) {
                            // With cur_page at 3, a pull-up requests page 4. If page 4 is empty
                            // the counter returns to 3, and the rows already shown stay unchanged.
                            act.cur_page--;
                            return;
                        } else {
                            // An empty first page means the user has no feedback, so the list is
                            // emptied and the no-data tip is shown.
                            act.data.clear();
                            act.adapter.notifyDataSetChanged();
                            act.commonNoDataTip.setNoDataDisplay(0, R.string.common_no_data, 0);
                        }
                    }
                    break;
                case 2:
                    act.ptrListView.onRefreshComplete();
                    // As in the empty-page case, a failed later page gives its page number back;
                    // page 1 is never decremented below 1.
                    if (1 != act.cur_page) {
                        act.cur_page--;
                    }
                    Utils.showToast(ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()), act);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * An inner, non-static class, so it reads the activity's data list directly. getCount and
     * getItem guard against a null list.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused; ViewHolder.get looks up each child within the given
            // row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_feed_back, null);
            }
            final MyFeedbackBean mItem = getItem(position);
            if (mItem != null) {
                TextView tv_feedback_time = ViewHolder.get(convertView, R.id.tv_feedback_time);
                tv_feedback_time.setText(mItem.getFeedback_time());
                TextView tv_feedback_content = ViewHolder.get(convertView, R.id.tv_feedback_content);
                tv_feedback_content.setText(mItem.getFeedback_content());
                TextView tv_admin_name = ViewHolder.get(convertView, R.id.tv_admin_name);
                // When the reply text is null, a fixed system-reply string is shown in its place.
                tv_admin_name.setText(
                        Utils.replaceNullToEmpty(mItem.getReview_feedback(), getResources().getString(R.string.system_reply_feedback)));
                // Every bind creates a fresh horizontal layout manager and gallery adapter for
                // this row's images.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rgAdapter = new RecyclerGalleryAdapter(context, getImageList(mItem.getImgData()));
                RecyclerView rv_imageList= ViewHolder.get(convertView, R.id.rv_imageList);
                // The gallery is hidden when the item has no images, since getImageList returns an
                // empty list in that case.
                rv_imageList.setVisibility(getImageList(mItem.getImgData())==null || getImageList(mItem.getImgData()).size()==0? View.GONE : View.VISIBLE);
                rgAdapter.setOnItemClickLitener(new RecyclerGalleryAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The preview receives the item's full image list plus the tapped index
                        // under the two extra keys.
                        Intent intent = new Intent(context, PicturePreviewFullScreenActivity.class);
                        intent.putExtra("picture_preview_key", (ArrayList<String>)mItem.getImgData() );
                        intent.putExtra("picture_preview_index_key", position );
                        startActivity(intent);
                    }
                });
                rv_imageList.setLayoutManager(linearLayoutManager);
                rv_imageList.setAdapter(rgAdapter);
            }
            return convertView;
        }
    }
}

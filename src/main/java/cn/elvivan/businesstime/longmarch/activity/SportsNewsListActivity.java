/*
 * Lists sports news items page by page and opens the detail screen for a tapped row. onCreate asks
 * for the first page, and pulling up at the end of the list asks for the next, sending pageIndex +
 * 1 as the page number. Network callbacks become numbered Handler messages, so the dialog, list
 * data and pull state change only in handleMessage. Each successful reply is appended to newsList,
 * and dataBind turns pulling off once a page comes back short.
 */
package cn.elvivan.businesstime.longmarch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.longmarch.GetSportsNewsThread;
import cn.elvivan.businesstime.common.api.longmarch.pojo.DynamicNew;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 体坛快报列表
 */
public class SportsNewsListActivity extends BaseFragmentActivity implements Handler.Callback, INetRequestListener {
    private Handler handler;
    private CommonTitleBar titleBar;
    private PullToRefreshListView prlv_list;
    private SportsNewsAdapter adapter;
    /**
     * Counts the pages loaded so far; starting at 0 makes the first request ask for page 1.
     */
    private int pageIndex = 0;
    /**
     * Backing data for the adapter; pages are appended to it and it is never cleared.
     */
    private List<DynamicNew> newsList = new ArrayList<DynamicNew>();
    private GetSportsNewsThread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(this);
        setContentView(R.layout.activity_sports_list);
        initView();
        getSportsNewsThread();
    }

    private void initView() {
        //标题栏
        titleBar = (CommonTitleBar) findViewById(R.id.tb_bar);
        titleBar.setTitleTextColor(getResources().getColor(R.color.font_white));
        titleBar.setTitleTextSize(22);
        titleBar.setBackgroundColor(getResources().getColor(R.color.page_bg));
        titleBar.setLeftImageSrc(R.drawable.arrow_back);
        titleBar.setShowBottomLine();

        prlv_list = (PullToRefreshListView) findViewById(R.id.prlv_list);
        // Only pulling up from the end is enabled, so the empty pull-down handler is not reached.
        prlv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        prlv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getSportsNewsThread();
            }
        });
        adapter = new SportsNewsAdapter();
        prlv_list.setAdapter(adapter);
        prlv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SportsNewsListActivity.this, SportsNewsDetailActivity.class);
                // PullToRefreshListView counts its own header row in position, so the first item
                // arrives as 1 and its index is position - 1.
                intent.putExtra("sportsNews", newsList.get(position - 1));
                startActivity(intent);
            }
        });
    }

    private class SportsNewsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return newsList.size();
        }

        @Override
        public DynamicNew getItem(int position) {
            return newsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when there is no recycled view to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(SportsNewsListActivity.this).inflate(R.layout.item_rv_sports_news, parent, false);
            }
            // The date field shows getBack() rather than a creation time.
            DynamicNew news = getItem(position);
            ((TextView) ViewHolder.get(convertView, R.id.tv_datetime)).setText(news.getBack());
            ((TextView) ViewHolder.get(convertView, R.id.tv_title)).setText(news.getDynamic_title());
            String riv_img_url=news.getUser_img_url().concat("@!150w-150h");
            ImageViewUtil.setIamgeView(SportsNewsListActivity.this,(CircleImageView)ViewHolder.get(convertView, R.id.riv_img), riv_img_url);
            // The whole image field is passed as a single URL here, while the detail screen splits
            // it on commas.
            ImageViewUtil.setIamgeView(SportsNewsListActivity.this,(ImageView)ViewHolder.get(convertView, R.id.iv_img), news.getDynamic_img_url());
            return convertView;
        }


    }

    /**
     * Appends one page, counts it, and decides from the running total whether another page can
     * follow.
     */
    private void dataBind(Object obj) {
        newsList.addAll((List) obj);
        adapter.notifyDataSetChanged();
        pageIndex++;
        // With a page size of 10, two full pages give 20 < 20, false, so pulling stays on; a third
        // page of 4 gives 24 < 30, so pulling is turned off.
        if (newsList.size() < thread.getPageSize() * pageIndex) {
            prlv_list.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            prlv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // The dialog is shown only for the first page; later pages rely on the pull-up
                // indicator.
                if (pageIndex == 0) {
                    LoadingProgressDialog.startProgressDialog(null, SportsNewsListActivity.this);
                }
                break;
            case 1:
                if (msg.obj != null) {
                    dataBind(msg.obj);
                }
                break;
            case 2:
                // On failure the server's error text is shown as a toast and the list is left
                // unchanged.
                Utils.showToast(msg.obj.toString(), SportsNewsListActivity.this);
                break;
            case 3:
                LoadingProgressDialog.stopProgressDialog();
                // Runs after every request, successful or not, to close the dialog and reset the
                // pull-up indicator.
                prlv_list.onRefreshComplete();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * One request object is reused; each call sets the next page number and the context and
     * listener before it starts.
     */
    private void getSportsNewsThread() {
        if (thread == null) {
            thread = new GetSportsNewsThread();
        }
        thread.setPagaNumber(pageIndex + 1);
        thread.setContext(this);
        thread.settListener(this);
        thread.start();
    }

    @Override
    public void onNetApiStart(String tKey) {
        // Each callback compares the list thread's key with the fixed value "210009" instead of
        // tKey, so it reacts whenever that thread exists with that key.
        if (thread != null && thread.getThreadKey().equals("210009")) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        if (thread != null && thread.getThreadKey().equals("210009")) {
            Message msg = handler.obtainMessage();
            msg.what = 1;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        if (thread != null && thread.getThreadKey().equals("210009")) {
            Message msg = handler.obtainMessage();
            msg.what = 2;
            msg.obj = errorMessage;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFinish(String tKey) {
        if (thread != null && thread.getThreadKey().equals("210009")) {
            handler.sendEmptyMessage(3);
        }
    }
}

/*
 * Shows a pull-to-refresh list of DynamicNew items fetched page by page through
 * GetSportsNewsThread, with this activity as the network listener. Callbacks with the key "210009"
 * are turned into handler messages, and MyHandler.handleMessage then merges each page into the
 * shared data list, adjusts pageNumber and the refresh mode, and shows the empty tip or an error
 * toast. Clicking a row opens SportsNewsDetailActivity and remembers the row in detailPosition, so
 * a later "TAOSHI_NEWS_LIKE_SUCCESS" local broadcast can raise that item's like count. The adapter
 * holds the same data list object, so every change to it is followed by notifyDataSetChanged.
 */
package cn.elvivan.businesstime.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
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
import cn.elvivan.businesstime.common.utils.DensityUtils;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonNoDataTip;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.longmarch.activity.SportsNewsDetailActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 处砍页面
 */
public class BarGainActivity extends BaseFragmentActivity implements INetRequestListener {

    /**
     * Root view inflated in onCreate; initView looks up every widget through it.
     */
    private View view;
    /**
     * The activity itself; used for the loading dialog, the request object and row inflation in
     * the adapter.
     */
    private Context context;


    /**
     * 标题
     */
    private CommonTitleBar ctb_bargain_titlebar;
    /**
     * listview
     */
    private PullToRefreshListView ptrl_bargain;
    /**
     * 无数据提示
     */
    private CommonNoDataTip commonNoDataTip;
    /**
     * 数据源
     */
    private ArrayList<DynamicNew> data = new ArrayList<>();

    /**
     * 适配器
     */
    private TaoshiNewsListAdapter adapter;
    /**
     * Handler
     */
    private MyHandler handler;
    /**
     * 获取商界某页新闻接口
     */
    private GetSportsNewsThread getSportsNewsThread;
    /**
     * 默认查询页
     */
    private int pageNumber = 1;

    /**
     * 是否是第一次打开
     */
    private boolean isFirstOpent = true;

    /**
     * 广播接收者
     */
    private BroadcastReceiver mReceiver;
    /**
     * Kept so onDestroy can unregister mReceiver from the same manager it was registered with.
     */
    private LocalBroadcastManager localBroadcastManager;

    private ImageView iv_fitness;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(this).inflate(R.layout.activity_process_bar_gain, null);
        setContentView(view);
        context = this;
        // The handler must exist before dataBind starts the first request, because the network
        // callbacks post to it.
        handler = new MyHandler(this);
        initView();
        dataBind();

        registerBroadCast();
    }

    /**
     * 数据绑定
     */
    private void dataBind() {
        // The loading dialog is shown only until the first successful response clears
        // isFirstOpent; later loads rely on the pull-to-refresh indicator instead.
        if (isFirstOpent) {
            LoadingProgressDialog.startProgressDialog("loading...", context);
        }
        // Sends the request for the page currently held in pageNumber, so callers set pageNumber
        // before calling dataBind.
        GetSportsNewsThread();
    }

    /**
     * 广播接收
     */
    private void registerBroadCast() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("TAOSHI_NEWS_LIKE_SUCCESS");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each like success adds exactly one to the stored count of the row at
                // detailPosition and redraws the list, without a new request.
                if ("TAOSHI_NEWS_LIKE_SUCCESS".equals(intent.getAction())) {
                    DynamicNew item = data.get(detailPosition);
                    item.setFavour_cnt(item.getFavour_cnt() + 1);
                    adapter.notifyDataSetChanged();
                }
            }
        };
        localBroadcastManager.registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Unregisters only when registration happened, which needs both the receiver and the
        // manager to be set.
        if (mReceiver != null && localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    /**
     * Index into data of the row last opened in the detail screen; the like broadcast increments
     * the favour count of the item at this index.
     */
    private int detailPosition;

    /**
     * view初始化
     */
    private void initView() {
        ctb_bargain_titlebar = (CommonTitleBar) view.findViewById(R.id.ctb_bargain_titlebar);
        ctb_bargain_titlebar.setTitleText(getResources().getString(R.string.title_dealing_bar));
        ctb_bargain_titlebar.setTitleTextColor(getResources().getColor(R.color.white));
        ctb_bargain_titlebar.setTitleTextSize(20);
        ctb_bargain_titlebar.setBackgroundColor(getResources().getColor(R.color.blue));
        ctb_bargain_titlebar.setLeftImageSrc(R.drawable.back);

        ptrl_bargain = (PullToRefreshListView) view.findViewById(R.id.ptrl_bargain);
        commonNoDataTip = (CommonNoDataTip) view.findViewById(R.id.commonNoDataTip);
        iv_fitness= (ImageView) view.findViewById(R.id.iv_fitness);

        adapter = new TaoshiNewsListAdapter(data);
        ptrl_bargain.setAdapter(adapter);
        // Starts with only pull-down enabled; handleMessage switches to BOTH once a page comes
        // back non-empty, which turns on loading further pages.
        ptrl_bargain.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptrl_bargain.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always restarts from page 1, which makes handleMessage clear data
                // before adding the new rows.
                pageNumber = 1;
                dataBind();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNumber is advanced before the request; if that page comes back empty or
                // fails, handleMessage steps it back, e.g. 3 returns to 2.
                pageNumber++;
                dataBind();
            }
        });

        ptrl_bargain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BarGainActivity.this, SportsNewsDetailActivity.class);
                // List positions are one ahead of data indices, so position 1 maps to data.get(0).
                intent.putExtra("sportsNews", data.get(position - 1));
                startActivity(intent);
                detailPosition = position - 1;
            }
        });
    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiFinish(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        // Only responses for the key "210009" are handled; they are passed to MyHandler as what=1
        // with the page list in obj, so views are changed in handleMessage rather than here.
        if (tKey.equals("210009")) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        // Failures for the same key become what=2 messages carrying the error text, shown later as
        // a toast.
        if (tKey.equals("210009")) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = errorMessage;
            handler.sendMessage(msg);
        }
    }

    /**
     * @Description: 获取处砍
     */
    private void GetSportsNewsThread() {
        // One request object is created lazily and reused for every page; only its page number
        // changes between calls.
        if (getSportsNewsThread == null) {
            getSportsNewsThread = new GetSportsNewsThread();
            getSportsNewsThread.setContext(context);
            getSportsNewsThread.settListener(this);
        }
        getSportsNewsThread.setPagaNumber(pageNumber);
        getSportsNewsThread.start();
    }

    /**
     * @Description: Handler
     */
    public static class MyHandler extends WeakHandler<BarGainActivity> {
        public MyHandler(BarGainActivity owner) {
            super(owner);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Fetches the activity for this message; every branch below reads and writes its
            // fields directly.
            final BarGainActivity activity = getOwner();
            switch (msg.what) {
                case 1:
                    // The first success closes the loading dialog and clears the first-open flag;
                    // any later success ends the pull-to-refresh animation instead.
                    if (activity.isFirstOpent) {
                        activity.isFirstOpent = false;
                        LoadingProgressDialog.stopProgressDialog();
                    } else {
                        activity.ptrl_bargain.onRefreshComplete();
                    }
                    List<DynamicNew> tList;
                    // A null result is treated as an empty page.
                    tList = (msg.obj == null ? new ArrayList<DynamicNew>() : (ArrayList<DynamicNew>) msg.obj);
                    activity.ptrl_bargain.setMode(tList.size() == 0 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                    if (tList.size() > 0) {
                        // Page 1 replaces the list and later pages append, so refresh and
                        // load-more share this path.
                        if (1 == activity.pageNumber) {
                            activity.data.clear();
                        }
                        activity.data.addAll(tList);
                        activity.adapter.notifyDataSetChanged();
                        activity.commonNoDataTip.setNoDataDisplay(false);
                        return;
                    } else {
                        // An empty first page shows the no-data tip; an empty later page only
                        // undoes the increment from onPullUpToRefresh, e.g. page 4 back to 3, and
                        // returns without reaching super.handleMessage.
                        if (1 == activity.pageNumber) {
                            activity.commonNoDataTip.setNoDataDisplay(0, R.string.common_nodata_tip, 0);
                        } else {
                            activity.pageNumber--;
                            return;
                        }
                    }
                    break;
                case 2:
                    // On failure both the dialog and the refresh indicator are stopped, and
                    // pageNumber is stepped back only when above 1 so it never drops below page 1.
                    LoadingProgressDialog.stopProgressDialog();
                    activity.ptrl_bargain.onRefreshComplete();
                    if (activity.pageNumber > 1) {
                        activity.pageNumber--;
                    }
                    Utils.showToast(msg.obj.toString(), activity);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * @Description: 适配器
     */
    class TaoshiNewsListAdapter extends BaseAdapter {
        /**
         * Same list object as the activity's data field, so changes made in handleMessage and the
         * receiver show up after notifyDataSetChanged.
         */
        private ArrayList<DynamicNew> data;

        public TaoshiNewsListAdapter(ArrayList<DynamicNew> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data != null ? data.size() : 0;
        }

        @Override
        public DynamicNew getItem(int position) {
            return data != null ? data.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            HolderView holderView = null;
            // A new row is inflated only when no recycled view is given; its HolderView is stored
            // as the tag, and the 15dp prize icon is attached to the count text once here, so
            // recycled rows keep it.
            if (convertView == null) {
                holderView = new HolderView();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_sports_news, parent, false);
                holderView.tv_top_bg = convertView.findViewById(R.id.tv_top_bg);
                holderView.tv_news_content = (TextView) convertView.findViewById(R.id.tv_news_content);
                holderView.tv_news_date = (TextView) convertView.findViewById(R.id.tv_news_date);
                holderView.tv_news_prize_count = (TextView) convertView.findViewById(R.id.tv_news_prize_count);
                Drawable prize_click = getResources().getDrawable(R.drawable.shang);
                prize_click.setBounds(0, 0, DensityUtils.dp2px(BarGainActivity.this, 15), DensityUtils.dp2px(BarGainActivity.this, 15));
                TextView tv = (TextView) ViewHolder.get(convertView, R.id.tv_news_prize_count);
                tv.setCompoundDrawables(null, null, prize_click, null);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            // The top background strip is shown only for the first row and hidden on every other
            // row, which matters because rows are recycled.
            holderView.tv_top_bg.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            DynamicNew mItem = getItem(position);
            if (mItem != null) {
                holderView.tv_news_content.setText(mItem.getDynamic_title());
                holderView.tv_news_date.setText(mItem.getCreate_time());
                holderView.tv_news_prize_count.setText(String.valueOf(mItem.getFavour_cnt()));
            } else {
                holderView.tv_news_content.setText("");
                holderView.tv_news_date.setText("");
                holderView.tv_news_prize_count.setText("");
            }
            return convertView;
        }

    }

    /**
     * @Description: 控件复用类
     */
    private class HolderView {
        View tv_top_bg;
        TextView tv_news_content;
        TextView tv_news_date;
        TextView tv_news_prize_count;
    }

}

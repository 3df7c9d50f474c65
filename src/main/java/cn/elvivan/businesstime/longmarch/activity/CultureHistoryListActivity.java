/*
 * Lists the culture-history items of one route node a page at a time and opens an item's detail
 * screen on tap. pageIndex counts the pages already shown: at 0 the next reply replaces the list
 * and sets the title, and later replies append, with pull-up loading the next page. A popup menu
 * of thirteen entries switches nodeId and restarts from page one. Like changes made on the detail
 * screen come back as a local broadcast and are applied to the item last opened, recorded in
 * detailPosition. Network callbacks post message codes to a main-thread Handler, so all view
 * updates run in handleMessage.
 */
package cn.elvivan.businesstime.longmarch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.longmarch.GetCultureHistoryListThread;
import cn.elvivan.businesstime.common.api.longmarch.ReviewCultureHistoryThread;
import cn.elvivan.businesstime.common.api.longmarch.pojo.CultureHistory;
import cn.elvivan.businesstime.common.utils.DensityUtils;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 类名：CultureHistoryListActivity
 * 功能：文化背景列表
 */
public class CultureHistoryListActivity extends BaseFragmentActivity
    implements Handler.Callback, View.OnClickListener, INetRequestListener {
  /**
   * nodeId comes from the intent (default 1) and also indexes historyNodes for the title; each
   * list request asks for page pageIndex + 1, so the first request asks for page 1.
   */
  private int nodeId = 1, pageIndex = 0;//节点id  文化页数
  private GetCultureHistoryListThread thread;
  private ReviewCultureHistoryThread reviewCultureHistoryThread;

  private Handler handler;
  private CommonTitleBar titleBar;
  private PullToRefreshListView prlv_list;

  private CultureHistoryAdapter adapter;//列表适配器
  private List<CultureHistory> historyList = new ArrayList<CultureHistory>();//文化背景列表数据集合

  private PopupWindow popupWindow;
  private String[] historyNodes;// title
  private String nodeName;// 节点文化名称

  /**
   * Index in historyList of the item last opened; the like broadcast is applied to this item.
   */
  private int detailPosition;//文化背景详情点击

  private BroadcastReceiver mReceiver;
  private LocalBroadcastManager localBroadcastManager;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    handler = new Handler(this);
    nodeId = getIntent().getIntExtra("NodeId", 1);
    nodeName = getIntent().getStringExtra("NodeName");
    setContentView(R.layout.activity_longmarch_culture_history_list);
    initView();
    getCultureHistoryList();
    registerBroadCast();
  }

  @Override public void onDestroy() {
    // Unregisters only when registerBroadCast has run, since both fields are set there.
    if (mReceiver != null && localBroadcastManager != null) {
      localBroadcastManager.unregisterReceiver(mReceiver);
    }
    super.onDestroy();
  }

  private void registerBroadCast() {
    localBroadcastManager = LocalBroadcastManager.getInstance(this);
    IntentFilter filter = new IntentFilter();
    filter.addAction("CULTURE_HISTORY_LIKE_SUCCESS");
    mReceiver = new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        if (intent.getAction() == "CULTURE_HISTORY_LIKE_SUCCESS") {
          // likeSign 1 adds one like to the item and any other value takes one away, matching the
          // 1 or 0 the detail screen sends.
          int likeSign = intent.getExtras().getInt("likeSign");
          CultureHistory item = historyList.get(detailPosition);
          if (likeSign == 1){
            item.setFavourCount(item.getFavourCount()+1);
          }else{
            item.setFavourCount(item.getFavourCount()-1);
          }
          adapter.notifyDataSetChanged();
        }
      }
    };
    localBroadcastManager.registerReceiver(mReceiver, filter);
  }

  private void initView() {
    titleBar = (CommonTitleBar) findViewById(R.id.titleBar);
    titleBar.setTitleTextColor(getResources().getColor(R.color.white));
    titleBar.setTitleTextSize(22);
    titleBar.setTitleText(nodeName);
    titleBar.setRightButtonText(getResources().getColor(R.color.white));
    titleBar.setRightButtonTextSize(16);

    titleBar.setBackgroundColor(getResources().getColor(R.color.blue));
    titleBar.setLeftImageSrc(R.drawable.arrow_back);

    prlv_list = (PullToRefreshListView) findViewById(R.id.prlv_list);
    Utils.setRefreshTip(prlv_list);
    prlv_list.getRefreshableView().setScrollingCacheEnabled(false);
    // Only pull-up loads more; the pull-down callback below is empty.
    prlv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    prlv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
      @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

      }

      @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getCultureHistoryList();
      }
    });
    adapter = new CultureHistoryAdapter();
    prlv_list.setAdapter(adapter);
    prlv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is one higher than the historyList index, e.g. position 1 opens
        // historyList.get(0).
        CultureHistory item = historyList.get(position - 1);
        // Reports the view to the server and raises the local read count at once, so the row shows
        // the new count without reloading.
        ReviewCultureHistory(item.getNewsId());
        //直接数据源改变  点击后就加1
        item.setReadCount(item.getReadCount()+1);
        adapter.notifyDataSetChanged();
        Intent intent = new Intent(CultureHistoryListActivity.this, CultureHistoryDetailActivity.class);
        intent.putExtra("historyDetail", item);
        intent.putExtra("NodeName", nodeName);
        startActivity(intent);
        // Recorded so the receiver knows which row a later like broadcast belongs to.
        detailPosition = position - 1;
      }
    });
    // Builds the popup once up front; getPopupWindow rebuilds it only after the touch listener has
    // cleared it.
    initPopupWindow();
    titleBar.setOnRightTextClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        getPopupWindow();
        // Dims the whole window while the popup shows; the dismiss listener restores full opacity.
        backgroundAlpha(0.5f);
        // Anchored to the top right corner, 70dp down from the top.
        popupWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 0,
            DensityUtils.dp2px(CultureHistoryListActivity.this, 70));
      }
    });
    // dataBind reads this array directly at nodeId, so for the menu's choices 1 to 13 it must hold
    // at least 14 entries.
    historyNodes = getResources().getStringArray(R.array.culture_node);
  }

  protected void initPopupWindow() {
    View popupWindow_view =
        getLayoutInflater().inflate(R.layout.popupwindow_longmarch_history_node, null, false);
    // The fourth argument makes the popup focusable.
    popupWindow = new PopupWindow(popupWindow_view,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        true);
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override public void onDismiss() {
        backgroundAlpha(1f);
      }
    });

    // All thirteen entries share onClick, which maps each id to a node id.
    ViewHolder.get(popupWindow_view, R.id.tv_z_1).setOnClickListener(this);
    ViewHolder.get(popupWindow_view, R.id.tv_z_2).setOnClickListener(this);
    ViewHolder.get(popupWindow_view, R.id.tv_z_3).setOnClickListener(this);
    ViewHolder.get(popupWindow_view, R.id.tv_z_4).setOnClickListener(this);
    ViewHolder.get(popupWindow_view, R.id.tv_z_5).setOnClickListener(this);
    ViewHolder.get(popupWindow_view, R.id.tv_z_6).setOnClickListener(this);
    ViewHolder.get(popupWindow_view, R.id.tv_z_7).setOnClickListener(this);
    ViewHolder.get(popupWindow_view, R.id.tv_z_8).setOnClickListener(this);
    ViewHolder.get(popupWindow_view, R.id.tv_z_9).setOnClickListener(this);
    ViewHolder.get(popupWindow_view, R.id.tv_z_10).setOnClickListener(this);
    ViewHolder.get(popupWindow_view, R.id.tv_z_11).setOnClickListener(this);
    ViewHolder.get(popupWindow_view, R.id.tv_z_12).setOnClickListener(this);
    ViewHolder.get(popupWindow_view, R.id.tv_z_13).setOnClickListener(this);
    popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

      @Override public boolean onTouch(View v, MotionEvent event) {

        // A touch on the popup's own view dismisses it and clears the field, so the next title tap
        // goes through initPopupWindow again.
        if (popupWindow != null && popupWindow.isShowing()) {
          popupWindow.dismiss();
          popupWindow = null;

          backgroundAlpha(1f);
        }

        return false;
      }
    });
  }

  /**
   * Sets the alpha of the activity's window, from 0.0 (transparent) to 1.0 (opaque).
   */
  public void backgroundAlpha(float bgAlpha) {
    WindowManager.LayoutParams lp = this.getWindow().getAttributes();
    lp.alpha = bgAlpha; // 0.0~1.0
    this.getWindow().setAttributes(lp);
  }

  /**
   * An existing popup is dismissed so the caller can show it again at the anchor; a cleared one is
   * rebuilt first.
   */
  private void getPopupWindow() {
    if (popupWindow != null) {
      popupWindow.dismiss();
      backgroundAlpha(1f);
    } else {
      initPopupWindow();
    }
  }

  /**
   * 填充数据
   * @param data 数据
   */
  private void dataBind(Object data) {
    // A first page means a new node or a fresh start: old rows are dropped and the title becomes
    // the node's name.
    if (pageIndex == 0) {
      historyList.clear();
      titleBar.setTitleText(historyNodes[nodeId]);
    }
    // The success data of request 210006 must be a collection of CultureHistory.
    historyList.addAll((Collection<? extends CultureHistory>) data);
    adapter.notifyDataSetChanged();
    pageIndex++;
    // Stops paging once the list is short of full pages, e.g. with page size 10, 17 items after 2
    // pages (17 < 20) disables pull-up; exactly 20 keeps it on, and if the third page is empty, 20
    // < 30 turns it off.
    if (historyList.size() < thread.getPageSize() * pageIndex) {
      prlv_list.setMode(PullToRefreshBase.Mode.DISABLED);
    } else {
      prlv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }
  }

  /**
   * 获取文化列表
   */
  private void getCultureHistoryList() {
    // The thread object is created once and reused with a new node and page before each start.
    if (thread == null) {
      thread = new GetCultureHistoryListThread();
    }
    thread.setContext(this);
    thread.settListener(this);
    thread.setNodeId(nodeId);
    thread.setPagaNumber(pageIndex + 1);
    thread.start();
  }

  /**
   * 修改阅读数
   */
  private void ReviewCultureHistory(int newsId) {
    // Only key 210006 is acted on in the network callbacks, so any result of this request is not
    // shown.
    if (reviewCultureHistoryThread == null) {
      reviewCultureHistoryThread = new ReviewCultureHistoryThread();
    }
    reviewCultureHistoryThread.setContext(this);
    reviewCultureHistoryThread.settListener(this);
    reviewCultureHistoryThread.setNewsId(newsId);
    reviewCultureHistoryThread.start();
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      // Maps each menu entry to node ids 1 to 13.
      case R.id.tv_z_1:
        nodeId = 1;
        break;
      case R.id.tv_z_2:
        nodeId = 2;
        break;
      case R.id.tv_z_3:
        nodeId = 3;
        break;
      case R.id.tv_z_4:
        nodeId = 4;
        break;
      case R.id.tv_z_5:
        nodeId = 5;
        break;
      case R.id.tv_z_6:
        nodeId = 6;
        break;

      case R.id.tv_z_7:
        nodeId = 7;
        break;

      case R.id.tv_z_8:
        nodeId = 8;
        break;

      case R.id.tv_z_9:
        nodeId = 9;
        break;

      case R.id.tv_z_10:
        nodeId = 10;
        break;

      case R.id.tv_z_11:
        nodeId = 11;
        break;

      case R.id.tv_z_12:
        nodeId = 12;
        break;

      case R.id.tv_z_13:
        nodeId = 13;
        break;
    }

    // Back to the first page so dataBind clears the list and sets the new title.
    pageIndex = 0;
    getCultureHistoryList();
    if (popupWindow != null) {
      popupWindow.dismiss();
      backgroundAlpha(1f);
    }
  }

  @Override public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case 0:
        // Only the first page shows a blocking dialog; later pages rely on the pull-up indicator.
        if (pageIndex == 0) {
          LoadingProgressDialog.startProgressDialog(null, CultureHistoryListActivity.this);
        }
        break;
      case 1:
        if (msg.obj != null) {
          dataBind(msg.obj);
        }
        break;
      case 2:
        // msg.obj holds the errorMessage passed to onNetApiFail.
        Utils.showToast(msg.obj.toString(), this);
        break;
      case 3:
        // Runs after success or failure, closing the dialog and ending the pull-up state so the
        // list can be pulled again.
        LoadingProgressDialog.stopProgressDialog();
        prlv_list.onRefreshComplete();
        break;
    }
    return false;
  }

  /**
   * Start, success, failure and finish each turn key 210006 into codes 0, 1, 2 and 3 for
   * handleMessage.
   */
  @Override public void onNetApiStart(String tKey) {
    if (tKey.equals("210006")) {
      handler.sendEmptyMessage(0);
    }
  }

  @Override public void onNetApiSuccess(String tKey, Object data, String message) {
    if (tKey.equals("210006")) {
      Message msg = handler.obtainMessage();
      msg.what = 1;
      msg.obj = data;
      handler.sendMessage(msg);
    }
  }

  @Override public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
    if (tKey.equals("210006")) {
      Message msg = handler.obtainMessage();
      msg.what = 2;
      msg.obj = errorMessage;
      handler.sendMessage(msg);
    }
  }

  @Override public void onNetApiFinish(String tKey) {
    if (tKey.equals("210006")) {
      handler.sendEmptyMessage(3);
    }
  }

  /**
   * 适配器
   */
  private class CultureHistoryAdapter extends BaseAdapter {
    /**
     * Reads historyList directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    @Override public int getCount() {
      return historyList.size();
    }

    @Override public CultureHistory getItem(int position) {
      return historyList.get(position);
    }

    @Override public long getItemId(int position) {
      return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView =
            LayoutInflater.from(CultureHistoryListActivity.this)
                .inflate(R.layout.adapter_longmarch_history, parent, false);
      }

      CultureHistory history = getItem(position);

      // The image URL gets the suffix "@!345w-250h"; the date row below keeps only the first ten
      // characters of the create time, so that string must have at least ten.
      ImageViewUtil.setIamgeView(CultureHistoryListActivity.this,
          (ImageView) ViewHolder.get(convertView, R.id.iv_picture),
          history.getNewsImg().concat("@!345w-250h"));

      ((TextView) ViewHolder.get(convertView, R.id.tv_title)).setText(history.getNewsTitle());

      ((TextView) ViewHolder.get(convertView, R.id.tv_date)).setText(
          history.getCreateTime().substring(0, 10));

      ((TextView) ViewHolder.get(convertView, R.id.tv_prize_count)).setText(
          String.valueOf(history.getFavourCount()));

      // Every row shows the liked icon whatever the user's own state, sized 10dp by 10dp.
      Drawable prizeCount = getResources().getDrawable(R.drawable.icon_praised);
      prizeCount.setBounds(0, 0, DensityUtils.dp2px(CultureHistoryListActivity.this, 10),
          DensityUtils.dp2px(CultureHistoryListActivity.this, 10));
      ((TextView) ViewHolder.get(convertView, R.id.tv_prize_count)).setCompoundDrawables(prizeCount,
          null, null, null);

      ((TextView) ViewHolder.get(convertView, R.id.tv_read_count)).setText(
          String.valueOf(history.getReadCount()));
      // The read icon is sized 12dp wide by 10dp high.
      Drawable readCount = getResources().getDrawable(R.drawable.icon_read);
      readCount.setBounds(0, 0, DensityUtils.dp2px(CultureHistoryListActivity.this, 12),
          DensityUtils.dp2px(CultureHistoryListActivity.this, 10));
      ((TextView) ViewHolder.get(convertView, R.id.tv_read_count)).setCompoundDrawables(readCount,
          null, null, null);

      return convertView;
    }
  }
}

/*
 * Shows one culture-history item that arrives in the launching intent, asks the server whether it
 * is already liked, and lets the user toggle the like, share the item or open the feedback screen.
 * onCreate reads the item and node name before building the views and starting the is-liked
 * request, since both of those steps read cultureHistory. Network callbacks only post message
 * codes to a Handler made on the main thread, and handleMessage does every UI change. After each
 * successful toggle the new state is broadcast locally so a listening list screen can adjust its
 * own count.
 */
package cn.elvivan.businesstime.longmarch.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.longmarch.LongMarchIsLikedThread;
import cn.elvivan.businesstime.common.api.longmarch.LongMarchLikeThread;
import cn.elvivan.businesstime.common.api.longmarch.pojo.CultureHistory;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.DensityUtils;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.mine.FeedbackRecordActivity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * 类名：CultureHistoryDetailActivity
 * 功能：文化背景详情
 */
public class CultureHistoryDetailActivity extends BaseFragmentActivity
    implements Handler.Callback, View.OnClickListener, INetRequestListener {

  /**
   * Receives the message codes posted by the network callbacks: 0 is-liked result, 1 is-liked
   * failure, 2 start progress dialog, 3 like done, 4 like failed, 5 stop progress dialog.
   */
  private Handler handler;
  private CommonTitleBar titleBar;

  private LongMarchIsLikedThread isLikedThread;
  private LongMarchLikeThread likeThread;

  private TextView tv_datetime, tv_read_count, tv_prize_count, tv_report, tv_title;// 阅读 点赞 反馈
  private WebView tv_content;// cultureHistory内容

  private JCVideoPlayerStandard jc_video;// 视频播放

  private CultureHistory cultureHistory;
  /**
   * Stays -1 until the is-liked reply arrives. likeSuccess treats -1 like 0, as not liked, and any
   * other value as already liked.
   */
  private int liked = -1;// 是否点赞
  /**
   * Set to 1 when a like request starts and back to 0 on message 3 or 4; onClick sends a like
   * request only while it is 0, so taps during a pending request are ignored.
   */
  private int likeSwitch;// 点赞开关
  private String nodeName;// 节点文化名称

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_longmarch_culture_history_detail);
    handler = new Handler(this);
    cultureHistory =
        (CultureHistory) getIntent().getSerializableExtra("historyDetail");
    // Used only in the share text built in onClick.
    nodeName = getIntent().getStringExtra("NodeName");
    initViewAndData();
    longMarchIsLikedThread();
  }

  private void initViewAndData() {
    titleBar = (CommonTitleBar) findViewById(R.id.titleBar);
    titleBar.setTitleTextColor(getResources().getColor(R.color.white));
    titleBar.setTitleTextSize(22);
    titleBar.setRightButtonText(getResources().getColor(R.color.white));
    titleBar.setRightButtonTextSize(16);

    titleBar.setBackgroundColor(getResources().getColor(R.color.blue));
    titleBar.setLeftImageSrc(R.drawable.arrow_back);

    tv_title = (TextView) findViewById(R.id.tv_title);
    tv_datetime = (TextView) findViewById(R.id.tv_datetime);
    jc_video = (JCVideoPlayerStandard) findViewById(R.id.jc_video);
    tv_read_count = (TextView) findViewById(R.id.tv_read_count);
    tv_prize_count = (TextView) findViewById(R.id.tv_prize_count);
    tv_report = (TextView) findViewById(R.id.tv_report);
    tv_content = (WebView) findViewById(R.id.tv_content);
    if (cultureHistory != null) {
      tv_title.setText(cultureHistory.getNewsTitle());
      tv_datetime.setText(cultureHistory.getCreateTime());
      tv_read_count.setText("阅读 " + cultureHistory.getReadCount());
      // With a null drawable only the count is written; the icon is set once the is-liked reply
      // arrives.
      setPrizeDrawable(null);
      tv_prize_count.setText(String.valueOf(cultureHistory.getFavourCount()));
      tv_content.getSettings().setDefaultTextEncodingName("UTF-8");
      tv_content.loadDataWithBaseURL(null, cultureHistory.getNewsContent(), "text/html", "UTF-8",
          null);

      if (!Utils.isEmpty(cultureHistory.getNewUrl())) {//视频播放
        // Only the first comma-separated URL is played, e.g. "a.mp4, b.mp4" gives setUp("a.mp4",
        // ...) after trim.
        String[] urls = cultureHistory.getNewUrl().split(",");
        jc_video.setUp(urls[0].trim(), JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");//只显示一个视频
      } else {
        jc_video.setVisibility(View.GONE);
      }
    }

    tv_report.setOnClickListener(this);
    tv_prize_count.setOnClickListener(this);
    // The share branch in onClick matches the title bar's right view by its id
    // rl_common_search_bar_right.
    titleBar.setOnRightTextClickListener(this);
  }

  /**
   * 设置点赞图片
   * @param drawable
   */
  private void setPrizeDrawable(Drawable drawable) {
    // The count is always re-read from cultureHistory, so callers change the favour count before
    // calling; a non-null icon is sized 10dp by 10dp and placed left of the text, while null keeps
    // the current icon.
    tv_prize_count.setText(String.valueOf(cultureHistory.getFavourCount()));
    if (drawable != null) {
      drawable.setBounds(new Rect(0, 0, DensityUtils.dp2px(this, 10), DensityUtils.dp2px(this, 10)));
      tv_prize_count.setCompoundDrawables(drawable, null, null, null);
    }
  }

  @Override protected void onPause() {
    // Stops any playing video whenever the screen leaves the foreground.
    JCVideoPlayer.releaseAllVideos();
    super.onPause();
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_prize_count://点赞
        if (likeSwitch == 0) {
          longMarchLikeThread();
        }
        break;

      case R.id.tv_report://举报
        Intent intent = new Intent(this, FeedbackRecordActivity.class);
        startActivity(intent);
        break;

      case R.id.rl_common_search_bar_right://分享
        // The share image URL gets the suffix "@!200w-200h" appended and the share URL gets
        // "&share=1".
        CtrlUtils.showShare(this, "运动健身——重走长征路",
            nodeName + "文化背景：" + cultureHistory.getNewsTitle(),
            cultureHistory.getNewsImg() + "@!200w-200h",
            cultureHistory.getShareUrl() + "&share=1", null);
        break;
    }
  }

  private void isLikedSuccess(Object likedState) {//是否点赞
    // The success data of the is-liked request must be an Integer; 0 shows the not-liked icon and
    // any other value the liked icon.
    liked = (Integer) likedState;
    if (liked == 0) {
      setPrizeDrawable(getResources().getDrawable(R.drawable.icon_laud));
    } else {
      setPrizeDrawable(getResources().getDrawable(R.drawable.icon_praised));
    }
  }

  private void likeSuccess() {//点赞成功
    // Toggles from the current state: with liked -1 and 12 likes the count becomes 13, the liked
    // icon shows and liked becomes 1; a second successful request takes the count back to 12 and
    // liked to 0.
    if (liked == 0 || liked == -1) {
      Utils.showToast("点赞成功", this);

      cultureHistory.setFavourCount(cultureHistory.getFavourCount() + 1);

      setPrizeDrawable(getResources().getDrawable(R.drawable.icon_praised));
      liked = 1;
    } else {
      Utils.showToast("取消点赞", this);
      cultureHistory.setFavourCount(cultureHistory.getFavourCount() - 1);

      setPrizeDrawable(getResources().getDrawable(R.drawable.icon_laud));
      liked = 0;
    }

    // likeSign carries the new state, 1 or 0, under the action the list screen registers for.
    Intent intent = new Intent();
    intent.setAction("CULTURE_HISTORY_LIKE_SUCCESS");
    intent.putExtra("likeSign", liked);
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }

  @Override public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case 0:
        if (msg.obj != null) {
          isLikedSuccess(msg.obj);
        }
        break;
      case 1:
        if (msg.obj != null) {
          Utils.showToast(msg.obj.toString(), this);
        }
        break;
      case 5:
        LoadingProgressDialog.stopProgressDialog();
        break;
      case 3:
        likeSuccess();
        likeSwitch = 0;
        break;
      case 4:
        Utils.showToast("点赞失败", this);
        likeSwitch = 0;
        break;
      case 2:
        LoadingProgressDialog.startProgressDialog("", this);
        break;
    }
    return false;
  }

  private void longMarchIsLikedThread() {
    // One thread object is kept and reused; every field is set again before each start.
    if (isLikedThread == null) {
      isLikedThread = new LongMarchIsLikedThread();
    }
    isLikedThread.setContext(this);
    isLikedThread.settListener(this);
    isLikedThread.setId(cultureHistory.getNewsId());
    isLikedThread.setType(1);
    isLikedThread.start();
  }

  private void longMarchLikeThread() {
    // Raised before the request starts so a second tap arriving before the reply sends nothing.
    likeSwitch = 1;
    if (likeThread == null) {
      likeThread = new LongMarchLikeThread();
    }
    likeThread.setContext(this);
    likeThread.settListener(this);
    likeThread.setId(cultureHistory.getNewsId());
    likeThread.setType(1);
    likeThread.start();
  }

  @Override public void onNetApiStart(String tKey) {
    // Only the like request (210017) shows a progress dialog; the is-liked check runs without one.
    if (tKey.equals("210017")) {
      handler.sendEmptyMessage(2);
    }
  }

  @Override public void onNetApiSuccess(String tKey, Object data, String message) {
    // The is-liked reply (210016) passes its data on as msg.obj, while the like reply (210017)
    // carries no data.
    if (tKey.equals("210016")) {
      Message msg = handler.obtainMessage();
      msg.obj = data;
      msg.what = 0;
      handler.sendMessage(msg);
    }
    if (tKey.equals("210017")) {
      handler.sendEmptyMessage(3);
    }
  }

  /**
   * Both failures attach errorMessage, but message 4 shows a fixed text and does not read it.
   */
  @Override public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
    if (tKey.equals("210016")) {//是否点赞
      Message msg = handler.obtainMessage();
      msg.obj = errorMessage;
      msg.what = 1;
      handler.sendMessage(msg);
    }
    if (tKey.equals("210017")) {//点赞
      Message msg = handler.obtainMessage();
      msg.obj = errorMessage;
      msg.what = 4;
      handler.sendMessage(msg);
    }
  }

  @Override public void onNetApiFinish(String tKey) {
    // Message 5 closes the dialog opened by message 2 whether the like succeeded or failed.
    if (tKey.equals("210017")) {//点赞
      handler.sendEmptyMessage(5);
    }
  }
}

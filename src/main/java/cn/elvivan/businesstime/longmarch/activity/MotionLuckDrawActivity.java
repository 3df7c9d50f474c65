/*
 * Runs an eight-cell lucky-draw wheel and a scrolling feed of recent winners. The presenter's
 * config response (key "28201") fills the cells with prize names, tags each cell with its prize id
 * and starts a two-line winner feed that loops between two view animations. A draw starts in
 * clickLuckDraw, which sends the draw request and posts runnableTimer on handler so the highlight
 * steps around the cells. The draw response is held for three seconds; then handlerMsg sets
 * isRerawd and prizeId, so each later step lengthens duration until the highlight lands on the
 * cell tagged with prizeId and showDialog runs. The flags isAnimation and isRerawd, duration and
 * the position counters are shared state that these callbacks read and change.
 */
package cn.elvivan.businesstime.longmarch.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseActivity;
import cn.elvivan.businesstime.common.IconTitleBar;
import cn.elvivan.businesstime.common.base.BaseViewC;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.longmarch.bean.MotionGetRewardBean;
import cn.elvivan.businesstime.longmarch.bean.MotionLuckDrawBean;
import cn.elvivan.businesstime.longmarch.presenter.MotionLuckDrawPresenter;
import cn.elvivan.businesstime.match.view.MatchDialog;

import java.util.ArrayList;
import java.util.List;

public class MotionLuckDrawActivity extends BaseActivity implements View.OnClickListener, BaseViewC {

    @BindView(R.id.tv_mld_count)
    TextView tvMldCount;
    @BindView(R.id.tv_mld_getReward)
    TextView tvMldGetReward;
    @BindView(R.id.tv_mld_time)
    TextView tvMldTime;
    @BindView(R.id.tv_mld_reward1)
    TextView tvMldReward1;
    @BindView(R.id.tv_mld_reward2)
    TextView tvMldReward2;
    @BindView(R.id.tv_mld_reward3)
    TextView tvMldReward3;
    @BindView(R.id.tv_mld_reward8)
    TextView tvMldReward8;
    @BindView(R.id.tv_mld_start)
    TextView tvMldStart;
    @BindView(R.id.tv_mld_reward4)
    TextView tvMldReward4;
    @BindView(R.id.tv_mld_reward7)
    TextView tvMldReward7;
    @BindView(R.id.tv_mld_reward6)
    TextView tvMldReward6;
    @BindView(R.id.tv_mld_reward5)
    TextView tvMldReward5;
    @BindView(R.id.tv_mld_game)
    TextView tvMldGame;
    @BindView(R.id.ll_mld_record)
    RelativeLayout llMldRecord;
    @BindView(R.id.it_mld_title)
    IconTitleBar itMldTitle;
    @BindView(R.id.rl_mld_aimation)
    RelativeLayout rlMldAimation;
    @BindView(R.id.tv_mld_time2)
    TextView tvMldTime2;
    @BindView(R.id.tv_mld_getReward2)
    TextView tvMldGetReward2;
    @BindView(R.id.rl_text)
    RelativeLayout rlText;

    private ArrayList<TextView> viewList;
    /**
     * Delay in milliseconds between highlight steps: 80 while spinning freely, raised by 20 when
     * the draw result is handled and by 30 on each step after that.
     */
    private long duration = 80;
    /**
     * Index (0 to 7) of the cell runnableTimer highlights next; it wraps by modulo 8.
     */
    private int postionCount = 0;
    private MotionLuckDrawPresenter mPresenter;
    /**
     * Prize id from the draw result, compared with each cell's tag, which setDataLayout filled
     * with the config PrizeId values.
     */
    private int prizeId = -1;
    /**
     * Keeps runnableTimer reposting itself. It is cleared on a win, on a result without data, on a
     * failed draw request and in onDestroy, and the spin ends at the next tick.
     */
    private boolean isAnimation = true;
    /**
     * Retries of the config request after a failure; capped at 2, so at most three requests are
     * made.
     */
    private int loadCount = 0;
    private MatchDialog rewardDialog;
    /**
     * The cell just highlighted; textView2 is the cell before it, which is reset to the normal
     * background.
     */
    private TextView textView1;
    private TextView textView2;
    /**
     * Steps taken since the result was handled. The landing check runs only once this exceeds 7,
     * so the wheel makes at least eight slowing steps before it can stop.
     */
    private int slidingCount;
    /**
     * True once the draw result is handled; it switches startLuckDraw from free spinning to
     * slowing and landing.
     */
    private boolean isRerawd;
    /**
     * Index of the winning cell; the dismiss listeners of both dialogs reset its background.
     */
    private int selectedPostion;
    private MotionGetRewardBean.ResultDataBean resultData;
    private String prizeName;
    private MotionGetRewardBean mMotionGetRewardBean;
    /**
     * Drives the wheel's steps through runnableTimer.
     */
    Handler handler = new Handler();
    private AnimationDrawable animationDrawable;
    private Intent intent;
    private List<MotionLuckDrawBean.ResultPrizeRecordBean> prizeRecordList;
    /**
     * Position in prizeRecordList for the winner feed; the in-animation listener advances it.
     */
    private int animationCount = 3;
    private boolean isFreeLuckDraw = true;
    /**
     * Remaining free draws, shown in tvMldCount; onClick lowers it by one for each free draw.
     */
    private int luckDrawNum;
    private MatchDialog notTimeDialog;
    /**
     * When true, ResultCnt from the config response replaces the count passed in the intent.
     */
    private boolean isButton;
    /**
     * A value of 1 selects the physical-prize dialog layout with pickup details.
     */
    private int isGoods = 0;
    /**
     * A value of 4 makes showDialog show the no-prize message.
     */
    private int prizeType;

    /**
     * Handles the delayed draw result. setDataLayout sends message 0 three seconds after the
     * response arrives, so the wheel spins at full speed for at least that long.
     */
    Handler handlerMsg = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //3秒后跳出中奖弹框
                    resultData = mMotionGetRewardBean.ResultData;
                    //服务器返回得获奖结果
                    if (resultData != null) {
                        prizeId = resultData.PrizeId;
                        prizeName = resultData.PrizeName;
                        isGoods = resultData.IsGoods;
                        prizeType = resultData.PrizeType;
                        //如果返回值不为空
                        // 慢慢减速后跳出中奖
                        duration = duration + 20;

                        // Setting isRerawd together with the raised duration makes startLuckDraw
                        // start slowing and checking for prizeId on its next call. For example,
                        // the free-run delay of 80 becomes 100 here, then 130, 160 and so on per
                        // step.
                        isRerawd = true;
                    } else {
                        // Without result data the spin stops at the next tick and no dialog
                        // appears.
                        isAnimation = false;
                    }
                    // Refreshes the counter, which onClick has already lowered for a free draw.
                    String format1 = String.format("您还有<font color=\"#FFDE00\">“%s次”</font>免费抽奖机会", luckDrawNum + "");
                    tvMldCount.setText(Html.fromHtml(format1));

                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int setLayoutView() {
        return R.layout.activity_motion_luckdraw;
    }

    @Override
    protected void initView() {
        // Binding must come first, because every later step uses the bound views.
        ButterKnife.bind(this);
        //抽奖次数
        luckDrawNum = getIntent().getIntExtra("ResultCnt", 0);
        // The title's right-hand text opens the draw record screen.
        itMldTitle.setOnTextRightContent("抽奖记录");
        itMldTitle.setOnTextRightVisibility(View.VISIBLE);
        itMldTitle.setOnTextRightClickListener_1(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MotionLuckDrawActivity.this, MotionLuckDrawRecordActivity.class));
            }
        });

        isButton = getIntent().getBooleanExtra("isButton", false);
    }

    @Override
    protected void initData() {
        // Start stays disabled until the config response enables it, because startLuckDraw reads
        // each cell's tag as a prize id.
        tvMldStart.setEnabled(false);
        tvMldStart.setOnClickListener(this);
        tvMldGame.setOnClickListener(this);
        rlText.setOnClickListener(this);
        //把8个控件转到集合
        viewList = new ArrayList<TextView>();
        // The order of viewList is the wheel's stepping path: index i holds reward(i+1), and index
        // 7 wraps back to 0.
        viewList.add(tvMldReward1);
        viewList.add(tvMldReward2);
        viewList.add(tvMldReward3);
        viewList.add(tvMldReward4);
        viewList.add(tvMldReward5);
        viewList.add(tvMldReward6);
        viewList.add(tvMldReward7);
        viewList.add(tvMldReward8);

        // The container's background must be an AnimationDrawable; it plays during a spin and
        // stops when runnableTimer ends the spin.
        animationDrawable = (AnimationDrawable) rlMldAimation.getBackground();

        //设置抽奖机会
        String format = String.format("您还有<font color=\"#FFDE00\">“%s次”</font>免费抽奖机会", luckDrawNum);
        tvMldCount.setText(Html.fromHtml(format));
    }

    @Override
    protected void initPrecenter() {
        //请求抽奖数据
        mPresenter = new MotionLuckDrawPresenter(this, this);
        // The response comes back through setDataLayout with key "28201" and failures come through
        // requestFail.
        mPresenter.requestLuckDrawThread();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //可参与比赛
            case R.id.tv_mld_game:
                intent = new Intent(this, MotionCommonActivity.class);
                intent.putExtra("MOTION_FRAGMENT_TYPE", 5);
                startActivity(intent);
                break;
            //领取奖励
            case R.id.rl_text:
                intent = new Intent(this, MotionLuckDrawWinningActivity.class);
                startActivity(intent);
                break;
            //开始抽奖
            case R.id.tv_mld_start:
                // A free draw starts the spin and then uses up one chance. With no chances left,
                // the paid-draw dialog asks first, and its confirm button calls clickLuckDraw
                // without changing luckDrawNum.
                if (luckDrawNum > 0) {
                    isFreeLuckDraw = true;
                    clickLuckDraw();
                    luckDrawNum = luckDrawNum - 1;
                } else {
                    isFreeLuckDraw = false;
                    showNotTimeDialog();
                }
                // The background animation starts with the spin in clickLuckDraw. runnableTimer
                // stops it when a spin ends.
                break;
        }
    }

    @Override
    public void setDataLayout(String tKey, Object obj) {
        // Key "28201" is the config response; any other key is handled as a draw result.
        if ("28201".equals(tKey)) {
            MotionLuckDrawBean mMotionLuckDrawBean = (MotionLuckDrawBean) obj;

            //抽奖配置列表
            List<MotionLuckDrawBean.ResultListDataBean> resultListData = mMotionLuckDrawBean.ResultListData;

            //轮播数据
            prizeRecordList = mMotionLuckDrawBean.ResultPrizeRecord;
            //绑定的数据
            if (resultListData != null) {
                //按钮可点击
                tvMldStart.setEnabled(true);
                // Only the first eight entries are bound and extra entries are ignored. With fewer
                // than eight entries, the remaining cells keep their previous text and tag.
                for (int i = 0; i < resultListData.size(); i++) {
                    if (i < viewList.size()) {
                        MotionLuckDrawBean.ResultListDataBean resultListDataBean = resultListData.get(i);
                        TextView textView = viewList.get(i);
                        textView.setText(resultListDataBean.PrizeName);
                        textView.setTag(resultListDataBean.PrizeId);
                    }
                }
            }

            //重新绑定抽奖次数
            if (isButton) {
                luckDrawNum = mMotionLuckDrawBean.ResultCnt;
                String format1 = String.format("您还有<font color=\"#FFDE00\">“%s次”</font>免费抽奖机会", luckDrawNum + "");
                tvMldCount.setText(Html.fromHtml(format1));
            }


            // The feed needs at least two records, because it shows two lines at once.
            if (prizeRecordList != null && prizeRecordList.size() > 1) {
                //默认绑定第一个和第二个
                MotionLuckDrawBean.ResultPrizeRecordBean resultPrizeRecordBean = prizeRecordList.get(0);
                MotionLuckDrawBean.ResultPrizeRecordBean resultPrizeRecordBean2 = prizeRecordList.get(1);


                String s = "恭喜”" + resultPrizeRecordBean.Name + "”抽中了<font color=\"#00a699\">%s</font>";
                String format2 = String.format(s, resultPrizeRecordBean.PrizeName);
                tvMldGetReward.setText(Html.fromHtml(format2));

                String s2 = "恭喜”" + resultPrizeRecordBean2.Name + "”抽中了<font color=\"#00a699\">%s</font>";
                String format3 = String.format(s2, resultPrizeRecordBean2.PrizeName);
                tvMldGetReward2.setText(Html.fromHtml(format3));


                final int size = prizeRecordList.size();
                // Records 0 and 1 are already on screen, so the cycle index starts at 1.
                animationCount = 1;

                tvMldTime.setText(DateHelper.getTimeRange(resultPrizeRecordBean.CreateTime));
                tvMldTime2.setText(DateHelper.getTimeRange(resultPrizeRecordBean2.CreateTime));
                //执行动画
                final Animation animationIn = AnimationUtils.loadAnimation(this, R.anim.in_bottom_top);
                final Animation animationOut = AnimationUtils.loadAnimation(this, R.anim.out_bottom_top);
                animationIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Wraps the index into 1..size-1 so that both get(animationCount - 1) and
                        // get(animationCount) stay in range. With size 4 the index goes 1, 3, 5→1,
                        // showing pairs (0,1), (2,3), (0,1) and so on.
                        animationCount = animationCount % size;

                        if (animationCount - 1 < 0) {
                            animationCount = 1;
                        }
                        LogUtils.e("luckdraw", "中奖纪录" + animationCount);

                        //播放完一个进入下一个
                        final MotionLuckDrawBean.ResultPrizeRecordBean resultPrizeRecordBean = prizeRecordList.get(animationCount - 1);
                        String s = "恭喜”" + resultPrizeRecordBean.Name + "”抽中了<font color=\"#00a699\">%s</font>";
                        String format = String.format(s, resultPrizeRecordBean.PrizeName);

                        tvMldGetReward.setText(Html.fromHtml(format));
                        tvMldTime.setText(DateHelper.getTimeRange(resultPrizeRecordBean.CreateTime));

                        final MotionLuckDrawBean.ResultPrizeRecordBean resultPrizeRecordBean2 = prizeRecordList.get(animationCount);
                        String s1 = "恭喜”" + resultPrizeRecordBean2.Name + "”抽中了<font color=\"#00a699\">%s</font>";
                        String format2 = String.format(s1, resultPrizeRecordBean2.PrizeName);

                        tvMldGetReward2.setText(Html.fromHtml(format2));
                        tvMldTime2.setText(DateHelper.getTimeRange(resultPrizeRecordBean2.CreateTime));

                        // When the in animation ends it starts the out animation, and the out
                        // animation's end starts the in animation again, so the feed loops until
                        // onDestroy clears it.
                        llMldRecord.startAnimation(animationOut);

                        animationCount = animationCount + 2;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });



                // fillAfter keeps each animation's end position, so the layout does not snap back
                // between the two animations.
                animationIn.setFillAfter(true);
                animationOut.setFillAfter(true);
                llMldRecord.startAnimation(animationIn);
                animationOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        llMldRecord.startAnimation(animationIn);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }

        }
        //请求结果
        else {
            // Stores the result and delays its handling by three seconds.
            MotionGetRewardBean rewardObj = (MotionGetRewardBean) obj;
            mMotionGetRewardBean = rewardObj;
            handlerMsg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handlerMsg.sendEmptyMessage(0);
                }
            }, 3000);
        }
    }

    @Override
    public void requestFail(String tKey, int returnCode, String errorMessage) {
        if ("28201".equals(tKey)) {
            // Retries a failed config request at most twice.
            if (loadCount < 2) {
                mPresenter.requestLuckDrawThread();
                loadCount++;
            }
        } else if ("28203".equals(tKey)) {
            Utils.showToastNet(this, errorMessage);
            tvMldStart.setEnabled(true);
            isAnimation = false;
            for (TextView view : viewList) {
                view.setBackgroundResource(R.drawable.luckdraw_normal);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the spin and removes pending callbacks and the feed's animation listener, so
        // nothing touches the views after destroy.
        loadCount = 0;
        isAnimation = false;
        handler.removeCallbacksAndMessages(null);
        handlerMsg.removeCallbacksAndMessages(null);
        Animation recordAnimation = llMldRecord.getAnimation();
        if (recordAnimation != null) {
            recordAnimation.setAnimationListener(null);
        }
        llMldRecord.clearAnimation();
        super.onDestroy();
    }

    /**
     * Moves the highlight to postion and, once the result is handled, slows the wheel and checks
     * for the landing cell. runnableTimer calls it once per tick.
     */
    public void startLuckDraw(int postion) {
        // After the spin has stopped, a tick that is still pending changes nothing here.
        if (!isAnimation) {
            return;
        }

        // Cell 0's predecessor is cell 7, which closes the ring.
        if (postion == 0) {
            textView1 = viewList.get(postion);
            textView2 = viewList.get(7);
            textView1.setBackgroundResource(R.drawable.luckdraw_selected);
            textView2.setBackgroundResource(R.drawable.luckdraw_normal);
        } else {
            //判断表示是下一个，上一个
            textView1 = viewList.get(postion);
            textView2 = viewList.get(postion - 1);
            textView1.setBackgroundResource(R.drawable.luckdraw_selected);
            textView2.setBackgroundResource(R.drawable.luckdraw_normal);
        }

        //减速滚动
        if (isRerawd) {
            // While slidingCount is 0 to 7 the wheel only slows. From the ninth slowed step on, a
            // cell whose tag equals prizeId stops it. If no cell carries prizeId, each step keeps
            // adding 30 ms.
            if (slidingCount > 7) {
                if (((Integer) textView1.getTag()) == prizeId) {
                    isAnimation = false;
                    showDialog();
                    // Stored so that the dialog's dismiss listener can clear this cell.
                    selectedPostion = postion;
                }
            }
            slidingCount++;
            duration += 30;
        }

    }

    /**
     * 中奖弹框
     */
    public void showDialog() {
        // Shows no dialog once the activity is finishing.
        if (!isFinishing()) {

            // A physical prize uses the layout that has pickup fields.
            if (isGoods == 1) {
                //实物奖品
                rewardDialog = new MatchDialog(this, R.layout.dialog_luckdraw_reward2);
            } else {
                rewardDialog = new MatchDialog(this, R.layout.dialog_luckdraw_reward);
            }
            // Dismissing restores the winning cell's normal background.
            rewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    viewList.get(selectedPostion).setBackgroundResource(R.drawable.luckdraw_normal);
                }
            });

            rewardDialog.setOnClick(R.id.tv_dialog_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rewardDialog.dialogDismiss();
                }
            });


            //没有中奖
            if (prizeType == 4) {
                rewardDialog.setTextView(R.id.tv_dialog_title, "没有中奖");
                rewardDialog.setTextView(R.id.tv_dialog_text, "换个姿势应该就可以抽到大奖啦！");
            } else {
                if (isGoods == 1) {
                    rewardDialog.setTextView(R.id.tv_dialog_title, "中奖啦");
                    String text = String.format("恭喜您,获得<font color=\"#00A699\">“%s”</font>", prizeName);
                    rewardDialog.setHtmlText(R.id.tv_dialog_text, text);
                    // The pickup time, deadline, address, contact and phone number come from the
                    // stored result.
                    if (resultData != null) {
                        rewardDialog.setTextView(R.id.tv_dialog_address, "领奖时间:" + resultData.GetPrizeTime);
                        rewardDialog.setTextView(R.id.tv_dialog_stopTime, "领奖截止日期:" + resultData.EndPrizeTime);
                        rewardDialog.setTextView(R.id.tv_dialog_receiveAddress, "奖品领取地址:" + resultData.GetPrizeAddress);
                        rewardDialog.setTextView(R.id.tv_dialog_receiveName, "联系人:" + resultData.LinkMan);
                        rewardDialog.setTextView(R.id.tv_dialog_receiveTel, "联系电话:" + resultData.Telephone);
                    }
                } else {
                    rewardDialog.setTextView(R.id.tv_dialog_title, "中奖啦");
                    String text = String.format("恭喜您,获得<font color=\"#00A699\">%s", prizeName);
                    rewardDialog.setHtmlText(R.id.tv_dialog_text, text);
                }


            }
        }
    }

    //弹框告诉用户没有抽奖机会是否是否花费
    public void showNotTimeDialog() {
        if (!isFinishing()) {
            // The dialog is built once and reused, and later calls only show it again. Its dismiss
            // listener reads selectedPostion when it runs, not when it is set.
            if (notTimeDialog == null) {
                notTimeDialog = new MatchDialog(this, R.layout.dialog_luckdraw_notime);

                String text = String.format("是否花费<font color=\"#00A699\">%s</font>抽奖1次？", "500时间豆");
                notTimeDialog.setHtmlText(R.id.tv_dialog_look, text);
                notTimeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        viewList.get(selectedPostion).setBackgroundResource(R.drawable.luckdraw_normal);
                    }
                });

                // Confirms the paid draw: it starts a spin, then closes the dialog.
                notTimeDialog.setOnClick(R.id.tv_dialog_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickLuckDraw();
                        notTimeDialog.dialogDismiss();
                    }
                });

                // Declines the paid draw and closes the dialog.
                notTimeDialog.setOnClick(R.id.ll_dialog_look, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notTimeDialog.dialogDismiss();
                    }
                });
            } else {
                notTimeDialog.dialogShow();
            }
        }
    }


    //点击抽奖
    public void clickLuckDraw() {
        //初始化值
        isAnimation = true;
        // Resets the per-draw state so the previous result cannot affect the new spin: the wheel
        // restarts at cell 0 with 80 ms steps and waits for a new prizeId.
        slidingCount = 0;
        postionCount = 0;
        duration = 80;
        isRerawd = false;
        // The first tick comes after 80 ms; after that, runnableTimer reposts itself.
        handler.postDelayed(runnableTimer, 80);
        animationDrawable.start();
        // Start stays disabled until runnableTimer sees the spin end.
        tvMldStart.setEnabled(false);
        //请求后台抽奖
        mPresenter.requestGetWinningThread();
    }

    /**
     * Each tick highlights the current cell, advances the index modulo 8 and reposts itself with
     * the current duration while isAnimation holds.
     */
    public Runnable runnableTimer = new Runnable() {
        @Override
        public void run() {
            startLuckDraw(postionCount);

            postionCount = postionCount + 1;
            postionCount = postionCount % 8;

            // isAnimation is read after startLuckDraw, so a landing on this tick ends the loop
            // right away.
            if (isAnimation) {
                handler.postDelayed(runnableTimer, duration);
            } else {
                // Reached only after isAnimation has gone false: on a win, on a draw result
                // without data, or on a failed draw request.
                tvMldStart.setEnabled(true);
                animationDrawable.stop();
            }
        }
    };

}

/*
 * Serves a list screen. It loads items for a given type, week and item ID, toggles praise, fetches
 * week-first data by flag, and claims draw chances after a successful share. Each of the four
 * request objects is created on first use with this presenter as its listener and then reused,
 * with its parameters set again before every start(). Successes go to the view's setDataLayout
 * except under the key "28103", and all failures go to requestFail. The praise call opens a
 * loading dialog that onNetApiFinish closes.
 */
package cn.elvivan.businesstime.longmarch.presenter;

import android.content.Context;

import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.base.BasePresenterC;
import cn.elvivan.businesstime.common.base.BaseViewC;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.longmarch.thread.MotionNoveltyPraiseThread;
import cn.elvivan.businesstime.longmarch.thread.MotionNoveltyThread;
import cn.elvivan.businesstime.longmarch.thread.MotionNoveltyWeekFirstThread;
import cn.elvivan.businesstime.longmarch.thread.MotionReceiveLuckDrawThread;

public class MotionNoveltyPresenter extends BasePresenterC<BaseViewC> implements INetRequestListener {
    private MotionNoveltyThread mMotionNoveltyThread;
    private MotionNoveltyPraiseThread mMotionNoveltyPraiseThread;
    private MotionNoveltyWeekFirstThread mMotionNoveltyWeekFirstThread;
    private MotionReceiveLuckDrawThread motionReceiveLuckDrawThread;

    public MotionNoveltyPresenter(Context context, BaseViewC model) {
        super(context, model);
    }

    /**
     * Only type is passed as an int; NewsID and Week are converted to decimal strings, so a Week
     * of 5 is sent as "5".
     */
    public void requestMotionNoveltyThread(int type, int NewsID,int Week) {
        if (mMotionNoveltyThread == null) {
            mMotionNoveltyThread = new MotionNoveltyThread();
            mMotionNoveltyThread.setContext(context);
            mMotionNoveltyThread.settListener(this);

        }
        mMotionNoveltyThread.setNewsID("" + NewsID);
        mMotionNoveltyThread.setWeek(""+Week);
        mMotionNoveltyThread.setType(type);
        mMotionNoveltyThread.start();
    }

    public void requestMotionNoveltyPraiseThread(int type, int NewsID, int Flag) {
        // The dialog is shown on every praise call, first or repeated. Whichever request next
        // reaches onNetApiFinish dismisses it.
        LoadingProgressDialog.startProgressDialog("Loading...", context);
        if (mMotionNoveltyPraiseThread == null) {
            mMotionNoveltyPraiseThread = new MotionNoveltyPraiseThread();
            mMotionNoveltyPraiseThread.setContext(context);
            mMotionNoveltyPraiseThread.settListener(this);
        }
        mMotionNoveltyPraiseThread.setAction(type);
        mMotionNoveltyPraiseThread.setNewsID("" + NewsID);
        mMotionNoveltyPraiseThread.setFlag(Flag);
        mMotionNoveltyPraiseThread.start();
    }

    public void requestMotionNoveltyWeekFirstThread(int Flag) {
        if (mMotionNoveltyWeekFirstThread == null) {
            mMotionNoveltyWeekFirstThread = new MotionNoveltyWeekFirstThread();
            mMotionNoveltyWeekFirstThread.setContext(context);
            mMotionNoveltyWeekFirstThread.settListener(this);
        }
        mMotionNoveltyWeekFirstThread.setFlag(Flag);
        mMotionNoveltyWeekFirstThread.start();
    }
    //请求  分享成功回调 领取抽奖次数
    public void requestMotionReceiveLuckDrawThread(int flag) {
        if (motionReceiveLuckDrawThread == null) {
            motionReceiveLuckDrawThread = new MotionReceiveLuckDrawThread();
            motionReceiveLuckDrawThread.setContext(context);
            motionReceiveLuckDrawThread.settListener(this);
        }
        motionReceiveLuckDrawThread.setFlag(flag);
        motionReceiveLuckDrawThread.start();
    }

    @Override                             
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        // A success keyed "28103" is not forwarded, so the view gets nothing for it; failures
        // under that key still reach requestFail.
        if(!"28103".equals(tKey)){
            model.setDataLayout(tKey, obj);
        }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        model.requestFail(tKey, returnCode, errorMessage);
    }

    @Override
    public void onNetApiFinish(String tKey) {
        // Runs for all four request types, so a week-first or share-reward request that finishes
        // can close a dialog opened by a praise call.
        LoadingProgressDialog.stopProgressDialog();
    }
}

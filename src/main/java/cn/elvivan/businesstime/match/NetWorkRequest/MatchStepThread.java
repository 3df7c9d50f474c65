/*
 * Fetches a match's total step count through MatchTotalStepThread and serves as that request's
 * listener. setMatchStep sends only while BuyersMainActivity.isRequestStep is true. A success
 * broadcasts the count with the cached user id, clears the flag and resets the failure counter; a
 * failure sets the flag and counts up. onNetApiFinish calls setMatchStep again until ten failures
 * have been counted.
 */
package cn.elvivan.businesstime.match.NetWorkRequest;

import android.content.Context;

import cn.elvivan.businesstime.buyers.BuyersMainActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.match.MatchTotalStepThread;
import cn.elvivan.businesstime.common.bean.MatchTotalStepBean;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.match.SharePreencesTools;

/**
 * 赛事总步数
 */

public class MatchStepThread implements INetRequestListener {
    private Context context;
    /**
     * Failures since the last success; once it reaches 10, onNetApiFinish stops retrying.
     */
    private int conut;
    private MatchTotalStepThread matchTotalStepThread;
    public MatchStepThread(Context context) {
        this.context = context;
    }
    public void setMatchStep() {
       if (BuyersMainActivity.isRequestStep) {
           // Created once and reused, with context and listener set again on every call.
           if (matchTotalStepThread == null){
               matchTotalStepThread = new MatchTotalStepThread();
           }
           matchTotalStepThread.setContext(context);
           matchTotalStepThread.settListener(this);
           matchTotalStepThread.start();
       }
    }
    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        if (tKey.equals("210019")) { //赛事的计步总数
            try {
                // The cast and broadcast sit in a try with an empty catch, so a mismatch leaves
                // both the flag and the counter unchanged.
                MatchTotalStepBean matchTotalStepBean = (MatchTotalStepBean)obj;
                Utils.setSendBroadcast(context, matchTotalStepBean.StepCnt, SharePreencesTools.getUserId(context), false);
                LogUtils.e("bai","获取服务器步数："+matchTotalStepBean.StepCnt);
                BuyersMainActivity .isRequestStep = false;
                conut = 0;
            } catch (Exception e) {

            }

        }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        BuyersMainActivity .isRequestStep = true;
        conut++;
        LogUtils.e("bai","获取服务器步数失败");
    }

    @Override
    public void onNetApiFinish(String tKey) {
        // 失败后重试，最多10次
        if (conut < 10) {
            setMatchStep();
        }
    }
}

/*
 * Requests a paged team ranking and hands the result or the error to the view, tagged with the
 * request key, through the listener callbacks.
 */
package cn.elvivan.businesstime.longmarch.presenter;

import android.content.Context;

import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.base.BasePresenterC;
import cn.elvivan.businesstime.common.base.BaseViewC;
import cn.elvivan.businesstime.longmarch.thread.MotionTeamRanksThread;

public class MotionTeamRanksPresenter extends BasePresenterC<BaseViewC> implements INetRequestListener {
    private MotionTeamRanksThread mMotionTeamRanksThread;

    public MotionTeamRanksPresenter(Context context, BaseViewC model) {
        super(context, model);
    }

    public void requestRankThread(int Flag,int pageNumber) {
        // Flag and the page size of 20 are set only when the thread is first built, so a later
        // call with a different Flag keeps the first one.
        if (mMotionTeamRanksThread == null) {
            mMotionTeamRanksThread = new MotionTeamRanksThread();
            mMotionTeamRanksThread.setContext(context);
            mMotionTeamRanksThread.setFlag(Flag);
            mMotionTeamRanksThread.setPageSize(20);
            mMotionTeamRanksThread.settListener(this);
        }
        // The page number is the only value refreshed on each call, which lets repeated calls page
        // through the same ranking.
        mMotionTeamRanksThread.setPagaNumber(pageNumber);
        mMotionTeamRanksThread.start();
    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        model.setDataLayout(tKey, obj);
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        model.requestFail(tKey, returnCode, errorMessage);
    }

    @Override
    public void onNetApiFinish(String tKey) {
    }
}

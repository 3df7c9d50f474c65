/*
 * Drives the home screen's two requests, the main data and the answer submission, and passes their
 * results to the view. Both request objects are created once, on demand, with this presenter as
 * their listener. Every later call reuses the same instance and calls start() on it again. Success
 * and failure callbacks forward the request key, with the payload or the error, to the view, which
 * tells the two results apart by that key.
 */
package cn.elvivan.businesstime.longmarch.presenter;

import android.content.Context;

import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.base.BasePresenterC;
import cn.elvivan.businesstime.common.base.BaseViewC;
import cn.elvivan.businesstime.longmarch.thread.MotionAnswerThread;
import cn.elvivan.businesstime.longmarch.thread.MotionMainThread;

/**
 * 长征首页Presenter
 *
 */
public class MotionMainPresenter extends BasePresenterC<BaseViewC> implements INetRequestListener {

    private MotionMainThread mMotionMainThread;//请求长征首页接口
    private MotionAnswerThread mMotionAnswerThread;//请求答题

    public MotionMainPresenter(Context context, BaseViewC model)
    {
        super(context,model);
    }

    public void requestMotionMainThread()
    {
        if (mMotionMainThread == null)
        {
            mMotionMainThread = new MotionMainThread();
            mMotionMainThread.setContext(context);
            mMotionMainThread.settListener(this);
        }
        mMotionMainThread.start();
    }

    public void requestAnswerThread()
    {
        if (mMotionAnswerThread==null)
        {
            mMotionAnswerThread = new MotionAnswerThread();
            mMotionAnswerThread.setContext(context);
            mMotionAnswerThread.settListener(this);
        }
        mMotionAnswerThread.start();
    }
    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        // The view receives the raw result object and must interpret it according to tKey.
        model.setDataLayout(tKey, obj);
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        model.requestFail(tKey,returnCode,errorMessage);
    }

    @Override
    public void onNetApiFinish(String tKey) {



    }
}

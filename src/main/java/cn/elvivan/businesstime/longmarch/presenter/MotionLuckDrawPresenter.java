/*
 * Lets a view ask for the lucky-draw request and the winning-list request and relays each outcome
 * back to it. Each request object is built on first use, given the context, and registered with
 * this presenter as its listener, so results return through the INetRequestListener callbacks.
 * Those callbacks hand success data to the view's setDataLayout and failures to its requestFail,
 * both tagged with the request key.
 */
package cn.elvivan.businesstime.longmarch.presenter;

import android.content.Context;

import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.base.BasePresenterC;
import cn.elvivan.businesstime.common.base.BaseViewC;
import cn.elvivan.businesstime.longmarch.thread.MotionGetWinningThread;
import cn.elvivan.businesstime.longmarch.thread.MotionLuckDrawThread;

public class MotionLuckDrawPresenter extends BasePresenterC<BaseViewC> implements INetRequestListener {

	/**
	 * Created on the first requestLuckDrawThread call and reused on every later call; null until
	 * then.
	 */
	private MotionLuckDrawThread mMotionLuckDrawThread;
	private MotionGetWinningThread mMotionGetWinningThread;

	public MotionLuckDrawPresenter(Context context, BaseViewC model) {
		super(context, model);
	}

	public void requestLuckDrawThread() {
		if (mMotionLuckDrawThread == null) {
			mMotionLuckDrawThread = new MotionLuckDrawThread();
			mMotionLuckDrawThread.setContext(context);
			mMotionLuckDrawThread.settListener(this);
		}
		mMotionLuckDrawThread.start();
	}

	// 请求中奖列表
	public void requestGetWinningThread() {
		if (mMotionGetWinningThread == null) {
			mMotionGetWinningThread = new MotionGetWinningThread();
			mMotionGetWinningThread.setContext(context);
			mMotionGetWinningThread.settListener(this);
		}
		mMotionGetWinningThread.start();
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

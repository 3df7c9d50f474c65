/*
 * Requests ranking data for a given year, month and week, and returns the result or the error to
 * the view through the listener callbacks, tagged with the request key.
 */
package cn.elvivan.businesstime.longmarch.presenter;

import android.content.Context;

import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.base.BasePresenterC;
import cn.elvivan.businesstime.common.base.BaseViewC;
import cn.elvivan.businesstime.longmarch.thread.MotionRankThread;

public class MotionRankPresenter extends BasePresenterC<BaseViewC> implements INetRequestListener {
	private MotionRankThread mMotionRankThread;

	public MotionRankPresenter(Context context, BaseViewC model) {
		super(context, model);
	}

	/**
	 * motionType is applied only when the thread is first created; Year, Week and Month are set
	 * again on every call.
	 */
	public void requestRankThread(String Year,String Week,String Month,int motionType) {
		// A later call with a different motionType still reuses the first instance, so the type
		// chosen on the first call stays in force for this presenter's lifetime.
		if (mMotionRankThread == null) {
			mMotionRankThread = new MotionRankThread(motionType);
			mMotionRankThread.setContext(context);
			mMotionRankThread.settListener(this);
		}
		// Year, Week and Month are passed on unchanged here, with no check for null or empty
		// values.
		mMotionRankThread.setYear(Year);
		mMotionRankThread.setMonth(Month);
		mMotionRankThread.setWeek(Week);

		mMotionRankThread.start();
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

/*
 * Starts three separate server queries for one service: its detail, related recommendations and a
 * range of comments. Each query object is created once per model. On every later call it gets new
 * parameters, has this model set as its listener, and is started again. Success, failure and
 * finish callbacks are passed on to the BaseInfoInterface together with their request key, so the
 * receiver can tell the three results apart. The start callback is left empty.
 */
package cn.elvivan.businesstime.near.model;

import android.content.Context;

import cn.elvivan.businesstime.common.base.BaseInfoInterface;
import cn.elvivan.businesstime.common.base.BaseModel;
import cn.elvivan.businesstime.near.net.NearServiceDetailThread;
import cn.elvivan.businesstime.near.net.ServiceCommentThread;
import cn.elvivan.businesstime.near.net.ServiceRecommendThread;

public class NearServiceDetailModel extends BaseModel {

	private NearServiceDetailThread nearServiceDetailThread;

	private ServiceRecommendThread serviceRecommendThread;

	private ServiceCommentThread serviceCommentThread;

	public NearServiceDetailModel(Context mContext,
			BaseInfoInterface mBaseInfoInterface) {
		super(mContext, mBaseInfoInterface);
	}

	public void queryServiceDetailThread(String serviceId) {
		// Created lazily and kept in the field, so repeated calls reuse the same instance with the
		// new service id.
		if (null == nearServiceDetailThread) {
			nearServiceDetailThread = new NearServiceDetailThread();
		}
		nearServiceDetailThread.setContext(mContext);
		nearServiceDetailThread.setServiceId(serviceId);
		nearServiceDetailThread.settListener(this);
		nearServiceDetailThread.start();
	}

	public void queryServiceRecommendThread(String serviceId) {
		if (null == serviceRecommendThread) {
			serviceRecommendThread = new ServiceRecommendThread();
		}
		serviceRecommendThread.setContext(mContext);
		serviceRecommendThread.setServiceId(serviceId);
		serviceRecommendThread.settListener(this);
		serviceRecommendThread.start();
	}

	public void queryServiceCommentThread(String serviceId, String startIndex,
			String endIndex) {
		// Same lazy caching as the other two queries; startIndex and endIndex are passed through
		// as strings without checking, so the caller decides the range.
		if (null == serviceCommentThread) {
			serviceCommentThread = new ServiceCommentThread();
		}
		serviceCommentThread.setContext(mContext);
		serviceCommentThread.setServiceId(serviceId);
		serviceCommentThread.setStartIndex(startIndex);
		serviceCommentThread.setEndIndex(endIndex);
		serviceCommentThread.settListener(this);
		serviceCommentThread.start();
	}

	@Override
	public void onNetApiStart(String tKey) {

	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String message) {
		// The message argument is dropped; only the key and the parsed result reach the receiver.
		mBaseInfoInterface.getRequestSuccess(tKey, obj);
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
		mBaseInfoInterface.getRequestFail(tKey, returnCode, errorMessage);
	}

	@Override
	public void onNetApiFinish(String tKey) {
		mBaseInfoInterface.getRequestFinish(tKey);
	}

}

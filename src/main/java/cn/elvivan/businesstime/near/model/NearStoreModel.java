/*
 * Runs two list queries: nearby shops, filtered by classification and sort order with paging, and
 * the services of one shop. This model receives both results and forwards them by request key to
 * the BaseInfoInterface. The shop list request is created fresh on each call, and the service list
 * request is cached.
 */
package cn.elvivan.businesstime.near.model;

import android.content.Context;

import cn.elvivan.businesstime.common.api.shop.QueryShopListThread;
import cn.elvivan.businesstime.common.base.BaseInfoInterface;
import cn.elvivan.businesstime.common.base.BaseModel;
import cn.elvivan.businesstime.near.net.NearServiceListThread;

public class NearStoreModel extends BaseModel {

	private NearServiceListThread nearServiceListThread;

	public NearStoreModel(Context mContext,
			BaseInfoInterface mBaseInfoInterface) {
		super(mContext, mBaseInfoInterface);
	}

	public void queryNearbyStoreThread(int query_sign, String classifyId,String OrderBy, double tempLongitude,
			double tempLatitude,int pageNumber) {
		QueryShopListThread thread = new QueryShopListThread(mContext);
		thread.setQuerySign(query_sign);
		thread.setClassifyId(classifyId);
		thread.setSubClassifyId("");
		thread.setOrderBy(OrderBy);
		// Coordinates are set only when greater than zero, so a zero or negative value leaves the
		// request's own default in place.
		if (tempLongitude > 0) {
			thread.setLongitude(tempLongitude);
		}
		if (tempLatitude > 0) {
			thread.setLatitude(tempLatitude);
		}
		thread.setPagaNumber(pageNumber);
		thread.setContext(mContext);
		thread.settListener(this);
		thread.start();
	}

	public void queryNearServiceListThread(String shopId) {
		if (null == nearServiceListThread) {
			// Context and listener are set only when the object is first created; later calls
			// change just the shop id before starting again.
			nearServiceListThread = new NearServiceListThread();
			nearServiceListThread.setContext(mContext);
			nearServiceListThread.settListener(this);
		}
		nearServiceListThread.setShopId(shopId);
		nearServiceListThread.start();
	}

	@Override
	public void onNetApiStart(String tKey) {

	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String message) {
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

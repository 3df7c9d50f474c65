/*
 * Requests one store's details and switches whether that store is collected, passing every outcome
 * to the BaseInfoInterface given at construction. The detail query object is cached and reused
 * with a new shop id on each call, while the collect request is built fresh each time. Success,
 * failure and finish are forwarded with their request key; the start callback does nothing.
 */
package cn.elvivan.businesstime.near.model;

import android.content.Context;

import cn.elvivan.businesstime.common.api.store.QueryStoreDetailThread;
import cn.elvivan.businesstime.common.api.usersave.SaveOrCancelShopThread;
import cn.elvivan.businesstime.common.base.BaseInfoInterface;
import cn.elvivan.businesstime.common.base.BaseModel;

public class NearStoreDetailModel extends BaseModel {

	private QueryStoreDetailThread queryStoreDetailThread;
	
	public NearStoreDetailModel(Context mContext,
			BaseInfoInterface mBaseInfoInterface) {
		super(mContext, mBaseInfoInterface);
	}

	public void queryStoreDetailThread(String storeId) {
		if (null == queryStoreDetailThread) {
			queryStoreDetailThread = new QueryStoreDetailThread();
		}
		queryStoreDetailThread.setContext(mContext);
		queryStoreDetailThread.setShopId(storeId);
		queryStoreDetailThread.settListener(this);
		queryStoreDetailThread.start();
	}

	/**
	 * shopId is sent as the collect ids and collectState selects the operation type; because a new
	 * object is made per call, no state carries over between requests.
	 */
	public void queryStoreCollectThread(String shopId,int collectState) {
		SaveOrCancelShopThread saveOrCancelShopThread = new SaveOrCancelShopThread();
		saveOrCancelShopThread.setCollectIDS(shopId);
		saveOrCancelShopThread.setOperationType(collectState);
		saveOrCancelShopThread.setContext(mContext);
		saveOrCancelShopThread.settListener(this);
		saveOrCancelShopThread.start();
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

/*
 * Presenter for a store detail screen that forwards two requests to a NearStoreDetailModel created
 * with this presenter: a store detail query behind a loading dialog, and a collect request; only
 * responses under the store detail key reach the view.
 */
package cn.elvivan.businesstime.near.presenter;

import android.content.Context;

import cn.elvivan.businesstime.common.base.BasePresenter;
import cn.elvivan.businesstime.common.base.BaseView;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.near.model.NearStoreDetailModel;
import cn.elvivan.businesstime.near.view.NearStoreDetailView;

/**
 * nearStoreDetail Presenter
 */
public class NearStoreDetailPresenter extends BasePresenter{

	private NearStoreDetailView nearStoreDetailView;
	private final NearStoreDetailModel nearStoreDetailModel;
	
	public NearStoreDetailPresenter(Context context, BaseView view) {
		super(context, view);
		// The cast requires the view to implement NearStoreDetailView.
		this.nearStoreDetailView = (NearStoreDetailView) view;
		this.nearStoreDetailModel = new NearStoreDetailModel(context, this);
	}
	
	public void queryStoreDetailThread(String storeId){
		// The dialog opened here is closed by getRequestFinish, which stops it whatever the key.
		LoadingProgressDialog.startProgressDialog("loading...", context);
		this.nearStoreDetailModel.queryStoreDetailThread(storeId);
	}
	
	public void queryStoreCollectThread(String shopId,int collectState) {
		// shopId and collectState are forwarded unchanged; no view update follows on either
		// success or failure.
		this.nearStoreDetailModel.queryStoreCollectThread(shopId,collectState);
	}
	
	@Override
	public void getRequestSuccess(String tKey, Object result) {
		if (tKey.equals("5014")) {//商家数据
			nearStoreDetailView.setDataLayout(result);
		}
	}

	@Override
	public void getRequestFail(String tKey, int returnCode,String errorMessage) {
		if (tKey.equals("5014")) {//商家数据
			nearStoreDetailView.requestFail(tKey, returnCode, errorMessage);
		}
	}

	@Override
	public void getRequestFinish(String tKey) {
		LoadingProgressDialog.stopProgressDialog();
	}

}

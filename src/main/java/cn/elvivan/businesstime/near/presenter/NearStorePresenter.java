/*
 * Presenter for a nearby store list. One query forwards filter, sort order, coordinates and page
 * number to a NearStoreModel created with this presenter, and another loads one shop's service
 * list behind a loading dialog. Successful responses go to separate view methods by request key.
 */
package cn.elvivan.businesstime.near.presenter;

import android.content.Context;

import cn.elvivan.businesstime.common.base.BasePresenter;
import cn.elvivan.businesstime.common.base.BaseView;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.near.model.NearStoreModel;
import cn.elvivan.businesstime.near.view.NearStoreView;

/**
 * nearStore Presenter
 */
public class NearStorePresenter extends BasePresenter{

	private NearStoreView nearStoreView;
	private final NearStoreModel nearStoreModel;
	
	public NearStorePresenter(Context context, BaseView view) {
		super(context, view);
		this.nearStoreView = (NearStoreView) view;
		this.nearStoreModel = new NearStoreModel(context, this);
	}
	public void queryNearbyStoreThread(int query_sign,String classifyId, String OrderBy, double tempLongitude, double tempLatitude,int pageNumber){
		// All six values pass through unchanged and in the same order; longitude precedes
		// latitude.
		this.nearStoreModel.queryNearbyStoreThread(query_sign,classifyId, OrderBy, tempLongitude, tempLatitude, pageNumber);
	}
	
	public void queryNearServiceListThread(String shopId){
		LoadingProgressDialog.startProgressDialog("loading...", context);
		this.nearStoreModel.queryNearServiceListThread(shopId);
	}
	
	@Override
	public void getRequestSuccess(String tKey, Object result) {
		// Responses under any other key are ignored.
		if (tKey.equals("5017")) {//商家列表
			nearStoreView.setDataLayout(result);
		}else if(tKey.equals("5025")){//商家服务列表
			nearStoreView.setServiceList(result);
		}
	}

	@Override
	public void getRequestFail(String tKey, int returnCode,String errorMessage) {
		// Failures of both requests are reported to the user with a toast. A store list failure
		// also reaches the view.
		Utils.showToast(errorMessage, context);
		if (tKey.equals("5017")) {//商家列表
			nearStoreView.requestFail(tKey, returnCode, errorMessage);
		}else if(tKey.equals("5025")){//商家服务列表
			
		}
	}

	@Override
	public void getRequestFinish(String tKey) {
		// Runs for every key, so the dialog is stopped after a store list request too, though only
		// the service list query opens it.
		LoadingProgressDialog.stopProgressDialog();
	}

}

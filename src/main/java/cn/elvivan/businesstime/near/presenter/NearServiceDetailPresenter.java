/*
 * Presenter for a service detail screen. Its three query methods forward a service id to a
 * NearServiceDetailModel created with this presenter, along with a start and end index for
 * comments. The callbacks below route each response to the matching view method by request key.
 */
package cn.elvivan.businesstime.near.presenter;

import android.content.Context;

import cn.elvivan.businesstime.common.base.BasePresenter;
import cn.elvivan.businesstime.common.base.BaseView;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.near.model.NearServiceDetailModel;
import cn.elvivan.businesstime.near.view.NearServiceDetailView;

/**
 * ServiceDetail Presenter
 */
public class NearServiceDetailPresenter extends BasePresenter{

	private NearServiceDetailView nearServiceDetailView;
	private final NearServiceDetailModel nearServiceDetailModel;
	
	public NearServiceDetailPresenter(Context context, BaseView view) {
		super(context, view);
		// The view must implement NearServiceDetailView; any other BaseView throws
		// ClassCastException here.
		this.nearServiceDetailView = (NearServiceDetailView) view;
		this.nearServiceDetailModel = new NearServiceDetailModel(context, this);
	}
	public void queryServiceDetailThread(String serviceId){
		this.nearServiceDetailModel.queryServiceDetailThread(serviceId);
	}
	
	public void queryServiceRecommendThread(String serviceId){
		this.nearServiceDetailModel.queryServiceRecommendThread(serviceId);
	}
	
	public void queryServiceCommentThread(String serviceId, String startIndex, String endIndex){
		this.nearServiceDetailModel.queryServiceCommentThread(serviceId, startIndex, endIndex);
	}
	
	@Override
	public void getRequestSuccess(String tKey, Object result) {
		// Responses under any other key are dropped without touching the view.
		if (tKey.equals("5026")) {//服务详情
			nearServiceDetailView.setDataLayout(result);
		}else if(tKey.equals("5027")){//推荐服务
			nearServiceDetailView.setRecommendService(result);
		}else if(tKey.equals("9005")){//评论列表
            nearServiceDetailView.setCommentService(result);
		}
	}

	@Override
	public void getRequestFail(String tKey, int returnCode,String errorMessage) {
		// Every failure, whatever its key, goes to the view and is also shown as a toast.
		nearServiceDetailView.requestFail(tKey, returnCode, errorMessage);
        Utils.showToast(errorMessage, context);
	}

	@Override
	public void getRequestFinish(String tKey) {
		
	}

}

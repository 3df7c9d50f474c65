/*
 * Passes store-management actions from a view to a StoreManagerModel and routes the model's
 * answers back to that view. Each public action calls one model method. The model is built with
 * this presenter as its StoreManagerRequestListener, so its results arrive in onRequestSuccess or
 * onRequestFail. Both callbacks pick the view method by comparing the request key string.
 */
package cn.elvivan.businesstime.store.presenter.impl;

import android.content.Context;

import cn.elvivan.businesstime.common.bean.PersonalIdentityBean;
import cn.elvivan.businesstime.common.bean.ShopData;
import cn.elvivan.businesstime.common.bean.ShopIdentityBean;
import cn.elvivan.businesstime.common.bean.UploadImage;
import cn.elvivan.businesstime.store.OpenStoreSavedInfo;
import cn.elvivan.businesstime.store.model.StoreManagerModel;
import cn.elvivan.businesstime.store.presenter.StoreManagerRequestListener;
import cn.elvivan.businesstime.store.view.IStoreManagerView;

import java.util.List;

/**
 * 
  * @Description: 移店管理presenter
 */
public class StoreManagerPresenter implements StoreManagerRequestListener {
	private Context mContext;
	private IStoreManagerView view;
	private StoreManagerModel model;
	
	/**
	 * Becomes true on the first successful callback of any key. Nothing in this class sets it back
	 * to false, and failures leave it as it is.
	 */
	public boolean isHasRequest = false;
	
	public StoreManagerPresenter(Context mContext,IStoreManagerView view){
		this.mContext = mContext;
		this.view = view;
		this.model = new StoreManagerModel(mContext, this);
	}
	
	/**
	 * 
	  * @Description: 执行判断，关闭移店营业 
	  * @param @param status
	  * @return void
	 */
	public void stopShopService(int status){
		model.stopOpenShop(status);
	}
	
	/**
	 * 
	  * @Description: 验证店铺名称是否已存在 
	  * @param @param shopName
	  * @return void
	 */
	public void isShopNameUsed(String shopName){
		model.checkNameVerification(shopName);
	}
	
	/**
	 * 
	  * @Description: 获取个人类型营业申请 
	  * @return void
	 */
	public void getPersonalShopAuthenticateInfo(){
		model.getPersonalShopAuthenticateInfo();
	}
	/**
	 * 
	  * @Description: 获取企业类型营业申请申请信息
	  * @return void
	 */
	public void getEntityShopAuthenticateInfo(){
		model.getEntityShopAuthenticateInfo();
	}
	
	/**
	 * 
	  * @Description: 营业申请提交
	  * @param @param info 店铺信息
	  * @param @param serviceResult 上传图片列表
	  * @param @param psw
	  * @return void
	 */
	public void startOpenStore(OpenStoreSavedInfo info,List<UploadImage> serviceResult,String psw){
		model.submitToOpenStore(info, serviceResult, psw);
	}
	
	/**
	 * 
	  * @Description: 修改店铺信息 
	  * @param @param info
	  * @param @param serviceResult
	  * @return void
	 */
	public void changeShopInfo(ShopData info,List<UploadImage> serviceResult){
		model.changeShopInfo(info, serviceResult);
	}
	
	/**
	 * 
	  * @Description: 重新申请移店 
	  * @param @param info
	  * @param @param serviceResult
	  * @return void
	 */
	public void reApplayShop(ShopData info,List<UploadImage> serviceResult){
		model.reApplayThread(info, serviceResult);
	}
	
	@Override
	public void onRequestSuccess(String tKey, Object resultObj) {
		// The flag is raised before dispatch, so it is true even when a branch below throws and
		// the catch drops the exception.
		isHasRequest = true;
		
		try {
			if("5015".equals(tKey)){
				view.changeShopOpenStatus(true);
			}else if("5003".equals(tKey)){
				// Only the text "0" or "1" reaches the view, passing false or true; a null result
				// or any other text makes no call.
				if(resultObj!=null && "0".equals(String.valueOf(resultObj.toString()))){
					view.shopNameUserCheched(false);
				}else if(resultObj!=null && "1".equals(String.valueOf(resultObj.toString()))){
					view.shopNameUserCheched(true);
				}
			}else if("5013".equals(tKey)){
				// A result of another type fails the cast, and the catch leaves the view uncalled.
				view.setPersonalShopAuthenticateInfo((PersonalIdentityBean) resultObj);
			}else if("5012".equals(tKey)){
				view.setEntityShopAuthenticateInfo((ShopIdentityBean)resultObj);
			}else if("5024".equals(tKey)){
				view.openOrModifyStore(true);
			}else if("5004".equals(tKey)){
				// A result of "3" passes 3. A null or non-numeric result throws, the catch drops
				// it, and justModifyStore is not called.
				view.justModifyStore(Integer.parseInt(resultObj.toString()));
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onRequestFail(String tKey, int returnCode,
			String returnMessage) {
		if("5015".equals(tKey)){
			view.changeShopOpenStatus(false);
		}else if("5003".equals(tKey)){
			view.onRequestFail("验证店铺名称失败，请重试");
		}else if("5024".equals(tKey)){
			 view.openOrModifyStore(false);
		}else if("5004".equals(tKey)){
			view.justModifyStore(-1);
		}else{
			view.onRequestFail("网络打了个小盹，请退出后重试");
		}

	}

}

/*
 * Runs one network call on its own thread and reports the outcome through a listener. setThreadKey
 * fires onNetApiStart, then run calls getWebService and reports onNetApiSuccess with returnObj for
 * code 0 or onNetApiFail with the code, ending with onNetApiFinish. A listener must be set before
 * setThreadKey or start, since both use it without a null check.
 */
package cn.elvivan.businesstime.common.utils;

import android.content.Context;

/**
 * Web服务总控制.
 *
 */
public class NetApiThread extends Thread{
	
	private  NetApiThreadListener tListener = null;
	
	private Object returnObj;// 返回结果
	private String threadKey;//线程编号
	
	private Context context;//同一Activity
	
	public interface NetApiThreadListener{
		public abstract void onNetApiSuccess(String key,Object obj);
		public abstract void onNetApiStart(String key);
		public abstract void onNetApiFinish(String key);
		public abstract void onNetApiFail(String key,int errorCode);
	}
	@Override
	public void run() {
		super.run();
		// -2 is the code reported when getWebService throws instead of returning.
		int returnCode=-2;
		try {
			returnCode =this.getWebService();
			if(returnCode==0){
			tListener.onNetApiSuccess(threadKey,returnObj);}else{
				tListener.onNetApiFail(threadKey,returnCode);
			}
		}catch (Exception e) {
			LogUtils.printStackTrace(e);
			// still -2 only when getWebService threw; a listener that threw has had its answer
			if(returnCode==-2){
				tListener.onNetApiFail(threadKey,returnCode);
			}
		}finally{//调用结束
			// Runs after success, failure or a caught exception, so onNetApiFinish is the last
			// callback of a run.
			tListener.onNetApiFinish(threadKey);
		}

	}
	
	//网络服务
	protected int getWebService(){
		// The base call does no work and reports success with whatever setReturnObj last stored.
		return 0;
	}

	public NetApiThreadListener gettListener() {
		return tListener;
	}

	public void settListener(NetApiThreadListener tListener) {
		this.tListener = tListener;
	}
	public Object getReturnObj() {
		return returnObj;
	}
	public void setReturnObj(Object returnObj) {
		this.returnObj = returnObj;
	}
	public String getThreadKey() {
		return threadKey;
	}
	public void setThreadKey(String threadKey) {
		// Start is announced on the caller's thread, before the key field is assigned and before
		// run begins.
		this.tListener.onNetApiStart(threadKey);//开启调用
		this.threadKey = threadKey;
	}
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
}

/*
 * A static helper that runs the share-reward bean request and passes its outcome to a
 * caller-supplied SharedEarn callback. The anonymous listener forwards success, failure and finish
 * without changes and ignores the start event, so callers need not implement the full network
 * listener interface.
 */
package cn.elvivan.businesstime.mall.main.presenter;

import android.content.Context;

import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.mall.redpacket.SharedEarnThread;

public class SharedEarnApi{

	
	/**
	 * 增加用户（欢乐)豆
	 */
	public static void sharedEarnDou(Context context, final SharedEarn shareEntity){
			// A new request object is built on every call, so concurrent shares do not share
			// state.
			SharedEarnThread add=new SharedEarnThread();
			add.setContext(context);
			add.settListener(new INetRequestListener(){

				
				@Override
				public void onNetApiStart(String tKey) {
					
				}

				@Override
				public void onNetApiSuccess(String tKey, Object obj, String message) {
					// tKey, payload and message are passed through unchanged; the caller must cast
					// obj itself.
					shareEntity.onSuccess(tKey, obj, message);
				}

				@Override
				public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
					shareEntity.onFail(tKey, returnCode, errorMessage);
				}

				@Override
				public void onNetApiFinish(String tKey) {
					shareEntity.onFinish(tKey);
				}
			});
			// shareEntity must be non-null, since every callback except start is passed to it
			// directly.
			add.start();
			
	}
	
	
	/**
	 * 外部实现的接口、便于回调
	 */
	public interface SharedEarn{
		
		/**
		 * 分享成功之后的回调
		 */
		public void onSuccess(String tKey , Object obj, String message);
		
		/**
		 * 分享失败的回调
		 */
		public void onFail(String tKey, int returnCode, String errorMessage);
		
		/**
		 * 最终的回调
		 */
		public void onFinish(String tKey);
	}
	
}

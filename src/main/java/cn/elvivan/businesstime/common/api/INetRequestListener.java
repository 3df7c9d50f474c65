package cn.elvivan.businesstime.common.api;

/**
 * 网络接口请求监听接口类
 */
public interface INetRequestListener {
	/***
	 * 接口调用开始运行
	 * 
	 * @param key
	 */
	public void onNetApiStart(String key);

	/**
	 * 接口调用结程结束
	 * 
	 * @param key
	 */
	public void onNetApiFinish(String key);

	/**
	 * 接口返回请求失败，可能网络状态不好或连接不上
	 * 
	 * @param key
	 * @param errorCode
	 *            错误码
	 * @param msg
	 *            错误文本信息
	 */
	public void onNetApiFail(String key, int errorCode, String msg);

	/**
	 * 接口返返回请求数据成功
	 * 
	 * @param key
	 * @param t
	 *            返回数据对象
	 * @param msg
	 *            返回的文本消息
	 */
	public void onNetApiSuccess(String key, Object t, String msg);

}

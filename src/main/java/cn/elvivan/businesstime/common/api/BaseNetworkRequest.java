/*
 * Builds, sends and parses requests for server commands. A subclass names the command in
 * setThreadKey and supplies parameters in setRequestParameters. getData, postData or post then
 * send the request through HttpUtil and report to the INetRequestListener in tListener. For
 * getData and postData, the parameters plus paging bounds and the Command key become JSON, which
 * is DES-encoded, compressed and URL-encoded; the reply is unquoted, uncompressed and decoded the
 * same way, and its ResultCode decides between success, the 10086 case and failure. post sends the
 * raw map and parses the reply as plain JSON. Most failures go through handleFaile, which fills in
 * a default message, notifies the listener and stores a record through netRequestFail.
 */
package cn.elvivan.businesstime.common.api;

import android.content.Context;
import android.util.SparseArray;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.dao.NetRequestFailDao;
import cn.elvivan.businesstime.common.exception.bean.NetRequestFailMessageBean;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.CompressUtil;
import cn.elvivan.businesstime.common.utils.DESTools;
import cn.elvivan.businesstime.common.utils.HttpUtil;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求操作基类
 */
public abstract class BaseNetworkRequest {

	/**
	 * Default endpoint. getData always starts from it; postData and post use it unless threadKey
	 * is itself an http address.
	 */
	private String BASE_URL = MyApplication.BASE_URL_STORE;
	/**
	 * Either a command name, written into the request as Command, or a full address starting with
	 * http. It is set by the subclass's setThreadKey and passed as the key to every listener
	 * callback.
	 */
	public String threadKey;
	private String strUrl;
	/**
	 * Last encoded parameter string built by postData, kept so handleFaile can log it; getData and
	 * post do not fill it.
	 */
	private String requestParms = "";
	public INetRequestListener tListener;
	/**
	 * StartIndex and EndIndex form the 1-based record range sent to the server; they are
	 * recomputed from PagaNumber, pageSize and PagaDeleteNumber each time parameters are built.
	 */
	private int StartIndex = 0; // 开始记录编号
	private int EndIndex = 0;// 结束记录编号
	/**
	 * Pages count from 1; a value of 0 or below sends no StartIndex or EndIndex.
	 */
	public int PagaNumber = 0; // 页編號(當PagaNumber大0,就表示需要分頁)
	public Context context;
	public int PagaDeleteNumber = 0; // 需要排除的个数，比如有一页中间有3行不需要显示
	public int pageSize=10;//页面容量，默认10个。是公共属性，使用时需要赋值，在setRequestParameters方法中可用
	// 是否按旧版接口方式加密（threadKey 为完整 http 地址时为 true）
	private boolean isOldInf = false;

    /**
     * When true, the built URL is swapped for a fixed address just before sending; the parameters
     * are still built and logged.
     */
    public boolean VIRTUAL=false;

    // 错误日志本地存储
    private NetRequestFailDao dao=new NetRequestFailDao(context);



	/**
	 * 获取当前是第几页
	 *
	 * @return
	 */
	public int getPagaNumber() {
		return PagaNumber;
	}
	
	
	/**
	 * 处理成功返回的结果（必须实现）
	 */
	public abstract Object handleResult(JSONObject result) throws Exception;

	/**
	 * 设置请求参数（必须实现）
	 */
	public abstract Map<String, String> setRequestParameters();

	/**
	 * 请求方法（get,post）
	 */
	public abstract void start();

	/**
	 * 设置ThreadKey（必须实现）
	 */
	public abstract void setThreadKey();

	/**
	 * 设置页码
	 *
	 * @param pagaNumber
	 */
	public void setPagaNumber(int pagaNumber) {
		this.PagaNumber = pagaNumber;
	}

	public void setPagaDeleteNumber(int pagaDeleteNumber) {
		this.PagaDeleteNumber = pagaDeleteNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * 获取请求接口监听类对象
	 * 
	 * @return
	 */
	public INetRequestListener gettListener() {
		return tListener;
	}

	/**
	 * 设置请求接口监听类对象
	 * 
	 * @param tListener
	 */
	public void settListener(INetRequestListener tListener) {
		this.tListener = tListener;
	}
	
	/**
	 * 获取网络请求线程标识
	 * 
	 * @return
	 */
	public String getThreadKey() {
		return threadKey;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 获取http请求参数（加密、压缩并URL编码）
	 * 
	 * @return
	 * @throws Exception
	 */
	private String getRequestParameters() throws Exception {
		// The subclass map is changed in place with paging and Command keys, so
		// setRequestParameters must return a mutable, non-null map; otherwise the put throws and
		// the caller reports 40002.
		Map<String, String> parms = setRequestParameters();
		// 设置分页参数
		if (this.PagaNumber > 0) { // 大于0,标识需要分页
			if (this.PagaNumber > 0) {
				// Example: PagaNumber 3 with pageSize 10 gives StartIndex 21 and EndIndex 30; with
				// PagaDeleteNumber 3 both shift down to 18 and 27.
				this.StartIndex = ((this.PagaNumber - 1) * pageSize) + 1;
				// A delete count larger than a bound leaves that bound as it is, e.g. page 1 with
				// delete 3 keeps StartIndex 1 but lowers EndIndex from 10 to 7.
				if (this.PagaDeleteNumber > 0
						&& this.PagaDeleteNumber <= this.StartIndex) {
					this.StartIndex -= this.PagaDeleteNumber; // 删除几条线
				}
				this.EndIndex = this.PagaNumber * pageSize;
				if (this.PagaDeleteNumber > 0
						&& this.PagaDeleteNumber <= this.EndIndex) {
					this.EndIndex -= this.PagaDeleteNumber;// 删除几条线
				}
			}
			parms.put("StartIndex", String.valueOf(this.StartIndex));
			parms.put("EndIndex", String.valueOf(this.EndIndex));
		}
		// 设置请求方法
		parms.put("Command", threadKey);
		// 返回json字符串
		String jsonParms = new JSONObject(parms).toString();
		//如果是旧版本接口，采用旧版本方式加密
		if(threadKey!=null&&threadKey.startsWith("http")){
			// A full http address selects the old DES mode; the flag stays in the field so the
			// reply handlers decode with the same mode.
			isOldInf=true;
		}else {
			isOldInf=false;
		}

		// Order is DES-encode, then compress, then URL-encode in UTF-8; replies are undone in
		// reverse, uncompress first and then decode.
		return URLEncoder.encode(CompressUtil.compress(new DESTools(isOldInf).encode(jsonParms)),"UTF-8");
	}

	/**
	 * Sends by GET. For an http threadKey the parameter string replaces the REQUESTPARMS
	 * placeholder inside that address; otherwise it is appended to BASE_URL as requestParms.
	 */
	public void getData() {
		// Must run first, because getRequestParameters writes threadKey as Command and picks the
		// DES mode from it.
		setThreadKey();
		strUrl = BASE_URL;
		// An empty BASE_URL fails with 40001 even when threadKey holds a full address.
		if (Utils.isEmpty(strUrl)) {
			LogUtils.e(getTAG(), sResultStatus.get(40001));
			handleFaile(getThreadKey(), 40001, sResultStatus.get(40001));
		} else {
			try {
				if (threadKey != null && threadKey.startsWith("http")) {
					strUrl = threadKey.replace("REQUESTPARMS",
							getRequestParameters());
				} else {
					strUrl += "?requestParms=" + getRequestParameters();
				}

			} catch (Exception e) {
				// Any failure while building parameters ends with 40002, and no request is sent.
				LogUtils.e(getTAG(), sResultStatus.get(40002), e);
				handleFaile(getThreadKey(), 40002, sResultStatus.get(40002));
				return;
			}
			if(VIRTUAL){
				strUrl="http://www.baidu.com";
			}
			LogUtils.e("BaseNetworkRequest","==request====get===strUrl:"+strUrl);
			HttpUtil.get(strUrl, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					gettListener().onNetApiStart(getThreadKey());
					super.onStart();
				}

				@Override
				public void onFinish() {
					gettListener().onNetApiFinish(getThreadKey());
					super.onFinish();
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					// 返回结果解析
					String result = Utils.replaceNullToEmpty(new String(arg2));
					JSONObject jsonObj;

					try {
						// A reply may arrive as a quoted string; one pair of surrounding quotes is
						// stripped before uncompressing.
						if (result.startsWith("\"") && result.endsWith("\"")) {
							result = result
							.substring(1, result.length() - 1);
						} // 去除两边的双引号
						// Undoes the request encoding in reverse order. A failure here reports
						// 40003 with an empty message, so handleFaile looks up the text for that
						// code.
						result = CompressUtil.uncompress(result);
						result = new DESTools(isOldInf).decode(result);
					} catch (Exception e) {
						// 如果解密或者解压缩失败，则直接返回接口
						handleFaile(getThreadKey(), 40003, "");
						return;
					}

					try {
						// 处理返回结果状态
						jsonObj = new JSONObject(result);
						// ResultCode is compared as a string. "0" passes the whole object to
						// handleResult and sends its output with the Message field to the
						// listener; an exception from handleResult falls to the catch below as
						// 40004.
						if (jsonObj.has("ResultCode")
								&& jsonObj.getString("ResultCode").equals("0")) { // 成功
							gettListener().onNetApiSuccess(getThreadKey(),
									handleResult(jsonObj), getMessage(jsonObj));// 成功后的数据处理
						} else {
							/**
							 * 特殊返回码情况单独处理
							 *  10086  用户账号被冻结，需要在非用户登录（或注册）接口中处理
							 */
							if(jsonObj.has("ResultCode") && jsonObj.getString("ResultCode").equals("10086")){//将冻结账号的错误码ResultCode返回，另，将冻结账号的冻结状态ParamsName返回
								// For 10086 the listener receives the ParamsName field as its
								// message instead of Message, and no record is stored locally.
								gettListener().onNetApiFail(
										getThreadKey(),
										jsonObj.getInt("ResultCode"),jsonObj.getString("ParamsName"));
							}else {
								// 返回数据失败
								LogUtils.e("bai","==request=="+"服务器返回结果："+ result);
								LogUtils.e("bai",getTAG() + ":"
										+ getMessage(jsonObj));
								// Other codes go through handleFaile. A missing or non-numeric
								// ResultCode makes getInt throw, which ends as 40004.
								handleFaile(getThreadKey(),
										jsonObj.getInt("ResultCode"), getMessage(jsonObj),jsonObj);

							}
						}
					} catch (Exception e) {//返回数据有异常，不是标准json串
						// 服务器返回结果有异常（非标准JSON文本）
						e.printStackTrace();
						handleFaile(getThreadKey(), 40004, sResultStatus.get(40004));
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					// Transport failure: the status code and body are ignored and 40000 is
					// reported.
					try {
						// 网络异常！
						handleFaile(getThreadKey(), 40000,
								sResultStatus.get(40000));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});
		}
	}

	/**
	 * Sends by POST, to threadKey when it is an http address and otherwise to BASE_URL. The
	 * encoded string travels as one form field with an empty name.
	 */
	public  void postData() {
		setThreadKey();
		if (threadKey != null && threadKey.startsWith("http")) {
			strUrl = threadKey;
		} else {
			strUrl = BASE_URL;
		}
		if (Utils.isEmpty(strUrl)) {
			LogUtils.e(getTAG(), sResultStatus.get(40001));
			handleFaile(getThreadKey(), 40001, sResultStatus.get(40001));
		} else {
			try {
				// Kept in requestParms so handleFaile can log the encoded parameters.
				requestParms = getRequestParameters();
			} catch (Exception e) {
				LogUtils.e(getTAG(), sResultStatus.get(40002), e);
				handleFaile(getThreadKey(), 40002, sResultStatus.get(40002));
				return;
			}
			RequestParams params = new RequestParams();
			params.put("", requestParms);

            if(VIRTUAL){
                strUrl="http://www.baidu.com";
            }
			LogUtils.e("BaseNetworkRequest","==request====post===strUrl:"+strUrl+"==params:"+params);
			HttpUtil.post(MyApplication.getInstance(), strUrl, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {

							gettListener().onNetApiStart(getThreadKey());
							super.onStart();

						}

						@Override
						public void onFinish() {

							gettListener().onNetApiFinish(getThreadKey());
							super.onFinish();
						}

						@Override
						public void onSuccess(final int arg0, Header[] arg1,
                                              byte[] arg2) {

							// 返回结果解析
							String result = Utils
									.replaceNullToEmpty(new String(arg2));
							JSONObject jsonObj;
							try {
								if (result.startsWith("\"")
										&& result.endsWith("\"")) {
									result = result.substring(1,
											result.length() - 1);
								} // 去除两边的双引号
								result = CompressUtil.uncompress(result);
								result = new DESTools(isOldInf).decode(result);
							} catch (Exception e) {
								// 如果解密或者解压缩失败，则直接返回接口
								handleFaile(getThreadKey(), 40003, "");
								return;
							}

							try {
								// 处理返回结果状态
								jsonObj = new JSONObject(result);
								if (jsonObj.has("ResultCode")
										&& jsonObj.getString("ResultCode")
												.equals("0")) {// 成功
									gettListener().onNetApiSuccess(
											getThreadKey(),
											handleResult(jsonObj),
											getMessage(jsonObj));// 成功后的数据处理
								} else if (jsonObj.has("ResultCode")
										&& jsonObj.getString("ResultCode")
												.equals("10086")) {// 账号被冻结，返回冻结状态ParamsName
									gettListener().onNetApiFail(
											getThreadKey(),
											jsonObj.getInt("ResultCode"),
											jsonObj.getString("ParamsName"));
								} else {
									// 返回数据失败
									LogUtils.e(getTAG(),"服务器返回结果："+ result);
									LogUtils.e(getTAG(),getMessage(jsonObj));
									handleFaile(getThreadKey(),
											jsonObj.getInt("ResultCode"),
											getMessage(jsonObj),jsonObj);
								}
							} catch (Exception e) {
								//服务器返回结果有异常，记录错误日志
								try {
									// Unlike getData, a parse or handleResult failure here
									// notifies the listener directly and stores the raw reply body
									// with the record.
									gettListener().onNetApiFail(getThreadKey(), 40004, sResultStatus.get(40004));
									netRequestFail(40004,sResultStatus
											.get(40004),new String(arg2));
								}catch (Exception q){
									q.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
                                              byte[] arg2, Throwable arg3) {
							LogUtils.e(getTAG(),"==request====post===onFailure=="+arg1+arg2+"throw"+arg3);
							try {
								// 网络异常！
								handleFaile(getThreadKey(), 40000,sResultStatus.get(40000));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
	}
	
	/**
	 * 老的post请求
	 */
	public void post() {
		// Older form: the map goes as plain form fields with no paging, Command, encoding or
		// compression. Any reply that parses as JSON reaches handleResult, whatever its
		// ResultCode.
		setThreadKey();
		if (threadKey != null && threadKey.startsWith("http")) {
			strUrl = threadKey;
		} else {
			strUrl = BASE_URL;
		}

		if (Utils.isEmpty(strUrl)) {
			LogUtils.e(getTAG(), sResultStatus.get(40001));
			handleFaile(getThreadKey(), 40001, sResultStatus.get(40001));
		} else {
			Map<String, String> map = setRequestParameters();
			RequestParams params = new RequestParams();
			// A null map sends an empty form.
			if (map != null) {
				for (Map.Entry<String, String> entry : map.entrySet()) {
					params.put(entry.getKey(), entry.getValue());
				}
			}
			if(VIRTUAL){
				strUrl="http://www.baidu.com";
			}
			HttpUtil.post(MyApplication.getInstance(), strUrl, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {

							gettListener().onNetApiStart(getThreadKey());
							super.onStart();

						}

						@Override
						public void onFinish() {

							gettListener().onNetApiFinish(getThreadKey());
							super.onFinish();
						}

						@Override
						public void onSuccess(final int arg0, Header[] arg1,
								byte[] arg2) {

							// 返回结果解析
							String result = new String(arg2);
							JSONObject jsonObj;
							try {
								jsonObj = new JSONObject(result);
								gettListener().onNetApiSuccess(getThreadKey(),
										handleResult(jsonObj),
										getMessage(jsonObj));// 成功后的数据处理
							} catch (Exception e) {
								// 服务器返回结果有异常（非标准JSON文本）
								LogUtils.e(getThreadKey(), "服务器返回结果："
										+ result);
								LogUtils.e(getTAG(), sResultStatus.get(40004),
										e);
								handleFaile(getThreadKey(), 40004,
										sResultStatus.get(40004));
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							try {
								// Notifies the listener and stores a record directly, skipping
								// handleFaile's default-message lookup.
								gettListener().onNetApiFail(getThreadKey(), 40000, sResultStatus.get(40000));
								netRequestFail(40000,sResultStatus
										.get(40000),String.valueOf(arg2));
							}catch (Exception e){
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * 获取日志TAG
	 * 
	 * @return
	 */
	protected String getTAG() {

		// The tag is the part of threadKey after the last '/' up to the last '?', or to the end
		// when there is no '?'. For example, "a/b/List?x=1" gives "List", and a plain command name
		// is used whole; a null or empty key gives DataUtil.
		String tag = "DataUtil";
		if (threadKey != null && threadKey.length() > 0) {
			tag = threadKey.substring(threadKey.lastIndexOf("/")+1, threadKey
					.lastIndexOf("?") < 0 ? threadKey.length() : threadKey
					.lastIndexOf("?"));
		}

		return tag;
	}

	/**
	 * 获取消息内容
	 * 
	 * @param jsonObj
	 * @return
	 */
	private String getMessage(JSONObject jsonObj) {
		// Returns an empty string when the object is null, has no Message, or reading it fails.
		String message = "";
		if (jsonObj != null) {
			if (jsonObj.has("Message"))
				try {
					message = jsonObj.getString("Message");
				} catch (JSONException e) {
					e.printStackTrace();
				}

		}
		return message;
	}

	/**
	 * 留出异常信息的返回方法，默认的
	 *
	 * @param tKey
	 * @param returnCode
	 * @param msg
	 */
	public void handleFaile(String tKey, int returnCode, String msg) {

		// Exceptions from logging, the listener or the local store are caught and printed, so
		// reporting a failure does not throw into the HTTP callback.
		try {
			LogUtils.e(getTAG(), "请求路径：" + strUrl);
			if (!Utils.isBlank(requestParms)) {
				LogUtils.e(getTAG(), "post方式请求参数：" + requestParms);
			}
			// 无错误信息时按返回码取默认文本
			if (Utils.isEmpty(msg) || msg.trim().toLowerCase(Locale.CHINESE).equals("null")){
				// A null, empty or literal "null" message is replaced by the text
				// ResultStatusConfig holds for the code.
				msg= ResultStatusConfig.getInstance().getResultStatusVal(String.valueOf(returnCode));
			}
			gettListener().onNetApiFail(tKey, returnCode, msg);
			// 记录错误日志
			netRequestFail(returnCode,msg,"");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将几种常用的类型预设好
	 */
	public static SparseArray<String> sResultStatus = new SparseArray<String>();
	static {
		// Local codes 40000 to 40005 for client-side failures, used as messages by the request
		// methods.
		sResultStatus.append(40000, "访问服务器失败，请稍后重试");
		sResultStatus.append(40001, "请求网址不能为空");
		sResultStatus.append(40002, "加密压缩失败");
		sResultStatus.append(40003, "服务器返回结果异常");// 缺省解压缩
		sResultStatus.append(40004, "数据解析异常");// 缺省解析异常
		sResultStatus.append(40005, "服务器信息处理异常");
	}
	
	/**
	 *  携带有json串的方法（缺省与第一个一样）
	 * @param tKey
	 * @param i
	 * @param errorMsg
	 * @param jsonJson
	 */
	public void handleFaile(String tKey, int i, String errorMsg,
			JSONObject jsonJson) {
		// The JSON object is dropped here; a subclass can override this overload to read it.
		handleFaile(tKey, i, errorMsg);
	}

	/**
	 * 记录失败日志,应用于各个请求接口通用
	 *(数据储存在本地,在返回数据时调用，或者在数据请求失败是调用)
	 */
	public void netRequestFail(int errorCode, String errorMessage, String json) {
		//将日志保存到本地错误日志表中
		NetRequestFailMessageBean bean = new NetRequestFailMessageBean();
		// Builds one record from the app version, current time, code, threadKey, plain parameters
		// and result data, then inserts it through dao.
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		SysUser user = MyApplication.getInstance().getCurLoginUser();
		bean.setAppVersion(AppUtils.getAppVersionName(context));// VersionName
		bean.setTime(sdf.format(Calendar.getInstance()
				.getTime()));// 错误发生时间
		bean.setErrorCode(errorCode);
		bean.setApiKey(getThreadKey());
		bean.setErrorMessage(errorMessage);
		// Rebuilds the plain parameters, which calls setRequestParameters again and recomputes the
		// paging fields.
		bean.setRequestParams(getRequestParmsWithoutEncrypt());// 传递请求参数
		bean.setResultData(json);
		if (user != null) {
			bean.setUserPhone(user.getMobilePhone());//传递用户的手机号码
		}
		bean.setIsUpdate(0);// 设置为没有上传过
		bean.setIsVisiableToUser(0);// 对用户不可见
		// Inserts are serialized on the context object, so context must be non-null by this point.
		synchronized (context) {// 同步写入数据库
			dao.insertDate(bean,context);
		}
	}
	
	/**
	 * Same map building as getRequestParameters, but returns the unencoded JSON; any exception
	 * yields an empty string.
	 */
	public String getRequestParmsWithoutEncrypt() {
		String str = "";
		try {
			Map<String, String> parms = setRequestParameters();
			// 设置分页参数
			if (this.PagaNumber > 0) { // 大于0,标识需要分页
				if (this.PagaNumber > 0) {
					this.StartIndex = ((this.PagaNumber - 1) * pageSize) + 1;
					if (this.PagaDeleteNumber > 0
							&& this.PagaDeleteNumber <= this.StartIndex) {
						this.StartIndex -= this.PagaDeleteNumber; // 删除几条线
					}
					this.EndIndex = this.PagaNumber * pageSize ;
					if (this.PagaDeleteNumber > 0
							&& this.PagaDeleteNumber <= this.EndIndex) {
						this.EndIndex -= this.PagaDeleteNumber;// 删除几条线
					}
				}
				parms.put("StartIndex", String.valueOf(this.StartIndex));
				parms.put("EndIndex", String.valueOf(this.EndIndex));
			}
			// 设置请求方法
			parms.put("Command", threadKey);
			// 返回json字符串
			str = new JSONObject(parms).toString();
		} catch (Exception e) {
		}
		return str;

	}

}

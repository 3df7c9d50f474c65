/*
 * Builds and sends GET requests for business interfaces. Subclasses supply the key or URL through
 * setThreadKey, the parameters through setRequestParameters and the result parsing through
 * handleResult. getNetData appends one query parameter, made of JSON that is DES-encrypted,
 * compressed and URL-encoded, then sends it with HttpUtil.get and reports start, finish, success
 * and failure to the listener. A reply counts as success only when ResultCode reads "200". Server
 * errors, parse errors and transport failures all go through handleFaile, which reports the
 * failure and stores a NetRequestFailMessageBean; the listener and context must be set before
 * getNetData.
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

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @name BaseMeiNetworkRequest
 * @describe 业务接口Service的模板类
 */
public abstract class BaseMeiNetworkRequest {
	/**
	 * When true, getNetData still builds the encrypted parameter string but then replaces the
	 * whole request URL with a fixed address before sending.
	 */
	public boolean VIRTUAL = false;
	/**
	 * Set in getRequestParameters: true when threadKey starts with "http". It is passed to
	 * DESTools to choose its encoding mode.
	 */
	private boolean isOldInf = false;// 判断请求的是不是老接口信息的标识

	public INetRequestListener tListener;
	private String BASE_URL = MyApplication.BASE_URL_STORE;

	/**
	 * Local codes 40000 to 40005 for failures that happen before or instead of a server
	 * ResultCode; their texts go to handleFaile.
	 */
	public static SparseArray<String> sResultStatus = new SparseArray<String>();// 服务器返回的数据状态信息
	static {
		sResultStatus.append(40000, "访问服务器失败，请稍后重试");
		sResultStatus.append(40001, "请求网址不能为空");
		sResultStatus.append(40002, "加密压缩失败");
		sResultStatus.append(40003, "服务器返回结果异常");
		sResultStatus.append(40004, "数据解析异常");
		sResultStatus.append(40005, "服务器信息处理异常");
	}
	private String strUrl;
	/**
	 * 接口请求需要的参数
	 */
	private String requestParms = "";// post 方式 请求参数

	public INetRequestListener gettListener() {
		return tListener;
	}

	public void settListener(INetRequestListener gettListener) {
		this.tListener = gettListener;
	}

	public String getThreadKey() {
		return threadKey;
	}

	/**
	 * Set by subclasses in setThreadKey. It is the base of the request URL, the "Command"
	 * parameter and the key given to every listener callback.
	 */
	public String threadKey;

	/**
	 * 开始位置
	 */
	private int StartIndex = 0;

	/**
	 * 结束位置
	 */
	private int EndIndex = 0;

	/**
	 * 页码
	 */
	public int PagaNumber = 0;

	/**
	 * 需要删除记录的总数
	 */
	public int PagaDeleteNumber = 0;

	/**
	 * 每页大小
	 */
	public int pageSize = 10;

	/**
	 * Used to look up the app version, and as the lock and database context in netRequestFail.
	 */
	public Context context;

	/**
	 * 异常业务服务层
	 */
	private NetRequestFailDao dao = new NetRequestFailDao(context);

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 设置请求参数
	 * 
	 * @return
	 * @throws Exception
	 */
	private String getRequestParameters() throws Exception {
		// The returned map is changed in place: the paging keys and Command are added to it.
		Map<String, Object> parms = this.setRequestParameters(); // 开始 到结束

		// 计算开始和结束索引
		if (PagaNumber > 0) {
			// 起始页
			if (PagaNumber > 0) {
				// Example: PagaNumber 3, pageSize 10 and PagaDeleteNumber 2 give StartIndex 21,
				// then 19, and EndIndex 30, then 28. The delete count is subtracted only when it
				// is not larger than the index, so neither index goes below zero.
				StartIndex = (PagaNumber - 1) * pageSize + 1;
				if (PagaDeleteNumber > 0 && PagaDeleteNumber <= StartIndex) {
					StartIndex = StartIndex - PagaDeleteNumber;
				}
				// 结束页
				EndIndex = (PagaNumber) * pageSize;
				if (PagaDeleteNumber > 0 && PagaDeleteNumber <= EndIndex) {
					EndIndex = EndIndex - PagaDeleteNumber;
				}
			}
			parms.put("StartIndex", String.valueOf(StartIndex));
			parms.put("EndIndex", String.valueOf(EndIndex));
		}
		// 命令
		parms.put("Command", this.threadKey);
		String r = new JSONObject(parms).toString();

		// 根据接口路径添加标记，判断是不是老接口
		if (threadKey != null && threadKey.startsWith("http")) {
			// 如果是老接口，接口地址为全路径地址
			isOldInf = true;
		} else {
			// 不是老接口，接口地址为相对路径
			isOldInf = false;
		}
		// The steps run in this order: encrypt the JSON, compress it, then URL-encode it so it can
		// sit in the query string.
		return URLEncoder.encode(CompressUtil.compress(new DESTools(isOldInf)
				.encode(r)), "UTF-8");
	}

	/**
	 * 请求网络数据
	 */
	public void getNetData() {
		// Must run first, because getRequestParameters, getTAG and the failure records all read
		// threadKey.
		this.setThreadKey();
		strUrl = this.getThreadKey();
		// An empty key fails at once with 40001, and no HTTP request is made.
		if (Utils.isEmpty(strUrl)) {
			LogUtils.e(getTAG(), sResultStatus.get(40001));
			handleFaile(this.getThreadKey(), 40001, sResultStatus.get(40001));
			return;
		} else {
			try {
				// Any exception from the subclass parameters, the JSON, the encryption or the
				// compression is reported as 40002.
				strUrl = strUrl + "?parameter=" + getRequestParameters();
			} catch (Exception e) {
				LogUtils.e(getTAG(), sResultStatus.get(40002), e);
				handleFaile(this.getThreadKey(), 40002, sResultStatus.get(40002));
				return;
			}
		}
		if (VIRTUAL) {
			strUrl = "http://www.baidu.com";
		}
		LogUtils.e("BaseMeiNetworkRequest", "==request====get===strUrl:" + strUrl);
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
			public void onSuccess(int paramInt, Header[] arg1, byte[] postRE)
					{
				try {
					// 解析返回的状态值
					String result = Utils.replaceNullToEmpty(new String(postRE));
					// A body that is not JSON throws here and ends in the 40004 branch.
					JSONObject jsonObj = new JSONObject(result);
					// Exceptions thrown by handleResult or by the listener's success callback are
					// also caught below and reported as 40004.
					if (jsonObj.has("ResultCode")
							&& jsonObj.getString("ResultCode").equals("200")) {
						// 返回状态码为200，表示请求没问题
						gettListener().onNetApiSuccess(getThreadKey(),
								handleResult(jsonObj), getMessage(jsonObj));
					} else {
						// 返回状态码不是200，表示请求出错
						LogUtils.e(getTAG(), "==request==服务器返回结果：" + result);
						LogUtils.e(getTAG(), getMessage(jsonObj));
						// getInt throws when ResultCode is missing or not numeric, which also
						// leads to the 40004 branch.
						handleFaile(getThreadKey(),
								jsonObj.getInt("ResultCode"),
								getMessage(jsonObj), jsonObj);

					}
				} catch (Exception e) {
					// JSON解析失败或者用户封装数据失败
					handleFaile(getThreadKey(), 40004, sResultStatus.get(40004));
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] postRE,
					Throwable throwable) {
				try {
					// Transport failures ignore the HTTP status and the body, and always report
					// 40000.
					handleFaile(getThreadKey(), 40000, sResultStatus.get(40000));// 请求服务器失败
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	abstract public void setThreadKey();

	abstract public Object handleResult(JSONObject jsonObj) throws Exception;

	protected String getTAG() {
		String str = "DataUtil";
		// Example: "a/b/Login?x=1" gives "Login". With no "?" it keeps everything after the last
		// slash, and with no slash it keeps the whole key.
		if (threadKey != null && threadKey.length() > 0) {
			str = threadKey.substring(
					threadKey.lastIndexOf("/") + 1,
					threadKey.lastIndexOf("?") < 0 ? threadKey.length()
							: threadKey.lastIndexOf("?"));
		}
		return str;
	}

	/**
	 * 获取错误信息
	 * 
	 * @param jsonObj
	 * @return
	 */
	private String getMessage(JSONObject jsonObj) {
		String message = "";
		// Returns "" when the object is null, has no ResultMessage, or cannot be read.
		if (jsonObj != null && jsonObj.has("ResultMessage")) {
			try {
				message = jsonObj.getString("ResultMessage");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return message;
	}

	/**
	 * 处理异常
	 * 
	 * @param returnCode
	 * @param errorMessage
	 */
	public void handleFaile(String tKey, int returnCode, String errorMessage) {
		try {
			LogUtils.e(getTAG(), "请求路径：" + strUrl);
			if (!Utils.isBlank(requestParms)) {
				LogUtils.e(getTAG(), "post方式请求参数：" + requestParms);
			}
			// 错误提示信息为空时，尝试从资源文件中读取编码对应的提示信息
			if (Utils.isEmpty(errorMessage)
					|| errorMessage.trim().toLowerCase(Locale.CHINESE)
							.equals("null")) {
				// An empty message, or the text "null" in any case, is replaced by the configured
				// text for the code.
				errorMessage = ResultStatusConfig.getInstance()
						.getResultStatusVal(String.valueOf(returnCode));
			}
			// The listener hears of the failure before it is stored locally; an exception in
			// either step is printed and swallowed.
			gettListener().onNetApiFail(tKey, returnCode, errorMessage);
			// 异常业务层
			netRequestFail(returnCode, errorMessage, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理异常
	 * 
	 * @param returnCode
	 * @param errorMessage
	 * @param paseJson 返回的数据
	 */
	public void handleFaile(String tKey, int returnCode, String errorMessage,
			JSONObject paseJson) {
		// Passes on everything except the JSON, so failures with and without a server body are
		// handled the same way.
		handleFaile(tKey, returnCode, errorMessage);
	}

	/**
	 * @param errorCode
	 *            返回的错误代码
	 * @param errorMessage
	 *            错误提示信息
	 * @param resultData
	 *            服务器返回的结果
	 */
	public void netRequestFail(int errorCode, String errorMessage,
			String resultData) {
		// One record is built per failure, marked not yet reported (0) and not shown (0), as the
		// comments below note.
		NetRequestFailMessageBean bean = new NetRequestFailMessageBean();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Null when nobody is logged in; the phone field is then left unset.
		SysUser user = MyApplication.getInstance().getCurLoginUser();
		// 应用的版本
		bean.setAppVersion(AppUtils.getAppVersionName(context));
		// 接口调用的时间
		bean.setTime(formatter.format(Calendar.getInstance().getTime()));
		// 返回的错误代码
		bean.setErrorCode(errorCode);
		// 接口地址
		bean.setApiKey(getThreadKey());
		// 错误信息
		bean.setErrorMessage(errorMessage);

		// 接口参数
		bean.setRequestParams(getRequestParmsWithoutEncrypt());

		// 请求返回的数据
		bean.setResultData(resultData);

		// 登录用户的手机号
		if (user != null) {
			bean.setUserPhone(user.getMobilePhone());
		}
		// 0未上报1上报成功
		bean.setIsUpdate(0);
		// 0是不显示了1显示
		bean.setIsVisiableToUser(0);

		// Locks on the shared context, so inserts from requests that share it run one at a time.
		synchronized (context) {
			dao.insertDate(bean, context);
		}

	}

	/**
	 * 获取请求的明文
	 * 
	 * @return
	 */
	public String getRequestParmsWithoutEncrypt() {
		String requestParms = "";
		try {
			// Builds the same JSON as getRequestParameters, but without encryption. It calls
			// setRequestParameters again and recomputes the indices; any exception returns "".
			Map<String, Object> parms = this.setRequestParameters(); // 开始 到结束

			// 计算开始和结束索引
			if (PagaNumber > 0) {
				// 起始页
				if (PagaNumber > 0) {
					StartIndex = (PagaNumber - 1) * pageSize + 1;
					if (PagaDeleteNumber > 0 && PagaDeleteNumber <= StartIndex) {
						StartIndex = StartIndex - PagaDeleteNumber;
					}
					// 结束页
					EndIndex = (PagaNumber) * pageSize;
					if (PagaDeleteNumber > 0 && PagaDeleteNumber <= EndIndex) {
						EndIndex = EndIndex - PagaDeleteNumber;
					}
				}
				parms.put("StartIndex", String.valueOf(StartIndex));
				parms.put("EndIndex", String.valueOf(EndIndex));
			}
			// 命令
			parms.put("Command", this.threadKey);
			// This plain JSON is what the failure record stores as its request parameters.
			requestParms = new JSONObject(parms).toString();
		} catch (Exception e) {
		}
		return requestParms;
	}

	// 设置接口请求参数
	abstract public Map<String, Object> setRequestParameters();// 请求参数
}

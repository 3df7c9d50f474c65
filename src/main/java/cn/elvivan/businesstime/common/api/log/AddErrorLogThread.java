/*
 * Uploads a batch of crash records to the error-log endpoint. The records are sent as a raw POST
 * body rather than as request parameters. getWebService serializes the list set by setList to
 * JSON, DES-encodes it, compresses it and URL-encodes it, then reads the reply and undoes the
 * compression and encoding in reverse order before checking ResultCode. A timeout gives -800, a
 * non-zero server code is returned as is, and every other outcome, including other exceptions and
 * a null connection, gives 0. The reader and the connection are released in finally on every path.
 */
package cn.elvivan.businesstime.common.api.log;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.bean.CrashException;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.CompressUtil;
import cn.elvivan.businesstime.common.utils.DESTools;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.NetworkTool;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class AddErrorLogThread extends NetApiThread {
	/**
	 * 添加日志
	 */
	
	List<CrashException> list;
	
	public AddErrorLogThread() {
	}
	
	@Override
	protected int getWebService() {
		setThreadKey(ServerConfig.ADD_ERROR_LOG_THREAD);
		String strUrl = ServerConfig.ADD_ERROR_LOG_THREAD;
		
		String result = "";
		
		BufferedReader reader =null;
		HttpURLConnection conn = null;
		
		try {
			PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN);
			DataConverter<CrashException> dc = new DataConverter<CrashException>();
			// The list is serialized as one JSON array string before any encoding.
			String requestParms = dc.ObjectToJson(list);
			
			// Encryption comes before compression, so the reply below must be uncompressed first
			// and only then decoded.
			requestParms = new DESTools(false).encode(requestParms);
			requestParms = CompressUtil.compress(requestParms);
			requestParms= URLEncoder.encode(requestParms,"UTF-8");    //加密后的数据不能直接Post过去，由于有些转义字符的存在使得http消息头出现错误，所以进行编码格式转换一下  
			conn = NetworkTool.submitPostData(strUrl, requestParms,
					"utf-8");
			if (null != conn) {
				InputStream inptStream = conn.getInputStream();
				reader = new BufferedReader(new InputStreamReader(inptStream));
				StringBuffer strBuffer = new StringBuffer();
				String line = null;
				// readLine drops line breaks, so a reply that spans several lines is joined into
				// one string before it is trimmed.
				while ((line = reader.readLine()) != null) {
					strBuffer.append(line);
				}
				result = strBuffer.toString();
				// 去掉首尾各一个字符后再解压、解密
				result = result.substring(1, result.length() - 1);
				// Reverse of the request pipeline: uncompress, then DES-decode, then parse as
				// JSON.
				result = CompressUtil.uncompress(result);
				result = new DESTools(false).decode(result);
				JSONObject obj = new JSONObject(result);
				String ResultCode = obj.getString("ResultCode");
				if (ResultCode.equals("0")) {
					// As in the feedback calls, the return object on success is only the string
					// "0".
					this.setReturnObj(ResultCode);
					return 0;
				}else {
					return obj.getInt("ResultCode");
				}
			}else{
				// A null connection returns 0, the same value as success, but no return object is
				// set.
				return 0;
			}
		} catch (TimeoutException e) {
			e.printStackTrace();
			// Timeout is the only failure that gets its own code.
			return -800;
		} catch (Exception e) {
			e.printStackTrace();
			// Any other exception, such as a JSON, codec or stream error, also returns 0.
			return 0;
		} finally {
			// Each release has its own try, so a failing reader close still lets the connection
			// disconnect.
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}



	public void setList(List<CrashException> list) {
		this.list = list;
	}


}

/*
 * Sends a parameter map to the server and returns the decoded reply. commonHttpRequest turns the
 * map into JSON, DES-encodes, compresses and URL-encodes it. It then sends the result as a GET by
 * placing it in the URL, or as a POST body through submitPostData, and reverses the encoding on
 * the reply. getContent and submitPostData do the transport with 5-second connect limits. Each
 * stage's failure is mapped to its own exception type.
 */
package cn.elvivan.businesstime.common.utils;

import cn.elvivan.businesstime.common.exception.AnalyticalException;
import cn.elvivan.businesstime.common.exception.EncryptionException;
import cn.elvivan.businesstime.common.exception.ServerException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * 网络请求的相关操作.
 * 
 */
public class NetworkTool {
	
	/**
	 * http连接请求传送
	 * @param requestType:请求类型
	 * @param url:连接地址
	 * @param parms:参数
	 * @return String
	 * @throws IOException 
	 * @throws TimeoutException 
	 * @throws ServerException 
	 * @throws AnalyticalException 
	 * @throws EncryptionException 
	*/
	public static String commonHttpRequest(String requestType, String url,Map<String, String> parms) throws TimeoutException, IOException, ServerException, EncryptionException, AnalyticalException {
		String requestParms = "";
		String result = "";
		InputStream in = null;
		BufferedReader countReader = null;
		HttpURLConnection urlconn = null;
		try {
			DESTools  desTools= new DESTools(true);
			JSONObject jsonObject=new JSONObject(parms);
			requestParms = jsonObject.toString();
			// Any failure in this chain becomes EncryptionException before anything is sent; the
			// reply is undone in the mirror order further down.
			requestParms = URLEncoder.encode(CompressUtil.compress(desTools.encode(requestParms)),"UTF-8");
		}catch(Exception e) {
			throw new EncryptionException("加密异常！");
		}
		try {
			// Any type other than exactly "get" is sent as POST; a null requestType throws here
			// and surfaces as ServerException.
			if(requestType.equals("get")){
				// The URL must contain the literal placeholder REQUESTPARMS, or the GET carries no
				// parameters.
				url=url.replace("REQUESTPARMS",requestParms);
				result=NetworkTool.getContent(url);
			}else{
				// On a non-200 reply submitPostData returns null, so getInputStream throws
				// NullPointerException, which the generic catch turns into ServerException.
				urlconn = NetworkTool.submitPostData(url, requestParms, "utf-8");
				in = urlconn.getInputStream();
				countReader = new BufferedReader(new InputStreamReader(in));
				StringBuffer contentBuffer = new StringBuffer();
				String line = null;
				while ((line = countReader.readLine()) != null) {
					contentBuffer.append(line);
				}
				result=contentBuffer.toString();
			}
		} catch (TimeoutException e) {
			// Each failure is rethrown as a new exception with a fixed message and no attached
			// cause.
			throw new TimeoutException("请求超时！");
		} catch (IOException e) {
			throw new IOException("请求异常！");
		} catch (Exception e) {
			throw new ServerException("后台异常！");
		} finally {
			// Each resource is closed separately so one failing close does not skip the others;
			// close failures are only logged.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					LogUtils.e("NetworkTool", "NetworkTool",e);
				}
			}
			if (countReader != null) {
				try {
					countReader.close();
				} catch (Exception e) {
					LogUtils.e("NetworkTool", "NetworkTool",e);
				}
			}
			if (urlconn != null) {
				try {
					urlconn.disconnect();
				} catch (Exception e) {
					LogUtils.e("NetworkTool", "NetworkTool",e);
				}
			}
		}
		try{
			// The reply must carry one wrapping character at each end, matching the quotes around
			// the POST body: "\"xyz\"" becomes xyz. An empty reply makes substring(1, -1) throw,
			// reported as AnalyticalException.
			result = result.substring(1, result.length() - 1);
			result=CompressUtil.uncompress(result);
			result=new DESTools(true).decode(result);
		}catch(Exception e) {
			throw new AnalyticalException("解码异常");
		}
		return result;
	}
	
	/** 
	 * get请求数据处理反馈
	 * @param urlAll:连接地址(包括请求参数) 
	 * @return String
	 * @throws IOException 
	 * @throws TimeoutException 
	 */
	@SuppressWarnings("deprecation")
	public static String getContent(String urlAll) throws TimeoutException, IOException{
		StringBuilder builder = new StringBuilder();
        BufferedReader bufferedReader = null;
		HttpClient httpClient = null;
		try {
			// A fresh client per call, shut down afterwards, so no connections are pooled between
			// calls.
			httpClient = new DefaultHttpClient();
			//把连接时间和响应时间设置为5秒
			HttpParams httpParams = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			HttpConnectionParams.setSoTimeout(httpParams, 5000);
			HttpResponse response = httpClient.execute(new HttpGet(HttpUtil.getServerUrl(urlAll)));
			StatusLine statusLine = response.getStatusLine();
			
			// Only status 408 becomes TimeoutException; a real socket timeout is caught below and
			// rethrown as IOException.
			if (statusLine.getStatusCode() == 408) {
				throw new TimeoutException("请求超时");
			}
			// Any other status, or a 200 without an entity, yields an empty string rather than an
			// exception.
			if (statusLine.getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					bufferedReader = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"));
					String line = null;
					while ((line = bufferedReader.readLine()) != null) {
						builder.append(line);
					}
					bufferedReader.close();
				}
			}
		} catch (TimeoutException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("请求异常！");
		} finally{
			try {
			 if(bufferedReader!=null){
				 try {
					 bufferedReader.close();
					 } catch (IOException e) {
						 e.printStackTrace();
						 throw new IOException("请求异常！");
					 }
	          }
			} finally {
				// The nested finally shuts the client down even when closing the reader throws.
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
			
		}
		return builder.toString();
	}
	
	/**
	* post请求处理数据
	* @param strUrl:连接地址
	* @param requestParms:参数
	* @param encode:字符编码
	* @return HttpURLConnection
	* @throws IOException 
	* @throws TimeoutException 
	*/
	public static HttpURLConnection submitPostData(String strUrl, String requestParms, String encode) throws TimeoutException, IOException {
		// The body is the URL-encoded parameter string in double quotes, as platform-default
		// bytes: "abc" becomes 5 bytes, so Content-Length is 5.
		byte[] data = ("\"" + requestParms + "\"").getBytes();
		URL url;
		HttpURLConnection httpURLConnection=null;
		OutputStream outputStream = null;
		try {
			url = new URL(HttpUtil.getServerUrl(strUrl));
			httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setConnectTimeout(5 * 1000);
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setRequestProperty("Content-Type", "text/json");
			httpURLConnection.setRequestProperty("Content-Length", String.valueOf(data.length));
			outputStream =httpURLConnection.getOutputStream();
			outputStream.write(data);
			int response = httpURLConnection.getResponseCode(); 
			System.out.println("-----------"+response);
			if (response==200) {
				// On 200 the connection is returned open; the caller reads it and disconnects it.
				return httpURLConnection;
			} else {
				// For a non-200 status the connection is disconnected and the method falls through
				// to return null.
				if (httpURLConnection != null) {
					try {
						httpURLConnection.disconnect();
					} catch (Exception e) {
						LogUtils.e("NetworkTool", "NetworkTool",e);
						throw new IOException("请求异常！");
					}
				}	
			}
		} catch (Exception e) {
			LogUtils.e("NetworkTool", "NetworkTool",e);
			if (httpURLConnection != null) {
				try {
					httpURLConnection.disconnect();
				} catch (Exception e2) {
					LogUtils.e("NetworkTool", "NetworkTool",e2);
					throw new IOException("请求异常！");
				}
			}		
			throw new IOException("请求异常！");
		}finally {
			// This close also runs on the 200 return path; if it throws, IOException replaces the
			// returned connection.
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception e) {
					LogUtils.e("NetworkTool", "NetworkTool",e);
					throw new IOException("请求异常！");
				}
			}
		}
		return null;
	}

}

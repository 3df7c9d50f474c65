/*
 * Sends every GET and POST through one shared AsyncHttpClient with a 15-second timeout. Before a
 * request goes out, getServerUrl checks the URL: if it starts with the built-in fixed host, that
 * prefix is replaced by the server address from settings, and any other URL passes through
 * unchanged. The settings value is read on every call, so a changed address applies to the next
 * request.
 */
package cn.elvivan.businesstime.common.utils;

import android.content.Context;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网络请求（AsyncHttpClient），所有接口请求都经过这里.
 * 代码中写死的服务器地址（http://203.0.113.x:端口）换成设置里的服务器地址（server_address）。
 */
public class HttpUtil {

	/**
	 * Matches the scheme, the fixed host and an optional port at the very start of the URL;
	 * everything after the match is kept as the path.
	 */
	private static final Pattern FIXED_HOST = Pattern.compile("^https?://203\\.0\\.113\\.\\d+(:\\d+)?");

	/** Each request gets its own context over the shared one: HttpClient keeps a request's connection in its context, so two
	 *  requests at once in one context could take each other's connection and one was lost (访问服务器失败). */
	private static AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected RequestHandle sendRequest(DefaultHttpClient http, HttpContext shared, HttpUriRequest request, String contentType,
				ResponseHandlerInterface handler, Context context) {
			// A BasicHttpContext built with the shared context as parent still finds the shared
			// attributes, but stores anything the request sets in its own context.
			return super.sendRequest(http, new BasicHttpContext(shared), request, contentType, handler, context);
		}
	};

	static {
		// 15 000 ms applies to both the connect timeout and the socket timeout.
		client.setTimeout(15 * 1000);
	}

	public static void get(String url, AsyncHttpResponseHandler responseHandler) {
		client.get(getServerUrl(url), responseHandler);
	}

	public static void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// The context lets requests started from one screen be grouped, for example to cancel them
		// together.
		client.post(context, getServerUrl(url), params, responseHandler);
	}

	/**
	 * 把写死的服务器地址换成设置里的服务器地址
	 */
	public static String getServerUrl(String url) {
		Matcher matcher = FIXED_HOST.matcher(url);
		if (!matcher.find()) {
			return url;
		}
		// The application instance is used, so callers need not supply a context for this lookup.
		Context context = MyApplication.getInstance();
		String address = PreferencesUtils.getString(context, "server_address", context.getString(R.string.server_address));
		// The kept path starts with "/", so a trailing slash is removed: address "S/" and URL path
		// "/api/login" give "S/api/login".
		if (address.endsWith("/")) {
			address = address.substring(0, address.length() - 1);
		}
		return address + url.substring(matcher.end());
	}
}

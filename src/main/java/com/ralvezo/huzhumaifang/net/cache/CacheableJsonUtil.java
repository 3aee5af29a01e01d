/*
 * Executes a prepared Apache HTTP request and returns its body as a string. initRequest first
 * attaches connection and read timeouts and a gzip Accept-Encoding header. When Wi-Fi is off and
 * the system reports a default proxy host, it also sets that proxy. request then runs the call
 * through a ProxyHttpClient and shuts that client's connection manager down whether or not the
 * call succeeded.
 */
package com.ralvezo.huzhumaifang.net.cache;

import android.text.TextUtils;

import com.ralvezo.huzhumaifang.HuzhuHouseApp;
import com.ralvezo.huzhumaifang.util.content.TelephoneUtil;
import com.ralvezo.huzhumaifang.util.log.LogUtil;
import com.ralvezo.huzhumaifang.util.net.JSONUtil;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CacheableJsonUtil {
	private static String tag = CacheableJsonUtil.class.getSimpleName();
	/**
	 * default timeout for connection request
	 */
	private static final int HTTPCON_TIMEOUT = 15000;

	/**
	 * socket timeout while waiting for data
	 */
	private static final int SOCKET_TIMEOUT = 60000;

	/**
	 * 处理相同的代码段
	 * 
	 * <p>
	 * 1.增加默认连接超时,socket连接超时和读取超时时间
	 * </p>
	 * <p>
	 * 2.非wifi情况下设置代理模式
	 * </p>
	 * 
	 * @param request
	 */
	private static void initRequest(HttpRequestBase request) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, HTTPCON_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
		// Proxy lookup is skipped on Wi-Fi, and a null or empty host also means a direct
		// connection.
		if (!TelephoneUtil.isWifiEnable(HuzhuHouseApp.getContext())) {
			String hostIp = android.net.Proxy.getDefaultHost();
			if (hostIp != null && !hostIp.equals("")) {
				// 使用代理模式
				HttpHost proxy = new HttpHost(hostIp, android.net.Proxy
						.getDefaultPort());
				params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
		}
		request.setParams(params);
		request.addHeader("Accept-Encoding", "gzip");
	}

	/**
	 * 发起http请求并返回对应json string
	 * 
	 * @param request
	 *            请求对象
	 * @return
	 */
	public static String request(HttpRequestBase request) throws Exception {
		initRequest(request);

		ProxyHttpClient client = ProxyHttpClient.getProxyHttpClient();
		HttpResponse httpResponse;
		String retSrc = "";

		try {
			httpResponse = client.execute(request);
			// A failure while reading the body propagates like an execute failure.
			try {
				retSrc = JSONUtil.getHttpContent(httpResponse);
			} catch (Exception e) {
				throw e;
			}
			if(!TextUtils.isEmpty(retSrc))
				LogUtil.d(CacheableJsonUtil.class.getSimpleName(), "return size:"+retSrc.length());
		} catch (Exception e) {
			// Errors are printed and rethrown unchanged, so callers see the original exception.
			e.printStackTrace();
			throw e;
		} finally {
			// The manager is shut down after every call, successful or not; the next request
			// obtains a client again from getProxyHttpClient.
			client.getConnectionManager().shutdown();
		}

		return retSrc;
	}
}

/*
 * A DefaultHttpClient subclass that can only be obtained through its factory, which always builds
 * a new instance with default settings.
 */
package com.ralvezo.huzhumaifang.net.cache;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The HTTP client of CacheableJsonUtil. The proxy, if any, comes with each request's parameters.
 */
public class ProxyHttpClient extends DefaultHttpClient {

	private ProxyHttpClient() {
		super();
	}

	/**
	 * A new client on every call: the caller shuts its connection manager down after one request.
	 */
	public static ProxyHttpClient getProxyHttpClient() {
		return new ProxyHttpClient();
	}
}

/*
 * Sends GET and form POST requests and returns the body as text. getHttpContent turns an
 * HttpResponse into that text: it checks the status, unzips gzip and reads the body.
 */
package com.ralvezo.huzhumaifang.util.net;

import com.ralvezo.huzhumaifang.net.cache.CacheableJsonUtil;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Blocking HTTP requests that return the response body as text. They go through
 * CacheableJsonUtil.request, which sets the timeouts, the proxy and the gzip header and uses a
 * new client for every request. Run them off the main thread.
 */
public class JSONUtil {

	/**
	 * POSTs param as the form body (application/x-www-form-urlencoded, UTF-8). param is sent as
	 * given, e.g. "content={...}", and is not encoded again.
	 */
	public static String post(String url, String param) throws Exception {
		HttpPost post = new HttpPost(url);
		// The caller must have URL-encoded the values in param already; the body bytes are param
		// encoded as UTF-8.
		post.setEntity(new StringEntity(param,
				ContentType.create("application/x-www-form-urlencoded", StandardCharsets.UTF_8)));
		// Exceptions from the request go straight to the caller, which is why the method declares
		// Exception.
		return CacheableJsonUtil.request(post);
	}

	/**
	 * GETs url and returns the raw body.
	 */
	public static String get(String url) throws IOException, JSONException {
		// Narrows whatever CacheableJsonUtil.request throws to the declared types. IOException and
		// unchecked exceptions pass through unchanged; any other checked exception is wrapped in
		// an IOException.
		try {
			return CacheableJsonUtil.request(new HttpGet(url));
		} catch (IOException e) {
			throw e;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/**
	 * The body of response as text, unzipped when the server sent it gzip-encoded. The charset
	 * is the one the response names, else UTF-8. A status other than 2xx is an IOException.
	 */
	public static String getHttpContent(HttpResponse response) throws IOException {
		int status = response.getStatusLine().getStatusCode();
		// Any status outside 200 to 299, e.g. 304 or 404, fails here before the body is read, so
		// callers never get an error page as content.
		if (status < 200 || status >= 300) {
			throw new IOException("HTTP status " + status);
		}
		HttpEntity entity = response.getEntity();
		if (entity == null) {
			// A response with no entity, such as a 204, gives "" and not null.
			return "";
		}
		Header encoding = entity.getContentEncoding();
		// The match ignores case and looks for a substring, so "GZIP" and "x-gzip" also count.
		if (encoding != null && encoding.getValue() != null
				&& encoding.getValue().toLowerCase().contains("gzip")) {
			entity = new GzipDecompressingEntity(entity);
		}
		// Reads the whole body into memory as a single string.
		return EntityUtils.toString(entity, StandardCharsets.UTF_8);
	}
}

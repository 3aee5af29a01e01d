/*
 * Builds multipart/form-data bodies and sends each one as a single POST. Both public methods fill
 * a MultipartEntityBuilder set to UTF-8 and pass it to upload. upload posts it through
 * CacheableJsonUtil.request and turns a null body or any exception into "".
 */
package com.ralvezo.huzhumaifang.util.data;

import com.ralvezo.huzhumaifang.net.cache.CacheableJsonUtil;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 文件上传: multipart POST requests. Each call blocks, so run it off the main thread. A failed
 * upload returns "".
 */
public class UploadFileUtil {

	/**
	 * Content type for text fields, so names and values with non-ASCII characters are sent as
	 * UTF-8 and not in the default charset.
	 */
	private static final ContentType TEXT_UTF8 = ContentType.create("text/plain", StandardCharsets.UTF_8);

	/**
	 * Sends files.get(i) under the form field keys.get(i), all in one request, and returns the
	 * response body.
	 */
	public static String uploadFileListData(List<File> files, List<String> keys, String url) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.setCharset(StandardCharsets.UTF_8);
		// Files and keys are paired by index and the loop stops at the shorter list, so with 3
		// files and 2 keys the third file is not sent.
		for (int i = 0; i < files.size() && i < keys.size(); i++) {
			builder.addBinaryBody(keys.get(i), files.get(i));
		}
		return upload(url, builder);
	}

	/**
	 * Sends the text fields in params and then file under the form field fileField, and returns
	 * the response body.
	 */
	public static String uploadFileData(List<NameValuePair> params, File file, String fileField, String url) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.setCharset(StandardCharsets.UTF_8);
		for (NameValuePair pair : params) {
			builder.addTextBody(pair.getName(), pair.getValue(), TEXT_UTF8);
		}
		// The file part comes after all text fields in the body.
		builder.addBinaryBody(fileField, file);
		return upload(url, builder);
	}

	private static String upload(String url, MultipartEntityBuilder builder) {
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(builder.build());
			String result = CacheableJsonUtil.request(post);
			return result == null ? "" : result;
		} catch (Exception e) {
			// The failure is printed, not thrown again, so a caller cannot tell it apart from a
			// server that answered with an empty body.
			e.printStackTrace();
			return "";
		}
	}
}

/*
 * Holds a URL as a base string plus an ordered map of query parameters. iniUrl fills both,
 * putValue and optRemoveValue edit the map, and toString joins them back together. Duplicate keys
 * collapse into one entry that holds the last value.
 */
package com.ralvezo.huzhumaifang.util.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Splits a URL into its base (the part before the first '?') and its query parameters, which
 * keep their order. Nothing is encoded or decoded.
 */
public class UrlParse {
	/**
	 * Starts as "", so an instance from the no-argument constructor is an empty URL until iniUrl
	 * is called.
	 */
	private String mBaseUrl = "";
	/** Parameters in URL order; a value of null stands for a bare key without '=' */
	private final LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();

	public UrlParse() {
	}

	public UrlParse(String url) {
		iniUrl(url);
	}

	/**
	 * Replaces the current URL and parameters with those of url. A null url counts as "".
	 */
	public void iniUrl(String url) {
		// Cleared first, so a reused instance keeps no parameters from its previous URL.
		mParams.clear();
		if (url == null) {
			url = "";
		}
		int index = url.indexOf('?');
		if (index < 0) {
			mBaseUrl = url;
			return;
		}
		mBaseUrl = url.substring(0, index);
		// Everything after the first '?' is split on '&', and any '#' fragment stays in the last
		// value. For a?x=1&&y&x=2, the empty piece is skipped and the map ends as {x=2, y=null},
		// with x still first.
		for (String pair : url.substring(index + 1).split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			if (eq < 0) {
				mParams.put(pair, null);
			} else {
				// Only the first '=' splits, so k=a=b gives key k and value a=b.
				mParams.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
	}

	/**
	 * Adds the parameter, or replaces the value of one with the same key in its place.
	 */
	public void putValue(String key, String value) {
		// A null value is written back later as a bare key with no '='.
		mParams.put(key, value);
	}

	/**
	 * Removes the parameter if present.
	 */
	public void optRemoveValue(String key) {
		mParams.remove(key);
	}

	/**
	 * The base URL alone, without '?' and parameters.
	 */
	public String toStringWithoutParam() {
		return mBaseUrl;
	}

	/**
	 * The base URL, followed by "?k=v&..." only when there are parameters.
	 */
	@Override
	public String toString() {
		if (mParams.isEmpty()) {
			return mBaseUrl;
		}
		// A URL with a trailing '?' and no parameters, such as a?, comes back as a alone, because
		// an empty map skips this branch.
		StringBuilder sb = new StringBuilder(mBaseUrl).append('?');
		boolean first = true;
		for (Map.Entry<String, String> entry : mParams.entrySet()) {
			if (!first) {
				sb.append('&');
			}
			first = false;
			sb.append(entry.getKey());
			if (entry.getValue() != null) {
				sb.append('=').append(entry.getValue());
			}
		}
		return sb.toString();
	}
}

/*
 * Stand-in for the SSO client library (com.evrarex.sso), which no registry serves.
 * Only the members that this project calls: plain HTTP over the JDK's HttpURLConnection.
 */
package com.evrarex.sso.common.util;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

public class HttpUtil {

	public static ResponseWrap doGet(String url) throws Exception {
		return doGet(url, Collections.<String, Object>emptyMap());
	}

	public static ResponseWrap doGet(String url, Map<String, ?> params) throws Exception {
		return doGet(url, params, 0);
	}

	/**
	 * @param timeout seconds to connect and to read; 0 waits without limit
	 */
	public static ResponseWrap doGet(String url, Map<String, ?> params, int timeout) throws Exception {
		String query = encode(params);
		return send(query.isEmpty() ? url : url + "?" + query, null, timeout);
	}

	public static ResponseWrap doPost(String url, Map<String, ?> params) throws Exception {
		return send(url, encode(params), 0);
	}

	/** application/x-www-form-urlencoded, UTF-8; a String goes as it is, any other value as JSON. */
	private static String encode(Map<String, ?> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, ?> e : params.entrySet()) {
			if (e.getValue() == null) continue;
			String value = e.getValue() instanceof String ? (String) e.getValue() : JSON.toJSONString(e.getValue());
			if (sb.length() > 0) sb.append('&');
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		return sb.toString();
	}

	private static ResponseWrap send(String url, String form, int timeout) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout * 1000);
		conn.setReadTimeout(timeout * 1000);
		if (form != null) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		try {
			int status = conn.getResponseCode();
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				try (InputStream stream = in) {
					byte[] buf = new byte[4096];
					for (int n; (n = stream.read(buf)) > 0;) body.write(buf, 0, n);
				}
			}
			return new ResponseWrap(status >= 200 && status < 300, new String(body.toByteArray(), StandardCharsets.UTF_8));
		} finally {
			conn.disconnect();
		}
	}

	public static class ResponseWrap {
		private final boolean success;
		private final String content;

		public ResponseWrap(boolean success, String content) {
			this.success = success;
			this.content = content;
		}

		public boolean isSuccess() {
			return success;
		}

		public String getContent() {
			return content;
		}
	}
}

package com.app.ztc_buyer_android.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;

public class HttpManager {

	/**
	 * Form-POSTs the pairs to url and returns the reply body read in charset, or "error" when the
	 * request fails or the reply is not 2xx. Values are written as given: callers encode them.
	 */
	public static String posturl(List<NameValuePair> params, String url, String charset) {
		try {
			HttpURLConnection conn = open(url);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			OutputStream out = conn.getOutputStream();
			out.write(join(params).getBytes(charset));
			out.close();
			return readReply(conn, charset);
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
	}

	/** name=value pairs joined by '&', as given. */
	static String join(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair p : params) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(p.getName()).append('=').append(p.getValue());
		}
		return sb.toString();
	}

	/** A POST connection with output enabled and the timeouts set. */
	static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		return conn;
	}

	/** The body in charset for a 2xx reply, otherwise "error". */
	static String readReply(HttpURLConnection conn, String charset) throws Exception {
		int code = conn.getResponseCode();
		if (code < 200 || code > 299) {
			conn.disconnect();
			return "error";
		}
		return new String(readAll(conn.getInputStream()), charset);
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bos.write(buffer, 0, n);
		}
		in.close();
		return bos.toByteArray();
	}
}

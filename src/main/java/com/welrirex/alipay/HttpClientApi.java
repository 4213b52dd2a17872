/*
 * Sends a blocking form POST and returns the whole reply as a string. The fields are URL-encoded
 * in list order as name=value pairs joined by '&' and written as the request body. The reply is
 * read in 4 KB chunks and decoded as UTF-8. Once the connection is open, the finally block
 * disconnects it whether the call succeeds or fails.
 */
package com.welrirex.alipay;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 下单与通知的 HTTP 通讯（在工作线程里调用）
 */
public class HttpClientApi {

	/**
	 * Used for both the connect timeout and the read timeout, 20 seconds each.
	 */
	private static final int TIMEOUT = 20 * 1000;

	/**
	 * POSTs the fields form-urlencoded in UTF-8 and returns the reply body. A null URL (the
	 * setting is missing), a failed connection or a reply other than HTTP 200 throws.
	 */
	public static String httpComm(String url, List<NameValuePair> params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (NameValuePair pair : params) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
			// A null value is sent as an empty 'name=' entry rather than dropped; example: (a, "x
			// y") and (b, null) encode as 'a=x+y&b='.
			if (pair.getValue() != null) {
				body.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			// Any code other than 200, including other 2xx codes, is treated as an error, and the
			// error body is not read.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			// The reply is decoded as UTF-8 whatever charset the server declares.
			return new String(bytes.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}

/*
 * Posts a JSON object over HttpURLConnection and reads the whole reply as UTF-8 text. The short
 * overload makes one try with a 15 s timeout. The long overload calls post in a loop, logs each
 * failed try and rethrows the last IOException; the tries follow one another with no pause.
 */
package com.evnoto.util;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetConUtil {
	private static final int DEFAULT_TIMEOUT = 15 * 1000;

	/**
	 * POSTs json as the UTF-8 body (application/json) and returns the response body; a single try
	 * with a 15 s connect and read timeout.
	 */
	public static String sendPostRequestByJson(String url, JSONObject json) throws IOException {
		return sendPostRequestByJson(url, json, 1, DEFAULT_TIMEOUT);
	}

	/**
	 * As above, with up to {@code retries} tries (at least one) and the given connect/read timeout
	 * in ms; the last failure is thrown.
	 */
	public static String sendPostRequestByJson(String url, JSONObject json, int retries, int timeoutMs) throws IOException {
		IOException last = null;
		// Math.max makes a retries of 0 or less still run once, so last is always set when the
		// loop ends without returning.
		for (int i = 0; i < Math.max(1, retries); i++) {
			try {
				return post(url, json.toString().getBytes("UTF-8"), timeoutMs);
			} catch (IOException e) {
				LogUtils.e("POST " + url + " failed (try " + (i + 1) + "): " + e);
				last = e;
			}
		}
		throw last;
	}

	private static String post(String url, byte[] body, int timeoutMs) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(timeoutMs);
			conn.setReadTimeout(timeoutMs);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			// Fixed-length mode sends Content-Length and streams the body unbuffered, so exactly
			// body.length bytes must be written.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// getInputStream throws for an HTTP error status
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			int n;
			// The reply is read in 8 KB blocks. The read timeout applies to each read, not to the
			// whole body.
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			// Runs on success and on every exception, so each try releases its own connection.
			conn.disconnect();
		}
	}
}

package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the xUtils 2.x HTTP client: sends each request with HttpURLConnection on its own
 * background thread and answers the callback on the main looper.
 */
public class HttpUtils {
    /** xUtils' default, used for connecting and for reading. */
    private int timeout = 15 * 1000;
    private String userAgent;
    /** xUtils caches only GET text replies for this long; the app sends POST only, so nothing is cached. */
    private long currentHttpCacheExpiry;

    public void configCurrentHttpCacheExpiry(long expiry) {
        currentHttpCacheExpiry = expiry;
    }

    public void configUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    /** Runs the request in the background; a status from 300 up counts as a failure. */
    public <T> void send(final HttpRequest.HttpMethod method, final String url,
                         final RequestParams params, final RequestCallBack<T> callBack) {
        // send returns nothing, so a request cannot be cancelled, and onStart is never called,
        // unlike xUtils, whose send returns an HttpHandler and calls onStart first.
        final String agent = userAgent;
        final int time = timeout;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Runnable answer;
                try {
                    final String body = request(method, url, params, agent, time);
                    answer = new Runnable() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void run() {
                            ResponseInfo<T> info = new ResponseInfo<T>();
                            info.result = (T) body;
                            callBack.onSuccess(info);
                        }
                    };
                } catch (final Exception e) {
                    final HttpException error = e instanceof HttpException ? (HttpException) e
                            : new HttpException(e);
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(error, error.getMessage());
                        }
                    };
                }
                new Handler(Looper.getMainLooper()).post(answer);
            }
        }, "HttpUtils").start();
    }

    private static String request(HttpRequest.HttpMethod method, String url, RequestParams params,
                                  String agent, int timeout) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(method.name());
            if (agent != null) {
                conn.setRequestProperty("User-Agent", agent);
            }
            if (params != null) {
                for (String[] header : params.getHeaders()) {
                    conn.addRequestProperty(header[0], header[1]);
                }
                if (params.getBodyEntity() != null) {
                    if (params.getBodyEntity().getContentType() != null) {
                        conn.setRequestProperty("Content-Type",
                                params.getBodyEntity().getContentType().getValue());
                    }
                    conn.setDoOutput(true);
                    OutputStream out = conn.getOutputStream();
                    params.getBodyEntity().writeTo(out);
                    out.close();
                }
            }
            int status = conn.getResponseCode();
            if (status >= 300) {
                throw new HttpException(status + " " + conn.getResponseMessage());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}

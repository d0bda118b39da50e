// Stand-in for xUtils 2 HttpUtils (not served by any registry): real HTTP over HttpURLConnection on a background thread, callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

public class HttpUtils {

    private final int timeout;

    public HttpUtils(int connTimeout) {
        timeout = connTimeout;
    }

    public <T> void send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod method, String url,
                         RequestParams params, RequestCallBack<T> callBack) {
        send(method.name(), url, params, callBack);
    }

    public <T> void send(com.lidroid.xutils.http.HttpRequest.HttpMethod method, String url,
                         RequestParams params, RequestCallBack<T> callBack) {
        send(method.name(), url, params, callBack);
    }

    /**
     * Returns nothing, whereas xUtils' send returns an HttpHandler that can cancel the request;
     * here a request cannot be stopped once it has started.
     */
    private <T> void send(final String method, final String url, final RequestParams params,
                          final RequestCallBack<T> cb) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            public void run() {
                cb.onStart();
            }
        });
        new Thread(new Runnable() {
            public void run() {
                try {
                    final String body = execute(method, url, params, cb, main);
                    main.post(new Runnable() {
                        @SuppressWarnings("unchecked")
                        public void run() {
                            cb.onSuccess(new ResponseInfo<T>((T) body));
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        public void run() {
                            cb.onFailure(e instanceof HttpException ? (HttpException) e
                                    : new HttpException(e.toString(), e), e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    private String execute(String method, String url, RequestParams params, final RequestCallBack<?> cb,
                           Handler main) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setRequestMethod(method);
        if (params != null) {
            for (String[] h : params.headers) conn.addRequestProperty(h[0], h[1]);
        }
        if ("POST".equals(method)) {
            byte[] body;
            if (params != null && !params.fileParams.isEmpty()) {
                String boundary = "----xutils" + System.nanoTime();
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (String[] p : params.bodyParams) {
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0]
                            + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n"
                            + (p[1] == null ? "" : p[1]) + "\r\n").getBytes("UTF-8"));
                }
                for (Object[] f : params.fileParams) {
                    File file = (File) f[1];
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0]
                            + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: " + f[2]
                            + "\r\n\r\n").getBytes("UTF-8"));
                    out.write(Files.readAllBytes(file.toPath()));
                    out.write("\r\n".getBytes("UTF-8"));
                }
                out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
                body = out.toByteArray();
            } else {
                StringBuilder sb = new StringBuilder();
                if (params != null) {
                    for (String[] p : params.bodyParams) {
                        if (sb.length() > 0) sb.append('&');
                        sb.append(URLEncoder.encode(p[0], "UTF-8"));
                        if (p[1] != null) sb.append('=').append(URLEncoder.encode(p[1], "UTF-8"));
                    }
                }
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                body = sb.toString().getBytes("UTF-8");
            }
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream os = conn.getOutputStream();
            os.write(body);
            os.close();
            // Upload progress is reported only once, after the whole body has been written, as
            // total out of total; xUtils reports it repeatedly while the body is being sent.
            if (params != null && !params.fileParams.isEmpty()) {
                final long total = body.length;
                main.post(new Runnable() {
                    public void run() {
                        cb.onLoading(total, total, true);
                    }
                });
            }
        }
        int code = conn.getResponseCode();
        String reason = conn.getResponseMessage();
        InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if (in != null) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            in.close();
        }
        conn.disconnect();
        if (code >= 300) {
            throw new HttpException(code + " " + reason, null);
        }
        return buf.toString("UTF-8");
    }
}

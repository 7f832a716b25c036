/*
 * Carries every SDK HTTP call. requestConfig fixes the full URL and parameter map, and one of the
 * three verb methods queues the call on a shared cached thread pool. The worker builds the form,
 * checks the status and posts exactly one callback back through a Handler on the main looper. The
 * pool and the Handler are the only state shared between calls.
 */
package com.example.indofunsdk.api;

import android.os.Handler;
import android.os.Looper;

import com.example.indofunsdk.config.SdkConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends one signed request to BASE_URL + url, form-encoded (a POST's body, a GET's or DELETE's
 * query), off the main thread. A 2xx body goes to onSuccess, anything else to OnFailure, both on
 * the main thread.
 */
public class INDOClient {

    /**
     * A cached pool gives each concurrent request its own thread and reuses idle ones, so a slow
     * call does not hold up another.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String url;
    private final Map<String, Object> params;

    private INDOClient(String url, Map<String, Object> params) {
        this.url = url;
        this.params = params;
    }

    /**
     * BASE_URL is read when the client is built, not when it is sent. The path is appended as
     * given, with no slash added.
     */
    public static INDOClient requestConfig(String url, Map<String, Object> params) {
        return new INDOClient(SdkConstants.BASE_URL + url, params);
    }

    public void postRequest(resCallback callback) {
        send("POST", callback);
    }

    public void getRequest(resCallback callback) {
        send("GET", callback);
    }

    public void deleteRequest(resCallback callback) {
        send("DELETE", callback);
    }

    private void send(String method, resCallback callback) {
        executor.execute(() -> {
            try {
                String form = encode();
                // Only POST carries the form in its body. GET and DELETE append it after "?",
                // which is added even when the map is empty.
                boolean inBody = method.equals("POST");
                HttpURLConnection connection = (HttpURLConnection) new URL(inBody ? url : url + "?" + form).openConnection();
                connection.setRequestMethod(method);
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                if (inBody) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form.getBytes("UTF-8"));
                    }
                }
                int code = connection.getResponseCode();
                // Any status outside 200..299, for example 401, becomes an IOException reading
                // "HTTP 401 for" plus the URL. The caller gets it through OnFailure and never sees
                // the response body.
                if (code < 200 || code > 299) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                String body = read(connection.getInputStream());
                mainHandler.post(() -> callback.onSuccess(body));
            } catch (Exception e) {
                mainHandler.post(() -> callback.OnFailure(e));
            }
        });
    }

    /**
     * Joins entries in the map's iteration order with '&', encoding key and value as UTF-8. For
     * example, {a="x y", b=1} gives a=x+y&b=1, and a null value is sent as the text null.
     */
    private String encode() throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return form.toString();
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Decoding once, after every chunk is collected, keeps intact a multi-byte character
            // split across two 4096-byte reads.
            return out.toString("UTF-8");
        }
    }

    public interface resCallback {
        void onSuccess(String responseStr);
        void OnFailure(Exception e);
    }
}

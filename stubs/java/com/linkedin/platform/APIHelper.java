// Stand-in for the LinkedIn Mobile SDK (com.linkedin.platform; shipped as a zip, not served by Maven Central).
// A request goes to the LinkedIn REST API with the session's access token (Bearer), off the main thread; its answer
// comes back on the main thread: onApiSuccess for a 2xx status, else onApiError. Without a valid session nothing is
// sent and onApiError reports it.
package com.linkedin.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class APIHelper {
    private static APIHelper instance;

    public static synchronized APIHelper getInstance(Context context) {
        if (instance == null) {
            instance = new APIHelper();
        }
        return instance;
    }

    /**
     * Only POST is imitated, with a String body; the SDK's APIHelper also sends GET, PUT and
     * DELETE requests.
     */
    public void postRequest(final Context context, final String url, final String body, final ApiListener listener) {
        final LISession session = LISessionManager.getInstance(context).getSession();
        final Handler main = new Handler(Looper.getMainLooper());
        if (!session.isValid()) {
            listener.onApiError(new LIApiError("access token is not set", null));
            return;
        }
        // Each call starts its own thread with no timeout set and no way to cancel it, where the
        // SDK queues its requests through Volley.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Authorization", "Bearer " + session.getAccessToken());
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("x-li-format", "json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                    final int status = connection.getResponseCode();
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream data = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) > 0; ) data.write(buffer, 0, n);
                        in.close();
                    }
                    final String text = data.toString("UTF-8");
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (status / 100 == 2) listener.onApiSuccess(new ApiResponse(status, text));
                            else listener.onApiError(new LIApiError("status " + status + ": " + text, null));
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onApiError(new LIApiError(e.toString(), e));
                        }
                    });
                }
            }
        }).start();
    }
}

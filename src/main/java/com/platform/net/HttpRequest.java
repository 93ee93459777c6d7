/*
 * Sends a POST of URL-encoded form values on a new thread and hands the answer to a callback on
 * the main thread. success reads the status field the server's answers share. Callers chain put
 * calls, then call setCallback, then execute. Subclasses change only writeBody to send another
 * kind of body.
 */
package com.platform.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.platform.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** A POST of form values on its own thread. The callback runs on the main thread. */
public class HttpRequest {

    public interface RequestCallback {
        /**
         * onStart and onError default to doing nothing, so a caller that overrides neither hears
         * nothing of a failed request.
         */
        default void onStart(HttpRequest request) {
        }

        void onSuccess(HttpRequest request, String response);

        default void onError(HttpRequest request) {
        }
    }

    private final String url;
    /**
     * Accumulates key=value pairs joined by &, and is read only when send writes the body.
     */
    private final StringBuilder form = new StringBuilder();
    protected RequestCallback callback;

    public HttpRequest(String url) {
        this.url = url;
    }

    public HttpRequest put(String key, Object value) {
        // Each value goes through String.valueOf and Uri.encode. put("a", "x y") followed by
        // put("b", 1) gives a=x%20y&b=1, and a null value gives a=null.
        form.append(form.length() > 0 ? "&" : "").append(key).append('=').append(Uri.encode(String.valueOf(value)));
        return this;
    }

    /** The server's answer when its status is 1, else null. */
    public static JSONObject success(String response) {
        try {
            JSONObject result = new JSONObject(response);
            // A missing status reads as 0 and text that is not JSON throws, so both give null,
            // just like a refusal.
            return result.optInt("status") == 1 ? result : null;
        } catch (JSONException e) {
            return null;
        }
    }

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    public void execute() {
        if (callback != null) {
            // onStart runs on the calling thread, before the worker thread starts.
            callback.onStart(this);
        }
        // Created here so the result goes to the main looper whatever thread execute was called
        // from.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                // Any IOException, including the one getInputStream throws for an error status,
                // leaves body null and ends in onError. Only the log line, when debug is on, keeps
                // the cause.
                try {
                    body = send();
                } catch (IOException e) {
                    Logger.log(url + ": " + e);
                }
                final String response = body;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // callback is read on the main thread when the result is delivered, so a
                        // callback set after execute still gets the result, though it missed
                        // onStart.
                        if (callback != null && response != null) {
                            callback.onSuccess(HttpRequest.this, response);
                        } else if (callback != null) {
                            callback.onError(HttpRequest.this);
                        }
                    }
                });
            }
        }).start();
    }

    private String send() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Enabling output makes HttpURLConnection send a POST.
        connection.setDoOutput(true);
        writeBody(connection);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop. The bytes are decoded
            // as UTF-8 only once the whole body is in.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        return body.toString("UTF-8");
    }

    protected void writeBody(HttpURLConnection connection) throws IOException {
        connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
    }
}

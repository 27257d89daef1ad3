/*
 * Every request reads the server address when it is called, so a settings change applies to the
 * next call. init must run first, because request uses the context stored there. Each request runs
 * on a new thread of its own and calls exactly one of its two listeners.
 */
package org.zenvevex.neshan.tools.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenvevex.map.traffic.qazvin.R;

/**
 * Calls the app's API server at the server-address setting: the params are posted as a form on a
 * worker thread, and the JSON answer, or the error, is handed to the listener on the main thread.
 */
public class NetworkClient {

    public static final String SERVER_ADDRESS = "server_address";
    /**
     * Connect and read each get this limit separately, so a call can take about twice as long
     * before it fails.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    private static Context context;

    public interface SuccessListener<T> {
        void onSuccess(T response);
    }

    public interface ErrorListener {
        void onError(Exception e);
    }

    public static void init(Context context) {
        // Stores the application context rather than the activity passed in, so the static field
        // holds no activity.
        NetworkClient.context = context.getApplicationContext();
    }

    public static String getServerAddress(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(SERVER_ADDRESS, context.getString(R.string.default_server_address));
    }

    /**
     * The params of a call to the server's NativeV3 module.
     */
    public static Map<String, String> nativeParams(String method) {
        Map<String, String> params = new HashMap<>();
        params.put("module", "NativeV3");
        params.put("method", method);
        return params;
    }

    public static void request(final Map<String, String> params, final SuccessListener<JSONObject> successListener,
                               final ErrorListener errorListener) {
        // The address and the handler are taken on the calling thread before the worker starts, so
        // a settings change made during the call does not affect it.
        final String address = getServerAddress(context);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A body that is not a JSON object, a top-level array for instance, fails here
                    // and goes to the error listener.
                    final JSONObject response = new JSONObject(post(address, params));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            successListener.onSuccess(response);
                        }
                    });
                } catch (final IOException | JSONException e) {
                    // Only IOException and JSONException are caught. Both listeners are posted to
                    // the main thread, so callers may touch views directly.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            errorListener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The params {module=NativeV3, method=getNotifications} encode to
     * "module=NativeV3&method=getNotifications", with the pairs in either order since HashMap
     * fixes none. Spaces become "+".
     */
    private static String post(String address, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        // Any status other than 200 becomes an IOException carrying the code, such as "HTTP 500",
        // and so reaches the error listener.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            // The \A delimiter reads the whole body as one string.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}

/*
 * Answers three device-side questions: whether a network is connected, whether the API server
 * answers, and what this install's id is. hasServerAccess blocks its caller while a worker thread
 * makes the request, for up to the ping timeout.
 */
package org.zenvevex.neshan.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.zenvevex.neshan.tools.network.NetworkClient;

public class DeviceInfo {

    /**
     * Serves as the connect timeout, the read timeout and the caller's wait. A slow connect
     * followed by a slow read can outlast the wait, and then the caller gets false while the
     * thread keeps running.
     */
    private static final int PING_TIMEOUT_MILLIS = 2000;

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // unavailable.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Whether the server at the server-address setting answers a request now. The request is made
     * on a worker thread, and no answer within the timeout counts as no access.
     */
    public static boolean hasServerAccess(Context context) {
        final String address = NetworkClient.getServerAddress(context);
        FutureTask<Boolean> ping = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws IOException {
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                connection.setConnectTimeout(PING_TIMEOUT_MILLIS);
                connection.setReadTimeout(PING_TIMEOUT_MILLIS);
                try {
                    // Any status code above zero, error codes included, counts as an answer; -1,
                    // given for a reply that is not valid HTTP, does not.
                    return connection.getResponseCode() > 0;
                } finally {
                    connection.disconnect();
                }
            }
        });
        new Thread(ping).start();
        try {
            return ping.get(PING_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // Timeout, interruption and the IOException the task wraps all end here as false.
            return false;
        }
    }

    /**
     * A random id, made once and kept in the prefs.
     */
    public static String getUuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("DEVICE_INFO", Context.MODE_PRIVATE);
        // Kept in a prefs file of its own, apart from the default preferences that hold the server
        // address.
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}

/*
 * Shows the server's notifications as a plain list, one item per notification with its title and
 * text on two lines. The adapter is set while still empty and is filled from the success callback.
 * NetworkClient always runs that callback on the main thread, so adding to the adapter there is
 * allowed.
 */
package org.zenvevex.neshan.activities;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zenvevex.map.traffic.qazvin.R;
import org.zenvevex.neshan.tools.network.NetworkClient;

/**
 * The notifications the server returns, a title and a text each.
 */
public class NotificationsActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        setListAdapter(adapter);

        NetworkClient.request(NetworkClient.nativeParams("getNotifications"), new NetworkClient.SuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // A response without a data array, or an entry missing title or text, ends the
                    // loop; entries added before it stay in the list.
                    JSONArray notifications = response.getJSONArray("data");
                    for (int i = 0; i < notifications.length(); i++) {
                        JSONObject notification = notifications.getJSONObject(i);
                        adapter.add(notification.getString("title") + "\n" + notification.getString("text"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new NetworkClient.ErrorListener() {
            @Override
            public void onError(Exception e) {
                // Any network, HTTP or parse failure that NetworkClient reports shows the no_ping
                // message instead.
                Toast.makeText(NotificationsActivity.this, R.string.no_ping, Toast.LENGTH_LONG).show();
            }
        });
    }
}

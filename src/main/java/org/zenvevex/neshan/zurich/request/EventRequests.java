/*
 * Fetches road events from the server and turns them into map points; EventType lists the event
 * kinds. loadEvents builds the request parameters with the device id and sends them through
 * NetworkClient. The success callback refills the caller's data source in place, so any layer that
 * shows that source updates without being rebuilt. Failures are only logged.
 */
package org.zenvevex.neshan.zurich.request;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zenvevex.neshan.helpers.DeviceInfo;
import org.zenvevex.neshan.tools.network.NetworkClient;
import org.zenvevex7.core.MapPos;
import org.zenvevex7.datasources.LocalVectorDataSource;
import org.zenvevex7.vectorelements.Point;

public class EventRequests {

    public enum EventType {
        ConstructionOperations, DrillingOperations, RoadBuildingOperations, WayBlocked, Parade, ReligiousBoards,
        Accident, Warning, SpacialEventGreen, SpacialEventRed, SpacialEventPurple, SpacialEventOrange
    }

    /**
     * Replaces the data source's elements with the server's events, as Points tagged for EventLayer.
     * A malformed event ends the loop, keeping the events before it.
     */
    public static void loadEvents(Context context, final LocalVectorDataSource dataSource) {
        Map<String, String> params = NetworkClient.nativeParams("getEvents");
        // The device id goes with every request, alongside the fixed parameters from nativeParams.
        params.put("uuid", DeviceInfo.getUuid(context));
        NetworkClient.request(params, new NetworkClient.SuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray events = response.getJSONArray("data");
                    // Cleared only after the "data" array has been read, so a reply without it
                    // leaves the old points shown.
                    dataSource.clear();
                    for (int i = 0; i < events.length(); i++) {
                        JSONObject event = events.getJSONObject(i);
                        // x and y go straight into MapPos with no conversion, so the server must
                        // send them in the map's own coordinates.
                        Point point = new Point(new MapPos(event.getDouble("x"), event.getDouble("y")));
                        // Every point carries the same class tag in its metadata, next to the
                        // title, description and type strings copied from the event.
                        point.setMetaDataElement("__class_name", "EventLayer");
                        point.setMetaDataElement("Title", event.getString("title"));
                        point.setMetaDataElement("Description", event.getString("description"));
                        point.setMetaDataElement("Type", event.getString("type"));
                        dataSource.add(point);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new NetworkClient.ErrorListener() {
            @Override
            public void onError(Exception e) {
                // A network error leaves the data source untouched.
                Log.e("error", e + "");
            }
        });
    }
}

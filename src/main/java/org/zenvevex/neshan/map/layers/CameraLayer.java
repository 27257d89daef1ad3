/*
 * A marker source for camera locations. Construction builds one shared marker style from the
 * camera drawable and then sends a network request for the camera list. Each entry under res.data
 * in the response becomes a marker carrying its id, its title and a class tag as metadata. When a
 * clicked element has that tag, onElementClick opens a CameraFragment dialog with the camera id
 * and title.
 */
package org.zenvevex.neshan.map.layers;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zenvevex.map.android.view.MapView;
import org.zenvevex.map.layer.ElementClickListener;
import org.zenvevex.map.layer.MarkerDataSource;
import org.zenvevex.map.traffic.qazvin.R;
import org.zenvevex.neshan.helpers.DeviceInfo;
import org.zenvevex.neshan.fragments.CameraFragment;
import org.zenvevex.neshan.tools.network.NetworkClient;
import org.zenvevex7.core.MapPos;
import org.zenvevex7.styles.MarkerStyle;
import org.zenvevex7.styles.MarkerStyleBuilder;
import org.zenvevex7.utils.BitmapUtils;
import org.zenvevex7.vectorelements.Marker;
import org.zenvevex7.vectorelements.VectorElement;

public class CameraLayer extends MarkerDataSource implements ElementClickListener {

    /**
     * Shared by every camera marker; createStyle sets it before loadCameras can add any marker.
     */
    private MarkerStyle style;
    private final Context context;

    public CameraLayer(Context context) {
        super(MapView.projection);
        this.context = context;
        // The style is built before the request starts, because markers built from the response
        // use it.
        createStyle();
        loadCameras();
    }

    /**
     * Sends one request built by buildRequestParams. On success the JSON goes to parseCameras;
     * errors are only logged, which leaves the layer empty.
     */
    private void loadCameras() {
        NetworkClient.request(buildRequestParams(),
                new NetworkClient.SuccessListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        parseCameras(response);
                    }
                },
                new NetworkClient.ErrorListener() {
                    @Override
                    public void onError(Exception e) {
                        Log.e("error", e + "");
                    }
                });
    }

    /**
     * Expects {"res":{"data":[{x, y, title, id}, ...]}}. A missing key in any entry throws and
     * ends the loop, so entries before it stay added and later ones are skipped.
     */
    private void parseCameras(JSONObject response) {
        try {
            JSONArray camerasJsonArray = response
                    .getJSONObject("res")
                    .getJSONArray("data");
            for (int i = 0; i < camerasJsonArray.length(); i++) {
                JSONObject jsonObject = camerasJsonArray.getJSONObject(i);
                MapPos pos = new MapPos(jsonObject.getDouble("x"),
                        jsonObject.getDouble("y"));
                String title = jsonObject.getString("title");
                int id = jsonObject.getInt("id");
                addCameraMarker(id, pos, title);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void createStyle() {
        MarkerStyleBuilder markerStyleBuilder = new MarkerStyleBuilder();
        markerStyleBuilder.setBitmap(BitmapUtils.createBitmapFromAndroidBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_camera)));
        markerStyleBuilder.setSize(30);
        style = markerStyleBuilder.buildStyle();
    }



    /**
     * onElementClick matches the "__class_name" tag. The id is stored as a string and parsed back
     * to an int there.
     */
    private void addCameraMarker(int cameraId, MapPos pos, String title) {
        Marker marker = new Marker(pos, style);
        marker.setMetaDataElement("__class_name", "CAMERA_LAYER");
        marker.setMetaDataElement("id", String.valueOf(cameraId));
        marker.setMetaDataElement("title", title);
        add(marker);
    }

    /**
     * The resName value equals the top-level key that parseCameras reads from the response.
     */
    private Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("module", "NativeV3");
        params.put("method", "getActiveImage");
        params.put("resName", "res");
        params.put("uuid", DeviceInfo.getUuid(context));
        return params;
    }

    /**
     * Casting context to FragmentActivity needs the layer to be built with an activity context.
     * Elements without the camera tag return false, leaving the click unhandled.
     */
    @Override
    public boolean onElementClick(VectorElement element) {
        if ("CAMERA_LAYER".equals(element.getMetaDataElement("__class_name"))) {
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            Bundle b = new Bundle();
            b.putInt("cam_id", Integer.parseInt(element.getMetaDataElement("id")));
            b.putString("title", element.getMetaDataElement("title"));
            CameraFragment fragment = (CameraFragment) CameraFragment.instantiate(context, "org.zenvevex.neshan.fragments.CameraFragment", b);

            // A DialogFragment already shown under the "infodialog" tag is passed to its own
            // transaction before the new dialog is shown under that tag.
            Fragment prev = fm.findFragmentByTag("infodialog");
            if (prev instanceof DialogFragment) {
                fm.beginTransaction().a(prev).b();
            }

            fragment.show(fm.beginTransaction(), "infodialog");
            return true;
        }

        return false;
    }


}

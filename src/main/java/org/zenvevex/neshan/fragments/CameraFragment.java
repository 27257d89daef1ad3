/*
 * A dialog for one camera. Its title comes straight from the arguments, and its image is requested
 * from the server with the cam_id argument. The view is returned before the answer arrives, so the
 * image view starts empty and is filled later on the main thread.
 */
package org.zenvevex.neshan.fragments;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenvevex.map.traffic.qazvin.R;
import org.zenvevex.neshan.tools.network.NetworkClient;
import org.zenvevex.neshan.utils.FontManager;

/**
 * A camera's title and its current image, fetched from the server by cam_id.
 */
public class CameraFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, container, false);
        TextView title = view.findViewById(R.id.tvTitle);
        title.setTypeface(FontManager.getInstance(j()).getTypeface());
        title.setText(i().getString("title"));
        final ImageView imageView = view.findViewById(R.id.ivImage);

        Map<String, String> params = NetworkClient.nativeParams("getCameraImage");
        // The arguments should hold an int cam_id, which is sent as its decimal string; an absent
        // key is sent as "0".
        params.put("cam_id", String.valueOf(i().getInt("cam_id")));
        NetworkClient.request(params, new NetworkClient.SuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // The data field holds the image as Base64. If the decoded bytes are not an
                    // image, decodeByteArray gives null and the image view is left blank.
                    byte[] png = Base64.decode(response.getString("data"), Base64.DEFAULT);
                    imageView.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new NetworkClient.ErrorListener() {
            @Override
            public void onError(Exception e) {
                // Errors are only logged; the dialog keeps its title and an empty image.
                Log.e("error", e + "");
            }
        });
        return view;
    }
}

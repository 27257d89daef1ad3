/*
 * A dialog for one event, built entirely from its arguments with no request of its own. The title
 * and description strings are shown in the app's typeface. The icon argument must be a drawable
 * resource id, and an absent key gives 0, which names no resource.
 */
package org.zenvevex.neshan.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.zenvevex.map.traffic.qazvin.R;
import org.zenvevex.neshan.utils.FontManager;

/**
 * An event's title, description and type icon.
 */
public class EventFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event, container, false);
        TextView title = view.findViewById(R.id.tvTitle);
        TextView description = view.findViewById(R.id.tvDescription);
        title.setTypeface(FontManager.getInstance(j()).getTypeface());
        description.setTypeface(FontManager.getInstance(j()).getTypeface());
        title.setText(i().getString("title"));
        description.setText(i().getString("description"));
        ((ImageView) view.findViewById(R.id.ivIcon)).setImageResource(i().getInt("icon"));
        return view;
    }
}

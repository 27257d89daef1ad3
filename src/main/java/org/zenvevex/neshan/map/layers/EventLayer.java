/*
 * A marker source whose click handler opens an EventFragment for points tagged as events, passing
 * the title, the description and an icon chosen from the event type. Nothing here adds markers.
 * The handler relies on each element carrying "__class_name", "Title", "Description" and "Type"
 * metadata.
 */
package org.zenvevex.neshan.map.layers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import org.zenvevex.map.android.view.MapView;
import org.zenvevex.map.layer.ElementClickListener;
import org.zenvevex.map.layer.MarkerDataSource;
import org.zenvevex.map.traffic.qazvin.R;
import org.zenvevex.neshan.fragments.EventFragment;
import org.zenvevex.neshan.zurich.request.EventRequests;
import org.zenvevex7.vectorelements.Point;
import org.zenvevex7.vectorelements.VectorElement;

public class EventLayer extends MarkerDataSource implements ElementClickListener {

    private final Context context;

    public EventLayer(Context context) {
        super(MapView.projection);
        this.context = context;
    }

    @Override
    public boolean onElementClick(VectorElement element) {
        // Elements that are not points are ignored. For points the tag is compared ignoring case,
        // so "eventlayer" also matches.
        if(!(element instanceof Point) || !element.getMetaDataElement("__class_name").equalsIgnoreCase("EventLayer"))
            return false;

        // Any failure in this block, such as a Type value that is not an EventType constant, is
        // printed, and the click still counts as handled.
        try {
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            Bundle b = new Bundle();
            b.putString("description", element.getMetaDataElement("Description"));
            b.putString("title", element.getMetaDataElement("Title"));
            b.putInt("icon", getEventIcon(EventRequests.EventType.valueOf(element.getMetaDataElement("Type"))));
            EventFragment fragment = (EventFragment) EventFragment.instantiate(context, "org.zenvevex.neshan.fragments.EventFragment", b);

            Fragment prev = fm.findFragmentByTag("infodialog");
            if (prev instanceof DialogFragment) {
                fm.beginTransaction().a(prev).b();
            }

            fragment.show(fm.beginTransaction(), "infodialog");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Several types share one drawable. A type not listed in the switch gives 0.
     */
    private int getEventIcon(EventRequests.EventType type){
        switch (type){
            case ConstructionOperations:
            case DrillingOperations:
            case RoadBuildingOperations:
                return R.drawable.event_construction;
            case WayBlocked:
            case Parade:
            case ReligiousBoards:
                return R.drawable.event_blocked;
            case Accident:
            case Warning:
                return R.drawable.event_alert;
            case SpacialEventGreen:
                return R.drawable.event_spacial_green;
            case SpacialEventRed:
                return R.drawable.event_spacial_red;
            case SpacialEventPurple:
                return R.drawable.event_spacial_purple;
            case SpacialEventOrange:
                return R.drawable.event_spacial_orange;

        }
        return 0;
    }
}

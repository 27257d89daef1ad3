/*
 * Adds a CinemaTicketFragment with title and url arguments to the running activity's drawer
 * container, then checks what it shows and what a tap on it opens.
 */
package org.zenvevex.neshan.fragments.infoDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.zenvevex.map.traffic.qazvin.R;
import org.zenvevex.neshan.AppTest;
import org.zenvevex.neshan.activities.MainActivity;

public class CinemaTicketFragmentTest extends AppTest {

    @Test
    public void theTicketShowsItsTitleAndDefaultImageAndATapOpensItsUrl() throws Exception {
        useNoServer();
        MainActivity activity = startApp();
        CinemaTicketFragment fragment = new CinemaTicketFragment();
        Bundle arguments = new Bundle();
        arguments.putString("title", "سینما ایران");
        // No image argument is given, so the fragment falls back to its default drawable.
        arguments.putString("url", "https://tickets.example/qazvin");
        fragment.setArguments(arguments);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.flRightDrawer, fragment).b();
        // Runs the fragment transaction so that the fragment's view exists.
        idle();

        assertEquals("سینما ایران", ((TextView) fragment.getView().findViewById(R.id.txtTitle)).getText().toString());
        ImageView image = (ImageView) fragment.getView().findViewById(R.id.imageViewLogo);
        // getCreatedFromResId shows which resource the image drawable was loaded from.
        assertEquals(R.drawable.ic_cinema_ticket, shadowOf(image.getDrawable()).getCreatedFromResId());

        // The tap on the whole container opens the url in a viewing activity.
        fragment.getView().findViewById(R.id.containerFrameLayout).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://tickets.example/qazvin", intent.getDataString());
    }
}

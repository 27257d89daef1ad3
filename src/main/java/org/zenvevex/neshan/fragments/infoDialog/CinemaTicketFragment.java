/*
 * Builds a tappable card for an info dialog. It inflates the layout, then fills it with a title in
 * a custom asset font and a logo image, both read by key. A tap anywhere on the container frame
 * opens the stored "url" in a viewing activity. The title, image and url keys are read once, when
 * the view is created.
 */
package org.zenvevex.neshan.fragments.infoDialog;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.zenvevex.map.traffic.qazvin.R;

public class CinemaTicketFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cinema_ticket, container, false);
        // Views are filled before returning, so the card is complete when it is attached.
        populateViews(view);
        return view;
    }

    private void populateViews(View view) {
        // set font
        String fontPath = l().getString(R.string.font_path);
        Typeface typeFace = Typeface.createFromAsset(j().getAssets(), fontPath);

        TextView title = view.findViewById(R.id.txtTitle);
        title.setTypeface(typeFace);
        title.setText(i().getString("title"));

        ImageView imageView = view.findViewById(R.id.imageViewLogo);
        FrameLayout frameLayout = view.findViewById(R.id.containerFrameLayout);

        // If no "image" value is stored, the cinema-ticket drawable is shown instead.
        imageView.setImageResource(i().getInt("image", R.drawable.ic_cinema_ticket));

        // Declared final so the anonymous click listener can capture it.
        final String url = i().getString("url");

        // The whole frame, not just the logo, is the tap target.
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });
    }
}

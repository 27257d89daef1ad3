/*
 * Checks the drawer rows that MainActivity builds at start when no server is reachable: two base
 * maps and eight layer rows.
 */
package org.zenvevex.neshan;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;

import org.junit.Test;
import org.zenvevex.map.traffic.qazvin.R;
import org.zenvevex.neshan.activities.MainActivity;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsTheDrawerWithItsMapAndLayerRows() throws Exception {
        useNoServer();
        MainActivity activity = startApp();

        // One row per base map in the map list.
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.llMap)).getChildCount());
        // parking, the tourism header and its rows, cameras, events, traffic zone, odd-even, other layers
        assertEquals(8, ((LinearLayout) activity.findViewById(R.id.llLayer)).getChildCount());
    }
}

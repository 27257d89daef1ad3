/*
 * Lists the secondary layers of the local database as a scrolling column of tappable rows. Each
 * row's colour follows whether LayerManager reports the row's table among its active layers.
 * onCreate queries the database once and builds one row per result through createRow. Each row's
 * click asks LayerManager to show or hide the layer, and showState is the one place that turns
 * visibility into a colour.
 */
package org.zenvevex.neshan.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.zenvevex.map.traffic.qazvin.R;
import org.zenvevex.neshan.map.MapHelper;
import org.zenvevex.neshan.map.layers.LayerManager;
import org.zenvevex.neshan.map.model.LayerItem;
import org.zenvevex.neshan.map.model.LayerType;
import org.zenvevex.neshan.tools.database.DatabaseConnector;
import org.zenvevex.neshan.utils.FontManager;

/**
 * The other offline layers, the ones the drawer's other-layers row counts. A tap turns a layer on
 * or off on the map.
 */
public class LayersActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(rows);
        setContentView(scrollView);

        try {
            Statement st = DatabaseConnector.getConnection(this).createStatement();
            // The query keeps layers whose category link is current, where a null start or end
            // date leaves that side open. The category must not be a main one, the layer's flag
            // must be -1 and its id below 1000, and it must have at least one point with is_trap
            // 0.
            ResultSet rs = st.executeQuery("SELECT layers.id, layers.`table` FROM layers " +
                    "     JOIN layers_categories AS cl ON (layers.id = cl.layer_id) " +
                    "     JOIN category ON (category.id = cl.category_id) WHERE (NOW() > cl.start_date OR cl.start_date IS NULL) " +
                    "AND (NOW() < cl.end_date OR cl.end_date IS NULL) " +
                    "AND category.is_main = 0 AND layers.flag = -1 AND layers.id < 1000 AND (EXISTS (SELECT id FROM points WHERE layer_id = layers.id and is_trap = 0))");
            while (rs.next()) {
                rows.addView(createRow(rs.getInt("id"), rs.getString("table")));
            }
            st.close();
        } catch (SQLException e) {
            // On a database error the screen stays up with whatever rows were added before the
            // failure, possibly none.
            e.printStackTrace();
        }
    }

    /**
     * The row's name and icon come from MapHelper by table, and its starting colour reflects
     * whether the table is already active when the screen opens.
     */
    private TextView createRow(final int id, final String table) {
        final String name = MapHelper.getLayerName(this, table);
        TextView row = new TextView(this);
        row.setTypeface(FontManager.getInstance(this).getTypeface());
        row.setTextSize(18);
        row.setPadding(24, 24, 24, 24);
        row.setText(name);
        row.setCompoundDrawablesWithIntrinsicBounds(null, null, MapHelper.getLayerIcon(this, table), null);
        showState(row, LayerManager.getInstance(null).getActiveLayers().contains(table));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is read from LayerManager at tap time rather than kept in the row,
                // so the row always flips to the opposite of the manager's current state.
                boolean visible = !LayerManager.getInstance(null).getActiveLayers().contains(table);
                // Every layer toggled here is described as a Point layer with isInitial true,
                // keyed by its table and carrying its database id.
                LayerManager.getInstance(null).setLayerVisible(new LayerItem(table, LayerType.Point, name, id, true), visible);
                showState((TextView) v, visible);
            }
        });
        return row;
    }

    /**
     * deep_gray marks a visible layer and light_gray a hidden one.
     */
    private void showState(TextView row, boolean visible) {
        row.setTextColor(getResources().getColor(visible ? R.color.deep_gray : R.color.light_gray));
    }
}

/*
 * Builds a side drawer that lets the user pick a base map and switch overlay layers on the main
 * map. loadContent fills it in a fixed order: base-map rows from the activity's map config,
 * overlay rows read from a local SQL database (category 10000) with a collapsible sub-section
 * (category 20000) placed after the first row, then one row counting other offline layers. On/off
 * choices per table and the chosen map are kept in a private SharedPreferences file. Style-group
 * rows write a parameter into the style layer that showMapItem selects, so the map rows must be
 * built before the layer rows.
 */
package org.zenvevex.neshan.fragments.drawers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.h2gis.utilities.SFSUtilities;
import org.zenvevex.map.traffic.qazvin.R;
import org.zenvevex.neshan.activities.LayersActivity;
import org.zenvevex.neshan.activities.MainActivity;
import org.zenvevex.neshan.core.NeshanFragment;
import org.zenvevex.neshan.helpers.ActivityLauncher;
import org.zenvevex.neshan.helpers.DeviceInfo;
import org.zenvevex.neshan.map.MapHelper;
import org.zenvevex.neshan.map.StyledVectorLayer;
import org.zenvevex.neshan.map.layers.LayerManager;
import org.zenvevex.neshan.map.model.LayerItem;
import org.zenvevex.neshan.map.model.LayerType;
import org.zenvevex.neshan.model.gson.map.MapItem;
import org.zenvevex.neshan.model.gson.map.MapItemDetail;
import org.zenvevex.neshan.tools.database.DatabaseConnector;
import org.zenvevex.neshan.utils.FontManager;
import org.zenvevex.neshan.utils.LayerFactory;
import org.zenvevex.neshan.utils.StringHelper;
import org.zenvevex.neshan.utils.ViewAnimations;
import org.zenvevex7.layers.Layer;

/**
 * Holds the drawer's widgets, layer caches and preferences. Most rows register their own anonymous
 * click listeners.
 */
public class RightDrawerFragment2 extends NeshanFragment implements View.OnClickListener {

    /**
     * Static, so once the title-tap sequence sets it, it stays set for every instance of this
     * fragment until the process ends. The settings long-press reads it.
     */
    public static boolean devModeEnabled = false;
    /**
     * Bit masks tested against the integer flag column of the layers table. For example, flag 13
     * (1+4+8) means on by default, a style group, and needs the network; flag 2 means off by
     * default and locked.
     */
    private int flagOn = 1;
    private int flagLocked = 2;
    private int flagGroup = 4;
    private int flagNeedsNetwork = 8;
    /**
     * Key of the base-map detail whose styles showStyle and hideStyle change. It is null until
     * showMapItem finds a detail with styles, and while it is null those calls do nothing.
     */
    private String selectedStyleKey = null;
    /**
     * Preference key under which the normalized name of the chosen base map is stored.
     */
    private String selectedMapPrefKey = "DEFAULT_MAP";
    /**
     * Position in the main layer list before which the sub-section header and container are
     * inserted. With 1, they sit after the first row. If the query returns fewer than two rows,
     * the sub-section is never built.
     */
    private int subSectionIndex = 1;

    // State variables
    private boolean subSectionExpanded = false;

    // Caches
    private Map<String, Layer> layersByKey;
    /**
     * LayerItem per database layer id, filled by registerLayer and read by showLayer and
     * hideLayer.
     */
    private Map<Integer, LayerItem> itemsById;
    private LinearLayout layerContainer;
    private ImageButton settingButton;
    private ImageButton clearMapButton;
    private ImageButton notifButton;
    private LinearLayout mapContainer;
    private View separator;
    /**
     * Title views of the map rows, so a tap can grey out every other map row.
     */
    private List<TextView> mapTitleViews;
    /**
     * Title views of the main layer rows, walked by the clear-map button.
     */
    private List<TextView> layerTitleViews;
    private TextView titleView;
    private SharedPreferences prefs;
    /**
     * Saturation 0 (gray) and 1 (full color) matrices for the sub-section icons. Both are built in
     * loadContent, which must run before any sub-row is created or refreshed.
     */
    private ColorMatrix grayMatrix;
    private ColorMatrix colorMatrix;
    /**
     * Vertical list of sub-section rows. It is created lazily on the first sub-layer row, so it
     * stays null when category 20000 is empty, and s() checks for that.
     */
    private LinearLayout subContainer = null;

    @Override
    protected void setupListeners() {
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openSettings(k(), false);
            }
        });
        // Long-press opens settings with the second argument true only when developer mode is on
        // and the map is zoomed out below 12.5. Otherwise it returns false, so the long-press is
        // not consumed.
        settingButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                float zoom = ((MainActivity) k()).getMapView().getZoom();
                if (devModeEnabled && zoom < 12.5) {
                    ActivityLauncher.openSettings(k(), true);
                    return true;
                }

                return false;
            }
        });
        clearMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears the active layers, then resets the rows to match. Only rows with a
                // non-null tag (non-group layers, tagged with their table) are greyed and stored
                // as off. Style-group rows have a null tag and keep both their color and their
                // preference.
                LayerManager.getInstance(((MainActivity) j())).getActiveLayers().clear(true);

                for (TextView tv : layerTitleViews) {
                    if (tv.getTag() != null) {
                        tv.setTextColor(l().getColor(R.color.light_gray));
                        tv.getCompoundDrawables()[2].mutate().setColorFilter(l().getColor(R.color.light_gray), PorterDuff.Mode.SRC_ATOP);
                        prefs.edit().putBoolean((String) tv.getTag(), false).apply();
                    }
                }

            }
        });
        // Tapping the title five times in a row, twice, at high zoom enables the developer mode
        titleView.setOnClickListener(new View.OnClickListener() {

            // Listener-local state that persists across taps on the title for the life of this
            // listener.
            long lastTapMillis = 0;
            int tapCount = 0;
            int unlockStage = 0;

            @Override
            public void onClick(View v) {

                // Taps are ignored unless the map is zoomed in to at least 18.5.
                if (((MainActivity) k()).getMapView().getZoom() < 18.50) {
                    return;
                }

                // A tap within one second of the previous counted tap extends the run. A slower
                // tap starts a new run at 1.
                if (System.currentTimeMillis() - lastTapMillis < 1000) {
                    tapCount++;
                    lastTapMillis = System.currentTimeMillis();
                } else {
                    lastTapMillis = System.currentTimeMillis();
                    tapCount = 1;
                }

                // Each run that reaches exactly five taps advances the stage. A sixth quick tap
                // drops the stage back to 0. Five quick taps, a pause over one second, then five
                // more give stage 2. The toast then repeats on every later tap until the stage
                // changes.
                if (tapCount == 5) {
                    unlockStage++;
                }

                if (tapCount > 5) {
                    unlockStage = 0;
                }

                if (unlockStage == 2) {
                    devModeEnabled = true;
                    Toast.makeText(k(), "OK!", Toast.LENGTH_SHORT).show();
                }

            }
        });
        notifButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openNotifications(k());
            }
        });


    }

    @Override
    protected void loadContent() {

        grayMatrix = new ColorMatrix();
        grayMatrix.setSaturation(0);
        colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(1);

        try {
            // The network is checked once per builder. Map rows and layer rows each decide their
            // initial state from that snapshot.
            addMapRows(DeviceInfo.isNetworkAvailable(j()));
            loadLayerRows(DeviceInfo.isNetworkAvailable(j()));
            addOtherLayersRow();
        } catch (SQLException | IOException e) {
            e.printStackTrace();
        }

        notifButton.setVisibility(View.VISIBLE);

    }

    /**
     * Adds one row per non-hidden map in the config and shows the initially selected one. Online,
     * the saved choice wins and falls back to the default map's name. Offline, the default map is
     * forced and written back as the saved choice.
     */
    private void addMapRows(boolean networkAvailable) throws IOException {

        List<MapItem> maps = ((MainActivity) k()).getMapConfig().layer;
        LayoutInflater layoutInflater = LayoutInflater.from(j());

        for (MapItem item : maps) {

            if (item.isHidden) {
                continue;
            }

            View v = layoutInflater.inflate(R.layout.row_right_drawer_2, null);
            TextView titleTvw = v.findViewById(R.id.tvTitle);
            TextView countTvw = v.findViewById(R.id.tvCount);
            titleTvw.setTypeface(FontManager.getInstance(j()).getTypeface());
            countTvw.setTypeface(FontManager.getInstance(j()).getTypeface());
            titleTvw.setText(item.name);

            // The icon is looked up by the drawable name given in the map config, then tinted gray
            // until the map is selected.
            int iconID = l().getIdentifier(item.icon, "drawable", j().getPackageName());
            titleTvw.setCompoundDrawablesWithIntrinsicBounds(null, null, l().getDrawable(iconID), null);
            titleTvw.getCompoundDrawables()[2].mutate().setColorFilter(l().getColor(R.color.light_gray), PorterDuff.Mode.SRC_ATOP);

            // The MapItem is kept as the tag, so the shared click code can find which map was
            // tapped.
            titleTvw.setTag(item);
            mapTitleViews.add(titleTvw);
            titleTvw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MapItem it = (MapItem) v.getTag();

                    // With no server access, an online map only gets a warning toast. The
                    // selection still goes ahead.
                    if (!DeviceInfo.hasServerAccess(j()) && it.isOnline) {
                        Toast.makeText(k(), "به دلیل عدم سترسی به سرور، بروزرسانی تصاویر ماهواره‌ای امکان‌پذیر نمی‌باشد.", Toast.LENGTH_LONG).show();
                    }

                    for (TextView tvw : mapTitleViews) {
                        tvw.setTextColor(l().getColor(R.color.light_gray));
                        tvw.getCompoundDrawables()[2].mutate().setColorFilter(l().getColor(R.color.light_gray), PorterDuff.Mode.SRC_ATOP);
                    }
                    ((TextView) v).setTextColor(l().getColor(R.color.deep_gray));
                    ((TextView) v).getCompoundDrawables()[2].mutate().setColorFilter(l().getColor(R.color.theme_color), PorterDuff.Mode.SRC_ATOP);

                    // Picking the map that is already current only recolors the rows. Otherwise
                    // the choice is saved, the current map layers are cleared, and the new map's
                    // layers are added.
                    if (!((MainActivity) k()).getCurrentMap().name.equals(it.name)) {

                        prefs.edit().putString(selectedMapPrefKey, StringHelper.normalize(it.name)).apply();

                        ((MainActivity) k()).getLayerController().clearMapLayers();

                        try {
                            showMapItem(it);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });

            if (networkAvailable) {
                // Names are compared after StringHelper.normalize, the same form in which they are
                // stored.
                String selectedMap = prefs.getString(selectedMapPrefKey, StringHelper.normalize(defaultMapName()));
                if (selectedMap.equals(StringHelper.normalize(item.name))) {
                    showMapItem(item);
                    titleTvw.setTextColor(l().getColor(R.color.deep_gray));
                    titleTvw.getCompoundDrawables()[2].mutate().setColorFilter(l().getColor(R.color.theme_color), PorterDuff.Mode.SRC_ATOP);
                }
            } else {
                String selectedMap = StringHelper.normalize(item.name);
                if (selectedMap.equals(StringHelper.normalize(defaultMapName()))) {
                    prefs.edit().putString(selectedMapPrefKey, selectedMap).apply();
                    showMapItem(item);
                    titleTvw.setTextColor(l().getColor(R.color.deep_gray));
                    titleTvw.getCompoundDrawables()[2].mutate().setColorFilter(l().getColor(R.color.theme_color), PorterDuff.Mode.SRC_ATOP);
                }
            }


            mapContainer.addView(v);
        }

        // With one map row or fewer there is nothing to choose, so the map list and its separator
        // are hidden.
        if (mapContainer.getChildCount() <= 1) {
            mapContainer.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
        }

    }

    /**
     * Makes the given map current and puts each of its details on the map at detail.position.
     * Layers come from layersByKey, or are created by LayerFactory on first use. A null from the
     * factory is not cached, so it is tried again on the next call. Among the details with a
     * non-empty style list, the last one becomes selectedStyleKey.
     */
    public void showMapItem(MapItem it) throws IOException {

        ((MainActivity) k()).setCurrentMap(it);
        // Reset so a map without styled details leaves showStyle and hideStyle with no target.
        selectedStyleKey = null;

        for (MapItemDetail detail : it.maps) {

            if (detail.styles != null) {
                if (detail.styles.size() > 0) {
                    selectedStyleKey = detail.key;
                }
            }

            if (layersByKey.get(detail.key) == null) {
                Layer layer = LayerFactory.createLayer(j(), it, detail);
                if (layer != null) {
                    layersByKey.put(detail.key, layer);
                    ((MainActivity) k()).getLayerController().addLayer(layer);
                    ((MainActivity) k()).getMapView().getLayers().insert(detail.position, layer);
                }
            } else {
                Layer layer = layersByKey.get(detail.key);
                ((MainActivity) k()).getLayerController().addLayer(layer);
                ((MainActivity) k()).getMapView().getLayers().insert(detail.position, layer);
            }

        }
    }

    /**
     * Builds one row per layer in category 10000, ordered by the join table's order column. Each
     * layer is registered, its saved state is applied, and a toggle listener is attached. The
     * sub-section is spliced in when the loop reaches subSectionIndex.
     */
    private void loadLayerRows(boolean networkAvailable) throws SQLException {
        Connection connection = SFSUtilities.wrapConnection(DatabaseConnector.getConnection(k()));
        Statement st = connection.createStatement();

        ResultSet rs = st.executeQuery("SELECT layers.id, layers.type, layers.name, layers.flag, layers.`table` FROM layers " +
                "     JOIN layers_categories on layers.id = layers_categories.layer_id " +
                "     JOIN category on category.id = layers_categories.category_id WHERE category.is_main = 1 and category.id = 10000" +
                " ORDER BY layers_categories.`order` ASC");

        int index = 0;
        while (rs.next()) {

            // Checked before index is incremented, so with subSectionIndex 1 the sub-section lands
            // between the first and second rows.
            if (index == subSectionIndex) {
                loadSubLayerRows();
            }

            index++;

            final int id = rs.getInt("id");
            final String name = rs.getString("name");
            final String type = rs.getString("type");
            final int flag = rs.getInt("flag");
            final String table = rs.getString("table");

            LayoutInflater layoutInflater = LayoutInflater.from(j());
            View v = layoutInflater.inflate(R.layout.row_right_drawer_2, null);

            TextView titleTvw = v.findViewById(R.id.tvTitle);
            TextView countTvw = v.findViewById(R.id.tvCount);
            titleTvw.setTypeface(FontManager.getInstance(j()).getTypeface());
            countTvw.setTypeface(FontManager.getInstance(j()).getTypeface());
            titleTvw.setText(name);

            titleTvw.setCompoundDrawablesWithIntrinsicBounds(null, null, l().getDrawable(iconForTable(table)), null);

            registerLayer(id, type, table, name);

            // With no saved value, the default is the flagOn bit. A flag of 9 starts on and a flag
            // of 8 starts off.
            if (prefs.getBoolean(table, (flagOn & flag) != 0)) {
                // A layer that is on but needs the network is shown off while offline, and false
                // is written back, so it stays off on the next start even if the network returns.
                if ((flagNeedsNetwork & flag) != 0 && !networkAvailable) {
                    titleTvw.setTextColor(l().getColor(R.color.light_gray));
                    titleTvw.getCompoundDrawables()[2].mutate().setColorFilter(l().getColor(R.color.light_gray), PorterDuff.Mode.SRC_ATOP);
                    prefs.edit().putBoolean(table, false).apply();
                } else {
                    titleTvw.setTextColor(l().getColor(R.color.deep_gray));
                    titleTvw.getCompoundDrawables()[2].mutate().setColorFilter(l().getColor(R.color.theme_color), PorterDuff.Mode.SRC_ATOP);
                    // A plain layer is shown through the layer controller by id. A style group is
                    // shown by setting its type as a style parameter on the selected base-map
                    // style.
                    if ((flagGroup & flag) == 0) {
                        showLayer(id);
                    } else {
                        showStyle(type);
                    }
                }
            } else {
                titleTvw.setTextColor(l().getColor(R.color.light_gray));
                titleTvw.getCompoundDrawables()[2].mutate().setColorFilter(l().getColor(R.color.light_gray), PorterDuff.Mode.SRC_ATOP);
            }

            // The table tag marks rows the clear-map button may reset. Group rows get null so it
            // skips them.
            if ((flagGroup & flag) == 0) {
                titleTvw.setTag(table);
            } else {
                titleTvw.setTag(null);
            }

            layerTitleViews.add(titleTvw);
            titleTvw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only the off-to-on direction needs the server. Turning a network layer off
                    // works even without access.
                    if (!prefs.getBoolean(table, (flag & flagOn) != 0)) {
                        if ((flag & flagNeedsNetwork) != 0 && !DeviceInfo.hasServerAccess(j())) {
                            Toast.makeText(k(), a(R.string.no_ping), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }

                    // Locked layers cannot be toggled, but the network check above still runs for
                    // them.
                    if ((flag & flagLocked) == 0) {

                        // The state is read from preferences at tap time, not from the row color,
                        // so changes written by the clear-map button are honored.
                        if (prefs.getBoolean(table, (flag & flagOn) != 0)) {
                            ((TextView) v).setTextColor(l().getColor(R.color.light_gray));
                            ((TextView) v).getCompoundDrawables()[2].mutate().setColorFilter(l().getColor(R.color.light_gray), PorterDuff.Mode.SRC_ATOP);
                            prefs.edit().putBoolean(table, false).apply();
                            if ((flag & flagGroup) == 0) {
                                hideLayer(id);
                            } else {
                                hideStyle(type);
                            }
                        } else {
                            ((TextView) v).setTextColor(l().getColor(R.color.deep_gray));
                            ((TextView) v).getCompoundDrawables()[2].mutate().setColorFilter(l().getColor(R.color.theme_color), PorterDuff.Mode.SRC_ATOP);
                            prefs.edit().putBoolean(table, true).apply();
                            if ((flag & flagGroup) == 0) {
                                showLayer(id);
                            } else {
                                showStyle(type);
                            }
                        }
                    }

                }
            });

            layerContainer.addView(v);

        }
        // Closing the statement also closes its result set.
        st.close();

    }

    /**
     * Fills the collapsible sub-section from category 20000. These rows hold their on/off state in
     * the title view's Boolean tag instead of preferences, and switch visibility directly through
     * LayerManager.
     */
    private void loadSubLayerRows() throws SQLException {
        Connection connection = SFSUtilities.wrapConnection(DatabaseConnector.getConnection(k()));
        Statement st = connection.createStatement();

        ResultSet rs = st.executeQuery("SELECT layers.id, layers.type, layers.name, layers.flag, layers.`table` FROM layers " +
                "     JOIN layers_categories on layers.id = layers_categories.layer_id " +
                "     JOIN category on category.id = layers_categories.category_id WHERE category.is_main = 1 and category.id = 20000" +
                " ORDER BY layers_categories.`order` ASC");

        View header = null;
        while (rs.next()) {

            // The header is created before the container, so it sits above it in layerContainer.
            // Neither is created when the query returns no rows.
            if (header == null) {
                header = createSubSectionHeader();
            }

            if (subContainer == null) {
                subContainer = new LinearLayout(k());
                subContainer.setOrientation(LinearLayout.VERTICAL);
                // Zero height keeps the section collapsed until the header expands it.
                layerContainer.addView(subContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
            }

            final int id = rs.getInt("id");
            final String name = rs.getString("name");
            final String table = rs.getString("table");

            LayoutInflater layoutInflater = LayoutInflater.from(j());
            View v = layoutInflater.inflate(R.layout.row_right_drawer_2_sub, null);

            // The table name on the row view is what s() matches against the active layers.
            v.setTag(table);

            // Binding widgets
            TextView titleTvw = v.findViewById(R.id.tvTitle);
            final ImageView iconIvw = v.findViewById(R.id.ivIcon);
            // Set fonts
            titleTvw.setTypeface(FontManager.getInstance(j()).getTypeface());
            // Set texts
            titleTvw.setText(name);
            // Set icons
            iconIvw.setImageDrawable(MapHelper.getLayerIcon(k(), table));
            // Rows start gray. The 0.7 alpha used when a row is turned off is applied only after a
            // tap or a refresh.
            iconIvw.setColorFilter(new ColorMatrixColorFilter(grayMatrix));


            // Handle title colors
            titleTvw.setTag(false);

            titleTvw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the Boolean tag, recolors the row, then applies the new state as a
                    // Point LayerItem.
                    boolean tag = (boolean) v.getTag();
                    tag = !tag;

                    if (tag) {
                        iconIvw.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                        iconIvw.setAlpha(1.f);
                        ((TextView) v).setTextColor(l().getColor(R.color.deep_gray));
                    } else {
                        iconIvw.setColorFilter(new ColorMatrixColorFilter(grayMatrix));
                        iconIvw.setAlpha(0.7f);
                        ((TextView) v).setTextColor(l().getColor(R.color.light_gray));
                    }

                    LayerManager.getInstance(null).setLayerVisible(new LayerItem(table, LayerType.Point, name, id, true), tag);

                    v.setTag(tag);

                }
            });

            subContainer.addView(v);

        }
        st.close();

        // The listener goes on the title view returned by createSubSectionHeader, not on the whole
        // row.
        if (header != null) {
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!subSectionExpanded) {
                        ViewAnimations.expand(subContainer, 300);
                        ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(l().getDrawable(R.drawable.ic_keyboard_arrow_up_white_24dp), null, l().getDrawable(R.drawable.ic_local_activity_white_24dp), null);
                    } else {
                        // Setting the compound drawables replaces the earlier tinted ones, so both
                        // are tinted again below.
                        ViewAnimations.collapse(subContainer, 300);
                        ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(l().getDrawable(R.drawable.ic_keyboard_arrow_down_white_24dp), null, l().getDrawable(R.drawable.ic_local_activity_white_24dp), null);
                    }

                    ((TextView) v).getCompoundDrawables()[0].mutate().setColorFilter(l().getColor(R.color.light_gray), PorterDuff.Mode.SRC_ATOP);
                    ((TextView) v).getCompoundDrawables()[2].mutate().setColorFilter(l().getColor(R.color.theme_color), PorterDuff.Mode.SRC_ATOP);

                    // The flag flips after the animation starts, so the next tap runs the opposite
                    // animation.
                    subSectionExpanded = !subSectionExpanded;
                }
            });
        }

    }

    /**
     * Inflates the sub-section header row and adds it to layerContainer at the current end. It
     * returns the title TextView, whose left arrow and right icon the header listener swaps.
     */
    private View createSubSectionHeader() {
        LayoutInflater layoutInflater = LayoutInflater.from(j());
        View v = layoutInflater.inflate(R.layout.row_right_drawer_2, null);
        TextView titleTvw = v.findViewById(R.id.tvTitle);
        TextView countTvw = v.findViewById(R.id.tvCount);
        titleTvw.setTypeface(FontManager.getInstance(j()).getTypeface());
        countTvw.setTypeface(FontManager.getInstance(j()).getTypeface());
        titleTvw.setText("لایه‌های ویژه گردشگری");

        titleTvw.setCompoundDrawablesWithIntrinsicBounds(l().getDrawable(R.drawable.ic_keyboard_arrow_down_white_24dp), null, l().getDrawable(R.drawable.ic_local_activity_white_24dp), null);
        titleTvw.getCompoundDrawables()[0].mutate().setColorFilter(l().getColor(R.color.light_gray), PorterDuff.Mode.SRC_ATOP);
        titleTvw.getCompoundDrawables()[2].mutate().setColorFilter(l().getColor(R.color.theme_color), PorterDuff.Mode.SRC_ATOP);

        titleTvw.setTextColor(l().getColor(R.color.theme_color));

        layerContainer.addView(v);

        return titleTvw;
    }

    /**
     * Turns a style group off by setting the style parameter named by its type to "0" on the
     * selected style layer and refreshing it. Nothing happens when there is no selected key or the
     * layer is not a StyledVectorLayer.
     */
    private void hideStyle(String type) {
        Layer layer;
        if ((layer = layersByKey.get(selectedStyleKey)) instanceof StyledVectorLayer) {
            ((StyledVectorLayer) layer).getTileDecoder().setStyleParameter(type, "0");
            layer.refresh();
        }
    }

    /**
     * Counterpart of hideStyle that writes "1".
     */
    private void showStyle(String type) {
        Layer layer;
        if ((layer = layersByKey.get(selectedStyleKey)) instanceof StyledVectorLayer) {
            ((StyledVectorLayer) layer).getTileDecoder().setStyleParameter(type, "1");
            layer.refresh();
        }
    }

    /**
     * Picks a row icon by table name. For example, "__brt" gets the bus icon, and any unlisted
     * table gets the location pin.
     */
    private int iconForTable(String table) {
        switch (table) {
            case "traffic_zone":
            case "odd_even":
                return R.drawable.ic_block_white_24dp;
            case "__traffic":
                return R.drawable.ic_traffic2_white_24dp;
            case "__bos":
            case "__brt":
                return R.drawable.ic_bus_white_24dp;
            case "__metro":
                return R.drawable.ic_subway_white_24dp;
            case "__personal":
                return R.drawable.ic_person_pin_circle_white_24dp;
            case "__camera":
                return R.drawable.ic_videocam_white_24dp;
            case "parking":
                return R.drawable.ic_parking_white_24dp;

            case "__sensor":
                return R.drawable.ic_bluetooth_sensor_white_24dp;
            case "__event":
                return R.drawable.ic_event_white_24dp;
            default:
                return R.drawable.ic_location_on_white_24dp;
        }
    }

    /**
     * The id must have been passed to registerLayer first. Otherwise a null item is handed to the
     * layer controller.
     */
    public void hideLayer(int id) {
        ((MainActivity) k()).getLayerController().setLayerVisible(itemsById.get(id), false);
    }

    public void showLayer(int id) {
        ((MainActivity) k()).getLayerController().setLayerVisible(itemsById.get(id), true);
    }

    /**
     * Maps the type column case-insensitively to a LayerType. "LINE" gives Line, null or empty
     * gives Point, and any other text gives Custom.
     */
    private void registerLayer(int id, String type, String table, String layerName) {
        LayerType layerType = LayerType.Point;
        if (StringHelper.hasText(type)) {
            switch (type.toLowerCase()) {
                case "point":
                    layerType = LayerType.Point;
                    break;
                case "line":
                    layerType = LayerType.Line;
                    break;
                case "polygon":
                    layerType = LayerType.Polygon;
                    break;
                case "online":
                    layerType = LayerType.Online;
                    break;
                default:
                    layerType = LayerType.Custom;
                    break;
            }
        }
        LayerItem layerItem = new LayerItem(table, layerType, layerName, id, true);
        itemsById.put(id, layerItem);
    }

    /**
     * Counts layers in non-main categories whose start and end dates bracket now (a null bound
     * counts as open), with flag -1, id below 1000, and at least one point whose is_trap is 0. It
     * then adds a row that opens LayersActivity.
     */
    private void addOtherLayersRow() throws SQLException {

        Connection connection = SFSUtilities.wrapConnection(DatabaseConnector.getConnection(k()));
        Statement st = connection.createStatement();

        ResultSet rs = st.executeQuery("SELECT COUNT(*) as c FROM layers " +
                "     JOIN layers_categories AS cl ON (layers.id = cl.layer_id) " +
                "     JOIN category ON (category.id = cl.category_id) WHERE (NOW() > cl.start_date OR cl.start_date IS NULL) " +
                "AND (NOW() < cl.end_date OR cl.end_date IS NULL) " +
                "AND category.is_main = 0 AND layers.flag = -1 AND layers.id < 1000 AND (EXISTS (SELECT id FROM points WHERE layer_id = layers.id and is_trap = 0))");

        int lyrCount = 0;
        if (rs.next()) {
            lyrCount = rs.getInt("c");
        }
        st.close();

        LayoutInflater layoutInflater = LayoutInflater.from(j());
        View v = layoutInflater.inflate(R.layout.row_right_drawer_2, null);
        TextView titleTvw = v.findViewById(R.id.tvTitle);
        TextView countTvw = v.findViewById(R.id.tvCount);
        titleTvw.setTypeface(FontManager.getInstance(j()).getTypeface());
        countTvw.setTypeface(FontManager.getInstance(j()).getTypeface());
        titleTvw.setText("سایر لایه‌های آفلاین");
        titleTvw.setCompoundDrawablesWithIntrinsicBounds(null, null, l().getDrawable(R.drawable.ic_layer_list_white_24dp), null);
        titleTvw.getCompoundDrawables()[2].mutate().setColorFilter(l().getColor(R.color.theme_color), PorterDuff.Mode.SRC_ATOP);
        titleTvw.setTextColor(l().getColor(R.color.theme_color));

        // The count badge stays hidden when no layer matches.
        if (lyrCount > 0) {

            countTvw.setText(String.format("%s لایه", lyrCount));
            countTvw.setBackgroundDrawable(l().getDrawable(R.drawable.box_rounded));
            countTvw.getBackground().mutate().setColorFilter(l().getColor(R.color.theme_color), PorterDuff.Mode.SRC_ATOP);
            countTvw.setTextColor(l().getColor(R.color.white));
            countTvw.setVisibility(View.VISIBLE);
        }

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open layers activity
                a(new Intent(k(), LayersActivity.class));

            }
        });

        layerContainer.addView(v);
    }

    /**
     * Tints the title icon and the header buttons with the theme colors.
     */
    @Override
    protected void applyTheme() {
        titleView.getCompoundDrawables()[2].mutate().setColorFilter(l().getColor(R.color.theme_color), PorterDuff.Mode.SRC_ATOP);
        // Set setting button
        settingButton.getBackground().mutate().setColorFilter(l().getColor(R.color.theme_color), PorterDuff.Mode.SRC_ATOP);
        // Set clear map button
        clearMapButton.getBackground().mutate().setColorFilter(l().getColor(R.color.theme_color), PorterDuff.Mode.SRC_ATOP);
        // Set notif button
        notifButton.getBackground().mutate().setColorFilter(l().getColor(R.color.fave), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Caches the widgets and creates the lists, maps and preferences. setupListeners and
     * loadContent use all of these, so both must run after this method.
     */
    @Override
    protected View createView(LayoutInflater inflater) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_right_drawer_2, null);
        // Cache items
        settingButton = view.findViewById(R.id.ibSetting);
        clearMapButton = view.findViewById(R.id.ibClearMap);
        notifButton = view.findViewById(R.id.ibNotif);
        titleView = view.findViewById(R.id.tvTitle);
        separator = view.findViewById(R.id.vSep);

        mapContainer = view.findViewById(R.id.llMap);
        layerContainer = view.findViewById(R.id.llLayer);
        mapTitleViews = new ArrayList<>();
        layerTitleViews = new ArrayList<>();
        layersByKey = new HashMap<>();
        itemsById = new HashMap<>();
        // Both the per-table booleans and the selected-map key are stored in this single private
        // file.
        prefs = k().getSharedPreferences("RIGHT_DRAWER", Context.MODE_PRIVATE);
        // Return the view
        return view;
    }

    /**
     * Required by the interface. Every widget here registers its own listener instead.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Returns the first map marked default, otherwise the first map in the config. It requires at
     * least one map, since get(0) throws on an empty list.
     */
    private String defaultMapName() {
        for (MapItem item : ((MainActivity) k()).getMapConfig().layer) {
            if (item.isDefault) {
                return item.name;
            }
        }

        return ((MainActivity) k()).getMapConfig().layer.get(0).name;
    }

    /**
     * After the base call, brings the sub-section rows back in line with LayerManager's active
     * layers. A row counts as on when its table tag is active. Its Boolean title tag is rewritten
     * so the next tap toggles from the real state.
     */
    @Override
    public void s() {
        super.s();

        // Refresh the sub layer rows
        if (subContainer != null) {
            for (int i = 0; i < subContainer.getChildCount(); i++) {
                View child = subContainer.getChildAt(i);
                // Binding widgets
                TextView titleTvw = child.findViewById(R.id.tvTitle);
                ImageView iconIvw = child.findViewById(R.id.ivIcon);
                if (LayerManager.getInstance(null).getActiveLayers().contains((String) child.getTag())) {
                    iconIvw.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                    iconIvw.setAlpha(1.f);
                    titleTvw.setTextColor(l().getColor(R.color.deep_gray));
                    titleTvw.setTag(true);
                } else {
                    iconIvw.setColorFilter(new ColorMatrixColorFilter(grayMatrix));
                    iconIvw.setAlpha(0.7f);
                    titleTvw.setTextColor(l().getColor(R.color.light_gray));
                    titleTvw.setTag(false);
                }

            }
        }
    }

}

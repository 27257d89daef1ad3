/*
 * Turns layer descriptions into map layers. A base map's MapItemDetail becomes a styled vector
 * layer or a tile layer. A database LayerItem becomes a vector layer whose data source depends on
 * its table. Only the event layer is dynamic, so only it reloads; point layers are read from the
 * database once, when they are built.
 */
package org.zenvevex.neshan.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.zenvevex.map.android.view.MapView;
import org.zenvevex.neshan.map.MapHelper;
import org.zenvevex.neshan.map.StyledVectorLayer;
import org.zenvevex.neshan.map.layers.CameraLayer;
import org.zenvevex.neshan.map.layers.DynamicLayer;
import org.zenvevex.neshan.map.layers.EventLayer;
import org.zenvevex.neshan.map.model.LayerItem;
import org.zenvevex.neshan.model.gson.map.MapItem;
import org.zenvevex.neshan.model.gson.map.MapItemDetail;
import org.zenvevex.neshan.tools.database.DatabaseConnector;
import org.zenvevex.neshan.zurich.request.EventRequests;
import org.zenvevex7.core.MapPos;
import org.zenvevex7.datasources.LocalVectorDataSource;
import org.zenvevex7.layers.Layer;
import org.zenvevex7.layers.TileLayer;
import org.zenvevex7.layers.VectorLayer;
import org.zenvevex7.styles.MarkerStyle;
import org.zenvevex7.styles.MarkerStyleBuilder;
import org.zenvevex7.utils.BitmapUtils;
import org.zenvevex7.vectorelements.Marker;

/**
 * Makes the map's layers: the layers of a base map and the layers of the local database.
 */
public class LayerFactory {

    /**
     * A minute between event reloads, counted from when the previous loader call returns.
     */
    private static final long EVENT_RELOAD_MILLIS = 60000;

    /**
     * A detail with styles becomes a StyledVectorLayer, any other a tile layer of its source.
     */
    public static Layer createLayer(Context context, MapItem map, MapItemDetail detail) {
        // A null styles list and an empty one both fall back to the tile layer.
        if (detail.styles != null && !detail.styles.isEmpty()) {
            return new StyledVectorLayer(detail.source, detail.styles);
        }
        return new TileLayer(detail.source);
    }

    /**
     * "__camera" is the camera layer and "__event" the event layer, reloaded every minute; any other
     * table is a layer of markers at its layer's non-trap points.
     */
    public static VectorLayer createLayer(final Context context, LayerItem item) {
        // A switch on a String compares with equals, so the table must match exactly, and a null
        // table throws.
        switch (item.table) {
            case "__camera":
                return new VectorLayer(new CameraLayer(context));
            case "__event":
                // events is both the data source of the returned layer and the target the loader
                // fills, so each reload updates the shown layer in place.
                final EventLayer events = new EventLayer(context);
                return new DynamicLayer(events, new Runnable() {
                    @Override
                    public void run() {
                        EventRequests.loadEvents(context, events);
                    }
                }, EVENT_RELOAD_MILLIS);
            default:
                return new VectorLayer(loadPoints(context, item));
        }
    }

    /**
     * Makes one marker per non-trap point of the layer, all sharing a single style of size 24
     * built from the layer's icon.
     */
    private static LocalVectorDataSource loadPoints(Context context, LayerItem item) {
        LocalVectorDataSource dataSource = new LocalVectorDataSource(MapView.projection);
        MarkerStyleBuilder markerStyleBuilder = new MarkerStyleBuilder();
        // The icon that MapHelper returns must be a BitmapDrawable, or this cast throws.
        markerStyleBuilder.setBitmap(BitmapUtils.createBitmapFromAndroidBitmap(((BitmapDrawable) MapHelper.getLayerIcon(context, item.table)).getBitmap()));
        markerStyleBuilder.setSize(24);
        MarkerStyle style = markerStyleBuilder.buildStyle();
        try {
            PreparedStatement ps = DatabaseConnector.getConnection(context).prepareStatement(
                    "SELECT ST_X(geometry) AS X, ST_Y(geometry) AS Y FROM points WHERE layer_id = ? AND is_trap = 0");
            // The points are matched by item.id, the layer's row id, not by the table name.
            ps.setInt(1, item.id);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                dataSource.add(new Marker(new MapPos(rs.getDouble("X"), rs.getDouble("Y")), style));
            }
            ps.close();
        } catch (SQLException e) {
            // On a database error the source is returned with whatever markers were added,
            // possibly none, so the layer still appears but may be empty.
            e.printStackTrace();
        }
        return dataSource;
    }
}

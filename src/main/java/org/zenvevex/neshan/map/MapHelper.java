/*
 * Static helpers that turn layer table names and point ids into icons, display names, marker
 * styles and POINode objects, reading a local SQL database through DatabaseConnector. getLayerIcon
 * maps a fixed set of names straight to an asset file name and looks other names up in the layers
 * table. It then decodes the PNG from the app cache directory if present, or else from assets,
 * passing the bitmap to BitmapStore.save. Layer names and decoded icons sit in process-wide static
 * caches, so repeated calls skip the database. getPoiByServerId and getPoiById share readPoi to
 * turn one row of the points view into a POINode.
 */
package org.zenvevex.neshan.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.zenvevex.map.utils.DrawableUtils;
import org.zenvevex.neshan.utils.BitmapStore;
import org.zenvevex.neshan.map.nodes.POINode;
import org.zenvevex.neshan.tools.database.DatabaseConnector;
import org.zenvevex7.core.MapPos;
import org.zenvevex7.graphics.Color;
import org.zenvevex7.styles.MarkerStyle;
import org.zenvevex7.styles.MarkerStyleBuilder;
import org.zenvevex7.utils.BitmapUtils;

public class MapHelper {

    /**
     * Maps a layer table to its display name. Only names read from the database are stored, so the
     * fixed names and empty results are worked out again on each call.
     */
    private static final HashMap<String, String> layerNameCache = new HashMap<>();
    /**
     * When true, readPoi appends each point's server id to its description.
     */
    public static boolean showServerId = false;
    /**
     * Holds up to 50 decoded icons keyed by layer table, not by icon file name, so two tables that
     * share one file each keep their own entry.
     */
    private static final LruCache<String, BitmapDrawable> iconCache =new LruCache<>(50);


    /**
     * Returns null for a null table. On an IO or SQL failure the stack trace is printed and null
     * is returned, since the drawable was not in the cache.
     */
    public static Drawable getLayerIcon(Context context, String layerTable){
        if(layerTable==null)
            return null;
        BitmapDrawable bitmapDrawable = iconCache.get(layerTable);

        if(bitmapDrawable==null){
            try {
                String iconFileName=layerTable;
                // The listed names already equal their asset file name, "empty" uses the generic
                // marker, and any other table is resolved through the icon column of the layers
                // table.
                switch (layerTable){
                    case "street":
                    case "highway":
                    case "boulevard":
                    case "alley":
                    case "area":
                    case "square":
                    case "home":
                    case "work":
                    case "other":
                        break;
                    case "empty":
                        iconFileName="marker";
                        break;
                    default:
                        iconFileName= queryLayerIcon(context, layerTable);
                        break;
                }

                // For example, table "home" is looked for as icons/home.png under the app cache
                // directory.
                String iconsDir = context.getCacheDir() + "/icons/";
                File iconFileOnCache = new File(iconsDir + iconFileName + ".png");

                // When no cached file exists, the asset is decoded instead. If the named asset
                // cannot be opened, icons/marker.png is used, while BitmapStore.save still
                // receives the requested name.
                if (!iconFileOnCache.exists()) {
                    InputStream iconStream;
                    try {
                        iconStream = context.getAssets().open("icons/" + iconFileName + ".png");
                    }catch (Exception e){
                        iconStream=context.getAssets().open("icons/marker.png");
                    }
                    Bitmap bmp = BitmapFactory.decodeStream(iconStream);
                    iconStream.close();
                    BitmapStore.save(bmp, iconsDir, iconFileName);
                    bitmapDrawable = new BitmapDrawable(context.getResources(), bmp);
                    iconCache.put(layerTable, bitmapDrawable);
                } else {
                    Bitmap bmp = BitmapFactory.decodeFile(iconsDir + iconFileName + ".png");
                    bitmapDrawable = new BitmapDrawable(context.getResources(), bmp);
                    iconCache.put(layerTable, bitmapDrawable);
                }
            } catch (IOException | SQLException e) {
                e.printStackTrace();
            }
        }
        return bitmapDrawable;
    }

    /**
     * Reads the icon column of the first layers row whose table equals the trimmed name.
     * getLayerIcon calls this for every name outside its fixed list.
     */
    private static String queryLayerIcon(Context context, String layerTable) throws SQLException {
        Connection databaseConnection = DatabaseConnector.getConnection(context);
        String sql = "SELECT * from layers WHERE `table` = ?";
        PreparedStatement statement = databaseConnection.prepareStatement(sql);
        statement.setString(1, layerTable.trim());
        ResultSet resultSet = statement.executeQuery();
        resultSet.next();
        String icon = resultSet.getString("icon");
        resultSet.close();
        statement.close();
        return icon;
    }

    /**
     * street and highway share one fixed name and alley has another. Other tables are read from
     * the layers table, and a missing row or an SQL error gives an empty string.
     */
    public static String getLayerName(Context context,String layerTable){

        String layerName=layerNameCache.get(layerTable);
         if(layerName==null) {
             if ((layerTable.equals("street")) || (layerTable.equals("highway")))
                 layerName = "معابر";
             else if(layerTable.equals("alley"))
                 layerName = "محدودها";
             else{
                 try {
                     Connection databaseConnection = DatabaseConnector.getConnection(context);
                     String sql = "SELECT * from layers WHERE `table` = ?";
                     PreparedStatement statement = databaseConnection.prepareStatement(sql);
                     statement.setString(1, layerTable.trim());
                     ResultSet resultSet = statement.executeQuery();
                     resultSet.next();
                     // After one next(), isAfterLast tells a query with no matching row apart from
                     // a found one; only found names go into layerNameCache.
                     if (resultSet.isAfterLast()) {
                         layerName = "";
                     } else {
                         layerName = resultSet.getString("name");
                         layerNameCache.put(layerTable,layerName);
                     }
                     statement.close();
                 } catch (SQLException e) {
                     e.printStackTrace();
                     layerName = "";
                 }
             }
         }
         return layerName;
    }

    /**
     * Builds a style from a drawable resource with the given size, shown even when it overlaps
     * other elements, at placement priority 2. RouteDragHandler uses it for the A and B markers at
     * size 40.
     */
    public static MarkerStyle createMarkerStyle(Resources resources, int markerResourceId, float size) {
        Bitmap pinMarkerBitmap = DrawableUtils.toBitmap(resources.getDrawable(markerResourceId));
        MarkerStyleBuilder markerStyleBuilder = new MarkerStyleBuilder();
        markerStyleBuilder.setBitmap(BitmapUtils.createBitmapFromAndroidBitmap(pinMarkerBitmap));
        markerStyleBuilder.setSize(size);
        markerStyleBuilder.setHideIfOverlapped(false);
        markerStyleBuilder.setPlacementPriority(2);
        markerStyleBuilder.setColor(new Color(-1));
        return markerStyleBuilder.buildStyle();
    }

    /**
     * Returns the point whose server_id matches, or null when none matches or the query fails.
     * readPoi reads only the first row.
     */
    public static POINode getPoiByServerId(Context applicationContext,int serverId) {
        POINode poiNode = null;
        try {
            Connection connection = DatabaseConnector.getConnection(applicationContext);
            PreparedStatement ps = connection.prepareStatement(
                    "         SELECT ID," +
                            "         ST_X(GEOMETRY) as X," +
                            "        ST_Y(GEOMETRY) as Y," +
                            "        TYPE," +
                            "        NAME," +
                            "        TITLE," +
                            "        DESCRIPTION," +
                            "        PLAYER_ID," +
                            "        PLAYER_NAME," +
                            "        EDITOR_ID," +
                            "        EDITOR_NAME," +
                            "        IS_TRANSPARENT," +
                            "        SERVER_ID," +
                            "        `GROUP`," +
                            "        is_validate," +
                            "        layer_id " +
                            " FROM VIEW_POINTS_DATA" +
                            "   WHERE server_id=?");
            ps.setInt(1, serverId);
            ResultSet rs = ps.executeQuery();
            poiNode = readPoi(rs);
            ps.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return poiNode;

    }

    /**
     * Same column list as getPoiByServerId, but matched on the local id column.
     */
    public static POINode getPoiById(Context applicationContext,int id) {
        POINode poiNode = null;
        try {
            Connection connection = DatabaseConnector.getConnection(applicationContext);
            PreparedStatement ps = connection.prepareStatement(
                    "         SELECT ID," +

                            "         ST_X(GEOMETRY) as X," +
                            "        ST_Y(GEOMETRY) as Y," +
                            "        TYPE," +
                            "        NAME," +
                            "        TITLE," +
                            "        DESCRIPTION," +
                            "        PLAYER_ID," +
                            "        PLAYER_NAME," +
                            "        EDITOR_ID," +
                            "        EDITOR_NAME," +
                            "        IS_TRANSPARENT," +
                            "        SERVER_ID," +
                            "        `GROUP`," +
                            "        is_validate," +
                            "        layer_id " +
                            " FROM VIEW_POINTS_DATA" +
                            "   WHERE id=?");
            ps.setInt(1, id);
            ResultSet rs = ps.executeQuery();
            poiNode = readPoi(rs);
            ps.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return poiNode;

    }


    /**
     * Advances once and returns null on an empty result. Otherwise it builds a POINode from the
     * current row, with null as the last constructor argument, and sets the remaining fields
     * through setters.
     */
    private static POINode readPoi(ResultSet resultSet) throws SQLException {
        if (!resultSet.next())
            return null;

        MapPos mapPos = new MapPos(resultSet.getDouble("X"), resultSet.getDouble("Y"));
        String type = resultSet.getString("TYPE");
        // The NAME column of the view is stored as the node's layer name.
        String layerName=resultSet.getString("NAME");
        String title = resultSet.getString("TITLE");
        String description = resultSet.getString("DESCRIPTION");
        int playerId = resultSet.getInt("player_id");
        String playerName = resultSet.getString("player_name");
        int editorId = resultSet.getInt("editor_id");
        String editorName = resultSet.getString("editor_name");
        boolean isTransparent = resultSet.getBoolean("is_transparent");
        int serverId = resultSet.getInt("server_id");
        int group = resultSet.getInt("group");
        int layerId = resultSet.getInt("layer_id");
        // is_validate is read as an int, and only the value 1 counts as validated.
        boolean isValidate = resultSet.getInt("is_validate") == 1;

        // A null description becomes empty first, so server id 42 with no description gives a
        // newline, the label and then 42.
        if(showServerId)
            description=(description==null?"":description)+"\nشناسه:"+serverId;
        POINode poiNode = new POINode(resultSet.getInt("id"), mapPos, title,
                description,type,
                null);

        poiNode.setPlayerId(playerId);
        poiNode.setPlayerName(playerName);
        poiNode.setEditorId(editorId);
        poiNode.setEditorName(editorName);
        poiNode.setTransparent(isTransparent);
        poiNode.setValidated(isValidate);
        poiNode.setServerId(serverId);
        poiNode.setGroup(group);
        poiNode.setLayerName(layerName);
        poiNode.setLayerId(layerId);

        return poiNode;
    }

    /**
     * Returns the title of the layer with this id. It returns an empty string when no row matches
     * or anything is thrown, including a null layerId that fails to unbox in setInt.
     */
    public static String getLayerTitle(Context context, Integer layerId) {
        try{
            Connection databaseConnection = DatabaseConnector.getConnection(context);
            PreparedStatement ps=databaseConnection.prepareStatement("SELECT title FROM layers WHERE id=?");
            ps.setInt(1,layerId);
            ResultSet rs=ps.executeQuery();
            if(rs.next())
                return rs.getString(1);
        }catch (Throwable t){
            t.printStackTrace();
        }
        return "";
    }
}

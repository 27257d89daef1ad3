/*
 * A point of interest's record. Id, position, title, description, type and icon are fixed at
 * construction. The player, editor, server, group and layer fields start at Java defaults (0,
 * false, null) and are filled later by setters. Nothing checks them, so a getter read before its
 * setter returns the default.
 */
package org.zenvevex.neshan.map.nodes;

import android.graphics.drawable.Drawable;

import org.zenvevex7.core.MapPos;

/**
 * A point of interest read from the local database.
 */
public class POINode {

    /**
     * The local id, set independently of serverId.
     */
    private final int id;
    private final MapPos position;
    private final String title;
    private final String description;
    private final String type;
    /**
     * getIcon returns this same Drawable object to every caller.
     */
    private final Drawable icon;
    /**
     * playerId and playerName have separate setters, so nothing keeps the two in agreement; the
     * same holds for editorId and editorName.
     */
    private int playerId;
    private String playerName;
    private int editorId;
    private String editorName;
    private boolean transparent;
    private boolean validated;
    /**
     * Stays 0 until setServerId runs, so 0 cannot be told apart from an id that was never set.
     */
    private int serverId;
    private int group;
    private String layerName;
    /**
     * layerName and layerId are set separately, and the class does not check that they name the
     * same layer.
     */
    private int layerId;

    public POINode(int id, MapPos position, String title, String description, String type, Drawable icon) {
        this.id = id;
        this.position = position;
        this.title = title;
        this.description = description;
        this.type = type;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public MapPos getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getPlayerId() {
        return playerId;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public int getEditorId() {
        return editorId;
    }

    public void setEditorId(int editorId) {
        this.editorId = editorId;
    }

    public String getEditorName() {
        return editorName;
    }

    public void setEditorName(String editorName) {
        this.editorName = editorName;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public boolean isValidated() {
        return validated;
    }

    public void setValidated(boolean validated) {
        this.validated = validated;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public String getLayerName() {
        return layerName;
    }

    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    public int getLayerId() {
        return layerId;
    }

    public void setLayerId(int layerId) {
        this.layerId = layerId;
    }
}

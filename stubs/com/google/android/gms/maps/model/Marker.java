/*
 * Stand-in for the Maps SDK (see com.google.android.gms.maps.GoogleMap): a marker on the map, drawn
 * as a solid disc of its icon's hue whose box sits on its position at its anchor (bottom centre by
 * default); getShape and getColor give the map that box and colour.
 */
package com.google.android.gms.maps.model;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private static int count;
    private final GoogleMap map;
    private final String id = "m" + count++;
    private LatLng position;
    private float hue, alpha = 1, anchorU = 0.5F, anchorV = 1;
    private String title, snippet;
    private boolean draggable;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        position = options.position;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        map.redraw();
    }

    public void setIcon(BitmapDescriptor icon) {
        hue = icon.hue;
        map.redraw();
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        map.redraw();
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        map.redraw();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        if (isInfoWindowShown()) map.showInfoWindow(null);
    }

    public boolean isInfoWindowShown() {
        return map.getInfoWindowMarker() == this;
    }

    public void remove() {
        map.remove(this);
    }

    /** The box of the marker's shape, size pixels wide, when its position is at point. */
    public RectF getShape(PointF point, float size) {
        float left = point.x - anchorU * size, top = point.y - anchorV * size;
        return new RectF(left, top, left + size, top + size);
    }

    public int getColor() {
        return Color.HSVToColor(Math.round(alpha * 255), new float[] {hue, 1, 1});
    }
}

/*
 * Stand-in for the Maps SDK (see com.google.android.gms.maps.GoogleMap): a new circle, radius in metres.
 */
package com.google.android.gms.maps.model;

import android.graphics.Color;

/**
 * Chained setters store a new circle's settings, with no getters, unlike the Maps SDK's.
 */
public final class CircleOptions {
    LatLng center;
    double radius;
    int fillColor = Color.TRANSPARENT;
    int strokeColor = Color.BLACK;
    float strokeWidth = 10;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }
}

// Stands in for com.google.maps.android.data.geojson.GeoJsonPolygonStyle (android-maps-utils): how
// a GeoJSON layer draws its polygons.
package com.google.maps.android.data.geojson;

import com.google.android.gms.maps.model.PolygonOptions;

public class GeoJsonPolygonStyle {
    private int fillColor = 0;
    private int strokeColor = 0xFF000000;
    private float strokeWidth = 10f;
    private float zIndex = 0f;
    private boolean visible = true;
    /**
     * Polygons are not clickable by default here; the library's style starts clickable.
     */
    private boolean clickable = false;

    public int getFillColor() { return fillColor; }
    public void setFillColor(int fillColor) { this.fillColor = fillColor; }
    public int getStrokeColor() { return strokeColor; }
    public void setStrokeColor(int strokeColor) { this.strokeColor = strokeColor; }
    public float getStrokeWidth() { return strokeWidth; }
    public void setStrokeWidth(float strokeWidth) { this.strokeWidth = strokeWidth; }
    public float getZIndex() { return zIndex; }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public boolean isClickable() { return clickable; }
    public void setClickable(boolean clickable) { this.clickable = clickable; }

    public PolygonOptions toPolygonOptions() {
        return new PolygonOptions().fillColor(fillColor).strokeColor(strokeColor).strokeWidth(strokeWidth)
            .zIndex(zIndex).visible(visible).clickable(clickable);
    }
}

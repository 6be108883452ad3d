/*
 * Adds to a map cover a line's look (colour, width, dotted or solid, an icon texture), its
 * visibility and the points it passes through.
 */
package com.cytavel.mapbundle.cover.polyline;

import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.LatLng;
import com.cytavel.mapbundle.cover.ICoverItem;

import java.util.List;

/** A line cover. */
public interface ICoverPolyline extends ICoverItem {
    List<LatLng> getPoints();

    void setColor(int color);

    void setDottedLine(boolean isDottedLine);

    void setWidth(float width);

    void setVisible(boolean visible);

    void setIcon(BitmapDescriptor icon);

    boolean isVisible();
}

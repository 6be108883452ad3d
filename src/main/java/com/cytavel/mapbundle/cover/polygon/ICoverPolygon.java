/*
 * Adds to a map cover the area's visibility, a point-in-area test, its vertices, and a show
 * listener that clearListener drops.
 */
package com.cytavel.mapbundle.cover.polygon;

import com.amap.api.maps2d.model.LatLng;
import com.cytavel.mapbundle.cover.ICoverItem;
import com.cytavel.mapbundle.cover.IShowListener;

import java.util.List;

/** An area cover. */
public interface ICoverPolygon extends ICoverItem {
    void setVisible(boolean visible);

    boolean isVisible();

    boolean contains(LatLng latLng);

    List<LatLng> getPoints();

    void setListener(IShowListener listener);

    void clearListener();
}

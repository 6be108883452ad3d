package com.cytavel.mapbundle.cover.circle;

import com.amap.api.maps2d.model.LatLng;
import com.cytavel.mapbundle.cover.ICoverItem;

/** A circle cover, its radius in metres. */
public interface ICoverCircle extends ICoverItem {
    void setRadius(double radius);

    boolean contains(LatLng latLng);

    void setCenter(LatLng latLng);

    void refresh();
}

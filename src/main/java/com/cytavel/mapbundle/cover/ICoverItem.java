package com.cytavel.mapbundle.cover;

import com.amap.api.maps2d.AMap;
import com.cytavel.mapbundle.cover.data.PositionData;

/** One thing drawn on the map (marker, polygon, polyline, circle), kept in {@link CoverCache}. */
public interface ICoverItem {
    void setMap(AMap map);

    void draw();

    boolean remove();

    void setPositions(PositionData[] positions);

    void setTag(Object tag);

    /** The tag set with setTag, as the type the caller reads it (CoverCache reads text tags). */
    <T> T getTag();

    void setType(String type);

    String getType();

    /** Whether the bulk removals of CoverCache may take this item off the map. */
    default boolean isRemovable() {
        return true;
    }
}

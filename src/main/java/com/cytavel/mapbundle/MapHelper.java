package com.cytavel.mapbundle;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

/**
 * Camera moves on the app's maps (the 2D map of the pet pages and the 3D map of the legacy
 * business pages). A null map is ignored.
 */
public final class MapHelper {

    private MapHelper() {
    }

    public static void moveToLatLng(LatLng latLng, AMap map) {
        if (map == null || latLng == null) return;
        map.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
    }

    public static void moveCamera2Pos(double lat, double lng, AMap map) {
        moveToLatLng(new LatLng(lat, lng), map);
    }

    public static void moveCamera2Pos(double lat, double lng, com.amap.api.maps.AMap map) {
        if (map == null) return;
        map.animateCamera(com.amap.api.maps.CameraUpdateFactory.changeLatLng(
                new com.amap.api.maps.model.LatLng(lat, lng)));
    }

    /** Redraws the map (after its camera or covers changed). */
    public static void updateMap(AMap map) {
        if (map == null) return;
        map.moveCamera(CameraUpdateFactory.zoomTo(map.getCameraPosition().zoom));
    }

    /** Fits the region into the map, keeping the given paddings (px) free on each side. */
    public static void zoomMapToSpecifyRegion(AMap map, LatLngBounds bounds, int left, int right, int top, int bottom) {
        if (map == null || bounds == null) return;
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, Math.max(Math.max(left, right), Math.max(top, bottom))));
    }

    public static void zoomMapToSpecifyRegion(com.amap.api.maps.AMap map, com.amap.api.maps.model.LatLngBounds bounds,
                                              int left, int right, int top, int bottom) {
        if (map == null || bounds == null) return;
        map.moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngBoundsRect(bounds, left, right, top, bottom));
    }
}

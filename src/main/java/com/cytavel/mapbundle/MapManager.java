package com.cytavel.mapbundle;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;

/**
 * Holds a page's 2D map: plain settings (no zoom buttons), and moving the camera to where the
 * user is.
 */
public class MapManager {

    private final Context context;
    private final AMap aMap;

    public MapManager(Context context, AMap aMap) {
        this.context = context;
        this.aMap = aMap;
        if (aMap != null) {
            aMap.getUiSettings().setZoomControlsEnabled(false);
        }
    }

    public AMap getAMap() {
        return aMap;
    }

    /** Moves to the last known location, or to the next one when none is known yet. */
    public void moveToCurrentLocation() {
        if (aMap == null) return;
        AMapLocation current = LocationManager.getInstance().getCurAMapLocation();
        if (current != null) {
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(current.getLatitude(), current.getLongitude())));
            return;
        }
        LocationManager.getInstance().getOnceLocation(context, new LocationListener() {
            @Override
            public void onLocationSuccess(AMapLocation location) {
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
            }

            @Override
            public void onLocationFail(int errorCode, String errorInfo) {
            }
        });
    }
}

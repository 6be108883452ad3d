package com.cytavel.mapbundle.cover.data;

/** One point of a cover, in degrees. */
public class PositionData {
    public double lat;
    public double lng;

    public PositionData(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}

/*
 * Wraps one of four fixed kind strings, and the private constructor leaves the factories as the
 * only way to get one. Each factory call builds a new instance and no equality is defined, so
 * compare kinds by getType() text.
 */
package com.cytavel.mapbundle.cover.data;

/** The kind of a map cover: "cover.marker", "cover.polygon", "cover.polyline" or "cover.circle". */
public class CoverType {
    private final String type;

    private CoverType(String type) {
        this.type = type;
    }

    public static CoverType coverMarker() {
        return new CoverType("cover.marker");
    }

    public static CoverType coverPolygon() {
        return new CoverType("cover.polygon");
    }

    public static CoverType coverPolyline() {
        return new CoverType("cover.polyline");
    }

    public static CoverType coverCircle() {
        return new CoverType("cover.circle");
    }

    public String getType() {
        return type;
    }
}

/*
 * Base for one polyline overlay. Positions are stored, and draw adds the line once from the
 * PolylineOptions built by the subclass, keeping its handle. Calls for color, dash, width and
 * visibility restyle that handle and are ignored while it is null; visibility is also kept as a
 * flag. remove drops the handle so that the next draw adds a new line.
 */
package com.cytavel.mapbundle.cover.polyline;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.cytavel.mapbundle.cover.data.PositionData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class PolylineItem implements ICoverPolyline {

    protected Polyline polyline; // 画线类
    /**
     * Protected so subclasses can read it when building options; setIcon only stores it.
     */
    protected BitmapDescriptor icon;
    protected PositionData[] positions;
    private Object tag;
    protected boolean visible = true;

    /**
     * Private, unlike in the other overlay bases, so subclasses reach the map only through draw.
     */
    private AMap map;

    protected String type = "Polyline"; // default value

    @Override
    public void setMap(AMap map) {
        this.map = map;
    }

    @Override
    public void draw() {
        // Later draws keep the existing line, so positions changed afterwards are not read again.
        if (polyline == null) {
            if (map == null) {
                throw new RuntimeException("call draw before you need to call init");
            }
            PolylineOptions polylineOptions = createPolylineOptions();
            polyline = map.addPolyline(polylineOptions);
        }
    }

    @Override
    public void setPositions(PositionData[] positionDatas) {
        this.positions = positionDatas;
    }

    public abstract PolylineOptions createPolylineOptions();

    /**
     * Same conversion as the polygon base. Each position becomes a LatLng in order, null positions
     * throw NullPointerException with this message, and an empty array gives an empty list.
     */
    protected List<LatLng> getLatLngsForPosData() {
        Objects.requireNonNull(positions, "polyline position data is null");

        List<LatLng> latLngs = new ArrayList<>();
        for (int i = 0; i < positions.length; i++) {
            PositionData positionData = positions[i];
            LatLng latLng = new LatLng(positionData.lat, positionData.lng);
            latLngs.add(latLng);
        }
        return latLngs;
    }

    @Override
    public boolean remove() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置标记对象
     *
     * @param tag 标记对象
     */
    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * 获取标记对象
     */
    @Override
    public Object getTag() {
        return this.tag;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public List<LatLng> getPoints() {
        if (polyline != null) {
            return polyline.getPoints();
        }
        // Returns null rather than an empty list before draw or after remove.
        return null;
    }
    @Override
    public void setColor(int color) {
        // Color, dash and width are not stored, so values set before draw are dropped; the options
        // built by the subclass decide how the line first looks.
        if (polyline != null) {
            polyline.setColor(color);
        }
    }
    @Override
    public void setDottedLine(boolean isDottedLine) {
        if (polyline != null) {
            polyline.setDottedLine(isDottedLine);
        }
    }
    @Override
    public void setWidth(float width){
        if(polyline != null){
            polyline.setWidth(width);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (polyline != null) {
            polyline.setVisible(visible);
        }
    }

    @Override
    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    @Override
    public boolean isVisible() {
        return this.visible;
    }
}

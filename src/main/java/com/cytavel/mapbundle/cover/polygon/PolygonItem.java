/*
 * Base for one polygon overlay. Positions are stored until a subclass's createPolygonOptions turns
 * them into points, with getLatLngsForPosData available for that step. draw adds the polygon once
 * and keeps its handle, and contains, getPoints and visibility calls act on that handle while it
 * exists. The class only holds a listener and a tag for other code to read or clear. remove drops
 * the handle so that a later draw adds a new polygon.
 */
package com.cytavel.mapbundle.cover.polygon;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Polygon;
import com.amap.api.maps2d.model.PolygonOptions;
import com.cytavel.mapbundle.cover.IShowListener;
import com.cytavel.mapbundle.cover.data.PositionData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class PolygonItem implements ICoverPolygon {

    protected AMap map;
    protected Polygon polygon;
    protected IShowListener listener;
    protected PositionData[] positions;
    private Object tag;
    /**
     * Starts true. isVisible returns this flag, and setVisible updates it even before the polygon
     * exists.
     */
    protected boolean visible = true;

    protected String type = "Polygon"; // default value

    @Override
    public void setMap(AMap map) {
        this.map = map;
    }

    @Override
    public void draw() {
        // A second draw does nothing, so positions changed after the first draw are not read again
        // here.
        if (polygon == null) {
            if (map == null) {
                throw new RuntimeException("call draw before you need to call init");
            }
            PolygonOptions polygonOptions = createPolygonOptions();
            polygon = map.addPolygon(polygonOptions);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (polygon != null) {
            polygon.setVisible(visible);
        }
    }

    @Override
    public boolean isVisible() {
        return this.visible;
    }

    @Override
    public void setPositions(PositionData[] positionDatas) {
        this.positions = positionDatas;
    }

    @Override
    public boolean remove() {
        if (polygon != null) {
            polygon.remove();
            polygon = null;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean contains(LatLng latLng) {
        if (polygon != null) {
            return polygon.contains(latLng);
        }
        return false;
    }

    @Override
    public List<LatLng> getPoints() {
        if (polygon != null) {
            return polygon.getPoints();
        }
        // Returns null, not an empty list, when nothing is drawn.
        return null;
    }

    /**
     * Converts each position to a LatLng, keeping their order. Null positions throw
     * NullPointerException with the given message, and an empty array gives an empty list. For
     * example, positions (30.1, 120.2) and (30.3, 120.4) give two LatLngs in that order.
     */
    protected List<LatLng> getLatLngsForPosData() {
        Objects.requireNonNull(positions, "polygon position data is null");

        List<LatLng> latLngs = new ArrayList<>();
        for (int i = 0; i < positions.length; i++) {
            PositionData positionData = positions[i];
            LatLng latLng = new LatLng(positionData.lat, positionData.lng);
            latLngs.add(latLng);
        }
        return latLngs;
    }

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

    /**
     * 设置显示回调
     *
     * @param listener 回调方法
     */
    @Override
    public void setListener(IShowListener listener) {
        this.listener = listener;
    }

    /**
     * 将显示回调置空
     */
    @Override
    public void clearListener() {
        this.listener = null;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getType() {
        return type;
    }

    public abstract PolygonOptions createPolygonOptions();

}

/*
 * Base for one circle overlay on an AMap. Callers give it a map, a center and a radius in meters,
 * and draw then builds the circle once from options supplied by the subclass. The class keeps the
 * circle handle so that contains and remove can use it. While that handle is set, draw does
 * nothing, so a change to the center or radius after the first draw reaches the map only if a
 * subclass pushes it. remove clears the handle so that the next draw adds a fresh circle.
 */
package com.cytavel.mapbundle.cover.circle;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.cytavel.mapbundle.cover.data.PositionData;

public abstract class CoverCircleItem implements ICoverCircle {

    protected AMap map;
    /**
     * Null until draw succeeds, and null again after remove; contains and remove both depend on
     * it.
     */
    protected Circle circle;

    protected double radius; // 以米为单位
    protected LatLng center;

    private Object tag;

    protected String type = "Circle"; // default value

    public CoverCircleItem() {
    }

    @Override
    public void setMap(AMap map) {
        this.map = map;
    }

    @Override
    public void setRadius(double radius) { // 以米为单位
        this.radius = radius;
    }

    @Override
    public boolean contains(LatLng latLng) {
        if (circle != null) {
            return circle.contains(latLng);
        }
        return false;
    }

    @Override
    public void setCenter(LatLng latLng) {
        this.center = latLng;
    }

    @Override
    public void draw() {
        // Only the first draw after construction or after remove adds a circle, and center and
        // radius are read at that moment.
        if (circle == null) {
            if (map == null) {
                throw new RuntimeException("call draw before you need to call init");
            }

            CircleOptions circleOptions = createCircleOptions();
            circleOptions.center(center);
            circleOptions.radius(radius);
            circle = map.addCircle(circleOptions);
        }
    }

    @Override
    public void refresh() {
        // by subclass
    }

    @Override
    public void setPositions(PositionData[] positionDatas) {
        // by subclass
    }

    @Override
    public boolean remove() {
        if (circle != null) {
            circle.remove();
            circle = null;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置标记对象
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

    protected abstract CircleOptions createCircleOptions();
}

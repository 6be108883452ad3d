/*
 * Circle overlay for the park type. Its stroke and fill colors come from Android color resource
 * ids, resolved through the held Context, and its stroke width is zero by default.
 */
package com.cytavel.mapbundle.cover.circle;

import android.content.Context;

import com.amap.api.maps2d.model.CircleOptions;
import com.hello.pet.R;

public class ParkCircleItem extends com.cytavel.mapbundle.cover.circle.CoverCircleItem {

    public static final String TAG_CIRCLE_PARK = "tag_circle_park";

    private android.content.Context context;

    protected int fillColorRes = R.color.color_90a_B;
    protected int strokeColorRes = R.color.color_B;
    protected int strokeWidth = 0;

    public ParkCircleItem(Context context) {
        this.context = context;
        this.type = TAG_CIRCLE_PARK;
    }

    @Override
    protected CircleOptions createCircleOptions() {
        CircleOptions circleOptions = new CircleOptions();

        circleOptions.strokeColor(context.getResources().getColor(strokeColorRes));
        circleOptions.strokeWidth(strokeWidth);
        circleOptions.fillColor(context.getResources().getColor(fillColorRes));

        return circleOptions;
    }

    /**
     * Takes a resource id, not a color value; the id is resolved on the next draw.
     */
    public void setFillColorRes(int fillColorRes) {
        this.fillColorRes = fillColorRes;
    }

    public void setStrokeColorRes(int strokeColorRes) {
        this.strokeColorRes = strokeColorRes;
    }

    @Override
    public void draw() {
        // super.draw adds the circle only once, so every call pushes the current colors, center
        // and radius onto the existing circle; values changed through the setters reach the map
        // this way.
        super.draw();

        circle.setFillColor(context.getResources().getColor(fillColorRes));
        circle.setStrokeColor(context.getResources().getColor(strokeColorRes));
        circle.setCenter(center);
        circle.setRadius(radius);

    }
}

/*
 * Base for one map marker whose icon follows a three-state value: 1 is normal, 2 is pressed and 3
 * is selected. setIcons stores an icon source for each state as a file path String, a resource
 * Integer or a View. draw creates the marker once from options supplied by the subclass, schedules
 * a 500 ms callback, and then applies the icon for the current state. Setters that touch the
 * marker do nothing while it is null, so state set earlier only shows once draw runs. remove
 * clears the marker and any pending callback.
 */
package com.cytavel.mapbundle.cover.marker;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.cytavel.mapbundle.cover.data.PositionData;

public abstract class MarkerItem implements ICoverMarker {

    protected PositionData[] positions;
    protected AMap map;
    protected Marker marker;
    protected String title;
    protected Object tag;

    protected String type = "Marker"; // default value

    /**
     * Can be set before the marker exists and is applied by draw; a value other than 1, 2 or 3
     * selects no icon.
     */
    protected int iconState = 1; // 1:normal, 2:pressed, 3:selected

    /**
     * Each icon may be a String path, an Integer resource id or a View; any other type, including
     * null, leaves the marker's icon unchanged.
     */
    private Object normalIcon;
    private Object pressedIcon;
    private Object selectedIcon;

    /**
     * Created when the object is constructed, so it posts to the Looper of the constructing
     * thread.
     */
    private Handler handler = new Handler();

    public MarkerItem() {
    }

    @Override
    public void setMap(AMap map) {
        this.map = map;
    }

    @Override
    public void draw() {
        if (marker == null) {
            if (map == null) {
                throw new RuntimeException("call draw before you need to call init");
            }

            MarkerOptions markerOptions = createMarkerOptions();
            marker = map.addMarker(markerOptions);
            // Runs only when a marker was just added, so each add schedules at most one callback.
            showAnimation();
        }

        // setIcon ignores calls while marker is null, so a state stored earlier by setIconState
        // takes effect here; calling draw again re-applies the current state.
        applyIconState(iconState); // use icon after created. handle icon if icon changed before

    }

    protected void showAnimation() {
        // The runnable reads the marker field when it fires 500 ms later; remove cancels it if it
        // has not fired yet.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onAnimationDone(marker);
            }
        }, 500);
    }

    @Override
    public void onUpdate() {
        // by subclass
    }

    @Override
    public boolean remove() {
        if (marker != null) {
            marker.hideInfoWindow();
            marker.remove();
            marker = null;
            // Pending animation callbacks are dropped; a later draw schedules a new one.
            handler.removeCallbacksAndMessages(null);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Built from the first position only. Returns null when no positions were set, and an empty
     * array throws ArrayIndexOutOfBoundsException.
     */
    public LatLng getPosition() {
        if (positions == null) {
            return null;
        }
        return new LatLng(positions[0].lat, positions[0].lng);
    }

    @Override
    public void setPositions(PositionData[] positions) {
        this.positions = positions;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public Object getTag() {
        return this.tag;
    }

    public void setIcon(BitmapDescriptor bitmapDescriptor) {
        if (null != marker) {
            marker.setIcon(bitmapDescriptor);
        }
    }

    public void setAnchor(float x, float y) {
        if (marker != null) {
            marker.setAnchor(x, y);
        }
    }

    public void showInfoWindow() {
        if (marker != null) {
            marker.showInfoWindow();
        }
    }

    /**
     * After changing the snippet it also shows the info window, so a hidden window becomes
     * visible.
     */
    public void setSnippet(String snippet) {
        if (null != marker) {
            marker.setSnippet(snippet);
            marker.showInfoWindow();
        }
    }

    public void hideInfoWindow() {
        if (marker != null) {
            marker.hideInfoWindow();
        }
    }

    public boolean isInfoWindowShown() {
        // False both when the marker is not drawn and when its window is hidden.
        return marker != null && marker.isInfoWindowShown();
    }

    protected abstract MarkerOptions createMarkerOptions();

    public void onTap() {
        // by subclass
    }

    private void onAnimationDone(Marker marker) {
        // by subclass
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
    public void onShow() {
        // by subclass
    }

    /**
     * 设置选中图标
     */
    @Override
    public void applySelectedIcon() {

        if (selectedIcon instanceof String) {
            setIcon(BitmapDescriptorFactory.fromPath((String) selectedIcon));
        } else if (selectedIcon instanceof Integer) {
            setIcon(BitmapDescriptorFactory.fromResource((int) selectedIcon));
        } else if (selectedIcon instanceof View) {
            setIcon(BitmapDescriptorFactory.fromView(detachView((View) selectedIcon)));
        }

        // Set to 3 even when no icon type matched and the icon did not change.
        iconState = 3;
    }

    /**
     * 设置未选中图标
     */
    @Override
    public void applyNormalIcon() {

        if (normalIcon instanceof String) {
            setIcon(BitmapDescriptorFactory.fromPath((String) normalIcon));
        } else if (normalIcon instanceof Integer) {
            setIcon(BitmapDescriptorFactory.fromResource((int) normalIcon));
        } else if (normalIcon instanceof View) {
            setIcon(BitmapDescriptorFactory.fromView(detachView((View) normalIcon)));
        }

        iconState = 1;
    }

    @Override
    public void setIcons(Object normalIcon, Object pressedIcon, Object selectedIcon) {
        this.normalIcon = normalIcon;
        this.pressedIcon = pressedIcon;
        this.selectedIcon = selectedIcon;
    }

    /**
     * 设置 icon 状态。具体显示哪个 icon，将在 draw 调用后再显示。
     */
    @Override
    public void setIconState(int iconState) {
        this.iconState = iconState;
    }

    /**
     * 设置并显示 mark 的状态
     *
     * @param iconState 1:normal, 2:pressed, 3:selected
     */
    @Override
    public void applyIconState(int iconState) {
        // Stored before the branch so that an unknown state is still remembered.
        this.iconState = iconState;

        if (iconState == 1) {
            applyNormalIcon();

        } else if (iconState == 2) {

            // The pressed icon is handled inline and accepts the same three types as the normal
            // and selected icons.
            if (pressedIcon instanceof String) {
                setIcon(BitmapDescriptorFactory.fromPath((String) pressedIcon));
            } else if (pressedIcon instanceof Integer) {
                setIcon(BitmapDescriptorFactory.fromResource((int) pressedIcon));
            } else if (pressedIcon instanceof View) {
                setIcon(BitmapDescriptorFactory.fromView(detachView((View) pressedIcon)));
            }

        } else if (iconState == 3) {
            applySelectedIcon();
        }
    }

    /**
     * The same View instance is rendered again on each state change, so it is first removed from
     * any ViewGroup parent; a view without such a parent passes through unchanged.
     */
    private View detachView(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

}

/*
 * Base fragment for map-based business screens that links the host's widgets (top bar, tab bar,
 * map view) to a presenter. The host passes its widgets in through initTopbar, initTabGroup and
 * init. Show and hide events then reach onBusinessShow and onBusinessHide. These push the map and
 * flag state into an IBusinessPresenter, hand it any pending tab intent, and register or
 * unregister a local broadcast receiver that moves the map's top margin. The configSpecifyRegion
 * methods shift the map below another view once that view is laid out, or restore the saved map
 * size when given null. Presenter calls are made only when _presenter is an IBusinessPresenter.
 */
package com.cytavel.bundlelibrary.business.fragments.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.bundlelibrary.business.fragments.business.event.MapMarginChangEvent;
import com.cytavel.bundlelibrary.business.fragments.business.presenter.IBusinessPresenter;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.mapbundle.MapHelper;
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemote;
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteTransactor;

public abstract class BaseBusinessFragment extends BaseFragment implements IBusinessFragment,IRemote {
    //actionbar
    protected TopBar topBar;
    //tab栏
    protected TravelTabLayout tabGroup;
    protected boolean isTabShow;
    //地图对象
    protected AMap aMap;
    /**
     * The flag is kept so it can be sent to the presenter again on every show, not only when
     * onCollectCard runs.
     */
    protected boolean isCollectCard;
    //车Icon图标的自定义
    protected boolean isBikeIconCache;

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        onBusinessShow();
    }

    @Override
    public void onFragmentHide() {
        super.onFragmentHide();
        onBusinessHide();
    }

    @Override
    public void initTopbar(TopBar topbar) {
        topBar = topbar;
    }

    @Override
    public void setTitle(String title) {
        if (topBar != null) {
            topBar.setTitle(title);
        }
    }

    @Override
    public void setTitleImage(int resId) {
        if (null != topBar) {
            topBar.setTitleImage(resId);
        }
    }

    @Override
    public void onRightImgVisible(boolean visible) {
        if (topBar != null) {
            topBar.setRightImgVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onRightOtherImgVisible(boolean visible) {
        if (topBar != null) {
            topBar.setRightOtherImgVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void initTabGroup(TravelTabLayout group, boolean isShow) {
        tabGroup = group;
        isTabShow = isShow;
    }

    @Override
    public void onTabChange(int tabIndex) {
        if (tabGroup != null)
            tabGroup.selectTab(tabIndex);
    }

    @Override
    public void onTabChange(int tabIndex, Intent intent) {
        // The intent is stored before the tab is selected. The shown fragment's onBusinessShow
        // then reads it by the presenter's tab index and clears it.
        if (tabGroup != null) {
            tabGroup.putTabIntent(tabIndex, intent);
        }
        onTabChange(tabIndex);
    }

    @Deprecated
    @Override
    public void onTabGroupVisible(boolean show) {

    }

    @Override
    public void onTabGroupVisible() {
        // Delegates to the deprecated overload, which is empty here, so this has an effect only
        // where a subclass overrides onTabGroupVisible(boolean).
        onTabGroupVisible(true);
    }

    @Override
    public void init(TextureMapView map) {
        mapView = map;
        // aMap stays null until this runs, and onBusinessShow passes whatever aMap holds to the
        // presenter.
        aMap = mapView.getMap();
    }

    @Override
    public void setBikeIconCache(boolean isUseBikeIconCache) {
        this.isBikeIconCache = isUseBikeIconCache;
    }

    @Override
    public void onCollectCard(boolean collect) {
        isCollectCard = collect;
        // The flag is also forwarded at once, so the presenter gets it without waiting for the
        // next onBusinessShow.
        if (_presenter != null && _presenter instanceof IBusinessPresenter) {
            ((IBusinessPresenter) _presenter).setCollectCard(isCollectCard);
        }
    }

    /**
     * fragment显示 接着设置一些地图参数 对应一些业务参数
     */
    public void onBusinessShow() {
        // Registered on every show and unregistered in onBusinessHide; the two must stay paired,
        // since LocalBroadcastManager keeps the receiver until it is unregistered.
        IntentFilter intentFilter = new IntentFilter("MAP_TOP_VIEW_HEIGHT_CHANGE");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mapHeightChangeReceiver, intentFilter);

        // The map, the collect flag and the icon cache flag are set before onShow, so the
        // presenter already holds them while onShow runs.
        if (_presenter != null && _presenter instanceof IBusinessPresenter) {
            ((IBusinessPresenter) _presenter).setAMap(aMap);
            ((IBusinessPresenter) _presenter).setCollectCard(isCollectCard);
            ((IBusinessPresenter) _presenter).setBikeIconCache(isBikeIconCache);
            ((IBusinessPresenter) _presenter).onShow();
            // A pending intent stored by onTabChange(int, Intent) for this presenter's tab is
            // delivered once and then cleared, so showing the fragment again does not replay it.
            int pos = ((IBusinessPresenter) _presenter).getTabIndex();
            Intent intent = tabGroup != null ? tabGroup.getTabIntent(pos) : null;
            if (intent != null) {
                ((IBusinessPresenter) _presenter).handleTabIntent(intent);
                tabGroup.clearTabIntent(pos);
            }
        }
    }

    //设置地图在屏幕中的区域
    private TextureMapView mapView;
    /**
     * Both are -1 until a configSpecifyRegion layout listener records the map's pixel size.
     * Because -1 equals ViewGroup.LayoutParams.MATCH_PARENT, a restore before that makes the map
     * match its parent.
     */
    private int mapWidth = -1, mapHeight = -1;

    /**
     * 获取地图可视区域
     */
    public void configSpecifyRegion(final View view) {
        try {
            if (mapView == null) return;
            // A null view restores the saved width and height and sets the top margin back to 0.
            if (view == null) {
                //还原地图可视区域
                ViewGroup.LayoutParams params = mapView.getLayoutParams();
                params.width = mapWidth;
                params.height = mapHeight;
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) params).topMargin = 0;
                }
                mapView.setLayoutParams(params);
                return;
            }
            // The listener waits for the next global layout so the view has its laid-out height,
            // and it removes itself at the end so it runs only once.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // The current size is saved before the margin changes, so a later null call
                    // can restore it. Example: with a 1080x1920 map and a 300 px view, the map
                    // keeps width 1080 and gets top margin 300, and its height is left as it is.
                    mapWidth = mapView.getWidth();
                    mapHeight = mapView.getHeight();
                    final int otherViewHeight = view.getHeight();

                    //恢复地图可视区域 和 设置地图可视区域 调用
                    ViewGroup.LayoutParams params = mapView.getLayoutParams();
                    params.width = mapWidth;
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) params).topMargin = otherViewHeight;
                    }
                    mapView.setLayoutParams(params);

                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取地图可视区域
     */
    public void configSpecifyRegionForBike(final View view) {
        // Works like configSpecifyRegion, except that the top margin comes from a tagged riding
        // bar inside view when one exists.
        try {
            if (mapView == null) return;
            if (view == null) {
                //还原地图可视区域
                ViewGroup.LayoutParams params = mapView.getLayoutParams();
                params.width = mapWidth;
                params.height = mapHeight;
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) params).topMargin = 0;
                }
                mapView.setLayoutParams(params);
                return;
            }
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    mapWidth = mapView.getWidth();
                    mapHeight = mapView.getHeight();

                    int otherViewHeight;

                    // 查找标签为 bike_riding_llt 的骑行栏，找不到时使用整个 view 的高度
                    ViewGroup mapWrapViewGroup = (ViewGroup) view;
                    // The search goes from view to its first child, then to that child's first
                    // child, then through that level's children for the one tagged
                    // bike_riding_llt. The casts assume those levels are ViewGroups, that tags are
                    // Strings and that the tagged child is a LinearLayout.
                    ViewGroup decorViewGroup = (ViewGroup) mapWrapViewGroup.getChildAt(0);
                    LinearLayout bikeRidingLL = null;
                    if (null != decorViewGroup) {
                        ViewGroup rootViewGroup = (ViewGroup) decorViewGroup.getChildAt(0);
                        if (null != rootViewGroup) {
                            for (int j = 0; j < rootViewGroup.getChildCount(); j++) {
                                View bottomBarWrapView = rootViewGroup.getChildAt(j);
                                String bottomBarWrapViewTag = (String) bottomBarWrapView.getTag();
                                if (!TextUtils.isEmpty(bottomBarWrapViewTag)) {
                                    if (bottomBarWrapViewTag.equals("bike_riding_llt")) {
                                        bikeRidingLL = (LinearLayout) bottomBarWrapView;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Example: a 500 px view holding a 140 px riding bar gives a top margin of
                    // 140; without the bar the margin is 500.
                    otherViewHeight = null == bikeRidingLL ? view.getHeight() : bikeRidingLL.getHeight();

                    //恢复地图可视区域 和 设置地图可视区域 调用
                    ViewGroup.LayoutParams params = mapView.getLayoutParams();
                    params.width = mapWidth;
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) params).topMargin = otherViewHeight;
                    }
                    mapView.setLayoutParams(params);

                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initMapViewRegion(final int otherViewHeight) {
        // post defers the work until the pending layout is done, so the screen position and the
        // map size read here are current. The map's rectangle, shifted up by otherViewHeight, is
        // then turned into geographic bounds for zooming.
        mapView.post(new Runnable() {
            @Override
            public void run() {

                int[] location = new int[2];
                mapView.getLocationOnScreen(location);
                int mapViewX = location[0];
                int mapViewY = location[1];

                // Example: a map at screen y 200 with otherViewHeight 150 samples its corners from
                // y 50 down to 50 plus the map height.
                LatLng leftTopLatLng = aMap.getProjection().fromScreenLocation(new Point(mapViewX, mapViewY - otherViewHeight));
                LatLng rightTopLatLng = aMap.getProjection().fromScreenLocation(new Point(mapViewX + mapView.getWidth(), mapViewY - otherViewHeight));
                LatLng leftBottomLatLng = aMap.getProjection().fromScreenLocation(new Point(mapViewX, mapViewY + mapView.getHeight() - otherViewHeight));
                LatLng rightBottomLatLng = aMap.getProjection().fromScreenLocation(new Point(mapViewX + mapView.getWidth(), mapViewY + mapView.getHeight() - otherViewHeight));

                // Zooming is skipped when the fragment has no activity, but the four corners are
                // still projected first.
                if (getActivity() != null) {
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    LatLngBounds bounds = builder.include(leftTopLatLng).include(rightTopLatLng).include(leftBottomLatLng)
                            .include(rightBottomLatLng).build();
                    MapHelper.zoomMapToSpecifyRegion(aMap, bounds, 120, 120, 90, 300);
                }
            }
        });
    }

    /**
     * While the fragment is shown, this receiver takes the MapMarginChangEvent from the broadcast
     * and applies its marginTop to the map.
     */
    private BroadcastReceiver mapHeightChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("map_log", "接受到广播" + intent.getAction());
            if ("MAP_TOP_VIEW_HEIGHT_CHANGE".equals(intent.getAction())) {
                MapMarginChangEvent event = (MapMarginChangEvent) intent.getSerializableExtra("INTENT_MARGIN_HEIGHT_KEY");
                int topMargin = event.marginTop;
                // The layout params are cast to MarginLayoutParams here, and setLayoutParams runs
                // only when the margin really changes, so an equal value causes no new layout
                // request.
                if (mapView != null && mapView.getLayoutParams() != null) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mapView.getLayoutParams();
                    if (params.topMargin != topMargin) {
                        params.topMargin = topMargin;
                        mapView.setLayoutParams(params);
                    }
                }
            }
        }
    };

    /**
     * fragment隐藏 并清除一些地图参数
     */
    public void onBusinessHide() {
        // Map drawings and presenter state are cleared first, then the receiver is unregistered,
        // and the presenter's onHide runs last.
        clear();

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mapHeightChangeReceiver);

        if (_presenter != null && _presenter instanceof IBusinessPresenter) {
            ((IBusinessPresenter) _presenter).onHide();
        }
    }

    /**
     * 清除点边形等绘制
     */
    @Override
    public void clear() {
        if (aMap != null) {
            // Removes everything drawn on the map; the presenter's clear then resets its own
            // state.
            aMap.clear();
        }
        if (_presenter != null && _presenter instanceof IBusinessPresenter) {
            ((IBusinessPresenter) _presenter).clear();
        }
    }

    public void onLoginRefresh() {

    }

    public void onLogoutRefresh() {

    }

    @Override
    public void onScanBarcode() {

    }

    @Override
    public boolean isLogin() {
        // The user counts as logged in when the stored token is non-empty; a null or empty token
        // counts as logged out.
        return !TextUtils.isEmpty(DBAccessor.getInstance().getUserDBAccessor().getToken());
    }

    protected void moveToCurPos() {
        // With a known fix the camera moves at once. Otherwise a listener is added that removes
        // itself on the first location update, so it moves the camera only once.
        if (null != LocationManager.getInstance().getCurAMapLocation()) {
            MapHelper.moveCamera2Pos(LocationManager.getInstance().getCurAMapLocation().getLatitude(), LocationManager.getInstance().getCurAMapLocation().getLongitude(), aMap);
        } else {
            LocationManager.getInstance().addLocationChangedListener(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    LocationManager.getInstance().removeLocationChangedListener(this);
                    MapHelper.moveCamera2Pos(location.getLatitude(), location.getLongitude(), aMap);
                }
            });
        }
    }

    @Override
    public <T> T getRemoteInterface(Class<T> aClass, Bundle bundle) {
        // Both IRemote methods return null here; a subclass overrides them to expose an interface
        // or to handle calls.
        return null;
    }

    @Override
    public Bundle call(String s, Bundle bundle, IRemoteTransactor.IResponse iResponse) {
        return null;
    }
}

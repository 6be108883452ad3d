/*
 * Wraps the AMap location SDK as a process-wide singleton that keeps one continuous location
 * client shared by business scenes, plus single-fix clients for app start-up and on-demand
 * requests. Each successful fix of the continuous client and of on-demand requests goes through
 * updateAMapLocation into lastLocation, lastLocationTime and a preferences file, then out to
 * option listeners (throttled per tag), map-source listeners and the shared HLLocationListener.
 * Failures go to the fail listeners instead. Start and stop are counted by scene id in
 * businessSceneIds, so the continuous client is torn down only when that set empties or the
 * background scene stops. Remote experiment flags, loaded after construction, turn on a
 * stale-cache fallback, in which a handler timer and a foreground observer ask for single fixes
 * after timeDistance of silence, and they gate sampled timing events.
 */
package com.cytavel.mapbundle;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.PermissionChecker;
import androidx.lifecycle.Observer;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps2d.LocationSource;
import com.cytavel.abtest.core.CytaVelAbTest;
import com.cytavel.abtest.core.bean.AbTestResult;
import com.cytavel.apm.matrix.HuskyAPM;
import com.cytavel.bundlelibrary.notification.NotificationHelper;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.observer.model.AppState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ThreadLocalRandom;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 定位服务
 */
public class LocationManager implements AMapLocationListener {
    private static final String TAG = "LocationManager";
    /**
     * Caps the initAppLocation retries; retryCount is never reset in this class, so at most three
     * extra attempts happen for the life of the singleton.
     */
    private static final int MAX_RETRY_COUNT = 3;//定位失败最多尝试3次
    /**
     * Posted by startLocationTimer with a delay of timeDistance; LocationHandler answers it with a
     * single fix when the cache is still stale.
     */
    private static final int MSG_TIMER_LOCATION = 1000;//timer定时发送地图定位信息
    /**
     * Makes LocationHandler drop a pending MSG_TIMER_LOCATION.
     */
    private static final int MSG_REMOVE_TIMER = 2000;//timer清除定时发送地图定位信息

    /**
     * 后台定位通知栏id
     */
    private static final int BACKGROUND_NOTIFICATION_ID = 10247;

    /**
     * UBT event cap, taken from the second experiment's counts; while it is left at 0,
     * reportLocationUbt sends nothing.
     */
    private static int maxCount;
    /**
     * UBT reporting switch, taken from that experiment's isOpen; it is set to false on any read
     * error.
     */
    private static boolean isOpen;
    /**
     * Throttle gap for UBT events in ms, replaced by the experiment's timesDistance seconds times
     * 1000, so 30 gives 30000.
     */
    private static long timesDistance = System.currentTimeMillis();
    //是否开启定位缓存
    private static boolean isOpenLocationCache = false;

    /**
     * Staleness threshold in ms for the cache fallback, 120000 by default; the experiment's
     * timeDistence value is multiplied by 20000, so 6 gives 120000 and 3 gives 60000.
     */
    private static int timeDistance = 1000 * 120;//定位间隔心跳时间，超过该时间未更新定位则开始无感定位

    /**
     * Reads two remote experiments. The first is fetched asynchronously, and its callback later
     * sets the cache switch and the staleness threshold. The second is read synchronously and sets
     * the UBT switch, gap and cap. A synchronous exception in either block resets only that
     * block's switch to false.
     */
    public static synchronized void loadAbTestConfig() {
        try {
            CytaVelAbTest.getInstance().fetchExperimentAsync("202203291430391994", "202203291430398531", new Function1<AbTestResult, Unit>() {
                @Override
                public Unit invoke(AbTestResult result) {
                    // Results carrying any other experiment id are ignored, so the current values
                    // stay.
                    if (result != null && TextUtils.equals(result.getExperimentId(), "202203291430391994")) {
                        if (result.getVersionArgs() != null) {
                            // Only the literal string 1 turns the cache fallback on.
                            isOpenLocationCache = result.getVersionArgs().get("isOpenLocationCache").equals("1");
                            if (result.getVersionArgs().get("timeDistence") != null) {
                                timeDistance = Integer.parseInt(result.getVersionArgs().get("timeDistence")) * 20 * 1000;
                            }
                        }
                    }
                    // The Unit result of the callback is not used, so null is returned.
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            isOpenLocationCache = false;
            Logger.debugWithTag(TAG, "initLocationTimes ception :" + e.getLocalizedMessage());
        }

        // The synchronous experiment needs an application context; until one is stored this part
        // is skipped, and a later call picks it up.
        if(appContext == null){return;}
        try {
            // Read synchronously, so these values apply before the method returns.
            AbTestResult result = CytaVelAbTest.getInstance().getExperimentResult(appContext, "202204201513090995", "202204201513095935", null, null);
            if (result != null && TextUtils.equals(result.getExperimentId(), "202204201513090995") && result.getVersionArgs() != null) {
                isOpen = result.getVersionArgs().get("isOpen").equals("1");
                if (result.getVersionArgs().get("timesDistance") != null) {
                    // Converts seconds to milliseconds with a long multiply.
                    timesDistance = Integer.parseInt(result.getVersionArgs().get("timesDistance")) * 1000L;
                }
                if (result.getVersionArgs().get("counts") != null) {
                    maxCount = Integer.parseInt(result.getVersionArgs().get("counts"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isOpen = false;
            Logger.debugWithTag(TAG, "initLocationTimes ception :" + e.getLocalizedMessage());
        }
    }

    /**
     * One receiver instance, so the same object that was registered can be unregistered in
     * stopLocation.
     */
    private GpsStatusReceiver gpsStatusReceiver = new GpsStatusReceiver();

    /**
     * gps监听广播
     */
    class GpsStatusReceiver extends BroadcastReceiver {
        /**
         * Runs on provider changes and restarts the continuous client whenever GPS or network
         * location is enabled, so fixes resume after a provider comes back; nothing happens while
         * no client exists.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isGpsOrNetworkEnabled(context) && locationClient != null) {
                Logger.debugWithTag(TAG, "LocationClient startLocation");
                locationClient.startLocation();
            }
        }
    }

    /**
     * Application context, captured by registerGpsReceiver and initAppLocation; the fallback,
     * timer and notification paths return early without it or need it to be set.
     */
    private static Context appContext;

    /**
     * True when at least one of the GPS and network providers is enabled.
     */
    private boolean isGpsOrNetworkEnabled(Context context) {
        android.location.LocationManager locationManager = (android.location.LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsEnabled = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
        return isGpsEnabled || isNetworkEnabled;
    }


    /**
     * Private, so the holder class owns the only instance.
     */
    private LocationManager() {
        registerBackgroundObserver();

        // handler is already assigned at this point, because field initializers run before the
        // constructor body even when they are declared further down; the 300 ms delay runs
        // loadAbTestConfig on the handler's thread after construction returns.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAbTestConfig();
            }
        }, 300);

    }

    /**
     * Watches the app background LiveData for the life of the process, since the forever observer
     * is never removed; it does nothing when AppState exposes no such data.
     */
    private void registerBackgroundObserver() {
        if (AppState.getInstance().backGroundState != null) {
            AppState.getInstance().backGroundState.observeForever(new Observer() {
                @Override
                public void onChanged(Object o) {
                    onBackgroundStateChanged((Boolean) o);
                }

                public void onBackgroundStateChanged(Boolean isBackground) {
                    // Acts when the value is false, that is, when the app is in the foreground:
                    // with the cache fallback on and no fix for longer than timeDistance, it asks
                    // for one single fix of type ONCE.
                    if (!isBackground) {
                        if (isOpenLocationCache && isLocationTimeout()) {
                            Logger.debugWithTag(TAG, "---App enter  background getOnceLocation---");
                            getOnceLocation(appContext, new HLLocationListener(Type.ONCE, "HLLocation"));
                        }
                    }
                }
            });
        }
    }


    /**
     * Holder idiom: the instance, and with it the handler and the observer, is created on the
     * first getInstance call, on that caller's thread.
     */
    private static class InstanceHolder {
        private static final LocationManager INSTANCE = new LocationManager();
    }

    public static synchronized LocationManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Copy-on-write lists let onLocationChanged iterate a snapshot while listeners are added or
     * removed on other threads.
     */
    private List<LocationSource.OnLocationChangedListener> locationChangedListeners = new CopyOnWriteArrayList<LocationSource.OnLocationChangedListener>();
    private List<OptionLocationListener> optionListeners = new CopyOnWriteArrayList<OptionLocationListener>();
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Read when an option is built: the main option copies it once in initLocationOption, and each
     * single-fix client copies it on every call.
     */
    private boolean mockEnable = true;
    /**
     * Wall-clock start of the first app-level location, set once by recordInitTime and used by
     * reportLocationLog.
     */
    private long appLocationStartTime = 0L;
    /**
     * isAppLocationInit marks that the start time is set; isLocationReported marks that the single
     * APM report has been sent.
     */
    private boolean isAppLocationInit = false;
    private boolean isLocationReported = false;
    /**
     * Active scene ids; the continuous client runs while this set is not empty.
     */
    private Set<String> businessSceneIds = new CopyOnWriteArraySet<>();
    private int retryCount = 0;
    private boolean isFirstLocation = true;

    //是否已记录首次定位耗时
    private boolean isLocationRecorded = false;
    /**
     * Elapsed-realtime start of the continuous client, used for the first-fix duration log.
     */
    private long startTime;
    /**
     * Start of the latest request of any kind, used as the start of the UBT response time.
     */
    private long lastStartTime;
    private LocationConsumeTimeListener consumeTimeListener;
    /**
     * Stays -1 until hasLocationPermission sees a grant, then holds the granted state, which is
     * reported in UBT events.
     */
    private int locationPermissionState = -1;

    /**
     * Number of UBT events sent, and the time of the last one, compared with maxCount and
     * timesDistance.
     */
    private int ubtEventCount = 0;
    private long lastUbtTime = 0L;
    /**
     * Elapsed-realtime end stamp used for the UBT response time; it is set by HLLocationListener
     * callbacks and by single-fix clients.
     */
    private long endTime = 0L;

    /**
     * Starts true and is cleared by the first getOnceLocation call; checkLocationFallback reads it
     * to choose between a single fix and the poll timer.
     */
    private transient boolean isOnceMode = true;

    public void setConsumeTimeListener(LocationConsumeTimeListener consumeTimeListener) {
        this.consumeTimeListener = consumeTimeListener;
    }

    /**
     * Opens the same preferences file as prepareLocationClient, so the cached city fields can be
     * read before any client exists.
     */
    public void initPreferences(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences("sp_last_location_city",
                Context.MODE_PRIVATE);
    }

    /**
     * Builds the continuous client once; later calls only reopen the preferences. A construction
     * failure is printed and leaves locationClient null.
     */
    private void prepareLocationClient(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences("sp_last_location_city",
                Context.MODE_PRIVATE);
        if (locationClient == null) {
            try {
                locationClient = new AMapLocationClient(context.getApplicationContext());
                // This manager receives every fix of the continuous client through
                // onLocationChanged.
                locationClient.setLocationListener(this);
                initLocationOption();
                locationClient.setLocationOption(locationOption);
                // The provider receiver is registered when the client is created and unregistered
                // by stopLocation.
                registerGpsReceiver(context);
                LocationConsumeTimeUtil.INSTANCE.logEvent("prepareLocationClient", "prepareLocationClient");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the option if needed, so the interval is kept until a client is prepared, because
     * prepareLocationClient reuses the existing option; a running client gets the new interval at
     * once.
     */
    public void setInterval(long interval) {
        initLocationOption();
        locationOption.setInterval(interval);
        if (locationClient != null) {
            locationClient.setLocationOption(locationOption);
        }
        LocationConsumeTimeUtil.INSTANCE.logEvent("setInterval", String.valueOf(interval));
    }

    public void updateAMapLocation(AMapLocation amapLocation) {
        // Only successful fixes with both coordinates non-zero replace the cache, so an error
        // result or a 0,0 fix keeps the previous location and its timestamp.
        if (null != amapLocation && amapLocation.getErrorCode() == 0 && amapLocation.getLatitude() != 0 && amapLocation.getLongitude() != 0) {
            //记录最后一次有效的数据
            Logger.debugWithTag(TAG, "LocationManager updateAMapLocation:" + amapLocation.getLatitude());
            lastLocation = amapLocation;
            // Refreshing this time restarts the staleness window that isLocationTimeout checks.
            lastLocationTime = System.currentTimeMillis();
            saveLastLocation(amapLocation);
        }
    }

    /**
     * True when more than timeDistance ms have passed since the last accepted fix;
     * lastLocationTime starts at manager creation, so with the default 120000 the first timeout
     * comes two minutes after creation.
     */
    private boolean isLocationTimeout() {
        long timeDiff = System.currentTimeMillis() - lastLocationTime;
        return timeDiff > timeDistance;
    }

    /**
     * Adds a scene to the shared continuous client and starts the client if it is not running.
     * With a context and no permission, fail listeners get -2 and nothing is registered; a null
     * context skips that check. Synchronized so that two scenes starting at once do not both
     * create a client.
     */
    public synchronized void startLocation(Context context, String businessSceneId) {
        Logger.debug("LocationManager ------- startLocation ------- " + businessSceneId);

        if (context != null) {
            if (!LocationManagerUtil.INSTANCE.hasLocationPermission(context)) {
                Logger.debug("LocationManager 无定位权限 " + businessSceneId);
                notifyLocationFail(-2, "无定位权限");
                return;
            }
        }

        // The background scene only joins an existing scene; with no scene active it returns
        // without starting anything.
        if (businessSceneId.equals("BackgroundScene")) {
            if (businessSceneIds.isEmpty()) {
                LocationConsumeTimeUtil.INSTANCE.logEvent("startLocation return", businessSceneId);
                return;
            }
        }

        LocationConsumeTimeUtil.INSTANCE.logEvent("startLocation", businessSceneId);
        // Because this is a set, starting one scene twice changes nothing, and one stop removes
        // it.
        businessSceneIds.add(businessSceneId);

        BackgroundLocationManager.INSTANCE.activateBusinessWhiteList(businessSceneId);

        // A client that is already started is shared as it is; only the scene set and the white
        // list change.
        if (locationClient == null || !locationClient.isStarted()) {
            prepareLocationClient(context);

            // The shared listener is switched to the latest scene and to type ETERNA, even if
            // initAppLocationInternal created it as ONCE.
            if (hlListener == null) {
                hlListener = new HLLocationListener(Type.ETERNA, businessSceneId);
            }
            hlListener.businessSceneId = businessSceneId;
            hlListener.type = Type.ETERNA;

            locationClient.startLocation();
            // Both start stamps are reset, and the first-fix duration is recorded again on the
            // next callback.
            lastStartTime = startTime = SystemClock.elapsedRealtime();
            isLocationRecorded = false;
            recordInitTime(context);
        }
    }

    /**
     * Listens for the provider-change broadcast on the application context; a registration error
     * is printed and ignored.
     */
    private void registerGpsReceiver(Context context) {
        appContext = context.getApplicationContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.location.PROVIDERS_CHANGED");
        try {
            appContext.registerReceiver(gpsStatusReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止定位
     */
    public void stopLocation(String businessSceneId) {
        // Removes the scene. The client is torn down only when no scene is left or the scene is
        // BackgroundScene, and in that second case it stops even while other scenes remain in the
        // set; otherwise the method logs and returns.
        Logger.debug("LocationManager ------- stopLocation ------- " + businessSceneId);

        businessSceneIds.remove(businessSceneId);
        if (businessSceneIds.isEmpty() || businessSceneId.equals("BackgroundScene")) {
            // 删除后台定位
            BackgroundLocationManager.INSTANCE.deactivateBusinessWhiteList(businessSceneId);
        } else {
            LocationConsumeTimeUtil.INSTANCE.logEvent("stopLocation return", businessSceneId);
            return;
        }


        LocationConsumeTimeUtil.INSTANCE.logEvent("stopLocation", businessSceneId);

        // Stop, destroy and receiver removal go together; unregistering a receiver that is not
        // registered throws, and the catch absorbs that.
        if (null != locationClient) {
            locationClient.stopLocation();
            destroyLocationClient();

            try {
                if(appContext != null) {
                    appContext.unregisterReceiver(gpsStatusReceiver);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Drops any pending poll, so no single fix follows a full stop.
        removeTimerMessages();
    }

    /**
     * 销毁定位
     */
    public void destroyLocationClient() {
        // Nulling the client makes the next startLocation build a new one; the option object is
        // kept.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            removeTimerCallbacks();
        }
    }

    /**
     * Clears the poll message whenever the client is destroyed.
     */
    private void removeTimerCallbacks() {
        if (null != handler) {
            handler.removeMessages(MSG_TIMER_LOCATION);
            handler.removeCallbacks(null);
        }
    }

    /**
     * Clears only the poll message and leaves other handler work in place.
     */
    private void removeTimerMessages() {
        if (null != handler) {
            handler.removeMessages(MSG_TIMER_LOCATION);
        }
    }

    /**
     * 判断当前坐标点是否在高德地图SDK的覆盖范围内
     */
    public boolean isInAMapCoverage(Location location) {
        // A null location is reported as outside coverage.
        if (location == null) {
            return false;
        }
        // Asks the SDK whether map data exists for these raw coordinates.
        return CoordinateConverter.isAMapDataAvailable(location.getLatitude(), location.getLongitude());
    }

    private List<OnLocationFailListener> failListeners;
    private AMapLocation lastLocation;
    private SharedPreferences sharedPreferences;
    private long lastLocationTime = System.currentTimeMillis();
    private ConcurrentHashMap<Integer, Long> startTimeMap = new ConcurrentHashMap<>();
    private Map<String, Long> lastLocateTimeMap = new HashMap<>();
    private HLLocationListener hlListener;

    /**
     * May start a fallback request as a side effect, but returns the cached value at once; a fix
     * started here arrives later through the callbacks.
     */
    public AMapLocation getCurAMapLocation() {
        checkLocationFallback();
        return lastLocation;
    }

    /**
     *
     * 定位失败时,发起单次定位
     */
    private void checkLocationFallback() {
        // Does nothing unless the cache experiment is on and an application context is known.
        if(!isOpenLocationCache){return;}
        if(appContext == null){return;}
        try {
            // A missing, zero-coordinate or out-of-coverage cache starts the fallback; a good
            // cache returns without any request.
            if (isInvalidLocation(lastLocation) || !isInAMapCoverage(lastLocation)) {
                Logger.debugWithTag(TAG, "getCurAMapLocation失败");
                if (isOpenLocationCache) {
                    Logger.debugWithTag(TAG, "getCurAMapLocation == null, ABOpen");
                    // Asks for a single fix at once when isOnceMode is set and this is not the
                    // first location; otherwise it arms the poll timer, and only if the cache is
                    // already older than timeDistance.
                    if (isOnceMode && !isFirstLocation) {
                        Logger.debugWithTag(TAG, "getCurAMapLocation == null, 发次单次定位兜底");
                        requestOnceLocation();
                    } else {
                        if (isLocationTimeout()) {
                            startLocationTimer();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debugWithTag(TAG, "e:" + e.getLocalizedMessage());
        }


    }

    /**
     * 定位失败或长时间未更新结果时，发送单次定位
     */
    private void requestOnceLocation() {
        // Asks for one single fix of type ONCE tagged HLLocation, so its result is reported as a
        // UBT event.
        if(appContext == null){return;}
        if (!isOpenLocationCache) {
            return;
        }
        if (appContext != null) {
            getOnceLocation(appContext, new HLLocationListener(Type.ONCE, "HLLocation"));
        }
    }

    /**
     *
     * 轮询定位
     */
    private void startLocationTimer() {
        // Arms a single poll. Any pending poll is removed first, so repeated calls move the
        // deadline to timeDistance from now instead of stacking messages. Without permission
        // nothing is scheduled.
        if(!isOpenLocationCache){return;}
        if(appContext == null){return;}
        if (LocationManagerUtil.INSTANCE.hasLocationPermission(appContext)) {
            Logger.debugWithTag(TAG,"openLocationTimer");
            if (handler != null) {
                try {
                    Message msg = Message.obtain();
                    msg.what = MSG_TIMER_LOCATION;
                    if (handler != null) {
                        handler.removeMessages(MSG_TIMER_LOCATION);
                        handler.sendMessageDelayed(msg, timeDistance);
                    }
                } catch (Exception e) {
                    Logger.debugWithTag(TAG,"openLocationTimer:"+e.getLocalizedMessage());
                }
            }

        }else {
            Logger.debugWithTag(TAG,"noHasLocationPermission");
        }
    }

    /**
     * 定位回调后重置轮询计时
     */
    public void resetLocationTimer() {
        // Called after each success of the continuous client and each non-null single-fix result,
        // so the poll fires only after timeDistance of silence; with 120000 and a fix every second
        // it never fires.
        if(!isOpenLocationCache){return;}
        if(appContext == null){return;}

        if (LocationManagerUtil.INSTANCE.hasLocationPermission(appContext)) {
            if (handler != null) {
                handler.removeMessages(MSG_TIMER_LOCATION);
                startLocationTimer();
            }
        }
    }

    /**
     * Null, or either coordinate exactly zero, is invalid; latitude 0 with longitude 113 still
     * counts as invalid.
     */
    private boolean isInvalidLocation(AMapLocation aMapLocation) {
        if (aMapLocation == null) {
            return true;
        }
        //经纬度为0视为无效
        return aMapLocation.getLatitude() == 0 || aMapLocation.getLongitude() == 0;
    }

    /**
     * 根据缓存获取最后一次定位的经纬度
     *
     * @return 经纬度
     */
    public LatLng getLatLng() {
        // Goes through getCurAMapLocation, so it can start the fallback; with no cache it returns
        // 0,0 rather than null.
        AMapLocation aMapLocation = getCurAMapLocation();
        if (aMapLocation != null) {
            return new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        } else {
            return new LatLng(0, 0);
        }
    }

    /**
     * Prefers the in-memory fix, then the value saved by saveLastLocation, then an empty string;
     * the getters below follow the same order, each with its own key.
     */
    public String getCity() {
        if (lastLocation != null && !TextUtils.isEmpty(lastLocation.getCity())) {
            return lastLocation.getCity();
        }

        if (null != sharedPreferences) {
            return sharedPreferences.getString("lastCity", "");
        }

        return "";
    }

    /**
     * Same order as getCity, with the key lastCityCode.
     */
    public String getCityCode() {
        if (lastLocation != null && !TextUtils.isEmpty(lastLocation.getCityCode())) {
            return lastLocation.getCityCode();
        }

        if (null != sharedPreferences) {
            return sharedPreferences.getString("lastCityCode", "");
        }

        return "";
    }

    public String getAdCode() {
        if (lastLocation != null && !TextUtils.isEmpty(lastLocation.getAdCode())) {
            return lastLocation.getAdCode();
        }

        if (null != sharedPreferences) {
            return sharedPreferences.getString("lastAdCode", "");
        }

        return "";
    }

    /**
     * The code last persisted by saveLastLocation, read even when this manager never opened its
     * preferences (only the app context from initAppLocation is needed); "" when none was saved.
     */
    public String getBackupCityCode() {
        return getSavedLocationValue("lastCityCode");
    }

    public String getBackupAdCode() {
        return getSavedLocationValue("lastAdCode");
    }

    /**
     * Opens the preferences file from appContext when neither initPreferences nor
     * prepareLocationClient has run; returns an empty string when there is no context or no saved
     * value.
     */
    private String getSavedLocationValue(String key) {
        SharedPreferences preferences = sharedPreferences;
        if (preferences == null && appContext != null) {
            preferences = appContext.getSharedPreferences("sp_last_location_city", Context.MODE_PRIVATE);
        }
        return preferences == null ? "" : preferences.getString(key, "");
    }

    public String getDistrict() {
        if (lastLocation != null && !TextUtils.isEmpty(lastLocation.getDistrict())) {
            return lastLocation.getDistrict();
        }

        if (null != sharedPreferences) {
            return sharedPreferences.getString("lastDistrict", "");
        }

        return "";
    }

    public String getStreet() {
        if (lastLocation != null && !TextUtils.isEmpty(lastLocation.getStreet())) {
            return lastLocation.getStreet();
        }

        if (null != sharedPreferences) {
            return sharedPreferences.getString("lastStreet", "");
        }

        return "";
    }

    /**
     * The saved key is lastStreetNumber, which differs from the getter's name.
     */
    public String getStreetNum() {
        if (lastLocation != null && !TextUtils.isEmpty(lastLocation.getStreetNum())) {
            return lastLocation.getStreetNum();
        }

        if (null != sharedPreferences) {
            return sharedPreferences.getString("lastStreetNumber", "");
        }

        return "";
    }

    /**
     * Main callback of the continuous client. The order of steps matters: first-fix timing, the
     * one-time APM report, the throttled option listeners, and then either the cache update with
     * the success listeners or the fail listeners.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (null == location) {
            return;
        }

        Logger.debug("LocationManager " + businessSceneIds.toString() + " " + location.toStr());
        // 记录
        if (!isLocationRecorded) {
            // Error 12 resets both start stamps instead of recording, so the first-fix duration is
            // measured again from this callback onward.
            if (location.getErrorCode() == 12) {
                // 表示无定位权限的错误码
                Logger.debug("onLocationChanged:permission denied");
                startTime = SystemClock.elapsedRealtime();
                lastStartTime = startTime;
            } else {
                LocationConsumeTimeUtil.INSTANCE.logLocationTime(startTime, location);
                Logger.debug("onLocationChanged:recorded");
                isLocationRecorded = true;
            }
        }

        // Sends the single APM report only after recordInitTime has started the clock.
        if (!isLocationReported && isAppLocationInit) {
            reportLocationLog(location.getErrorCode() == 0);
        }

        // Option listeners see every callback, success or failure, before the split below.
        if (null != optionListeners) {
            try {
                for (final OptionLocationListener lc : optionListeners) {
                    String intervalTag = lc.getOption().getTag();
                    // Intervals of 1000 ms or less are raised to 1000. With an option interval of
                    // 500 and the last success for its tag at t=10000, the fix at t=10600 is
                    // skipped and the one at t=11000 is delivered.
                    long timeInterval = lc.getOption().getInterval() <= 1000 ? 1000 : lc.getOption().getInterval();
                    // Keyed by option tag, so listeners that share a tag share one throttle; only
                    // successes update it, so failures are delivered whenever the interval since
                    // the last success has passed.
                    Long lastLocationTime = lastLocateTimeMap.get(intervalTag);
                    if (null == lastLocationTime) {
                        lastLocationTime = 0L;
                    }

                    if (System.currentTimeMillis() - lastLocationTime >= timeInterval) {
                        //如果本次定位时间距离上次定位时间大于间隔时间，才继续
                        do {
                            try {
                                if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                                    lc.onLocationSuccess(location);

                                    lastLocateTimeMap.put(intervalTag, System.currentTimeMillis());
                                } else {
                                    // concate the error message
                                    String errText = "定位失败," + location.getErrorCode() + ": " + location.getErrorInfo();
                                    lc.onLocationFail(location.getErrorCode(), location.getErrorInfo());
                                    Log.e(TAG, errText);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "location changed", e);
                            }

                        } while (false);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.debugWithTag(TAG, "onLocationChanged location :" + e.getLocalizedMessage());
            }
        }

        // Inside do/while(false), continue jumps to the false condition and exits the loop, so it
        // acts as a break.
        do {
            if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                // The cache is updated before the listeners run, so the city getters already
                // return the new fix.
                updateAMapLocation(location);

                if (hlListener != null) {

                    // Reports a UBT event with the type and scene that startLocation or
                    // initAppLocationInternal set.
                    hlListener.onLocationSuccess(location);


                }

                //定位成功后重置轮询计时
                resetLocationTimer();

                try {
                    if (locationChangedListeners == null) {
                        continue;
                    }

                    for (final LocationSource.OnLocationChangedListener lc : locationChangedListeners) {
                        try {
                            lc.onLocationChanged(location);
                        } catch (Exception e) {
                            Log.e(TAG, "location changed", e);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // concate the error message
                String errText = "定位失败," + location.getErrorCode() + ": " + location.getErrorInfo();
                // Failures reach only the fail listeners here; map-source listeners hear only
                // about successes.
                notifyLocationFail(location.getErrorCode(), location.getErrorInfo());
                Logger.errorWithTag(TAG, errText);
            }
        } while (false);
    }

    /**
     * Sends one APM log with the ms since appLocationStartTime and a 1/0 success flag; the flag is
     * set first, so neither caller reports twice.
     */
    private void reportLocationLog(boolean isSuccess) {
        if (isAppLocationInit) {
            isLocationReported = true;
            long locationTime = System.currentTimeMillis() - appLocationStartTime;
            Map<String, String> map = new HashMap<>();
            map.put("categoryId", "Platform");
            map.put("eventId", "map.location.info");
            map.put("locationTime", Long.valueOf(locationTime).toString());
            map.put("isSuccess", isSuccess ? "1" : "0");
            HuskyAPM.saveCustomLog(map);
        }
    }


    /**
     * Writes only when both city and city code are present, so a partial result never overwrites a
     * full entry; nothing is stored until the preferences are opened, and apply writes
     * asynchronously.
     */
    private void saveLastLocation(AMapLocation aMapLocation) {
        if (aMapLocation == null) {
            return;
        }
        //城市和城市编码都不为空时才缓存
        if (!TextUtils.isEmpty(aMapLocation.getCity()) && !TextUtils.isEmpty(aMapLocation.getCityCode())) {
            if (null != sharedPreferences) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("lastCity", aMapLocation.getCity());
                editor.putString("lastCityCode", aMapLocation.getCityCode());
                editor.putString("lastAdCode", aMapLocation.getAdCode());
                editor.putString("lastDistrict", aMapLocation.getDistrict());
                editor.putString("lastStreet", aMapLocation.getStreet());
                editor.putString("lastStreetNumber", aMapLocation.getStreetNum());
                editor.apply();
            }
        }
    }

    /**
     * Ignores null and duplicates, compared by equals.
     */
    public void addLocationChangedListener(LocationSource.OnLocationChangedListener listener) {
        if (listener == null) {
            return;
        }
        Log.i("onLocationChanged", "addLocationChangedListener:" + listener.getClass().getName());
        if (!locationChangedListeners.contains(listener)) {
            locationChangedListeners.add(listener);
        }
    }

    public void removeLocationChangedListener(LocationSource.OnLocationChangedListener listener) {
        if (listener == null) {
            return;
        }
        if (locationChangedListeners == null) {
            return;
        }
        locationChangedListeners.remove(listener);
    }

    /**
     * Built once; later calls keep the existing option, so mockEnable changes after the first
     * build do not reach it. The protocol setter is static and applies to every client.
     */
    private void initLocationOption() {
        if (locationOption == null) {
            locationOption = new AMapLocationClientOption();
            locationOption.setMockEnable(mockEnable); //手机虚拟定位是否可用配置
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//高精度定位模式
            locationOption.setInterval(1000L);//位置信息更新频率为1s
            AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
        }
    }

    /**
     * 添加定位失败回调
     */
    public void addLocationFailListener(OnLocationFailListener listener) {
        if (listener == null) {
            return;
        }
        // Created lazily; notifyLocationFail returns early while this list is null.
        if (failListeners == null) {
            failListeners = new CopyOnWriteArrayList<OnLocationFailListener>();
        }
        if (!failListeners.contains(listener)) {
            failListeners.add(listener);
        }
    }

    /**
     * 移除定位失败回调
     */
    public void removeLocationFailListener(OnLocationFailListener listener) {
        if (listener == null) {
            return;
        }
        if (failListeners == null || failListeners.isEmpty()) {
            return;
        }
        failListeners.remove(listener);
    }

    public interface OnLocationFailListener {
        /***
         *
         * @param errCode 错误码
         * @param msg 错误信息
         */
        void onLocationFail2(int errCode, String msg);
    }

    /**
     * An exception from one listener silently ends the loop, so later listeners miss that failure.
     */
    private void notifyLocationFail(int code, String msg) {
        try {
            if (failListeners == null) {
                return;
            }
            for (OnLocationFailListener failListener : failListeners) {
                failListener.onLocationFail2(code, msg);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Affects single-fix clients created later, and the main option only if it is not built yet.
     */
    public void setMockEnable2(boolean mockEnable) {
        this.mockEnable = mockEnable;
    }

    public void addOptionLocationListener(OptionLocationListener listener) {
        if (listener == null) {
            return;
        }
        Log.i("onLocationChanged", "addOptionLocationChangedListener:" + listener.getClass().getName());
        if (!optionListeners.contains(listener)) {
            optionListeners.add(listener);
        }
    }

    public void removeOptionLocationListener(OptionLocationListener listener) {
        if (listener == null) {
            return;
        }
        if (optionListeners == null) {
            return;
        }
        optionListeners.remove(listener);
    }

    /**
     * Starts a throwaway single-fix client and hands its result to the given listener. It fails
     * with -2 when a context is given without permission, and with -999 when the background state
     * is 0 and a listener exists. The client stops and destroys itself in its callback;
     * construction errors are printed and the listener is not called.
     */
    public void getOnceLocation(Context context, final LocationListener locationListener) {

        Logger.debugWithTag(TAG, "getOnceLocation 发次单次定位");

        if (context != null) {
            if (!LocationManagerUtil.INSTANCE.hasLocationPermission(context)) {
                Logger.debug("LocationManager 无定位权限 ");
                if (null != locationListener) {
                    locationListener.onLocationFail(-2, "无定位权限");
                }

                return;
            }
        }

        // With a null listener this check is skipped and the request goes ahead.
        if (BackgroundLocationManager.INSTANCE.getBackgroundState().equals("0") && locationListener != null) {
            locationListener.onLocationFail(-999, "无后台定位权限");
            Logger.debugWithTag(TAG, "无后台定位权限");
            LocationConsumeTimeUtil.INSTANCE.logEvent("getOnceLocation", "无后台定位权限");
            return;
        }

        // Clears isOnceMode for the rest of the process, which steers checkLocationFallback to the
        // timer branch.
        isOnceMode = false;
        final String contextName;
        if (context != null) {
            contextName = context.getClass().getName();
        } else {
            contextName = "context name unKnow";
        }

        LocationConsumeTimeUtil.INSTANCE.logEvent("getOnceLocation", "context:" + contextName);

        try {

            final AMapLocationClient locationClientOnce = new AMapLocationClient(context);
            AMapLocationClientOption locationOptionOnce = new AMapLocationClientOption();
            locationOptionOnce.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
            locationOptionOnce.setOnceLocation(true);
            AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
            locationOptionOnce.setMockEnable(mockEnable);
            // A random id keys this request's start time, so overlapping single-fix requests keep
            // separate stamps.
            final int requestId = ThreadLocalRandom.current().nextInt();
            startTimeMap.put(requestId, SystemClock.elapsedRealtime());
            lastStartTime = SystemClock.elapsedRealtime();
            locationClientOnce.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {

                    // endTime first takes this request's start stamp; when the listener is an
                    // HLLocationListener, it then overwrites endTime with the callback time in
                    // onLocationSuccess or onLocationFail.
                    endTime = startTimeMap.get(requestId);

                    if (aMapLocation == null) {
                        if(null!=locationListener) {
                            locationListener.onLocationFail(-1, "AMapLocation is null");
                        }
                        locationClientOnce.stopLocation();
                        locationClientOnce.onDestroy();
                        return;
                    }

                    // Error 12 results are left out of the duration log.
                    if (aMapLocation.getErrorCode() != 12) {

                        Long startTime = startTimeMap.get(requestId);
                        LocationConsumeTimeUtil.INSTANCE.logLocationTime(startTime, aMapLocation);
                    }

                    if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        // A success also refreshes the shared cache and its timestamp, so getCity
                        // and isLocationTimeout see it.
                        updateAMapLocation(aMapLocation);


                        if (null != locationListener) {
                            locationListener.onLocationSuccess(aMapLocation);
                        }
                    } else {
                        if (null != locationListener) {
                            locationListener.onLocationFail(aMapLocation.getErrorCode(), aMapLocation.getErrorInfo());
                        }
                    }

                    // Rearms the poll timer before the client is released.
                    resetLocationTimer();
                    locationClientOnce.stopLocation();
                    locationClientOnce.onDestroy();
                }
            });
            locationClientOnce.setLocationOption(locationOptionOnce);
            locationClientOnce.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-fix client for app start-up, run off the main thread by initAppLocation. On a null
     * result or a failure it calls initAppLocation again while retryCount is below 3, and each
     * attempt builds a new client.
     */
    private void initAppLocationInternal(final Context context) {

        try {
            final AMapLocationClient appInitMapLocation = new AMapLocationClient(context.getApplicationContext());
            final AMapLocationClientOption optionOnce = new AMapLocationClientOption();
            optionOnce.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            optionOnce.setOnceLocation(true);
            AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
            final int callbackId = ThreadLocalRandom.current().nextInt();
            startTimeMap.put(callbackId , SystemClock.elapsedRealtime());
            // Creates the shared listener only if startLocation has not already done so; an
            // existing listener keeps its type and scene.
            if (hlListener == null) {
                hlListener = new HLLocationListener(Type.ONCE, "HLApp");
            }
            appInitMapLocation.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    if (aMapLocation == null) {
                        Logger.debug("LocationManager-------- initAppLocation aMapLocation is null --------");
                        if (retryCount < MAX_RETRY_COUNT) {
                            retryCount++;
                            initAppLocation(appContext);
                        }
                        appInitMapLocation.stopLocation();
                        appInitMapLocation.onDestroy();
                        return;
                    }

                    if (aMapLocation.getErrorCode() != 12) {
                        Long startTime = startTimeMap.get(callbackId);
                        LocationConsumeTimeUtil.INSTANCE.logLocationTime(startTime, aMapLocation);
                    }

                    // Shares the one-time APM report with onLocationChanged, so whichever callback
                    // comes first sends it.
                    if (!isLocationReported && isAppLocationInit) {
                        reportLocationLog(aMapLocation.getErrorCode() == 0);
                    }

                    if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        Logger.debug("LocationManager-------- initAppLocation success --------");
                        if (hlListener != null) {
                            hlListener.onLocationSuccess(aMapLocation);
                        }
                        // Sets lastLocation directly rather than through updateAMapLocation, so
                        // lastLocationTime is not refreshed and the zero-coordinate filter does
                        // not apply.
                        lastLocation = aMapLocation;
                        saveLastLocation(aMapLocation);
                    } else {
                        Logger.debug("LocationManager-------- initAppLocation fail --------");
                        if (hlListener != null) {
                            hlListener.onLocationFail(aMapLocation.getErrorCode(), aMapLocation.getErrorInfo());
                        }

                        // 定位失败时重试
                        if (retryCount < MAX_RETRY_COUNT) {
                            retryCount++;
                            initAppLocation(appContext);
                        }
                    }
                    // Each attempt releases its own client after the callback, also when it has
                    // just scheduled a retry.
                    appInitMapLocation.stopLocation();
                    appInitMapLocation.onDestroy();
                }
            });
            appInitMapLocation.setLocationOption(optionOnce);
            appInitMapLocation.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 启动高德地图服务
     */
    public void initAppLocation(final Context context) {

        // Stores the application context even when permission is missing, and in that case returns
        // without a request. With permission it starts the APM clock and runs the single fix on
        // AsyncTask's executor when called from the main thread, or on the calling thread
        // otherwise.
        Logger.debug("LocationManager-------- initAppLocation --------");

        if (context != null) {
            appContext = context.getApplicationContext();
        }
        if (context != null) {
            if (!LocationManagerUtil.INSTANCE.hasLocationPermission(context)) {
                Logger.debug("LocationManagerinitAppLocation 无定位权限");
                return;
            }
        }
        appContext = context.getApplicationContext();
        //记录App定位开始时间
        recordInitTime(context);

        try {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        initAppLocationInternal(context);
                    }
                });
            } else {
                initAppLocationInternal(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("LocationManagerinit Location exception :" + e.getLocalizedMessage());
        }
    }

    /**
     * Starts the APM clock only once, before any report, and only when the permission check below
     * passes.
     */
    private void recordInitTime(Context context) {
        if (!isLocationReported && !isAppLocationInit && hasLocationPermission(context)) {
            appLocationStartTime = System.currentTimeMillis();
            isAppLocationInit = true;
        }
    }


    /**
     * Returns 0 for a null context or a failed lookup, which sends hasLocationPermission down the
     * PermissionChecker path.
     */
    private static int getTargetSdkVersion(Context context) {
        if (context == null) {
            return 0;
        }
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }

    /**
     * Checks coarse location only. Apps targeting 23 or higher use the context check, and lower
     * targets use PermissionChecker, which also reflects app-ops. A grant is stored in
     * locationPermissionState. Below API 23 it returns false, so recordInitTime does not start the
     * clock there.
     */
    private boolean hasLocationPermission(Context context) {
        int version = Build.VERSION.SDK_INT;
        if (version >= 23) {
            if (getTargetSdkVersion(context) >= 23) {
                int permissionState = context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
                if (permissionState == PackageManager.PERMISSION_GRANTED) {
                    locationPermissionState = permissionState;
                    return true;
                }
            } else {
                int state = PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
                if (state == PermissionChecker.PERMISSION_GRANTED) {
                    locationPermissionState = state;
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 此后的定位是后台定位
     */
    public void enableBackgroundLocation() {
        // Affects only an existing continuous client; it passes the fixed id and the notification
        // built below to the SDK.
        if (locationClient != null) {
            locationClient.enableBackgroundLocation(BACKGROUND_NOTIFICATION_ID, buildBackgroundNotification());
            LocationConsumeTimeUtil.INSTANCE.logEvent("enableBackgroundLocation", "true");
        }
    }

    /**
     * 不需要后台定位了
     */
    public void disableBackgroundLocation() {
        // The true argument also asks the SDK to remove the background notification.
        if (locationClient != null) {
            locationClient.disableBackgroundLocation(true);
            LocationConsumeTimeUtil.INSTANCE.logEvent("disableBackgroundLocation", "false");
        }
    }

    /**
     * Builds a notification on the shared channel whose tap opens the portal activity by class
     * name; FLAG_IMMUTABLE is needed because API 31 and later demand a mutability flag. It needs
     * appContext to be set.
     */
    private Notification buildBackgroundNotification() {

        Notification notification = null;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, NotificationHelper.getChannelId());

        Intent nfIntent = new Intent();
        nfIntent.setClassName(appContext, "com.cytavel.atlas.business.portal.PortalActivity");
        builder.setContentIntent(
                PendingIntent.getActivity(
                        appContext, 0, nfIntent, PendingIntent.FLAG_IMMUTABLE
                )
        )
                .setContentText("示例应用使用中")
                .setOnlyAlertOnce(true)
                .setWhen(System.currentTimeMillis());

        notification = builder.build();
        return notification;
    }

    /**
     * The privacy show and contain flags are always passed as true; only the agreement follows
     * isAgree.
     */
    public void updatePrivacy(Context context, boolean isAgree) {
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, isAgree);
    }

    /**
     * Returns an empty string whatever the state, as do the two deprecated getters below.
     */
    @Deprecated
    public String getDeprecatedStringA() {
        return "";
    }

    @Deprecated
    public String getDeprecatedStringB() {
        return "";
    }

    @Deprecated
    public String getDeprecatedStringC() {
        return "";
    }


    /**
     * Runs on the thread whose looper created the handler. A timer message asks for a single fix
     * only if the cache is still stale when it fires; with a fresh cache nothing is rescheduled,
     * and the next success rearms the timer.
     */
    public class LocationHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TIMER_LOCATION) {
                if (isOpenLocationCache && appContext != null) {
                    if (isLocationTimeout()) {
                        requestOnceLocation();
                    }
                }
            } else if (msg.what == MSG_REMOVE_TIMER) {
                removeMessages(MSG_TIMER_LOCATION);
            }
        }
    }

    /**
     * Handler() binds to the looper of the thread that creates the singleton, so that thread needs
     * a Looper.
     */
    private final Handler handler = new LocationHandler();


    /**
     * Ordinals are sent as getType in UBT events, ONCE as 0 and ETERNA as 2, so reordering the
     * constants changes the reported values.
     */
    enum Type {
        ONCE, CACHE, ETERNA, SYSTEM, AMAP, NULL
    }

    /**
     * 定位结果埋点上报
     */
    private void reportLocationUbt(Type type, double lat, double lon, boolean result) {
        // Sends at most maxCount events for the life of the singleton while isOpen is set, and
        // nothing otherwise.
        if (!isOpen) {
            return;
        }
        if (ubtEventCount >= maxCount) {
            return;
        }

        try {
            BasePointUbtEvent ubtEvent = new BasePointUbtEvent("apm_location_result", "ecoexpress");
            String startTime = String.valueOf(lastStartTime);
            String endTime = String.valueOf(LocationManager.this.endTime);
            ubtEvent.addProperty("startTimeLength", startTime);
            ubtEvent.addProperty("endTimeLength", endTime);
            // Response time is endTime minus lastStartTime, both in elapsed-realtime ms; a start
            // of 5000 and an end of 5800 give 800.
            ubtEvent.addProperty("rt", String.valueOf(Long.parseLong(endTime) - Long.parseLong(startTime)));
            // Result code 1 means success and 2 means failure.
            ubtEvent.addProperty("result", result ? "1" : "2");
            ubtEvent.addProperty("locationPermission", locationPermissionState);
            ubtEvent.addProperty("location_lon", lon);
            ubtEvent.addProperty("location_lat", lat);
            ubtEvent.addProperty("appState", AppState.getInstance().isBackGround() ? "1" : "0");
            ubtEvent.addProperty("getType", type.ordinal());
            ubtEvent.addProperty("lastGetTimeLength", String.valueOf(lastLocationTime));
            if (ubtEventCount < maxCount || (System.currentTimeMillis() - lastUbtTime > timesDistance)) {
                HiUBT.getInstance().reportEvent(ubtEvent);
                ubtEventCount++;
                lastUbtTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            Logger.debugWithTag(TAG, "ubtEvent Fail:" + e.getLocalizedMessage());
        }

    }


    /**
     * Shared by the continuous client and the single-fix calls to turn results into UBT events;
     * type and businessSceneId are mutable, and startLocation reassigns them.
     */
    class HLLocationListener implements AMapLocationListener, LocationListener {
        Type type;
        String businessSceneId;

        public HLLocationListener(Type type, String businessSceneId) {
            this.type = type;
            this.businessSceneId = businessSceneId;
        }

        /**
         * Results arrive through onLocationSuccess and onLocationFail instead, so this SDK
         * callback stays empty.
         */
        @Override
        public void onLocationChanged(AMapLocation location) {

        }

        @Override
        public void onLocationSuccess(AMapLocation location) {
            // Stamps the end time before reporting, so the event's response time covers this
            // result.
            endTime = SystemClock.elapsedRealtime();
            Logger.debugWithTag(TAG, String.valueOf("onLocationSuccess location :" + (location != null)));

            reportLocationUbt(type, location.getLatitude(), location.getLongitude(), true);
        }

        @Override
        public void onLocationFail(int errCode, String msg) {
            endTime = SystemClock.elapsedRealtime();

            // Failures report the coordinates 0,0.
            reportLocationUbt(type, 0, 0, false);
            Logger.debugWithTag(TAG, "getchace loacation onLocationFail:" + msg);
        }
    }
}

/*
 * Static constants shared across the app: map distance and timing limits, the channel code, the
 * permissions the app requests, quick-login keys, dynamic config scene names and shared-preference
 * keys. The two broadcast permission names are built from the package name when the class is first
 * loaded.
 */
package com.cytavel.atlas.config;

import android.Manifest;

import com.blankj.utilcode.util.AppUtils;

// 全局配置信息
public class GlobalConfig {

    // 地图
    public static final int MAX_CAMERACHANGE_DISTANCE = 100;    // cameraChange 屏幕中心最大变化距离
    public static final int MIN_APPLY_PARK_RADIUS = 200;
    public static final int MAP_DEFAULT_RADIUS = 2000;
    public static final int MAP_REFRESH_TIME = 4000;           // 刷新地图间隔
    public static final int NORM_PARK_RADIUS = 3000;           // 默认网点过远限制


    //渠道
    public static final String SYSTEMCODE = "Mi2";

    // 权限
    public static final String[] AppNecessaryPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE
    };

    // U-MENG
    public final static String UMENG_KEY = "YOUR_UMENG_KEY";


    public final static String NEED_LOGIN = "needLogin";

    //广播权限
    public static final String TCP_BROADCAST_PERMISSION = String.format("%s.permission.tcpreceiver", AppUtils.getAppPackageName());
    /**
     * Both permission names are formatted from utilcode's AppUtils.getAppPackageName() during
     * class initialization. For a package a.b, this one is "a.b.permission.INNER_RECEIVER"; its
     * suffix case differs from the tcpreceiver one above.
     */
    public static final String APP_INNER_BROADCAST_PERMISSION = String.format("%s.permission.INNER_RECEIVER", AppUtils.getAppPackageName());

    public static final String PHONE_QUICK_LOGIN_MOBTECH_APPKEY = "YOUR_MOBTECH_APPKEY";
    public static final String PHONE_QUICK_LOGIN_MOBTECH_APPSECRET = "YOUR_MOBTECH_APPSECRET";

    public static final String PHONE_QUICK_LOGIN_FEIGE_APPID = "YOUR_FEIGE_APPID";
    public static final String PHONE_QUICK_LOGIN_FEIGE_APPKEY = "YOUR_FEIGE_APPKEY";
    
    public static final String PHONE_QUICK_LOGIN_CMCC_APPID = "YOUR_CMCC_APPID";
    public static final String PHONE_QUICK_LOGIN_CMCC_APPKEY = "YOUR_CMCC_APPKEY";

    public static final String PHONE_QUICK_LOGIN_ONELOGNIN_APPID = "YOUR_ONELOGIN_APPID";
    public static final String PHONE_QUICK_LOGIN_ONELOGNIN_APPKEY = "YOUR_ONELOGIN_APPKEY";

    public static final String[] DYNAMIC_CONFIG_SCENE = {"quickLogin", "geetest"};

    public static final String SP_SYSTEM_NOTICE_SWITCH = "sp_system_notice_switch";
    public static final String KEY_SP_SYSTEM_NOTICE_SWITCH_CONFIG_CACHE_TIME = "key_sp_system_notice_switch_config_cache_time";


    /**
     * Returns its own "Mi2" literal rather than SYSTEMCODE, so changing one constant does not
     * change the other.
     */
    public static String getSystemCode() {
        return "Mi2";
    }

}

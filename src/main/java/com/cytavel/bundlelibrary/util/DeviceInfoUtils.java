/*
 * Collects device and environment facts as strings or flags: Wi-Fi name and key management, a
 * country code from a resource table, installed app counts and lists, battery level, Bluetooth
 * address, phone number, and emulator and root checks. Several methods catch exceptions and return
 * a default such as "", "Unknown", "0" or false instead of throwing. The non-system package list
 * and the app version list are also written to named SPHandle stores. Only the version list is
 * read back and used as a cache.
 */
package com.cytavel.bundlelibrary.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.Utils;
import com.hello.pet.R;
import com.cytavel.cheatdetection.CheatingDetection;
import com.cytavel.publicbundle.sp.SPHandle;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.security.SecureRandom;
import java.util.BitSet;
import java.util.Formatter;
import java.util.List;

public class DeviceInfoUtils {

    private static final byte[] keyBytes = new byte[]{(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};

    /**
     * Put in front of the random digits and the package list returned by getFinanceAppList.
     */
    private static final String defaultPrefix = "000000";

    /**
     * 获得Wifi Ssid
     */
    public static String getWifiSsid(Context context) {
        String WifiSsid = "Unknown";
        WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(mWifiManager != null){
            WifiInfo winfo = mWifiManager.getConnectionInfo();
            if(winfo != null){
                String ssid = winfo.getSSID();
                // 只接受带引号的 SSID，去掉首尾引号
                if (ssid != null && ssid.length() > 2
                        && '"' == ssid.charAt(0) && ssid.charAt(ssid.length() - 1) == '"') {
                    // For example, a quoted "Home" gives Home, while an unquoted value, or one of
                    // two characters or fewer, leaves Unknown.
                    WifiSsid = ssid.substring(1, ssid.length() - 1);
                }
            }
        }
        return WifiSsid;
    }

    /*
     * 获取wifi加密类型
     */
    public static String getWifiKeyManagement(Context context){
        try{
            WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if(mWifiManager != null){
                WifiInfo winfo = mWifiManager.getConnectionInfo();
                if(winfo != null){
                    List<WifiConfiguration> wifiConfigs = mWifiManager.getConfiguredNetworks();
                    // A null list means no configured networks can be read, which is reported as
                    // Unknown.
                    if (wifiConfigs == null) {
                        return "Unknown";
                    }
                    for (WifiConfiguration config : wifiConfigs) {
                        String ssid = config.SSID.replace("\"", "");
                        String connectedWifiSSID = winfo.getSSID().replace("\"", "");
                        // A configuration matches only when both its unquoted SSID and its network
                        // id equal those of the connected network.
                        if (connectedWifiSSID.equals(ssid) && winfo.getNetworkId() == config.networkId) {
                            BitSet set = config.allowedKeyManagement;
                            // WPA_PSK wins when it is set, EAP or 802.1X both report the WPA_EAP
                            // name, and anything else reports NONE.
                            if (set.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
                                return WifiConfiguration.KeyMgmt.strings[WifiConfiguration.KeyMgmt.WPA_PSK];
                            } else if (set.get(WifiConfiguration.KeyMgmt.WPA_EAP) ||
                                    set.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
                                return WifiConfiguration.KeyMgmt.strings[WifiConfiguration.KeyMgmt.WPA_EAP];
                            } else {
                                return WifiConfiguration.KeyMgmt.strings[WifiConfiguration.KeyMgmt.NONE];
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
        }
        return "Unknown";
    }

    /**
     * 通过读取本地的 Countryid 获得CountryCode
     */
    public static String getCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String CountyID = tm.getSimCountryIso().toUpperCase();//获得国家简码
        String CountryCode = "";
        Log.d("ss", "CountryID--->>>" + CountyID);
        String[] countryArr = context.getResources().getStringArray(R.array.CountryCodes);
        for (String country : countryArr) {//遍历本地String中的数值
            String[] c = country.split(",");//"61,au"

            // The match is a case-sensitive comparison of the trimmed second comma-separated field
            // with the upper-cased SIM country. The first field of the first matching entry is
            // returned, and no match leaves the empty string.
            if (c[1].trim().equals(CountyID.trim())) {
                CountryCode = c[0];
                return CountryCode;
            }
        }

        return CountryCode;
    }

    /**
     * 获取安装应用信息数量
     */
    public static String getInstalledAppCount() {
        String installAppCount = "";
        // Counts every app that getAppsInfo reports, system apps included.
        installAppCount = String.valueOf(com.blankj.utilcode.util.AppUtils.getAppsInfo().size());
        return installAppCount;
    }

    /**
     * 获取已安装的非系统应用列表
     */
    public static String getFinanceAppList(Context context) {
        String financeList = "";
        String spFinanceList = "";

        try {
            List<com.blankj.utilcode.util.AppUtils.AppInfo> installedPackages = com.blankj.utilcode.util.AppUtils.getAppsInfo();
            StringBuilder financeAppSb = new StringBuilder();

            for (com.blankj.utilcode.util.AppUtils.AppInfo packageInfo : installedPackages) {
                if (!packageInfo.isSystem()) {
                    // Only non-system packages, each preceded by a comma, for example
                    // ",com.a.x,com.b.y".
                    financeAppSb.append(",").append(packageInfo.getPackageName());
                }
            }
            spFinanceList = financeAppSb.toString();
            // The stored list has no random prefix; only the returned string gets one.
            if (context != null)
                SPHandle.getNamed(context, "sp_finance_app_list").putString2("key_sp_finance_app_list", spFinanceList);

            //拼6位随机数
            StringBuilder tempSb = new StringBuilder(spFinanceList);
            Formatter format = new Formatter();
            // Appends six zero-padded random digits from 0 to 999999 to defaultPrefix. For
            // example, 4213 becomes 004213, which makes a 12-character prefix in front of the
            // list.
            format.format("%s%06d", defaultPrefix, new SecureRandom().nextInt(1000000));
            tempSb.insert(0, format.toString());
            financeList = tempSb.toString();
        } catch (Exception ex) {
            // Any failure returns an empty string rather than a partial list.
            financeList = "";
        }
        return financeList;
    }

    /**
     * 获取安装应用版本信息
     */
    public static String getAppVersionList(Context context) {
        String pkgVersionList = "";

        SPHandle sp = SPHandle.getNamed(context, "sp_app_version_list");
        pkgVersionList = sp.getStringOrDefault("key_app_version_list_sp", "");
        // Computed only when nothing is stored. An empty result is stored too, so it is computed
        // again on the next call.
        if (TextUtils.isEmpty(pkgVersionList)) {
            List<com.blankj.utilcode.util.AppUtils.AppInfo> installedPackages = com.blankj.utilcode.util.AppUtils.getAppsInfo();
            StringBuilder builder = new StringBuilder();
            for (com.blankj.utilcode.util.AppUtils.AppInfo packageInfo : installedPackages) {
                if (!packageInfo.isSystem()) {
                    builder.append(",");
                    // Only version names are appended, with no package names, and a null name is
                    // appended as the text null.
                    builder.append(packageInfo.getVersionName());
                }
            }
            pkgVersionList = builder.toString();
            sp.putString2("key_app_version_list_sp", pkgVersionList);
        }

        return pkgVersionList;
    }

    /**
     * 获取手机电池电量
     */
    public static String getBatteryLevel(Context context) {
        String batteryLevel = "";
        // BATTERY_PROPERTY_CAPACITY is the remaining charge in percent; below API 21 the method
        // returns "0".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager batteryManager = (BatteryManager) context.getApplicationContext().getSystemService(Context.BATTERY_SERVICE);
            batteryLevel = String.valueOf(batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
        } else {
            batteryLevel = String.valueOf(0);
        }
        return batteryLevel;
    }

    /**
     * 获取蓝牙MAC地址
     * @return 可能为空
     */
    public static String getBluetoothAddress() {
        String bluetoothMacAddress = "";
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Below API 23 the public getAddress is used. From API 23 the adapter's mService field is
        // read by reflection and its getAddress invoked, and any reflection failure leaves the
        // empty string.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            bluetoothMacAddress = mBluetoothAdapter.getAddress();
        } else {
            try {
                Field mServiceField = mBluetoothAdapter.getClass().getDeclaredField("mService");
                mServiceField.setAccessible(true);
                Object btManagerService = mServiceField.get(mBluetoothAdapter);
                if (btManagerService != null) {
                    bluetoothMacAddress = (String) btManagerService.getClass().getMethod("getAddress").invoke(btManagerService);
                }
            } catch (NoSuchFieldException e) {
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
        return bluetoothMacAddress;
    }

    /**
     * 获取手机号码
     */
    public static String getPhoneNumber() {
        String phoneNumber = "";
        try {
            // Without the needed phone permission this call can throw, and the catch then keeps
            // the empty string.
            phoneNumber = ((TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            if (TextUtils.isEmpty(phoneNumber)) {
                phoneNumber = "";
            }
        } catch (Exception ex) {

        }

        return phoneNumber;
    }

    /**
     * 是否正在使用模拟器
     */
    public static boolean isEmulator() {
        boolean isEmulator = false;
        try {
            // At least two suspect signals are needed; one alone counts as no emulator, and any
            // exception gives false.
            isEmulator = CheatingDetection.getInstance().detectEmulator().getSuspectCount() >= 2;
        } catch (Exception ex) {

        }

        return isEmulator;
    }

    /**
     * 是否ROOT
     */
    public static String isRooted() {
        String isRooted = "0";
        try {
            // Returned as the string 1 or 0, and an exception gives 0.
            if (DeviceUtils.isDeviceRooted()) {
                isRooted = "1";
            }
        } catch (Exception ex) {

        }

        return isRooted;
    }
}

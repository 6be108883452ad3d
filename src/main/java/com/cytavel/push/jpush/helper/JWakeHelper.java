/*
 * Switches JPush wake-up behaviour on or off by writing flags into the cn.jiguang.common shared
 * preferences. The full switch also enables or disables the DownloadProvider and any DaemonService
 * subclass registered for this package. Both public methods lazily cache one SharedPreferences
 * instance in a static field, so the Context passed in the first call decides which instance later
 * calls reuse. Component changes use DONT_KILL_APP and are skipped when the state already matches.
 */
package com.cytavel.push.jpush.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.service.DaemonService;
import cn.jpush.android.service.DownloadProvider;

import java.util.List;

public class JWakeHelper {
    private static final String TAG = "JWakeHelper";
    private static final String daemonServiceAction = "cn.jpush.android.intent.DaemonService";
    /**
     * Shared by both setters; set on first use and not reassigned afterwards.
     */
    private static SharedPreferences prefs;

    public static void setWakeEnabled(Context context, boolean enable) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("cn.jiguang.common", Context.MODE_PRIVATE);
        }
        // Enabling stores 0; disabling stores twice the current epoch milliseconds, a value later
        // than now (t becomes 2t).
        long timestamp = enable ? 0L : System.currentTimeMillis() * 2L;
        // The two keys are written by two separate edits, each committed with its own apply().
        prefs.edit().putLong("JWakecmd_blt", timestamp).apply();
        prefs.edit().putBoolean("JWake_ace", enable).apply();
    }

    public static void setAllWakeEnabled(Context context, boolean enable) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("cn.jiguang.common", Context.MODE_PRIVATE);
        }

        // The provider is toggled before the service. A failure in either is logged or swallowed
        // inside the helper, so the preference writes below still happen.
        setProviderEnabled(context, enable, DownloadProvider.class);
        setServiceEnabled(context, enable, daemonServiceAction, DaemonService.class);

        long timestamp = enable ? 0L : System.currentTimeMillis() * 2L;
        prefs.edit().putLong("JWakeConfigHelper_blt", timestamp).apply();
        prefs.edit().putBoolean("JWakeComponentHelper_ace", enable).apply();
    }

    /**
     * Finds services in this package that answer daemonServiceAction, disabled ones included, and
     * sets each one whose class is componentClazz or a subclass to the target state. The parameter
     * shadows the static field of the same name.
     */
    private static void setServiceEnabled(Context context, boolean enable, String daemonServiceAction, Class componentClazz) {
        try {
            final Context appContext;
            if (context == null) {
                Log.w(TAG, "context is null, give up setComponentEnabled");
                return;
            } else {
                appContext = context.getApplicationContext();
            }

            PackageManager pm = appContext.getPackageManager();
            if (pm == null) {
                Log.w(TAG, "PackageManager is null, give up setComponentEnabled");
                return;
            }

            String pkgName = context.getPackageName();
            int newState;
            if (enable) {
                newState = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
            } else {
                newState = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            }

            Intent daemonServiceIntent = new Intent();
            daemonServiceIntent.setPackage(pkgName);
            daemonServiceIntent.setAction(daemonServiceAction);
            // GET_DISABLED_COMPONENTS lets a service disabled by an earlier call still be found
            // and turned back on.
            List<ResolveInfo> services = pm.queryIntentServices(daemonServiceIntent, PackageManager.GET_DISABLED_COMPONENTS);
            if (services == null || services.isEmpty()) {
                Log.w(TAG, "cant't find DaemonService");
                return;
            }

            for (ResolveInfo ri : services) {
                if (ri == null) {
                    continue;
                }
                ServiceInfo si = ri.serviceInfo;
                if (si == null) {
                    continue;
                }
                String serviceName = si.name;
                if (TextUtils.isEmpty(serviceName)) {
                    continue;
                }
                try {
                    // Loading the class by name is what allows the inheritance check; a name that
                    // cannot be loaded is logged and skipped.
                    Class clazz = Class.forName(serviceName);
                    if (clazz == null) {
                        continue;
                    }
                    if (componentClazz.isAssignableFrom(clazz)) {
                        ComponentName cn = new ComponentName(si.packageName, si.name);
                        // Returns as soon as one matching service already has the target state, so
                        // later entries in the list are not visited.
                        if (pm.getComponentEnabledSetting(cn) == newState) {
                            Log.e(TAG, cn.getClassName() + " enabled is :" + enable + ", no need repeat set.");
                            return;
                        } else {
                            Log.e(TAG, cn.getClassName() + " setDaemonServiceEnabledSetting newState: " + newState);
                            pm.setComponentEnabledSetting(cn, newState, PackageManager.DONT_KILL_APP);
                        }
                    } else {
                        Log.w(TAG, "give up setting, as " + serviceName
                                + " is not extend from: " + componentClazz.getName());
                    }
                } catch (ClassNotFoundException e) {
                    Log.w(TAG, "cant't find service class:" + serviceName);
                }
            }
        } catch (Throwable t) {
            Log.w(TAG, "setServiceEnabled throwable:" + t.getMessage());
        }
    }

    /**
     * Sets the component for clazz in the calling package to the target state unless it already
     * has it. Any Throwable is swallowed without a log.
     */
    private static void setProviderEnabled(Context context, boolean enable, Class clazz) {
        try {
            final Context appContext;
            if (context == null) {
                Log.w(TAG, "context is null, give up setComponentEnabled");
                return;
            } else {
                appContext = context.getApplicationContext();
            }

            PackageManager pm = appContext.getPackageManager();
            if (pm == null) {
                Log.w(TAG, "PackageManager is null, give up setComponentEnabled");
                return;
            }

            int newState;
            if (enable) {
                newState = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
            } else {
                newState = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            }

            // Unlike the service path, the component is built straight from the class, with no
            // intent query.
            ComponentName cn = new ComponentName(context, clazz);
            if (pm.getComponentEnabledSetting(cn) == newState) {
                Log.e(TAG, cn.getClassName() + " enabled is :" + enable + ", no need repeat set.");
                return;
            } else {
                Log.e(TAG, cn.getClassName() + " setDownloadProviderEnabledSetting newState: " + newState);
                pm.setComponentEnabledSetting(cn, newState, PackageManager.DONT_KILL_APP);
                return;
            }
        } catch (Throwable t) {
        }
    }
}

/*
 * Checks runtime permissions and starts permission requests. with() wraps a Context, or a
 * fragment's context, in Options, and runtime() makes a Runtime request from it. The
 * hasPermissions overloads check one array, several arrays or a list against PackageManager
 * grants. hasAlwaysDeniedPermission also asks the activity found behind the context whether a
 * rationale would still be shown. getDeniedPermissions and findActivity are package-private
 * helpers.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.yanzhenjie.permission.runtime.Runtime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Entry to runtime permissions: check them, request them (with an optional rationale step and a
 * reason banner) and open the app's settings page.
 */
public final class AndPermission {

    private AndPermission() {
    }

    public static Options with(Context context) {
        return new Options(context);
    }

    /**
     * requireContext throws when the fragment isn't attached.
     */
    public static Options with(Fragment fragment) {
        return new Options(fragment.requireContext());
    }

    /**
     * An empty list is treated as granted; the first missing grant ends the check.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every group must be fully granted: with groups {A,B} and {C}, a denied C gives false.
     */
    public static boolean hasPermissions(Context context, String[]... groups) {
        for (String[] group : groups) {
            if (!hasPermissions(context, group)) return false;
        }
        return true;
    }

    public static boolean hasPermissions(Context context, List<String> permissions) {
        return hasPermissions(context, permissions.toArray(new String[0]));
    }

    /**
     * True when one of the permissions is denied and the system will no longer ask for it (the
     * user chose "don't ask again"). Only an activity context can tell.
     */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> permissions) {
        // shouldShowRequestPermissionRationale needs an activity, so a context without one always
        // gives false.
        Activity activity = findActivity(context);
        if (activity == null) return false;
        for (String permission : permissions) {
            // A denied permission with no rationale left means "don't ask again"; one such
            // permission is enough.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
                    && !activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasAlwaysDeniedPermission(Context context, String... permissions) {
        return hasAlwaysDeniedPermission(context, Arrays.asList(permissions));
    }

    /**
     * Keeps the input order and returns an empty list when all are granted.
     */
    static List<String> getDeniedPermissions(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * Unwraps ContextWrapper layers until an Activity turns up; an application or service context
     * ends at a non-wrapper and gives null.
     */
    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static final class Options {
        private final Context context;

        Options(Context context) {
            this.context = context;
        }

        /**
         * Each call makes a new Runtime on the same context.
         */
        public Runtime runtime() {
            return new Runtime(context);
        }
    }
}

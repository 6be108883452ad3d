/*
 * Asks at runtime for location and phone-state permissions through AndPermission and reports the
 * outcome to a PermissionCallback, an optional HomePermissionListener and an optional
 * RefreshDataPermissionCallback. restartRequest goes through requestPermissions, which reports
 * only to the main callback, while checkPermissions goes through requestAndRefresh, which also
 * tells the home and refresh listeners which of location, phone and storage are missing. When a
 * denied list still holds fine location or phone state, a dialog offers the system settings screen
 * and the request is repeated on return. Timestamps in the "platform_permission" store limit both
 * that dialog and rationale prompts to once per test duration, 48 hours by default, and the
 * requesting flag keeps a second request from starting while one is in flight.
 */
package com.cytavel.atlas.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.hello.pet.R;
import com.cytavel.atlas.permission.PermissionRationaleUtil;
import com.cytavel.bundlelibrary.permission.AppSettingsDialog;
import com.cytavel.bundlelibrary.permission.PlatformPermissionTrackerKt;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.publicbundle.utils.EmptyUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.Setting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DriverAppNecessaryPermissionDelegate {
    /**
     * The settings dialog last built; each new request dismisses it first if it is still showing.
     */
    private AlertDialog dialog;
    public static final String KEY_START_IGNORED = "platform_permission_start_ignored";
    public static final String KEY_GUIDE_DIALOG = "platform_permission_guide_dialog";
    /**
     * Stored override for the throttle window in milliseconds; getTestDuration falls back to the
     * default when it is missing, zero or negative.
     */
    public static final String KEY_TEST_DURATION = "app_permission_test_duration";
    public static final String KEY_NEW_PERMISSION_PERCENT = "platform_new_permission_percent";

    /**
     * 2880 minutes × 60 s × 1000 ms = 172,800,000 ms, i.e. 48 hours.
     */
    public static final long DEFAULT_TEST_DURATION = 2880L * 60L * 1000L;

    /**
     * Set true by checkPermissions and false by restartRequest; passed to every tracking call to
     * tell the two entry points apart.
     */
    private boolean fromAutoStart;


    private Context context;
    private PermissionCallback callback;

    /**
     * The full set asked for on each request; necessaryPermissions below is the subset whose
     * denial leads to the settings dialog.
     */
    private static String[] REQUIRED_PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE};

    private static List<String> permissionList = null;

    /**
     * Built on first use as a fixed-size list view backed by the static array.
     */
    public static List<String> getRequiredPermissions() {
        if (permissionList == null) {
            permissionList = Arrays.asList(REQUIRED_PERMISSIONS);
        }
        return permissionList;
    }

    public DriverAppNecessaryPermissionDelegate(Context context, PermissionCallback callback) {
        this.context = context;
        this.callback = callback;
    }


    /**
     * True while an AndPermission request is in flight; both request methods return early while it
     * is set, and each result callback clears it.
     */
    private boolean requesting;

    public DriverAppNecessaryPermissionDelegate(Context context, PermissionCallback callback, RefreshDataPermissionCallback refreshCallback) {
        this(context, callback);
        this.refreshCallback = refreshCallback;
    }

    public void setHomePermissionListener(HomePermissionListener homePermissionListener) {
        this.homeListener = homePermissionListener;
    }

    private HomePermissionListener homeListener;

    /**
     * Every hook defaults to doing nothing, so a listener overrides only the events it cares
     * about.
     */
    public static abstract class HomePermissionListener {
        public void onLocationMissing() {
        }

        public void onLocationGranted() {
        }

        public void onPhoneMissing() {
        }

        public void onPhoneGranted() {
        }

        public void onStorageMissing() {
        }

        public void onStorageGranted() {
        }
    }

    private void showSettingDialog(List<String> permissions, final Setting.Action action) {
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
                return;
            }
        }
        long lastTime = getPermissionPrefs().getLongOrDefault(KEY_GUIDE_DIALOG, 0L);
        // The dialog is skipped if it was shown within the test duration: with the 48 h default,
        // one shown 10 hours ago suppresses it, while a stored time of 0 means never shown. When
        // skipped, no callback is told about the denial.
        boolean valid = 0L != lastTime && (this.getTestDuration() > System.currentTimeMillis() - lastTime);
        if (valid) {
            return;
        }
        final String summary = PlatformPermissionTrackerKt.permissionKeyOfList(permissions);
        PlatformPermissionTrackerKt.trackSettingDialogShow(summary, this.fromAutoStart);
        this.dialog = new AppSettingsDialog.Builder(context).setRationale(PermissionRationaleUtil.buildRationaleMessage(permissions)).setTitle(R.string.app_setting_permission_title_1).setPositiveButton(R.string.app_setting_permission_ok_1).setNegativeButton(R.string.app_setting_permission_cancel_1).build().showDialog(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                PlatformPermissionTrackerKt.trackSettingDialogConfirm(summary, fromAutoStart);
                dialog.dismiss();
                // Confirm opens the system settings screen; on return, AndPermission runs the
                // given action, which repeats the request.
                AndPermission.with(context).runtime().setting().onComeback(action).start();
            }
        }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                PlatformPermissionTrackerKt.trackSettingDialogCancel(summary, fromAutoStart);
                dialog.dismiss();
                // Only the cancel button reports onDenied to the main callback.
                if (callback != null) {
                    callback.onDenied();

                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PlatformPermissionTrackerKt.trackSettingDialogDismiss(summary, fromAutoStart);
            }
        });
        // The timestamp is written as soon as the dialog is shown, whichever button the user later
        // picks.
        this.getPermissionPrefs().putLong2(KEY_GUIDE_DIALOG, System.currentTimeMillis());
    }

    /**
     * Clearing the start-ignored flag means a later checkPermissions does nothing until something
     * sets it true again.
     */
    public void restartRequest() {
        this.fromAutoStart = false;
        this.saveStartIgnored(false);
        this.requestPermissions();
    }

    private void saveStartIgnored(boolean ignored) {
        this.getPermissionPrefs().putBoolean2(KEY_START_IGNORED, ignored);

    }

    private SPHandle getPermissionPrefs() {
        return SPHandle.getNamed(context, "platform_permission");
    }

    private Boolean alwaysAllowed() {
        return true;
    }

    /**
     * Result handling here reports only to the main callback, not to the home or refresh
     * listeners.
     */
    private void requestPermissions() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (requesting) {
            return;
        }
        requesting = true;
        String permissionKey = PlatformPermissionTrackerKt.permissionKeyOf(REQUIRED_PERMISSIONS);
        AndPermission.with(context).runtime().permission(REQUIRED_PERMISSIONS).onGranted(new Action() {
            @Override
            public void onAction(Object o) {
                accept((List) o);
            }

            public void accept(List<String> permissions) {
                PlatformPermissionTrackerKt.trackGranted(permissionKey, fromAutoStart);
                if (callback != null) {
                    callback.onGranted();
                }
                requesting = false;
            }
        }).onDenied(new Action() {
            @Override
            public void onAction(Object o) {
                accept((List) o);
            }

            public void accept(List<String> permissions) {
                PlatformPermissionTrackerKt.trackDenied(permissionKey, REQUIRED_PERMISSIONS, permissions, fromAutoStart);
                // If only permissions outside the necessary set were denied, e.g. just coarse
                // location, no dialog is shown and onGranted is reported.
                List<String> deniedPermissions = filterNecessaryPermissions(permissions);
                if (deniedPermissions.size() > 0) {
                    showSettingDialog(deniedPermissions, new Setting.Action() {
                        @Override
                        public void onAction() {
                            requestPermissions();
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onGranted();
                    }
                }
                requesting = false;
            }
        }).rationale(new Rationale() {
            @Override
            public void showRationale(Context context, Object o, RequestExecutor executor) {
                onRationale(context, (List) o, executor);
            }

            public void onRationale(Context context, List<String> denyPermission, RequestExecutor executor) {
                PlatformPermissionTrackerKt.trackRationale(denyPermission, fromAutoStart);
                // The rationale step resumes the request at once without showing anything to the
                // user.
                executor.execute();
                requesting = false;
            }
        }).start();
    }

    /**
     * Returns the denied permissions that are in necessaryPermissions, in that array's order: a
     * denied list of coarse location and phone state yields just phone state. A null or empty
     * input yields an empty immutable list.
     */
    private List<String> filterNecessaryPermissions(List<String> deniedPermissions) {
        if (deniedPermissions != null && deniedPermissions.size() != 0) {
            List<String> unnecessaryPermissions = new ArrayList();
            String[] permissions = this.necessaryPermissions;
            int count = permissions.length;

            for (int i = 0; i < count; ++i) {
                String per = permissions[i];
                if (deniedPermissions.contains(per)) {
                    unnecessaryPermissions.add(per);
                }
            }

            return unnecessaryPermissions;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Instance fields are initialised before the constructor body runs, so this array is ready for
     * any method despite being declared below them.
     */
    private String[] necessaryPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};

    /**
     * Acts only when the start-ignored flag is set; it then requests what is missing, or, if
     * everything is already held, reports full grant to all listeners at once.
     */
    public void checkPermissions() {
        if (this.getPermissionPrefs().getBooleanOrDefault(KEY_START_IGNORED, false)) {
            fromAutoStart = true;
            if (!AndPermission.hasPermissions(context, REQUIRED_PERMISSIONS)) {
                this.requestAndRefresh();
            } else {
                notifyAllGranted();
            }
        }
    }

    /**
     * Reports success to the main callback and all three home-listener grant hooks, storage
     * included, even though storage is not requested here.
     */
    private void notifyAllGranted() {
        if (callback != null) {
            callback.onGranted();
        }
        if (homeListener != null) {
            homeListener.onPhoneGranted();
            homeListener.onStorageGranted();
            homeListener.onLocationGranted();
        }
    }

    private RefreshDataPermissionCallback refreshCallback;

    /**
     * Mirrors requestPermissions, but its results also reach the home and refresh listeners, and a
     * return from settings repeats this method instead of requestPermissions.
     */
    private void requestAndRefresh() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (requesting) {
            return;
        }
        requesting = true;
        final String permissionKey = PlatformPermissionTrackerKt.permissionKeyOf(REQUIRED_PERMISSIONS);
        AndPermission.with(context).runtime().permission(REQUIRED_PERMISSIONS).onGranted(new Action() {
            @Override
            public void onAction(Object o) {
                accept((List) o);
            }

            public void accept(List<String> permissions) {
                PlatformPermissionTrackerKt.trackGranted(permissionKey, fromAutoStart);
                notifyAllGranted();
                // A full grant refreshes both location and phone data.
                if (refreshCallback != null) {
                    refreshCallback.onLocationRefresh();
                    refreshCallback.onPhoneRefresh();
                }
                requesting = false;
            }
        }).onDenied(new Action() {
            @Override
            public void onAction(Object o) {
                accept((List) o);
            }

            public void accept(List<String> permissions) {
                PlatformPermissionTrackerKt.trackDenied(permissionKey, REQUIRED_PERMISSIONS, permissions, fromAutoStart);
                handleDenied(permissions, permissionKey);
                requesting = false;
            }
        }).rationale(new Rationale() {
            @Override
            public void showRationale(Context context, Object o, RequestExecutor executor) {
                onRationale(context, (List) o, executor);
            }

            public void onRationale(Context context, List<String> denyPermission, RequestExecutor executor) {
                handleRationale(denyPermission, executor, permissionKey, fromAutoStart);
                requesting = false;
            }
        }).start();
    }

    /**
     * Listeners hear per-permission status before any settings dialog is considered.
     */
    private void handleDenied(List<String> deniedPermissions, String permissionKey) {
        this.notifyHomeListener(deniedPermissions);
        this.notifyRefreshCallbacks(deniedPermissions);
        this.showSettingsIfNeeded(deniedPermissions, permissionKey);
    }

    private void showSettingsIfNeeded(List<String> deniedPermissions, String permissionKey) {
        List<String> denied = filterNecessaryPermissions(deniedPermissions);
        if (denied.size() <= 0) {
            return;
        }
        showSettingDialog(denied, new Setting.Action() {
            public void onAction() {
                requestAndRefresh();
            }
        });
    }

    private void notifyRefreshCallbacks(List<String> deniedPermissions) {
        // An empty denied list refreshes nothing here; otherwise each data kind is refreshed only
        // if its permission is not in the denied list.
        if (!EmptyUtils.isListEmpty(deniedPermissions) && refreshCallback != null) {
            if (!deniedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                refreshCallback.onLocationRefresh();
            }
            if (!deniedPermissions.contains(Manifest.permission.READ_PHONE_STATE)) {
                refreshCallback.onPhoneRefresh();
            }

        }
    }

    private void notifyHomeListener(List<String> deniedPermissions) {
        // An empty denied list is treated as a full grant.
        if (EmptyUtils.isListEmpty(deniedPermissions)) {
            notifyAllGranted();
            return;
        }
        if (homeListener != null) {
            if (deniedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                homeListener.onLocationMissing();
            } else {
                homeListener.onLocationGranted();
            }
            if (deniedPermissions.contains(Manifest.permission.READ_PHONE_STATE)) {
                homeListener.onPhoneMissing();
            } else {
                homeListener.onPhoneGranted();
            }
            if (deniedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                homeListener.onStorageMissing();
            } else {
                homeListener.onStorageGranted();
            }
        }
    }

    /**
     * If any of these permissions was prompted within the test duration, the rationale is treated
     * as a denial, and the executor is neither executed nor cancelled; otherwise each permission's
     * prompt time is recorded and the request continues.
     */
    private void handleRationale(List<String> denyPermission, RequestExecutor executor, String permissionKey, Boolean fromAutoStart) {
        if (this.hasRecentlyPrompted(denyPermission)) {
            this.handleDenied(denyPermission, permissionKey);
        } else {
            for (int i = 0; i < denyPermission.size(); ++i) {
                String per = denyPermission.get(i);
                // The permission name itself serves as the preference key for its last prompt
                // time.
                this.getPermissionPrefs().putLong2(per, System.currentTimeMillis());
            }

            PlatformPermissionTrackerKt.trackRationale(denyPermission, fromAutoStart);
            executor.execute();
        }
    }

    private boolean hasRecentlyPrompted(List<String> denyPermission) {
        long promptGap = getTestDuration();
        boolean recentlyPrompted = false;

        for (int i = 0; i < denyPermission.size(); ++i) {
            String per = denyPermission.get(i);
            long time = this.getPermissionPrefs().getLongOrDefault(per, 0L);
            // With the 48 h default, a permission prompted 5 hours ago counts as recent and ends
            // the loop; a stored time of 0 means never prompted.
            if (0L != time && promptGap > System.currentTimeMillis() - time) {
                recentlyPrompted = true;
                break;
            }
        }
        return recentlyPrompted;
    }

    /**
     * Reads the stored window on every call, so changing KEY_TEST_DURATION takes effect on the
     * next check.
     */
    private long getTestDuration() {
        long value = this.getPermissionPrefs().getLongOrDefault(KEY_TEST_DURATION, 0L);
        if (value <= 0L) {
            value = DEFAULT_TEST_DURATION;
        }
        return value;
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public interface RefreshDataPermissionCallback {
        void onPhoneRefresh();

        void onLocationRefresh();
    }
}

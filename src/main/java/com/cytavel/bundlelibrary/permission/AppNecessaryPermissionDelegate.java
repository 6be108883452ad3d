/*
 * Requests the app's runtime permissions (fine and coarse location, phone state, external storage)
 * through AndPermission and reports the outcome through three optional callbacks.
 * requestPermissionLazy either confirms that everything is already held or starts one request.
 * Denials are reported per permission, and data refresh runs for location and phone state when
 * they were not denied. Any denied necessary permission leads to a dialog offering the system
 * settings page, and returning from it asks again. The rationale step and the settings dialog are
 * each throttled by timestamps in a shared-preferences file, by default to once every two days.
 */
package com.cytavel.bundlelibrary.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.hello.pet.R;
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

public class AppNecessaryPermissionDelegate {

    /**
     * 权限提示计时器
     */
    public static final String SP_GUIDE_DIALOG = "platform_permission_guide_dialog";

    /**
     * 权限弹框 弹出间隔时间
     */
    public final static long TIME_DURATION_FOR_NEXT_REQUEST = 2 * 24 * 60 * 60 * 1000;

    /**
     * All four permissions that are requested; coarse location is requested but never counts as
     * necessary.
     */
    private static String[] checkPermission = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static List<String> checkPermissionList = null;

    /**
     * Lazily wraps the array with Arrays.asList, so the list is fixed-size and backed by
     * checkPermission; adding or removing elements throws.
     */
    public static List<String> getCheckPermissionList() {
        if (checkPermissionList == null) {
            checkPermissionList = Arrays.asList(checkPermission);
        }
        return checkPermissionList;
    }

    /**
     * Subset whose denial triggers the settings dialog; its order fixes the order of
     * getDeniedNecessaryPermission's result.
     */
    private String[] necessaryPermission = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 是否正在申请权限
     */
    private boolean inRequestPermission;
    /**
     * Set true by requestPermissionLazy and forwarded to each tracking call.
     */
    private boolean ignoredWhenStart;
    private Context context;
    /**
     * Kept so that a new request can dismiss a settings dialog that is still showing.
     */
    private AlertDialog appSettingsDialog;

    private HomePermissionListener homePermissionListener;
    private PermissionCallback permissionCallback;
    private RefreshDataPermissionCallback refreshDataPermissionCallback;

    /**
     * The methods are empty, so a subclass overrides only the outcomes it needs.
     */
    public static abstract class HomePermissionListener {

        public void onLocationDenied() {
        }

        public void onPhoneStateDenied() {
        }

        public void onStorageDenied() {
        }


        public void onLocationAllowed() {
        }

        public void onPhoneStateAllowed() {
        }

        public void onStorageAllowed() {
        }

    }

    /**
     * onGranted fires when all permissions are held; onCanceled fires when the settings dialog's
     * negative button is pressed.
     */
    public interface PermissionCallback {
        void onGranted();

        void onCanceled();
    }

    public interface RefreshDataPermissionCallback {

        // 获取到定位权限
        void onLocationRefresh();

        // 获取到手机状态权限
        void onPhoneRefresh();
    }

    /**
     * If context is an Activity, the settings dialog is skipped once that Activity is finishing or
     * destroyed.
     */
    public AppNecessaryPermissionDelegate(Context context, PermissionCallback permissionCallback) {
        this.context = context;
        this.permissionCallback = permissionCallback;
    }

    public AppNecessaryPermissionDelegate(Context context, PermissionCallback permissionCallback, RefreshDataPermissionCallback refreshDataPermissionCallback) {
        this(context, permissionCallback);
        this.refreshDataPermissionCallback = refreshDataPermissionCallback;
    }

    public void setHomePermissionListener(HomePermissionListener homePermissionListener) {
        this.homePermissionListener = homePermissionListener;
    }

    /**
     * 权限弹框
     */
    private void showPermissionSettingDialog(List<String> grientionPermissions, final Setting.Action action) {
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
                return;
            }
        }
        // Throttle: with the default two days, a dialog last shown 30 hours ago is suppressed; a
        // stored 0 means it was never shown.
        long time = getSp().getLongOrDefault(SP_GUIDE_DIALOG, 0L);
        if (0 != time && getPermissionDuration() > (System.currentTimeMillis() - time)) {
            return;
        }

        // The joined names label every tracking event for this dialog.
        String grantionPermission = PlatformPermissionTrackerKt.joinPermissionList(grientionPermissions);
        PlatformPermissionTrackerKt.trackSettingDialogShow(grantionPermission, ignoredWhenStart);

        final String finalGrantionPermission = grantionPermission;
        appSettingsDialog = new AppSettingsDialog.Builder(context)
                .setRationale(PermissionRationaleUtil.getPermissionRationale(context, grientionPermissions))
                .setTitle(R.string.app_setting_permission_title_1)
                .setPositiveButton(R.string.app_setting_permission_ok_1)
                .setNegativeButton(R.string.app_setting_permission_cancel_1)
                .build()
                .showDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PlatformPermissionTrackerKt.trackSettingDialogConfirm(finalGrantionPermission, ignoredWhenStart);

                        dialog.dismiss();
                        // Opens the app's system settings page; on return, action runs, which in
                        // checkNecessary starts a new request.
                        AndPermission.with(context)
                                .runtime()
                                .setting()
                                .onComeback(action)
                                .start();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PlatformPermissionTrackerKt.trackSettingDialogCancel(finalGrantionPermission, ignoredWhenStart);

                        dialog.dismiss();
                        if (permissionCallback != null) {
                            permissionCallback.onCanceled();
                        }
                    }
                });
        // Runs on every dismissal, including those caused by the buttons and by
        // requestPermissionGentle, so a dismiss event is tracked alongside confirm or cancel.
        appSettingsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PlatformPermissionTrackerKt.trackSettingDialogDismiss(finalGrantionPermission, ignoredWhenStart);
            }
        });
        // The timestamp is stored only after the dialog is built, so suppressed or skipped
        // attempts do not restart the interval.
        getSp().putLong2(SP_GUIDE_DIALOG, System.currentTimeMillis());
    }

    private SPHandle getSp() {
        // The same named preferences hold the dialog time, the rationale times keyed by permission
        // name, and the duration override.
        return SPHandle.getNamed(context, "platform_permission");
    }

    /**
     * Returns the denied permissions that are necessary, in necessaryPermission's order; e.g.
     * [COARSE_LOCATION, READ_PHONE_STATE] gives [READ_PHONE_STATE]. Null or empty input gives an
     * empty immutable list.
     */
    private List<String> getDeniedNecessaryPermission(List<String> permissions) {
        if (permissions == null || permissions.size() == 0) {
            return Collections.emptyList();
        }
        List<String> result = new ArrayList<>();
        for (String p : necessaryPermission) {
            if (permissions.contains(p)) {
                result.add(p);
            }
        }
        return result;
    }

    /**
     * Completes at once through onAllPermissionAllowed when all four permissions are already held;
     * otherwise the outcome arrives later through AndPermission's callbacks.
     */
    public void requestPermissionLazy() {
        ignoredWhenStart = true;

        if (!AndPermission.hasPermissions(context, checkPermission)) {
            requestPermissionGentle();
        } else {
            onAllPermissionAllowed();
        }
    }

    /**
     * Does not call the refresh callback; only the granted path of requestPermissionGentle does
     * that.
     */
    private void onAllPermissionAllowed() {
        if (permissionCallback != null) {
            permissionCallback.onGranted();
        }

        if (homePermissionListener != null) {
            homePermissionListener.onPhoneStateAllowed();
            homePermissionListener.onStorageAllowed();
            homePermissionListener.onLocationAllowed();
        }
    }

    private void requestPermissionGentle() {
        // Closes any settings dialog still open before asking again, e.g. when coming back from
        // settings.
        if (appSettingsDialog != null && appSettingsDialog.isShowing()) {
            appSettingsDialog.dismiss();
        }
        // Guards against overlapping requests; the flag is cleared in each of the granted, denied
        // and rationale callbacks.
        if (inRequestPermission) {
            return;
        } else {
            inRequestPermission = true;
        }

        // One label for all four permissions, reused by the granted and denied tracking.
        String permissionNames = PlatformPermissionTrackerKt.joinPermissionArray(checkPermission);

        AndPermission.with(context)
                .runtime()
                .permission(checkPermission)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        PlatformPermissionTrackerKt.trackPermissionGranted(permissionNames, ignoredWhenStart);

                        // this means all permissions have been granted
                        onAllPermissionAllowed();

                        if (refreshDataPermissionCallback != null) {
                            refreshDataPermissionCallback.onLocationRefresh();
                            refreshDataPermissionCallback.onPhoneRefresh();
                        }
                        inRequestPermission = false;
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        PlatformPermissionTrackerKt.trackPermissionDenied(permissionNames, checkPermission, permissions, ignoredWhenStart);

                        // determine the denied permissions
                        deniedGentle(permissions, permissionNames);
                        inRequestPermission = false;
                    }
                })
                .rationale(new Rationale() {

                    @Override
                    public void showRationale(Context context, Object data, RequestExecutor executor) {
                        // Clears the guard right after rationaleGentle, whether it let the request
                        // continue or handled it as a denial.
                        rationaleGentle((List<String>) data, executor, permissionNames, ignoredWhenStart);
                        inRequestPermission = false;
                    }
                })
                .start();
    }

    /**
     * 处理被拒绝的权限
     */
    private void deniedGentle(List<String> permissions, String permissionNames) {

        // 判断不同权限授权情况
        checkDeniedPermission(permissions);

        // 根据未被拒绝的权限刷新本地数据
        checkDeniedRefreshDataPermission(permissions);

        // Runs last, after the listener and refresh callbacks, so the dialog follows the
        // per-permission reports.
        checkNecessary(permissions, permissionNames);
    }

    private void checkNecessary(List<String> permissions, String permissionNames) {
        List<String> necessaryPermissions = getDeniedNecessaryPermission(permissions);
        // Only necessary permissions count; a denial of coarse location alone shows no dialog.
        if (necessaryPermissions.size() > 0) {
            showPermissionSettingDialog(necessaryPermissions, new Setting.Action() {
                @Override
                public void onAction() {
                    requestPermissionGentle();
                }
            });
        }
    }

    /**
     * 任选其一权限，刷新本地数据
     */
    private void checkDeniedRefreshDataPermission(List<String> permissions) {
        if (EmptyUtils.isListEmpty(permissions) || refreshDataPermissionCallback == null) {
            return;
        }

        // Refresh follows only fine location and phone state; coarse location and storage have no
        // refresh hook.
        if (!permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            refreshDataPermissionCallback.onLocationRefresh();
        }
        if (!permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
            refreshDataPermissionCallback.onPhoneRefresh();
        }
    }

    /**
     * 判断不同权限授权情况
     */
    private void checkDeniedPermission(List<String> permissions) {
        // An empty denial list is treated as a full grant, which calls onGranted and all the
        // allowed hooks.
        if (EmptyUtils.isListEmpty(permissions)) {
            onAllPermissionAllowed();
            return;
        }

        if (homePermissionListener != null) {
            // Each permission is reported on its own; e.g. denying only storage gives location
            // allowed, phone state allowed and storage denied.
            if (!permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                homePermissionListener.onLocationAllowed();
            } else {
                homePermissionListener.onLocationDenied();
            }

            if (!permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
                homePermissionListener.onPhoneStateAllowed();
            } else {
                homePermissionListener.onPhoneStateDenied();
            }

            if (!permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                homePermissionListener.onStorageAllowed();
            } else {
                homePermissionListener.onStorageDenied();
            }
        }
    }

    /**
     * Decides whether the rationale step may go on. If any permission already had it within the
     * throttle interval, the request is handled as a denial. Otherwise the current time is stored
     * for each permission and the request continues.
     */
    private void rationaleGentle(List<String> permissions, RequestExecutor executor, String permissionNames, Boolean ignoredWhenStart) {
        if (isNotAllowed(permissions)) {
            deniedGentle(permissions, permissionNames);
            return;
        }
        int count = permissions.size();
        for (int i = 0; i < count; i++) {
            getSp().putLong2(permissions.get(i), System.currentTimeMillis());
        }
        PlatformPermissionTrackerKt.trackPermissionRationale(permissions, ignoredWhenStart);
        // Resumes the paused request so the system prompt appears.
        executor.execute();
    }

    /**
     * True if any permission's stored rationale time is nonzero and within the interval; e.g. a
     * time stored 10 hours ago with a two-day interval gives true.
     */
    private boolean isNotAllowed(List<String> permissions) {
        boolean isNotAllowed = false;

        long duration = getPermissionDuration();

        int count = permissions.size();
        for (int i = 0; i < count; i++) {
            long lastShowTime = getSp().getLongOrDefault(permissions.get(i), 0L);
            if (0 != lastShowTime && duration > (System.currentTimeMillis() - lastShowTime)) {
                isNotAllowed = true;
                break;
            }
        }

        return isNotAllowed;
    }

    public final static String SP_PERMISSION_TEST_DURATION = "app_permission_test_duration";
    public final static String CONFIG_IGNORE_PERMISSION_WHEN_START = "platform_new_permission_percent";

    /**
     * A positive value stored under SP_PERMISSION_TEST_DURATION overrides the two-day default; a
     * zero, negative or absent value falls back to it.
     */
    private long getPermissionDuration() {
        long permissionDuration = getSp().getLongOrDefault(SP_PERMISSION_TEST_DURATION, 0L);
        if (permissionDuration <= 0L) {
            permissionDuration = TIME_DURATION_FOR_NEXT_REQUEST;
        }
        return permissionDuration;
    }

    @Deprecated
    public void checkNecessaryPermission() {
    }
}

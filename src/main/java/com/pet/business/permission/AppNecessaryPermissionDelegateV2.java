/*
 * Requests runtime permissions through AndPermission and reports outcomes to a PermissionCallback,
 * splitting a partial denial into an onUserDenied call for the refused ones and an onUserAgreed
 * call for the rest. Timestamps in the "platform_permission" preference store throttle both the
 * rationale step and the settings dialog: each is suppressed while less than
 * getPermissionDuration() has passed since it last ran. When a denied permission is in
 * necessaryPermission, a settings dialog is offered, and returning from system settings re-enters
 * requestPermissionGentle with the same permissions. The inRequestPermission flag keeps one
 * AndPermission request in flight at a time.
 */
package com.pet.business.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.permission.AppSettingsDialog;
import com.cytavel.bundlelibrary.permission.PlatformPermissionTrackerKt;
import com.cytavel.publicbundle.sp.SPHandle;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.Setting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AppNecessaryPermissionDelegateV2 {
    /**
     * Preference key for an override of the throttle window in milliseconds; a missing or
     * non-positive value falls back to TIME_DURATION_FOR_NEXT_REQUEST.
     */
    public static final String SP_PERMISSION_TEST_DURATION = "app_permission_test_duration";
    /**
     * Preference key holding the time the settings dialog was last shown, used to suppress it
     * within the throttle window.
     */
    public static final String SP_GUIDE_DIALOG = "platform_permission_guide_dialog";
    /**
     * Only these permissions trigger the settings dialog when denied; checked by
     * getDeniedNecessaryPermission.
     */
    private String[] necessaryPermission = new String[]{"android.permission.ACCESS_FINE_LOCATION"};
    private String[] refreshDataPermissions = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE"};
    /**
     * Set to true by request and never set back here; it is only forwarded to the tracking calls.
     */
    private boolean ignoredWhenStart;
    /**
     * Guards against overlapping requests; cleared in each of the granted, denied and rationale
     * callbacks.
     */
    private boolean inRequestPermission;
    /**
     * Kept so a new request can dismiss a settings dialog that is still on screen.
     */
    private AlertDialog appSettingsDialog;
    private PermissionCallback permissionCallback;
    private Context context;

    /**
     * Returns early when the context is a destroyed or finishing Activity, or when the dialog was
     * last shown less than the throttle window ago; for example, with the default 48-hour window,
     * a dialog shown 10 hours ago suppresses this one. Otherwise the show time is recorded after
     * the dialog is built, so the window restarts from the latest show.
     */
    private void showPermissionSettingDialog(final List<String> deniedNecessaryPermission, final Setting.Action action) {
        if (context instanceof Activity && (((Activity) context).isDestroyed() || ((Activity) context).isFinishing())) {
            return;
        }
        final long notRemindLessThanMs = getSp().getLongOrDefault(SP_GUIDE_DIALOG, 0L);
        // Zero means no show time was ever stored, so the throttle check is skipped.
        if (0 != notRemindLessThanMs) {
            if (getPermissionDuration() > System.currentTimeMillis() - notRemindLessThanMs) {
                return;
            }
        }
        final String dialogGroup = PlatformPermissionTrackerKt.joinPermissionList(deniedNecessaryPermission);
        PlatformPermissionTrackerKt.trackSettingDialogShow(dialogGroup, ignoredWhenStart);
        appSettingsDialog = new AppSettingsDialog.Builder(context)
                .setRationale(rationalReasonV2(context, deniedNecessaryPermission))
                .setTitle(R.string.app_setting_permission_title_1)
                .setPositiveButton(R.string.app_setting_permission_ok_1)
                .setNegativeButton(R.string.app_setting_permission_cancel_1)
                .build()
                .showDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PlatformPermissionTrackerKt.trackSettingDialogConfirm(dialogGroup, ignoredWhenStart);
                        dialog.dismiss();
                        // Opens the system settings page; action runs when the user comes back,
                        // which in this class re-requests the permissions.
                        AndPermission.with(context).runtime().setting().onComeback(action).start();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PlatformPermissionTrackerKt.trackSettingDialogCancel(dialogGroup, ignoredWhenStart);
                        dialog.dismiss();
                    }
                });
        appSettingsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PlatformPermissionTrackerKt.trackSettingDialogDismiss(dialogGroup, ignoredWhenStart);
            }
        });
        getSp().putLong2(SP_GUIDE_DIALOG, System.currentTimeMillis());
    }

    public AppNecessaryPermissionDelegateV2(Context context) {
        this.context = context;
    }

    public AppNecessaryPermissionDelegateV2(Context context, PermissionCallback permissionCallback) {
        this.context = context;
        this.permissionCallback = permissionCallback;
    }

    public interface PermissionCallback {
        void onUserAgreed(List<String> permission, Boolean isFromRequest);

        void onUserDenied(List<String> permission);
    }

    /**
     * Builds one hint line per recognised permission, each ending in a newline, so an empty string
     * results when none match. Both storage permissions use the same hint, so a list containing
     * both yields it twice.
     */
    public String rationalReasonV2(Context context, final List<String> permissions) {
        StringBuilder mTips = new StringBuilder();

        if (permissions.contains("android.permission.READ_EXTERNAL_STORAGE")) {
            mTips.append(context.getString(R.string.app_permission_read_storage_hint_1)).append("\n");
        }
        if (permissions.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
            mTips.append(context.getString(R.string.app_permission_read_storage_hint_1)).append("\n");
        }
        if (permissions.contains("android.permission.ACCESS_FINE_LOCATION")) {
            mTips.append("请授权开启位置权限，开启后将可以为您推荐附近的猫屋").append("\n");
        }
        if (permissions.contains("android.permission.READ_PHONE_STATE")) {
            mTips.append(context.getString(R.string.app_permission_read_phone_state_hint_1)).append("\n");
        }
        return mTips.toString();
    }

    private SPHandle getSp() {
        // All throttle timestamps live in this one named store, keyed either by the SP_ constants
        // or by the permission name itself.
        return SPHandle.getNamed(context, "platform_permission");
    }

    /**
     * Returns the members of necessaryPermission found in the given denied list, in
     * necessaryPermission order; a null or empty input yields an immutable empty list.
     */
    private List<String> getDeniedNecessaryPermission(List<String> permissions) {
        List<String> deined = Collections.emptyList();
        if (permissions != null && permissions.size() != 0) {
            deined = new ArrayList<>();
            for (final String toCheck : necessaryPermission) {
                if (permissions.contains(toCheck)) {
                    deined.add(toCheck);
                }
            }
        }
        return deined;
    }

    public AppNecessaryPermissionDelegateV2 request(String[] permissions) {
        return request(permissions, permissionCallback);
    }

    /**
     * A null or empty array does nothing and leaves the stored callback as it was. Otherwise the
     * stored callback is replaced, even with null. If everything is already granted, agreement is
     * reported at once with isFromRequest false; if not, an AndPermission request starts.
     */
    public AppNecessaryPermissionDelegateV2 request(String[] permissions, PermissionCallback permissionCallback) {
        if (null == permissions || permissions.length <= 0)
            return this;
        this.permissionCallback = permissionCallback;
        this.ignoredWhenStart = true;
        if (!AndPermission.hasPermissions(context, permissions)) {
            requestPermissionGentle(permissions);
        } else {
            onAllPermissionAllowed(Arrays.asList(permissions), false);
        }
        return this;
    }

    private void onAllPermissionAllowed(List<String> permissions, Boolean isFromRequest) {
        if (null != permissionCallback) {
            permissionCallback.onUserAgreed(permissions, isFromRequest);
        }
    }

    /**
     * Any visible settings dialog is dismissed before the in-flight check, so the dismissal
     * happens even when this new request is dropped.
     */
    private void requestPermissionGentle(final String[] permissionArray) {
        if (permissionArray == null || permissionArray.length <= 0)
            return;
        if (appSettingsDialog != null && appSettingsDialog.isShowing())
            appSettingsDialog.dismiss();
        if (inRequestPermission)
            return;
        inRequestPermission = true;
        final String ids = PlatformPermissionTrackerKt.joinPermissionArray(permissionArray);
        AndPermission.with(context).runtime().permission(permissionArray).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                PlatformPermissionTrackerKt.trackPermissionGranted(ids, ignoredWhenStart);
                // 权限都被允许了，没有任何被拒绝的
                onAllPermissionAllowed(Arrays.asList(permissionArray), true);
                inRequestPermission = false;
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> denied) {
                // The full requested array, used below to work out which permissions were granted.
                List<String> original = Arrays.asList(permissionArray);
                PlatformPermissionTrackerKt.trackPermissionDenied(ids, original, denied, ignoredWhenStart);
                deniedGentle(original, denied);
                inRequestPermission = false;
            }
        }).rationale(new Rationale<List<String>>() {
            List<String> originalPermissions = Arrays.asList(permissionArray);

            @Override
            public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
                // Either treats the rationale list as denied and stops, or stamps the time and
                // resumes the request through the executor.
                rationaleGentle(originalPermissions, permissions, executor, ids, ignoredWhenStart);
                inRequestPermission = false;
            }
        }).start();
    }


    /**
     * Callback order is the refused list first, then any granted remainder, then the
     * necessary-permission check that may show the settings dialog.
     */
    private void deniedGentle(List<String> permissions, List<String> notAllow) {
        if (null != permissionCallback) {
            permissionCallback.onUserDenied(notAllow);
        }
        checkDeniedRefreshDataPermission(permissions, notAllow);
        checkNecessary(notAllow);
    }

    /**
     * Example: requesting location and phone state with only phone state refused reports
     * onUserAgreed([location], true). Nothing happens without a callback, and nothing is reported
     * when every permission was refused.
     */
    private void checkDeniedRefreshDataPermission(List<String> permissions, final List<String> notAllow) {
        if (null == permissionCallback) {
            return;
        }

        ArrayList<String> allowedRefreshDataPermission = new ArrayList<>();
        for (String permission : permissions) {
            if (!notAllow.contains(permission)) {
                allowedRefreshDataPermission.add(permission);
            }
        }

        if (!allowedRefreshDataPermission.isEmpty()) {
            permissionCallback.onUserAgreed(allowedRefreshDataPermission, true);
        }
    }

    /**
     * Shows the settings dialog for any caller-supplied list, not only necessaryPermission; an
     * empty list does nothing, and the same list is re-requested on return from settings.
     */
    public void remindNecessary(final ArrayList<String> permission) {
        if (permission.size() > 0) {
            showPermissionSettingDialog(permission, new Setting.Action() {
                @Override
                public void onAction() {
                    try {
                        requestPermissionGentle(permission.toArray(new String[]{}));
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Considers only the refused permissions that appear in necessaryPermission.
     */
    private void checkNecessary(final List<String> notAllow) {
        final List<String> necessary = getDeniedNecessaryPermission(notAllow);
        if (necessary.size() > 0) {
            showPermissionSettingDialog(necessary, new Setting.Action() {
                @Override
                public void onAction() {
                    try {
                        requestPermissionGentle(necessary.toArray(new String[]{}));
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * If any permission in notAllow had its rationale stamped within the throttle window, the
     * request is not resumed and the whole batch goes through the denied path. Otherwise each
     * permission in notAllow gets the current time stamped under its own name, and
     * executor.execute() resumes the AndPermission request directly.
     */
    private void rationaleGentle(List<String> permissions, List<String> notAllow, RequestExecutor executor, String dialogGroup, Boolean ignoredWhenStart) {
        if (isNotAllowed(notAllow)) {
            deniedGentle(permissions, notAllow);
            return;
        }
        int size = notAllow.size();
        for (int i = 0; i < size; ++i) {
            getSp().putLong2(notAllow.get(i), System.currentTimeMillis());
        }
        PlatformPermissionTrackerKt.trackPermissionRationale(notAllow, ignoredWhenStart);
        executor.execute();
    }

    /**
     * True when at least one permission has a stored timestamp younger than the window; for
     * example, with a 48-hour window a stamp 47 hours old blocks and one 49 hours old does not,
     * while 0 (never stamped) never blocks.
     */
    private boolean isNotAllowed(List<String> permissions) {
        final long duration = getPermissionDuration();
        boolean isNotAllowed = false;
        int size = permissions.size();
        for (int i = 0; i < size; ++i) {
            final String key = permissions.get(i);
            final long rationalLastTime = getSp().getLongOrDefault(key, 0L);
            if (0 != rationalLastTime) {
                long timeLast = System.currentTimeMillis() - rationalLastTime;
                if (duration > timeLast) {
                    isNotAllowed = true;
                    break;
                }
            }
        }
        return isNotAllowed;
    }

    /**
     * Returns the override stored under SP_PERMISSION_TEST_DURATION when it is positive, else the
     * 48-hour default.
     */
    public long getPermissionDuration() {
        final long ret = getSp().getLongOrDefault(SP_PERMISSION_TEST_DURATION, 0L);
        return ret <= 0 ? TIME_DURATION_FOR_NEXT_REQUEST : ret;
    }

    /**
     * 48 × 60 × 60 × 1000 = 172,800,000 ms, which stays below the int maximum of 2,147,483,647, so
     * the int multiplication does not overflow before widening to long.
     */
    public static final long TIME_DURATION_FOR_NEXT_REQUEST = 48 * 60 * 60 * 1000; // 2 days
}

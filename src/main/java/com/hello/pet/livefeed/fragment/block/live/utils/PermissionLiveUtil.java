/*
 * Shows a dialog that lists the denied runtime permissions and, on confirm, opens the system
 * permission settings through AndPermission, running the given action when the user comes back.
 * The show, confirm, cancel and dismiss steps are reported to the platform permission tracker
 * under one key built from the permission list.
 */
package com.hello.pet.livefeed.fragment.block.live.utils;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;

import com.cytavel.bundlelibrary.permission.AppSettingsDialog;
import com.cytavel.bundlelibrary.permission.OnSettingPermissionListener;
import com.cytavel.bundlelibrary.permission.PlatformPermissionTrackerKt;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;

import java.util.List;

public class PermissionLiveUtil {

    /**
     * Passes no cancel listener, so cancelling only tracks the cancel and closes the dialog.
     */
    public static void showPermissionSettingDialog(Context context, List<String> permissions, Setting.Action action) {
        showPermissionSettingDialogWithListener(context, permissions, action, null, false);
    }

    /**
     * 构建权限提示语
     *
     * @param lsPermissions 被拒绝的权限
     * @return 提示语
     */
    public static String buildPermissionMessage(List<String> lsPermissions) {
        // Adds one line for each recognised permission, in the fixed order of the checks and not
        // in list order, each line ending with a newline. Unrecognised permissions add nothing, so
        // an empty or unmatched list gives an empty message. For example, [CAMERA,
        // READ_EXTERNAL_STORAGE] yields the read storage line and then the camera line. A null
        // list throws on the first contains call.
        StringBuilder sbMess = new StringBuilder();
        if (lsPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            sbMess.append("读取存储权限已关闭，开启后以便您使用存储相关功能").append("\n");
        }
        if (lsPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            sbMess.append("写入存储权限已关闭，开启后以便您使用存储相关功能").append("\n");
        }
        if (lsPermissions.contains(Manifest.permission.CAMERA)) {
            sbMess.append("相机权限已关闭，开启后以便您使用拍照功能").append("\n");
        }
        if (lsPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            sbMess.append("位置权限已关闭，开启后以便您准确查找周围车辆、司机能准确接您上车").append("\n");
        }
        if (lsPermissions.contains(Manifest.permission.RECORD_AUDIO)) {
            sbMess.append("麦克风权限已关闭，开启后以便您使用麦克风功能").append("\n");
        }
        return sbMess.toString();
    }

    public static void showPermissionSettingDialogWithListener(final Context context, List<String> permissions,
                                                               final Setting.Action action, final OnSettingPermissionListener listener,
                                                               final boolean asLoginActivity) {
        // The key is final so that the anonymous listeners below capture it, which ties all four
        // tracking calls to the same permission set.
        final String trackingId = PlatformPermissionTrackerKt.buildPermissionTrackKey(permissions);
        // The show is recorded before the dialog is built, so it is counted even if building or
        // showing the dialog fails.
        PlatformPermissionTrackerKt.trackSettingDialogShow(trackingId, true);
        new AppSettingsDialog.Builder(context)
                .setRationale(buildPermissionMessage(permissions))
                .setTitle("请授权以下该权限")
                .setPositiveButton("确定")
                .setNegativeButton("取消")
                .build()
                .showDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Records the confirm before the dialog closes and the user leaves for
                        // system settings.
                        PlatformPermissionTrackerKt.trackSettingDialogConfirm(trackingId, true);
                        dialog.dismiss();
                        // 跳转到系统权限设置页
                        AndPermission.with(context)
                                .runtime()
                                .setting()
                                .onComeback(action)
                                .start();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is optional and is null when the dialog is shown through
                        // showPermissionSettingDialog.
                        if (listener != null) {
                            listener.onSettingCancel();
                        }
                        PlatformPermissionTrackerKt.trackSettingDialogCancel(trackingId, true);
                        dialog.dismiss();
                    }

                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismissal is tracked through its own call, apart from the confirm and
                        // cancel tracking in the button handlers.
                        PlatformPermissionTrackerKt.trackSettingDialogDismiss(trackingId, true);
                    }
                });

    }
}

/*
 * Builds runtime permission requests on AndPermission and records their outcomes. Each instance
 * carries flags for the rationale and delayed alerts. requestPermissions attaches grant, deny and
 * rationale handlers, copies those flags into the alert model, then starts the request. Outcomes
 * land in one SharedPreferences file through SPHandle: granted permissions are cleared, and denied
 * ones are stored as denied or always. A second file, written by markShowed and read by
 * isFirstRequest, tracks which permissions already had their top dialog. Each request step is also
 * reported through TrackerUtil.
 */
package com.yanzhenjie.platform;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.hello.pet.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.Setting;
import com.yanzhenjie.permission.model.AlertMsgModel;
import com.yanzhenjie.permission.runtime.IRationaleRequest;
import com.yanzhenjie.permission.runtime.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

public class PlatformPermission {
    /**
     * Passed to the library's rationaleEnabled and set only through the constructor.
     */
    private boolean rationaleEnabled = false;
    private boolean closeDelayAlert = false;
    /**
     * Unlike closeDelayAlert, this defaults to true; both are copied into the alert model in
     * setRationaleMsg.
     */
    private boolean closeRationaleAlert = true;

    /**
     * Holds per-permission grant state written by markDenied, markAlways and clearRecords.
     */
    private static final String PERMISSION_PREFS = "PLATFORM_PERMISSION";
    /**
     * Holds per-permission "showed" markers from markShowed, read by isFirstRequest.
     */
    private static final String TOP_DIALOG_PREFS = "PLATFORM_PERMISSION_TOP_DIALOG";

    /**
     * Values stored in the PERMISSION_PREFS file; a later grant removes the key.
     */
    private static final String STATE_DENIED = "denied";
    private static final String STATE_ALWAYS = "always";

    private PlatformPermission(boolean rationaleEnabled) {
        this.rationaleEnabled = rationaleEnabled;
    }

    private PlatformPermission() {
        this(false);
    }

    /**
     * Fluent setters return this, so flags can be chained before a request call.
     */
    public PlatformPermission enableCloseDelayAlert() {
        this.closeDelayAlert = true;
        return this;
    }

    public PlatformPermission setCloseRationaleAlert(boolean closeRationaleAlert) {
        this.closeRationaleAlert = closeRationaleAlert;
        return this;
    }

    /**
     * Empty or null messages are dropped rather than logged.
     */
    private static void logMessage(String permissionMsg) {
        if(!TextUtils.isEmpty(permissionMsg)){
            LogUtil.logTagged("platformPermission", permissionMsg);
        }
    }

    /**
     * create and createDefault are identical, as are createWith and createDefaultWith; the
     * rationale flag is the only constructor input.
     */
    public static PlatformPermission create() {
        return new PlatformPermission();
    }

    public static PlatformPermission createWith(boolean rationaleEnabled) {
        return new PlatformPermission(rationaleEnabled);
    }

    public static PlatformPermission createDefault(){
        return new PlatformPermission();
    }

    public static PlatformPermission createDefaultWith(boolean rationaleEnabled){
        return new PlatformPermission(rationaleEnabled);
    }


    public static boolean hasPermissions(final Context context, final String... permissions) {
        return AndPermission.hasPermissions(context, permissions);
    }

    /**
     * Exact negation of hasPermissions.
     */
    public static boolean lacksPermissions(final Context context, final String... permissions) {
        return !AndPermission.hasPermissions(context, permissions);
    }

    /**
     * Opens the library's app settings screen without a return hook.
     */
    public static void openAppSettings(Context context) {
        AndPermission.with(context)
                .runtime()
                .setting()
                .start();
    }

    /**
     * A null callback is allowed; the comeback action then does nothing.
     */
    public static void openAppSettings(Context context, final SettingCallback callback) {
        AndPermission.with(context)
                .runtime()
                .setting()
                .onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                        if (callback != null) {
                            callback.onAction();
                        }
                    }
                })
                .start();
    }

    /**
     * Returns true as soon as one permission has no key in the top-dialog file, and false if all
     * have one, including for an empty array. Example: with only CAMERA marked, [CAMERA,
     * RECORD_AUDIO] returns true. Grant and deny records live in the other file and do not affect
     * this.
     */
    public static boolean isFirstRequest(final Context context, final String[] permissions) {
        SPHandle prefs = getTopDialogPrefs(context);
        for (String p : permissions) {
            if (!prefs.contains(p)) {
                return true;
            }
            // Logs the stored marker joined to the name, e.g. "showedandroid.permission.CAMERA".
            logMessage(prefs.getString(p) + p);
        }
        return false;
    }

    /**
     * Null or empty lists are ignored and empty names are skipped; every other name is stored as
     * "showed", and a repeated name simply rewrites its key.
     */
    public static void markShowed(Context context, List<String> permissions) {
        if (permissions == null) return;
        if (permissions.isEmpty()) return;

        SPHandle prefs = getTopDialogPrefs(context);
        for (String permission : permissions) {
            if(TextUtils.isEmpty(permission)){
                continue;
            }
            prefs.putString(permission, "showed");
        }
    }

    /**
     * Returns quietly when the dialog is null or not showing; any exception from dismiss is
     * printed and swallowed.
     */
    private void dismissDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }

        if (!dialog.isShowing()) {
            return;
        }

        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reset() {
    }

    /**
     * 录音权限申请
     *
     * @param context
     * @param callback
     */
    public PlatformPermission requestAudio(final Context context, final PlatformPermissionCallback callback) {
        // Null title and description make the four-argument overload fall back to the audio string
        // resources.
        return requestAudio(context, null, null, callback);
    }

    /**
     * 录音权限申请，标题或说明为空时使用默认文案
     *
     * @param context
     * @param title
     * @param desc
     * @param callback
     */
    public PlatformPermission requestAudio(final Context context,
                                            final String title,
                                            final String desc,
                                            final PlatformPermissionCallback callback) {
        // An empty or null title or description each falls back to a string resource on its own,
        // so a caller may override just one.
        return requestPermissions(context,
                TextUtils.isEmpty(title) ? context.getString(R.string.permission_title_audio) : title,
                TextUtils.isEmpty(desc) ? context.getString(R.string.permission_desc_audio) : desc,
                callback, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * 存储权限申请
     *
     * @param context
     * @param callback
     */
    public PlatformPermission requestStorage(final Context context, final PlatformPermissionCallback callback) {
        return requestStorage(context, null, null, callback);
    }

    /**
     * 存储权限申请，标题或说明为空时使用默认文案
     *
     * @param context
     * @param title
     * @param desc
     * @param callback
     */
    public PlatformPermission requestStorage(final Context context,
                                              final String title,
                                              final String desc,
                                              final PlatformPermissionCallback callback) {
        // Both storage permissions go into one request, so callbacks can report one granted and
        // the other denied.
        return requestPermissions(context,
                TextUtils.isEmpty(title) ? context.getString(R.string.permission_title_storage) : title,
                TextUtils.isEmpty(desc) ? context.getString(R.string.permission_desc_storage) : desc,
                callback, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 位置权限申请
     *
     * @param context
     * @param callback
     */
    public PlatformPermission requestLocation(final Context context, final PlatformPermissionCallback callback) {
        return requestLocation(context, null, null, callback);
    }

    /**
     * 位置权限申请，标题或说明为空时使用默认文案
     *
     * @param context
     * @param title
     * @param desc
     * @param callback
     */
    public PlatformPermission requestLocation(final Context context,
                                               final String title,
                                               final String desc,
                                               final PlatformPermissionCallback callback) {
        // Fine and coarse location are requested together in one call.
        return requestPermissions(context,
        TextUtils.isEmpty(title) ? context.getString(R.string.permission_title_location) : title,
        TextUtils.isEmpty(desc) ? context.getString(R.string.permission_desc_location) : desc,
                        callback, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * 摄像头权限申请
     *
     * @param context
     * @param callback
     */
    public PlatformPermission requestCamera(final Context context, final PlatformPermissionCallback callback) {
        return requestCamera(context, null, null, callback);
    }

    /**
     * 照相权限申请，标题或说明为空时使用默认文案
     *
     * @param context
     * @param title
     * @param desc
     * @param callback
     */
    public PlatformPermission requestCamera(final Context context,
                                             final String title,
                                             final String desc,
                                             final PlatformPermissionCallback callback) {
        return requestPermissions(context,
                TextUtils.isEmpty(title) ? context.getString(R.string.permission_title_camera) : title,
                TextUtils.isEmpty(desc) ? context.getString(R.string.permission_desc_camera) : desc,
                callback, Manifest.permission.CAMERA);
    }

    /**
     * 系统权限申请，弹出授权框
     *
     * @param context
     * @param permissions
     * @param callback
     */
    public PlatformPermission requestPermissions(final Context context,
                                                  final String title,
                                                  final String content,
                                                  final PlatformPermissionCallback callback,
                                                  final String... permissions) {
        // A null context returns immediately: nothing is tracked, started or called back.
        if (context == null) return this;
        // The attempt is recorded before any outcome handler can run.
        TrackerUtil.trackApplyPermission(context, title, content, permissions);

        // The chain wires three handlers that all close over context, title, content, the
        // requested permissions and the caller's callback, then applies this instance's
        // rationaleEnabled flag.
        PermissionRequest permissionRequest = AndPermission.with(context)
                .runtime()
                .permission(permissions)
                .onGranted(new Action() {
                    @Override
                    public void onAction(Object data) {
                        // The library hands over untyped data, which is cast to the list of
                        // granted names.
                        handleGranted((List<String>) data);
                    }

                    public void handleGranted(List<String> grantedList) {
                        logMessage("同意权限：" + grantedList);
                        // Removing any stored denied or always marker means a permission granted
                        // now no longer looks refused in the records file.
                        clearRecords(context, grantedList);

                        TrackerUtil.trackAgreePermission(context, title, content, permissions, grantedList);

                        // The callback runs last, after records and tracking are up to date.
                        if (callback != null)
                            callback.onGranted(grantedList);
                    }
                }).onDenied(new Action() {
                    @Override
                    public void onAction(Object data) {
                        handleDenied((List<String>) data);
                    }

                    public void handleDenied(List<String> deniedList) {
                        processDenied(deniedList);
                    }

                    private void processDenied(List<String> deniedList) {
                        // One flag covers the whole list: when the library reports an
                        // always-denied permission in it, every denied name is stored as always;
                        // otherwise all are stored as denied.
                        boolean isAlways = AndPermission.hasAlwaysDeniedPermission(context, deniedList);

                        if (isAlways) {
                            logMessage("永久拒绝：" + deniedList);
                            markAlways(context, deniedList);
                        } else {
                            logMessage("拒绝：" + deniedList);
                            markDenied(context, deniedList);
                        }

                        // Requested permissions absent from the denied list; e.g. requesting fine
                        // and coarse location with only fine denied gives [coarse].
                        List<String> miss = missingPermissions(deniedList, permissions);
                        // Tracking comes before the two onDenied overloads below, which both
                        // receive the same lists.
                        TrackerUtil.trackDenyPermission(context, title, content, permissions, isAlways, deniedList, miss);

                        // 调用外层拒绝回调
                        if (callback != null)
                            callback.onDenied(deniedList, miss);

                        // 调用外层拒绝回调（含是否永久拒绝）
                        if (callback != null)
                            callback.onDenied(isAlways, deniedList, miss);
                    }
                })
                .rationale(new Rationale() {
                    @Override
                    public void showRationale(Context rationaleContext, Object data, RequestExecutor executor) {
                        handleRationale(rationaleContext, (List<String>) data, executor);
                    }

                    // Runs when the library decides a rationale is due; the data is cast to the
                    // list of names needing one.
                    public void handleRationale(Context rationaleContext, List<String> rationaleList, RequestExecutor executor) {
                        logMessage("showRationale：" + rationaleList);
                        TrackerUtil.trackSystemReason(rationaleContext, title, content, permissions, rationaleList);

                        // Whatever the callback does with the executor, the executor is still
                        // driven right after the callback returns.
                        if (callback != null)
                            callback.beforeRationaleExec(rationaleContext, rationaleList, executor);

                        // Executors implementing IRationaleRequest take executeRationale(true);
                        // any other gets execute(), resuming the request without waiting for a
                        // user choice in this handler.
                        if (executor instanceof IRationaleRequest) {
                            ((IRationaleRequest) executor).executeRationale(true);
                        } else {
                            executor.execute();
                        }
                    }
                })
                .rationaleEnabled(rationaleEnabled);

        // Attached after the chain is built and before start() is called.
        setRationaleMsg(title, content, permissionRequest);

        permissionRequest.start();
        // Returns this, so further requests can reuse the same flags.
        return this;
    }

    private void setRationaleMsg(String title,
                                 String content,
                                 PermissionRequest permissionRequest) {
        // Only requests implementing IRationaleRequest take an alert model; others run without
        // one. The model carries the title and content plus this instance's two close flags.
        if(permissionRequest instanceof IRationaleRequest){
            final AlertMsgModel msgModel = AlertMsgModel.getNormalStyleMsg(title, content, true);
            msgModel.setCloseDelayAlert(this.closeDelayAlert);
            msgModel.setCloseRationaleAlert(this.closeRationaleAlert);
            ((IRationaleRequest)permissionRequest).setAlertMsg(msgModel);
        }
    }

    /**
     * 找出申请了但不在被拒绝列表中的权限, missing = requests - records;
     * @param deniedPermissions 权限申请被拒绝的权限
     * @param permissions 全部权限申请
     */
    private List<String> missingPermissions(List<String> deniedPermissions, String... permissions) {
        // Returns a fresh, possibly empty list. It is empty for a null denied list, for no
        // requested permissions, or when the two sizes match, which skips comparing elements.
        // Otherwise it keeps each requested name not in the denied list, in request order, and
        // duplicates in the request repeat in the result.
        List<String> miss = new ArrayList<>();
        if (deniedPermissions == null) {
            return miss;
        }

        if (permissions.length == 0) return miss;

        if (deniedPermissions.size() == permissions.length) return miss;

        for (String p : permissions) {
            if (!deniedPermissions.contains(p)) {
                miss.add(p);
            }
        }
        return miss;
    }

    /**
     * Each call builds a new SPHandle over the named file; see SPHandle.getInstance for how a null
     * context is handled.
     */
    private static SPHandle getPermissionPrefs(Context context) {
        return SPHandle.getInstance(context, PERMISSION_PREFS);
    }
    private static SPHandle getTopDialogPrefs(Context context) {
        return SPHandle.getInstance(context, TOP_DIALOG_PREFS);
    }

    /**
     * Null or empty input does nothing; otherwise each granted name's record key is removed.
     */
    private void clearRecords(Context context, List<String> permissions) {

        if(permissions == null || permissions.size() == 0) return;

        SPHandle prefs = getPermissionPrefs(context);
        for(String permission : permissions) {
            prefs.removeKey(permission);
        }
    }

    /**
     * Overwrites any earlier denied value with always; a null or empty list and empty names are
     * skipped.
     */
    private void markAlways(Context context, List<String> permissions) {
        if (permissions == null ) return;

        final int size = permissions.size();
        if(size == 0) return;

        SPHandle prefs = getPermissionPrefs(context);
        for(int i = 0; i < size; i++) {
            String permission = permissions.get(i);
            if(TextUtils.isEmpty(permission)){
                continue;
            }

            prefs.putString(permission, STATE_ALWAYS);
        }
    }

    /**
     * Mirror of markAlways that stores denied, so a later ordinary denial replaces an earlier
     * always marker.
     */
    private void markDenied(Context context, List<String> permissions) {
        if (permissions == null ) return;

        final int size = permissions.size();
        if(size == 0) return;

        SPHandle prefs = getPermissionPrefs(context);
        for(int i = 0; i < size; i++) {
            String permission = permissions.get(i);

            if(TextUtils.isEmpty(permission)){
                continue;
            }

            prefs.putString(permission, STATE_DENIED);
        }
    }
}

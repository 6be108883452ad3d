/*
 * Decides when a permission alert callback fires and lets it be deferred or cancelled.
 * a(permissions, activity, callback) fires at once in rationale mode, unless rationale alerts are
 * closed, or when any permission lacks a shown marker. Otherwise it replaces any pending alert
 * with one posted 500 ms later on the main looper, unless delayed alerts are closed. a() cancels a
 * posted alert before it runs, and b() removes it from the handler.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.platform.LogUtil;
import com.yanzhenjie.platform.PlatformPermission;

public class AlertMsgManager {
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable delayedAlert;
    private boolean rationale = false;
    private static final int DELAY_MILLIS = 500;

    private boolean closeDelayAlert = false;
    private boolean closeRationaleAlert = false;
    private boolean alertCancelled = false;

    public void a(boolean rationale) {
        this.rationale = rationale;
    }

    public void a() {
        this.alertCancelled = true;
    }

    public void a(final String[] permissions,
                  final Activity context,
                  final Callback callback) {
        // A null array returns without calling back at all.
        if (permissions == null) return;

        if (rationale && !closeRationaleAlert) {
            LogUtil.logDebug("rationale 直接显示");
            if(callback != null){
                callback.a(context);
            }
            return;
        }

        LogUtil.logObjects("isRationale", rationale, "closeRationaleAlert", closeRationaleAlert);

        if(PlatformPermission.isFirstRequest(context, permissions)){
            LogUtil.logDebug("没有显示过，直接显示");
            if(callback != null){
                callback.a(context);
            }
            return;
        }

        // Removes the previous pending alert, so at most one alert from here is queued at a time.
        b();

        if(!closeDelayAlert){
            LogUtil.logDebug("触发延时提醒");
            postDelayedAlert(context, callback);
        } else {
            LogUtil.logDebug("延时提醒--被关闭");
        }
    }

    private void postDelayedAlert(final Activity context, final Callback callback) {
        // Cleared for each posting, so an a() made before this call does not suppress the new
        // alert.
        alertCancelled = false;
        delayedAlert = new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs: calling a(perms, ...) and then a() within 500 ms
                // means the callback is skipped.
                if (alertCancelled) {
                    return;
                }
                if(callback != null){
                    callback.a(context);
                }
            }
        };
        handler.postDelayed(delayedAlert, DELAY_MILLIS);
    }

    public void b(){
        if (delayedAlert != null) {
            handler.removeCallbacks(delayedAlert);
        }
    }

    public boolean c() {
        return closeDelayAlert;
    }

    public void b(boolean closeDelayAlert) {
        this.closeDelayAlert = closeDelayAlert;
    }

    public boolean d() {
        return closeRationaleAlert;
    }

    public void c(boolean closeRationaleAlert) {
        this.closeRationaleAlert = closeRationaleAlert;
    }

    public static interface Callback {
        void a(Activity context);
    }
}

/*
 * Asks the system for permissions, or opens the app's details settings page, on behalf of a caller
 * that holds only a Context. The caller starts it through requestPermission or openSetting. Those
 * store the listener and banner message in static fields and pass the mode, permissions and
 * rationale flag as extras. onCreate starts the request or settings screen, and the matching
 * result callback runs dispatch. dispatch clears the statics, finishes and notifies the listener
 * without passing the results, so the listener must check the grants again itself.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yanzhenjie.permission.model.AlertMsgModel;
import com.yanzhenjie.platform.view.AlertMsgView;

/**
 * Invisible activity that asks the system for permissions (or opens the app's settings page)
 * for a caller that may not be an activity, then reports back and closes. While the system
 * dialog is up, a banner at the top tells why the permissions are needed.
 */
public final class PermissionActivity extends Activity {

    private static final String KEY_MODE = "mode";
    private static final String KEY_PERMISSIONS = "permissions";
    private static final String KEY_RATIONALE = "rationale";
    private static final int MODE_PERMISSION = 1;
    private static final int MODE_SETTING = 2;
    private static final int REQUEST_CODE = 0x1234;

    /**
     * Static so the request can pass from the static starters to the new instance; a second
     * request before dispatch replaces the first listener.
     */
    private static RequestListener requestListener;
    private static AlertMsgModel alertMsg;

    private final AlertMsgManager alertMsgManager = new AlertMsgManager();

    public interface RequestListener {
        void onRequestCallback();
    }

    public static void requestPermission(Context context, String[] permissions, AlertMsgModel msg,
                                         boolean rationale, RequestListener listener) {
        requestListener = listener;
        alertMsg = msg;
        Intent intent = new Intent(context, PermissionActivity.class)
                .putExtra(KEY_MODE, MODE_PERMISSION)
                .putExtra(KEY_PERMISSIONS, permissions)
                .putExtra(KEY_RATIONALE, rationale);
        // A context that isn't an activity has no task to join, so the activity needs its own.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openSetting(Context context, RequestListener listener) {
        requestListener = listener;
        alertMsg = null;
        Intent intent = new Intent(context, PermissionActivity.class).putExtra(KEY_MODE, MODE_SETTING);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance does not start the request again; the pending result still comes to
        // the callbacks below.
        if (savedInstanceState != null) return;
        Intent intent = getIntent();
        // Settings mode: opens the details page for this package; if no activity handles it, the
        // listener is told at once.
        if (intent.getIntExtra(KEY_MODE, 0) == MODE_SETTING) {
            Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null));
            try {
                startActivityForResult(settings, REQUEST_CODE);
            } catch (Exception e) {
                dispatch();
            }
            return;
        }
        String[] permissions = intent.getStringArrayExtra(KEY_PERMISSIONS);
        // With nothing to ask, the listener is called right away.
        if (permissions == null || permissions.length == 0) {
            dispatch();
            return;
        }
        // Kept in a local so the banner callback still has the message after dispatch clears the
        // static.
        final AlertMsgModel msg = alertMsg;
        if (msg != null) {
            // Gives AlertMsgManager the rationale extra, the message's close-delay and
            // close-rationale flags, then the permissions and a callback.
            alertMsgManager.a(intent.getBooleanExtra(KEY_RATIONALE, false));
            alertMsgManager.b(msg.isCloseDelayAlert());
            alertMsgManager.c(msg.isCloseRationaleAlert());
            alertMsgManager.a(permissions, this, new AlertMsgManager.Callback() {
                @Override
                public void a(Activity context) {
                    if (context.isFinishing()) return;
                    AlertMsgView view = new AlertMsgView(context);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
                    ((ViewGroup) context.getWindow().getDecorView()).addView(view, lp);
                    view.populate(msg);
                }
            });
        }
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The grant results are not passed on; the listener has to check them itself, for example
        // through AndPermission.
        alertMsgManager.a();
        alertMsgManager.b();
        dispatch();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        dispatch();
    }

    /**
     * The statics are cleared before the listener runs, so the listener can start a new request
     * without it being wiped.
     */
    private void dispatch() {
        RequestListener listener = requestListener;
        requestListener = null;
        alertMsg = null;
        // Finishing first closes this screen, even if the listener throws.
        finish();
        if (listener != null) listener.onRequestCallback();
    }
}

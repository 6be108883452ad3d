// Stand-in for the maker's v2 scan SDK view (com.cytavel.helloscan, not in the project, not
// served). The camera is a device the host lacks: the view shows its label over a dark preview
// area, asks for nothing but checks the camera permission when resumed or rescanning (granted ->
// permission granted and scan started, denied -> permission denied), keeps the torch state and
// opens the app's system settings page. No frames arrive, so it never decodes a code by itself.
package com.cytavel.helloscan.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cytavel.helloscan.OnScanErrorResult;
import com.cytavel.helloscan.OnScanLightListener;
import com.cytavel.helloscan.OnScanSpeedListener;
import com.cytavel.helloscan.OnScanSuccessResult;
import com.cytavel.helloscan.ScanPermissionListener;

public class HelloScanView extends FrameLayout {
    private final TextView label;
    private ScanPermissionListener permissionListener;
    private OnScanSpeedListener speedListener;
    private OnScanSuccessResult successListener;
    private OnScanErrorResult errorListener;
    private OnScanLightListener lightListener;
    private int resultShowType;
    private boolean lightOn;
    private boolean scanning;
    private boolean started;

    public HelloScanView(Context context) {
        this(context, null);
    }

    public HelloScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#222222"));
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setPermissionListener(ScanPermissionListener listener) {
        this.permissionListener = listener;
    }

    public void setScanSpeedListener(OnScanSpeedListener listener) {
        this.speedListener = listener;
    }

    public void setOnScanSuccess(OnScanSuccessResult listener) {
        this.successListener = listener;
    }

    public void setOnScanError(OnScanErrorResult listener) {
        this.errorListener = listener;
    }

    public void setScanLightListener(OnScanLightListener listener) {
        this.lightListener = listener;
    }

    public void setScanResultShowType(int type) {
        this.resultShowType = type;
    }

    public void setLabelText(String text) {
        label.setText(text);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        started = false;
    }

    public void onStart() {
        started = true;
    }

    public void onResume() {
        reScan();
    }

    public void markWindowFocus(boolean hasFocus) {
    }

    public void reScan() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            scanning = false;
            if (permissionListener != null) permissionListener.onPermissionDenied();
            return;
        }
        if (permissionListener != null) permissionListener.onPermissionGranted();
        scanning = true;
        if (speedListener != null) speedListener.onScanStart();
    }

    public void pauseScan() {
        scanning = false;
    }

    public void onPause() {
        scanning = false;
    }

    public void onStop() {
        started = false;
    }

    public void onDestroy() {
        scanning = false;
        successListener = null;
        errorListener = null;
    }

    public void switchLight() {
        lightOn = !lightOn;
        if (lightListener != null) lightListener.onLightChanged(lightOn);
    }

    public boolean isLightOn() {
        return lightOn;
    }

    public void toSettingActivity(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}

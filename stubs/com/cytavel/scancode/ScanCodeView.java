// Stand-in for the maker's camera scan SDK view (com.cytavel.scancode, not in the project, not
// served). The camera is a device the host lacks: the view shows its label over a dark preview
// area, checks the camera permission when scanning resumes (denied -> the host's permission
// listener, granted -> preview ready and scan started), keeps the torch/auto-light state and
// tells the host of torch changes. No frames arrive, so it never decodes a code by itself.
package com.cytavel.scancode;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import java.util.List;

public class ScanCodeView extends FrameLayout {

    public interface OnPreviewReadyListener {
        void onPreviewReady();
    }

    public interface OnScanCodeListener {
        void onScanStarted();

        void onScanResult(int type, String result);

        void onScanProgress(int type, String result, long time);

        void onMultiCodes(int type, List<String> results);

        void pauseScan();

        default void onScanDiscern(int type, String tagCode, long time) {
        }

        default void onScanStopped() {
        }

        default void onClose() {
        }

        default void onTipsShown() {
        }

        default void onTipsDismissed() {
        }
    }

    public interface OnScanSpeedListener {
        void onScanSpeed(int type, long time);
    }

    public interface OnToggleLightListener {
        void onToggleLight(boolean lightOn);
    }

    public interface CameraPermissionListener {
        void onCameraPermissionDenied();
    }

    private final ViewfinderView viewfinderView;
    private ScanTracker tracker;
    private OnScanCodeListener scanCodeListener;
    private OnScanSpeedListener speedListener;
    private OnToggleLightListener toggleLightListener;
    private CameraPermissionListener permissionListener;
    private OnPreviewReadyListener previewReadyListener;
    private boolean lightOn;
    private boolean autoLight;
    private boolean scanning;
    private boolean fullScreen;
    private int scanViewType;
    private int scanResultType;

    public ScanCodeView(Context context) {
        this(context, null);
    }

    public ScanCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#222222"));
        viewfinderView = new ViewfinderView(context);
        addView(viewfinderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setTracker(ScanTracker tracker) {
        this.tracker = tracker;
    }

    public void setOnScanCodeListener(OnScanCodeListener listener) {
        this.scanCodeListener = listener;
    }

    public void setSpeedListener(OnScanSpeedListener listener) {
        this.speedListener = listener;
    }

    public void setOnToggleLightListener(OnToggleLightListener listener) {
        this.toggleLightListener = listener;
    }

    public void setCameraPermissionListener(CameraPermissionListener listener) {
        this.permissionListener = listener;
    }

    public void setOnPreviewReadyListener(OnPreviewReadyListener listener) {
        this.previewReadyListener = listener;
    }

    public void enableFullScreenScan(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setScanViewType(int type) {
        this.scanViewType = type;
    }

    public void setScanResultType(int type) {
        this.scanResultType = type;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public void setLabelText(String text) {
        viewfinderView.setLabelText(text, false);
    }

    /** Starts (or restarts) scanning when the camera may be used. */
    public void onScanResume() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            scanning = false;
            if (permissionListener != null) permissionListener.onCameraPermissionDenied();
            return;
        }
        if (previewReadyListener != null) previewReadyListener.onPreviewReady();
        restartScan();
    }

    public void restartScan() {
        scanning = true;
        if (scanCodeListener != null) scanCodeListener.onScanStarted();
    }

    public void onScanPause() {
        scanning = false;
    }

    public void onScanDestroy() {
        scanning = false;
        scanCodeListener = null;
        speedListener = null;
    }

    public void toggleLight() {
        toggleLight(!lightOn);
    }

    public void toggleLight(boolean enable) {
        if (lightOn == enable) return;
        lightOn = enable;
        if (toggleLightListener != null) toggleLightListener.onToggleLight(lightOn);
    }

    public boolean isLightOpen() {
        return lightOn;
    }

    public void setAutoLight(boolean autoLight) {
        this.autoLight = autoLight;
    }
}

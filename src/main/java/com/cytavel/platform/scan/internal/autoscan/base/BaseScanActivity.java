/*
 * Shared base for camera scan screens. It hosts a ScanCodeView, listens to its scan, speed, light,
 * permission and preview callbacks, and forwards each decoded code to ScanResultHandler under this
 * screen's scan service id. Subclasses can supply an extra layout through getCustomView, which
 * init inflates over the scanner. A ScanTracker measures the session from onCreate to onDestroy.
 * Scanning pauses in onPause and resumes in onResume. onDestroy shuts down the timer, scanner and
 * light and removes the scan task. Dialogs handle denied camera permission and invalid codes.
 */
package com.cytavel.platform.scan.internal.autoscan.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.configcenterclient.abtest.Tweak;
import com.cytavel.platform.scan.kernal.intes.IAutoScanView;
import com.cytavel.platform.scan.kernal.manager.ScanManager;
import com.cytavel.platform.scan.kernal.result.ScanResultHandler;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.utils.SystemUtils;
import com.cytavel.scancode.ScanCodeView;
import com.cytavel.scancode.ScanTracker;
import com.cytavel.scancode.decoding.InactivityTimer;

import java.util.List;

public abstract class BaseScanActivity extends BaseActivity implements IAutoScanView, ScanCodeView.OnPreviewReadyListener, ScanCodeView.OnScanCodeListener, ScanCodeView.OnScanSpeedListener, ScanCodeView.OnToggleLightListener, ScanCodeView.CameraPermissionListener {

    private static final String TAG = "ScanCodeActivity";

    private InactivityTimer inactivityTimer;
    private EasyBikeDialog errorTipsDialog, cameraAuthDialog;
    private FrameLayout customViewContainer;
    protected ScanCodeView scanCodeView;
    /**
     * Created with the instance, so it exists before onCreate starts it and before init hands it
     * to the scan view.
     */
    protected ScanTracker tracker = new ScanTracker().setScene("base");
    private String scanServiceId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker.start();
    }

    @Override
    protected void init() {
        super.init();
        customViewContainer = (FrameLayout) findViewById(R.id.custom_view);
        scanCodeView = (ScanCodeView) findViewById(R.id.scan_code_view);
        scanCodeView.setTracker(tracker);
        // Every listener registered here is this activity, which is why the class implements the
        // ScanCodeView listener interfaces.
        scanCodeView.setOnScanCodeListener(this);
        scanCodeView.setSpeedListener(this);
        scanCodeView.setOnToggleLightListener(this);
        scanCodeView.setCameraPermissionListener(this);
        scanCodeView.setOnPreviewReadyListener(this);

        initScanCodeView();

        inactivityTimer = new InactivityTimer(this);
        // The id is read from the subclass only once, here, unless setScanServiceId replaces it.
        // It keys result handling and the task removed in onDestroy.
        scanServiceId = getScanServiceId();
        initCustomView();
    }

    /**
     * 初始化扫码界面信息
     */
    protected void initScanCodeView(){
        try {
            // Full-screen scanning follows the scancode_fullscreen config tweak, which defaults to
            // false. Any failure while reading it is printed, and the scan view keeps its own
            // setting.
            Tweak<Boolean> fullTweak = ConfigCenterManager.getInstance().getTweaks().tweak("scancode_fullscreen",false);
            scanCodeView.enableFullScreenScan(fullTweak.getValue());
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        scanCodeView.onScanResume();
    }

    protected void setScanCodeTipsText(String text){
        scanCodeView.getViewfinderView().setLabelText(text, false);
    }

    private void showCameraAuthDialog() {
        // Shows no dialog once the activity is finishing.
        if(isFinishing())
            return;
        EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(this);
        builder.setTitle(this.getString(R.string.auth_title));
        builder.setMessage(this.getString(R.string.camera_auth_message));
        builder.setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Opens this app's system settings page, where the camera permission can be
                // granted.
                SystemUtils.openAppSettings(BaseScanActivity.this);
            }
        });

        // A new dialog is built only when none is showing. onCameraPermissionDenied dismisses the
        // old one first, so each denial shows a fresh dialog.
        if (cameraAuthDialog == null || !cameraAuthDialog.isShowing()) {
            cameraAuthDialog = builder.create();
            cameraAuthDialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseScan();
    }

    @Override
    protected void onDestroy() {
        if (inactivityTimer != null) {
            inactivityTimer.shutdown();
        }

        if (scanCodeView != null) {
            // Stops scanning and turns off both the manual and the automatic light before the view
            // goes away.
            scanCodeView.onScanDestroy();
            scanCodeView.toggleLight(false);
            scanCodeView.setAutoLight(false);
        }

        // Removes the task under the current id, which setScanServiceId may have replaced since
        // init.
        ScanManager.removeScanTask(scanServiceId);

        tracker.end();
        super.onDestroy();
    }

    @Override
    public void finishWithResult(Bundle result) {
        // With a null bundle no result is set, so the caller receives the default cancelled
        // result.
        if (result != null) {
            Intent intent = new Intent();
            intent.putExtras(result);

            setResult(RESULT_OK, intent);
        }

        finish();
    }

    @Override
    public void onScanError() {
        if (scanCodeView != null) {
            scanCodeView.restartScan();
        }
    }

    @Override
    public void resumeScan() {
        if (scanCodeView != null) {
            scanCodeView.restartScan();
        }
    }

    @Override
    public void pauseScan() {
        if (scanCodeView != null) {
            scanCodeView.onScanPause();
        }
    }

    @Override
    public void onCameraPermissionDenied() {
        dismissCameraAuthDialog();
        showCameraAuthDialog();
    }

    @Override
    public void onPreviewReady() {
        // A working preview means the camera opened, so any leftover permission dialog is closed.
        dismissCameraAuthDialog();
    }

    @Override
    public void onScanStarted() {
        tracker.onScanStart();
    }

    @Override
    public void onScanResult(int type, String result) {
        tracker.onScanSuccess();
        // The scan type is not passed on; 0 is always given instead, along with this activity as
        // the IAutoScanView.
        ScanResultHandler.handleAutoScanResult(0, result, this, scanServiceId);
    }

    @Override
    public void onScanSpeed(int type, long time) {
    }

    @Override
    public void onScanProgress(int type, String result, long time) {
        // Only progress timings are recorded; the speed and multi-code callbacks do nothing.
        tracker.recordScanTime(time);
    }

    @Override
    public void onMultiCodes(int type, List<String> results) {
    }

    @Override
    public void onScanInvalid() {
        // The error dialog is built once and reused. Its dismiss listener calls onScanError, so
        // scanning restarts however the dialog is closed.
        if (errorTipsDialog == null) {
            errorTipsDialog = new EasyBikeDialog.Builder(this)
                    .setLayoutType(2)
                    .setWidthScale(0.8f)
                    .setContentView(LayoutInflater.from(this).inflate(R.layout.view_scan_code_error_tips, null))
                    .setPositiveButton(R.string.know, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            errorTipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    onScanError();
                }
            });
        }

        if (!errorTipsDialog.isShowing()) {
            errorTipsDialog.show();
        }
    }

    /**
     * Empty here; AbsOpenLockActivity and AbstractScanWarpActivity override it to redraw their
     * flashlight button.
     */
    @Override
    public void onToggleLight(boolean lightOn) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    protected void toggleLight() {
        scanCodeView.toggleLight();
    }

    protected boolean isToggleLightOn() {
        return scanCodeView.isLightOpen();
    }

    protected void toggleLight(boolean enable) {
        scanCodeView.toggleLight(enable);
    }

    protected abstract String getScanServiceId();

    @Override
    protected int getContentView() {
        return R.layout.scan_activity_base_layout;
    }

    /**
     * A negative id means there is no custom layout, so initCustomView returns without inflating
     * anything.
     */
    protected int getCustomView() {
        return -1;
    }

    protected void initCustomView() {
        try {
            int layoutId = getCustomView();
            if (layoutId < 0) {
                return;
            }
            // The view is inflated without a parent and added after the container is cleared, so a
            // repeat call replaces the custom view instead of stacking another. Any exception is
            // logged instead of thrown.
            View view = LayoutInflater.from(this).inflate(layoutId, null);
            if (customViewContainer != null && view != null) {
                customViewContainer.removeAllViews();
                customViewContainer.addView(view);
            }
        } catch (Exception e) {
            Logger.debugWithTagThrowable(TAG, e);
        }
    }

    /**
     * Replaces the id captured in init, which affects later scan results and the task removed in
     * onDestroy.
     */
    public void setScanServiceId(String scanServiceId) {
        this.scanServiceId = scanServiceId;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    private void dismissCameraAuthDialog() {
        if (cameraAuthDialog != null && cameraAuthDialog.isShowing()) {
            cameraAuthDialog.dismiss();
        }
    }
}

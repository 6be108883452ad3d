/*
 * Unlock scan screen base that lays a subclass layout over the scanner, configures it from intent
 * extras and hands manual unlock to an OpenLockPresenterImpl. init first runs the parent setup,
 * which inflates the custom layout. It then lets the subclass bind its views, applies the extras
 * to those views and creates the presenter. A local broadcast receiver registered in init finishes
 * the screen, with or without a result bundle, and onDestroy unregisters it. Subclasses draw the
 * flashlight state and the input-code menu.
 */
package com.cytavel.platform.scan.internal.autoscan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hello.pet.R;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.platform.scan.internal.autoscan.base.BaseScanActivity;
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenter;
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenterImpl;

public abstract class AbsOpenLockActivity extends BaseScanActivity implements OpenLockPresenter.View {

    private static final String TAG = "AbsOpenLockActivity";

    protected OpenLockPresenterImpl presenter;

    protected String apiUrl = "";
    protected String bikeNo = "";
    private String manualTip = "";
    private String scanCodeTips = "";

    @Override
    protected String getScanServiceId() {
        return getIntent().getStringExtra("scan_id_k");
    }

    @Override
    protected void init() {
        // This must run before onCustomViewCreated. The parent init inflates the getCustomView
        // layout into its container, so subclass view lookups succeed only after it. It also
        // captures the scan service id.
        super.init();
        onCustomViewCreated();

        registerFinishReceiver();
        apiUrl = getIntent().getStringExtra("apiUrl");
        bikeNo = getIntent().getStringExtra("bikeNo");
        manualTip = getIntent().getStringExtra("openlock_manual_tip");
        scanCodeTips = getIntent().getStringExtra("scan_code_tips_text");
        String path = getIntent().getStringExtra("manual.path");
        // The input-code menu is shown only when a non-empty apiUrl extra is present.
        // openManualOpenLock sends that value to the presenter.
        if (TextUtils.isEmpty(apiUrl)) {
            hideInputCodeMenu();
        }else{
            showInputCodeMenu();
        }

        // Falls back to the built-in manual-open title when the openlock_manual_tip extra is
        // missing or empty.
        if (TextUtils.isEmpty(manualTip)) {
            setInputCodeMenuText(getString(R.string.title_manual_open_title));
        }else{
            setInputCodeMenuText(manualTip);
        }

        if (!TextUtils.isEmpty(scanCodeTips)) {
            setScanCodeTipsText(scanCodeTips);
        }

        // The presenter is created last, after the views are bound. The manual.path extra, which
        // may be null, becomes its route path.
        presenter = new OpenLockPresenterImpl(this, this);
        presenter.setRoutePath(path);
        setPresenter(presenter);
    }

    @Override
    protected int getCustomView() {
        return getCustomizedLayoutId();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Failures while redrawing the flashlight state are caught and tracked as a scan_exception
        // event carrying the message, so onResume does not throw.
        try{
            onFlashLightStateChange(isToggleLightOn());
        }catch (Exception e){
            HiUBT.getInstance().track(new CustomUbtEvent(
                    "AbsOpenLock>onResume" + e.getMessage(),
                    "scan_exception"));
        }

    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        presenter = null;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onToggleLight(boolean lightOn) {
        onFlashLightStateChange(lightOn);
    }

    protected abstract void onFlashLightStateChange(boolean lightOn);

    private class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = null;
            // Finishes with the result.data bundle when the broadcast carries one. Otherwise it
            // passes null, which finishes without setting a result.
            if (intent != null && intent.hasExtra("result.data")) {
                bundle = intent.getBundleExtra("result.data");
            }
            finishWithResult(bundle);
        }

    }

    private void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter();
        // Only this action is matched, and only through the app-local LocalBroadcastManager.
        filter.addAction("broadcase_finish_scan_action");
        receiver = new LocalReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    protected void changeFlashLightState() {
        toggleLight();
    }

    private LocalReceiver receiver;

    protected void openManualOpenLock() {
        // Switches the flashlight off before starting manual unlock.
        if (isToggleLightOn()) {
            toggleLight(false);
        }

        String scanServiceId = getIntent().getStringExtra("scan_id_k");
        // Defaults to false when the isInstantResult extra is absent.
        boolean instantResult = getIntent().getBooleanExtra("isInstantResult", false);
        presenter.openManualUnlock(bikeNo, apiUrl, instantResult, scanServiceId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK closes this screen without forwarding the returned data.
        // Any other code or result leaves the screen open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    protected abstract void onCustomViewCreated();

    protected abstract int getCustomizedLayoutId();

    protected abstract void showInputCodeMenu();


    protected abstract void hideInputCodeMenu();

    protected abstract void setInputCodeMenuText(String text);

}

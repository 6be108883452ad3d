/*
 * Variant of the manual-entry presenter that keeps the launching activity. When a checked bike
 * type has a registered scan observer with auto-scan types, it opens manual entry through the
 * platform URL helper instead of the shared result handler. Its query path matches the parent's,
 * except that the API observer is built without the presenter.
 */
package com.cytavel.platform.scan.internal.manual.presenter;

import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.platform.scan.internal.manual.BaseManualActivity;
import com.cytavel.platform.scan.internal.manual.model.api.CheckBikeNoAction;
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo;
import com.cytavel.platform.scan.internal.net.ScanCodeService;
import com.cytavel.platform.scan.internal.net.ScanNetClient;
import com.cytavel.platform.scan.kernal.ScanPlatformUrlHelper;
import com.cytavel.platform.scan.kernal.manager.ScanManager;
import com.cytavel.platform.scan.kernal.result.ScanResultHandler;
import com.cytavel.platform.scan.kernal.whatcher.AbstractScanObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class PlatformOpenLockManualPresenterImp extends OpenLockManualPresenterImpl {
    /**
     * Same object as the context passed to the parent, kept with its own type for the URL helper
     * call.
     */
    private BaseManualActivity activity;

    public PlatformOpenLockManualPresenterImp(BaseManualActivity activity, View view) {
        super(activity, view);
        this.activity = activity;
    }

    @Override
    public void handleResult(String scanId) {
        try {
            // Without a passed check nothing is forwarded, yet onResultSent below still runs.
            if (checkBikeNo != null) {
                AbstractScanObserver observer = ScanManager.getObserverByType(checkBikeNo.getBikeType());

                // The length check guards index 0, and only the first auto-scan type is used.
                if (observer != null && observer.getAutoScanTypes().length > 0) {
                    ScanPlatformUrlHelper.openManual(activity, observer.getAutoScanTypes()[0], bikeNo);
                } else {
                    // Types with no observer, or with an observer that has no auto-scan types,
                    // fall back to the shared handling.
                    ScanResultHandler.handleManualScanResult(checkBikeNo, bikeNo, view, scanId);
                }
            }

            if (view != null) {
                view.onResultSent();
            }
        } catch (Exception e) {
            HiUBT.getInstance().track(new CustomUbtEvent("PlatformOpenLockManualPresenterImp:" + e.getMessage(), "scan_exception"));
            e.printStackTrace();
        }
    }

    @Override
    public void queryBikeNo(String bikeNo) {
        this.bikeNo = bikeNo;
        if (view != null) {
            view.showLoading();
        }
        ScanNetClient.INSTANCE.getService(ScanCodeService.class).communication(new CheckBikeNoAction(this.bikeNo))
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.<HiResponse<CheckBikeNo>>autoDispose())
                .subscribe(new ApiObserver<CheckBikeNo>() {
                    @Override
                    public void onApiSuccess(CheckBikeNo data) {
                        handleCheckBikeNo(data);
                    }

                    @Override
                    public void onApiFailed(int code, String message) {
                        onCheckBikeNoLoaded(null);
                    }

                    public void handleCheckBikeNo(CheckBikeNo checkBikeNo) {
                        onCheckBikeNoLoaded(checkBikeNo);
                    }
                });

    }
}

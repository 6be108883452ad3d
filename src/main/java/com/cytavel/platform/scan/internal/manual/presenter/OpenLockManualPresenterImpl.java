/*
 * Checks a typed bike number with the server and moves the view into a matching state. queryBikeNo
 * stores the number, shows loading and sends the check. Success and failure both funnel into
 * onCheckBikeNoLoaded, which hides loading and either sets a state or forwards the result at once.
 * handleResult reads the bikeNo and checkBikeNo left by a successful query, so it must come after
 * one. The view is dropped on destroy, which is why each view call is null-checked.
 */
package com.cytavel.platform.scan.internal.manual.presenter;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.platform.scan.internal.manual.model.api.CheckBikeNoAction;
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo;
import com.cytavel.platform.scan.internal.net.ScanCodeService;
import com.cytavel.platform.scan.internal.net.ScanNetClient;
import com.cytavel.platform.scan.kernal.result.ScanResultHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class OpenLockManualPresenterImpl extends AbstractMustLoginPresenter implements OpenLockManualPresenter {
    protected boolean manualFlag;
    protected String bikeNo;
    protected OpenLockManualPresenter.View view;
    protected String scanId;
    /**
     * False unless setInstantResult changes it, so a passed check only updates the view state
     * instead of forwarding the result.
     */
    private boolean instantResult = false;

    /**
     * Set only when a check passes and cleared by reset; the platform subclass reads it directly.
     */
    CheckBikeNo checkBikeNo;

    public OpenLockManualPresenterImpl(Context context, OpenLockManualPresenter.View view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void setScanId(String scanId) {
        this.scanId = scanId;
    }

    @Override
    public void setInstantResult(boolean instantResult) {
        this.instantResult = instantResult;
    }

    @Override
    public void reset() {
        if (view != null) {
            view.setState(OpenLockManualPresenter.STATE_RESET);
        }
        if (checkBikeNo != null) {
            checkBikeNo = null;
        }
    }

    @Override
    public void queryBikeNo(String bikeNo) {
        this.bikeNo = bikeNo;
        if (view != null) {
            view.showLoading();
        }
        // Results are observed on the main thread because the callbacks touch the view.
        ScanNetClient.INSTANCE.getService(ScanCodeService.class).communication(new CheckBikeNoAction(this.bikeNo))
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.<HiResponse<CheckBikeNo>>autoDispose())
                .subscribe(new ApiObserver<CheckBikeNo>(this) {
                    @Override
                    public void onApiSuccess(CheckBikeNo data) {
                        handleCheckBikeNo(data);
                    }

                    @Override
                    public void onApiFailed(int code, String message) {
                        // The failure code and message are dropped, so a failed call looks the
                        // same as a rejected number.
                        onCheckBikeNoLoaded(null);
                    }

                    public void handleCheckBikeNo(CheckBikeNo checkBikeNo) {
                        onCheckBikeNoLoaded(checkBikeNo);
                    }
                });

    }

    public CheckBikeNo getCheckBikeNo() {
        return checkBikeNo;
    }

    protected void onCheckBikeNoLoaded(CheckBikeNo checkBikeNo) {
        if (view != null) {
            view.hideLoading();
        }
        // Null comes from a failed call and a false status from a number the server rejected; both
        // end in the failed state.
        if (checkBikeNo == null || !checkBikeNo.isStatus()) {
            if (view != null) {
                view.onCheckFailed();
                view.setState(OpenLockManualPresenter.STATE_FAILED);
            }
        } else {
            this.checkBikeNo = checkBikeNo;

            if (instantResult) {
                // Forwards the scanId given through setScanId, which is null if it was never set.
                handleResult(scanId);
            } else {
                if (view != null) {
                    // Bike type 31 gets the special-type screen; every other passing type gets the
                    // success screen.
                    if (31 == checkBikeNo.getBikeType()) {
                        view.setState(OpenLockManualPresenter.STATE_SPECIAL_TYPE);
                    } else {
                        view.setState(OpenLockManualPresenter.STATE_SUCCESS);
                    }
                }
            }
        }
    }

    @Override
    public void handleResult(String scanId) {
        ScanResultHandler.handleManualScanResult(checkBikeNo, bikeNo, view, scanId);
        if (view != null) {
            view.onResultSent();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Replies that arrive after destroy then skip all view updates.
        view = null;
    }
}

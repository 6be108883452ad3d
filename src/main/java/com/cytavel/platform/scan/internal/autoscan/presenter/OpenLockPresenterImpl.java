/*
 * Drives the scan-to-unlock page: it records a page-view event on resume and a page-exit event on
 * pause, and when the user picks code entry it records a click and opens manual entry for a
 * result. Manual entry goes through the router when a route path was set with setRoutePath
 * beforehand. Otherwise it starts KtOpenLockManualActivity directly.
 */
package com.cytavel.platform.scan.internal.autoscan.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.platform.scan.internal.manual.KtOpenLockManualActivity;
import com.cytavel.router.HelloRouter;

public class OpenLockPresenterImpl extends AbstractMustLoginPresenter implements OpenLockPresenter {

    /**
     * Empty until setRoutePath is called, which keeps openManualUnlock on the direct activity
     * start.
     */
    private String routePath = "";

    public OpenLockPresenterImpl(Context context, View view) {
        super(context, view);
    }

    public void setRoutePath(String path) {
        this.routePath = path;
    }

    @Override
    public void onResume() {
        super.onResume();
        HiUBT.getInstance().track(new PageViewEvent("平台", "APP_扫码开锁页"));
    }

    @Override
    public void onPause() {
        super.onPause();
        HiUBT.getInstance().track(new PageViewOutEvent("平台", "APP_扫码开锁页"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void openManualUnlock(String bikeNo, String apiUrl, boolean instantResult, String scanId) {
        HiUBT.getInstance().track(new ClickButtonEvent("平台", "APP_扫码开锁页", "APP_输入编码开锁"));
        // Null and empty paths both count as unset here.
        if (!TextUtils.isEmpty(routePath)) {
            HelloRouter.createPathRequest(context, routePath)
                    .putExtra("scan_id_k", scanId)
                    .putExtra("bikeNo", bikeNo)
                    .putExtra("apiUrl", apiUrl)
                    .putExtra("isInstantResult", instantResult)
                    .setRequestCode(Activity.RESULT_FIRST_USER)
                    .start();
            return;
        }
        // Only scanId and instantResult reach this screen, not bikeNo or apiUrl. The cast needs
        // the presenter to have been built with an Activity context.
        KtOpenLockManualActivity.startForResult((Activity) context, Activity.RESULT_FIRST_USER, scanId, instantResult);
    }
}

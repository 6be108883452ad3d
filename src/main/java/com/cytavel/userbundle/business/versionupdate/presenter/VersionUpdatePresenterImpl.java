/*
 * Drives the version-update screen: it obtains a VersionCheckResult, either passed in or fetched
 * from the server, and then tells the user the app is current, shows the description straight away
 * for a manual check, or queues a priority dialog. When the user accepts, it builds a
 * DownloadFileCommandImpl and, for update type 2, becomes that command's listener to show
 * progress, failure and the finished file. versionResult and manualCheck are set by checkVersion
 * and read by the later steps, so checkVersion must run before startDownload. onDestroy removes
 * the queued dialog, clears view and detaches the listener.
 */
package com.cytavel.userbundle.business.versionupdate.presenter;

import android.content.Context;
import android.os.Build;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.support.dialogpriority.DialogPriorityShowUtil;
import com.cytavel.bundlelibrary.support.dialogpriority.PriorityDialogTask;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.utils.VersionUtils;
import com.cytavel.userbundle.business.versionupdate.VersionService;
import com.cytavel.userbundle.business.versionupdate.command.DownloadFileCommandImpl;
import com.cytavel.userbundle.business.versionupdate.model.api.VersionCheckAction;
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult;
import com.cytavel.userbundle.business.versionupdate.model.sp.VersionCheckInfoUtils;
import com.cytavel.userbundle.business.versionupdate.util.PetPermissionUtils;
import com.cytavel.userbundle.business.versionupdate.util.SPUtils;
import com.cytavel.userbundle.net.UserNetClient;
import com.cytavel.userbundle.utils.UserUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.HashMap;

public class VersionUpdatePresenterImpl extends AbstractPresenter implements DownloadFileCommandImpl.OnDownloadUpdateListener,
        VersionUpdatePresenter {

    private VersionUpdatePresenter.View view;
    private PriorityDialogTask dialogTask;
    /**
     * Null until checkVersion supplies it or the request succeeds; startDownload dereferences it
     * without a check.
     */
    private VersionCheckResult versionResult;
    /**
     * Set only by onDownloadSuccess for an existing, non-empty file; installApk falls back to
     * showApkNotReady while it is null.
     */
    private File apkFile;
    private DownloadFileCommandImpl downloadCommand;
    private boolean manualCheck;

    public VersionUpdatePresenterImpl(Context context, VersionUpdatePresenter.View view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void checkVersion(VersionCheckResult versionCheckResult, boolean needCheck, final boolean manualCheck) {
        versionResult = versionCheckResult;
        this.manualCheck = manualCheck;
        // The server is queried only when a check is wanted and no result was passed in; a
        // passed-in result, or null, goes straight to showUpdateDialog.
        if (needCheck && versionCheckResult == null) {
            if (manualCheck) {
                view.showLoading();
            }

            VersionCheckAction request = new VersionCheckAction(
                    AppUtils.getChannel(context),
                    VersionUtils.getVersionName(context)
            );

            // Only the success path is overridden here; the result is stored before
            // showUpdateDialog reads it on the main thread.
            UserNetClient.INSTANCE.create(VersionService.class).versionCheck(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoDispose())
                    .subscribe(new ApiObserver<VersionCheckResult>(this) {
                        @Override
                        public void onApiSuccess(VersionCheckResult model) {
                            super.onApiSuccess(model);
                            versionResult = model;
                            showUpdateDialog();
                        }
                    });

        } else {
            showUpdateDialog();
        }
    }

    private void showUpdateDialog() {
        // view is null after onDestroy, so a late response does nothing.
        if (view == null || isDestroy()) {
            return;
        }
        view.hideLoading();

        if (versionResult == null) {
            return;
        }

        view.setDialogCancelable(true);

        // Type 0 means there is nothing to install and the screen closes; types 1 and 2 continue,
        // and 2 is the type that forces download progress in startDownload.
        if (versionResult.getUpdateType() == 0) {
            if (manualCheck) {
                view.showMessage(getString(R.string.user_str_msg_latest_version_already));
            }
            view.finish();

            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("弹窗类型", versionResult.getUpdateType() == 2 ?
                "强制版本更新" : "非强制版本更新");

        UbtUtil.addPlatformPageView("APP_版本更新弹窗", params);

        // A manual check fills the view at once, skipping the priority queue and
        // markSuggestUpdate.
        if (manualCheck){
            view.showUpdateDesc(versionResult.getDesc());
            view.setSuggestUpdate(versionResult.getUpdateType() == 1);

            return;
        }

        // Dismissing or cancelling the queued dialog closes the screen; showing it records a type
        // 1 result as already shown, then fills the view.
        dialogTask = new PriorityDialogTask() {

            @Override
            public void onDismiss() {
                if (view != null && !isDestroy()) {
                    view.finish();
                }
            }

            @Override
            public void onCancel() {
                if (view != null && !isDestroy()) {
                    view.finish();
                }
            }

            @Override
            public void onShow() {
                if (view != null && !isDestroy() && versionResult != null) {
                    VersionCheckInfoUtils.markSuggestUpdate(context, versionResult);

                    view.showUpdateDesc(versionResult.getDesc());
                    view.setSuggestUpdate(versionResult.getUpdateType() == 1);
                }
            }
        };

        // Update type 1 is queued with priority 500 and any other type with 2600.
        DialogPriorityShowUtil.show(
                context,
                versionResult.getUpdateType() == 1 ? 500 : 2600,
                dialogTask
        );
    }

    @Override
    public void startDownload() {
        // Without the permission the call returns without tracking or a message.
        if (!PetPermissionUtils.hasPermission(context)){
            return;
        }

        ClickButtonEvent event = new ClickButtonEvent("miaowa", "app_update", "app_update_1");
        HiUBT.getInstance().track(event);

        // Devices below the result's minimum SDK get a tip and the screen closes without
        // downloading.
        if (Build.VERSION.SDK_INT >= versionResult.getAndroidMinSdkVersion()) {
            String version = versionResult.getVersion();
            String url = versionResult.getUrl();
            downloadCommand = new DownloadFileCommandImpl(context.getApplicationContext(),
                    getString(R.string.app_name) + version,
                    getString(R.string.user_str_msg_downloading),
                    "CynoRex__" + version + ".apk",
                    url
            );

            // Non-type-2 downloads run without a listener and the screen closes at once; the
            // receiver still starts installation on success.
            if (versionResult.getUpdateType() != 2) {
                view.showMessage(getString(R.string.user_str_msg_new_version_downloading));
                downloadCommand.execute();
                view.finish();

                PageViewEvent e = new PageViewEvent("miaowa", "app_update");

                HiUBT.getInstance().track(e);

            } else {
                view.setDialogCancelable(false);
                view.showDownloadProgress();
                // The listener is set before execute so the receiver built in run is constructed
                // with this presenter.
                downloadCommand.setListener(this);
                downloadCommand.execute();

                PageViewEvent e = new PageViewEvent("miaowa", "app_mustupdate");

                HiUBT.getInstance().track(e);
            }
        } else {
            view.showMessage(getString(R.string.version_update_low_version_tips));
            view.finish();
        }
    }

    @Override
    public void ignoreUpdate() {
        ClickButtonEvent event = new ClickButtonEvent("miaowa", "app_update", "app_update_2");
        HiUBT.getInstance().track(event);

        // Stores true under the key from SPUtils.getKey before closing the screen.
        SPUtils.put(
                context,
                SPUtils.getKey(context),
                true
        );
        view.finish();
    }

    @Override
    public void onDestroy() {
        if (!manualCheck){
            DialogPriorityShowUtil.remove(dialogTask);
        }

        super.onDestroy();
        view = null;
        if (downloadCommand != null) {
            // Detaches this presenter so download callbacks after destruction never reach the null
            // view.
            downloadCommand.clearListener();
        }
    }

    @Override
    public void installApk() {
        if (apkFile != null && apkFile.exists() && apkFile.length() > 0) {
            UserUtils.installApk(context, apkFile);
        } else {
            view.showApkNotReady();
        }
    }

    @Override
    public void onDownloadProgress(int currentDownload, int totalSize, int progress) {
        view.updateDownloadProgress(currentDownload, totalSize, progress);
    }

    @Override
    public void onDownloadSuccess(File apkFile) {
        // An empty or missing file leaves apkFile unchanged, so installApk keeps reporting the APK
        // as not ready.
        if (apkFile != null && apkFile.exists() && apkFile.length() > 0) {
            this.apkFile = apkFile;
        }
    }

    @Override
    public void onDownloadFailed() {
        view.showDownloadError();
    }
}

/*
 * Contract between the update dialog and its presenter. The presenter receives a check result
 * along with two flags and then drives download, ignore and install. The view shows the
 * description, the suggested or forced mode, download progress and failures, sets whether the
 * dialog can be cancelled, and can close itself.
 */
package com.cytavel.userbundle.business.versionupdate.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult;

public interface VersionUpdatePresenter extends BasePresenter {
    void checkVersion(VersionCheckResult versionCheckResult, boolean needCheck, boolean manualCheck);

    void startDownload();

    void ignoreUpdate();

    void installApk();

    interface View extends LoadingView, MessageView, ErrorMessageView {
        void setDialogCancelable(boolean cancelable);

        void showUpdateDesc(String desc);

        void setSuggestUpdate(boolean suggest);

        void showDownloadProgress();

        /**
         * Progress arrives as the current amount, the total size and a separate progress int, all
         * computed by the presenter.
         */
        void updateDownloadProgress(int currentDownload, int totalSize, int progress);

        void showDownloadError();

        void showApkNotReady();

        void finish();
    }
}

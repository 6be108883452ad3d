/*
 * Downloads a batch of remote offline H5 packages and blocks the caller until each one has
 * reported success or failure. A package is fetched as a full zip, or, when its diff info carries
 * a patch URL, as a patch that is applied to the installed package named by the diff's source
 * guid. DiffCallback wraps FullPkgCallback, so a patched zip goes through the same unzip, rename
 * and register steps as a downloaded one. Every callback shares the batch's CountDownLatch and the
 * list of successful infos, which fetchAll returns once the latch reaches zero.
 */
package com.cytavel.h5offline.core;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.cytavel.h5offline.HBOffline;
import com.cytavel.h5offline.core.diff.Patch;
import com.cytavel.h5offline.core.event.OfflineEventManager;
import com.cytavel.h5offline.core.vo.LocalOfflineInfo;
import com.cytavel.h5offline.core.vo.OfflineInfoBuilder;
import com.cytavel.h5offline.core.vo.OfflinePkg;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;
import com.cytavel.h5offline.track.TrackUtils;
import com.cytavel.h5offline.utils.FileDownloader;
import com.cytavel.h5offline.utils.FileUtils;
import com.cytavel.h5offline.utils.Utils;
import com.cytavel.publicbundle.logger.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class RemoteOfflinePkgFetcher {
    private static final String LOG_TAG = "H5Offline";

    private final OfflineController controller;
    private final FileDownloader downloader;

    public RemoteOfflinePkgFetcher(OfflineController controller) {
        this.controller = controller;
        this.downloader = new FileDownloader(HBOffline.getHttpClient());
    }

    public List<LocalOfflineInfo> fetchAll(List<RemoteOfflineInfo> remoteInfoList) {
        // One count per remote entry; an empty input list makes await return at once with an empty
        // result.
        CountDownLatch downloadCountDown = new CountDownLatch(remoteInfoList.size());
        // Filled by the callbacks as packages are unpacked, so it holds only the successful
        // entries.
        final List<LocalOfflineInfo> activeInfos = new ArrayList<>(remoteInfoList.size());

        for (RemoteOfflineInfo remoteInfo : remoteInfoList) {
            PathHelper.getUnzipDir(remoteInfo);
            downloadPkg(remoteInfo, activeInfos, downloadCountDown);
        }

        try {
            downloadCountDown.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return new ArrayList<>();
        }
        return activeInfos;
    }

    private void downloadPkg(final RemoteOfflineInfo remoteInfo,
                             final List<LocalOfflineInfo> activeInfos,
                             final CountDownLatch latch) {
        Logger.debugWithTag(LOG_TAG, "downloadOfflinePkg remoteInfo=" + GsonUtils.toJson(remoteInfo)
                + " activeOfflineInfoList=" + GsonUtils.toJson(activeInfos));
        // The temporary zip is keyed by name and guid, e.g. name "home" and guid "a1" give the key
        // "home_a1".
        final String zipTempPath = PathHelper.getZipPath(remoteInfo.getName() + "_" + remoteInfo.getGuid());

        final String targetPath = PathHelper.getUnzipDir(remoteInfo);

        // The full-package callback is built in every case and counts the latch down through
        // onDone.
        FileDownloader.Callback callback = new FullPkgCallback(remoteInfo, zipTempPath, targetPath, activeInfos, () -> countDown(latch));
        String uri = remoteInfo.getDownloadUrl();
        String downloadPath = zipTempPath;
        // The patch route is chosen only when diff info exists and its patch URL is non-empty;
        // otherwise the full zip comes from getDownloadUrl.
        if (remoteInfo.getDiffInfo() != null && !TextUtils.isEmpty(remoteInfo.getDiffInfo().getPatchUrl())) { //diff
            final String patchPath = PathHelper.getPatchPath(remoteInfo.getName() + "_" + remoteInfo.getGuid());
            // the patched full zip is written to the zip path, then unzipped by the full package callback
            callback = new DiffCallback(remoteInfo, patchPath, zipTempPath, callback);
            uri = remoteInfo.getDiffInfo().getPatchUrl();
            downloadPath = patchPath;
        }
        downloader.download(uri, downloadPath, callback);
    }

    private static void countDown(CountDownLatch latch) {
        latch.countDown();
    }

    /**
     * Turns a downloaded zip into an installed package and reports the outcome, running onDone on
     * both the success and failure paths.
     */
    class FullPkgCallback implements FileDownloader.Callback {

        private final RemoteOfflineInfo remoteInfo;
        private final String zipPath;
        private final String unzipDir;
        private final List<LocalOfflineInfo> activeInfos;
        private final Runnable onDone;

        FullPkgCallback(RemoteOfflineInfo remoteInfo, String zipPath, String unzipDir,
                        List<LocalOfflineInfo> activeInfos, Runnable onDone) {
            this.remoteInfo = remoteInfo;
            this.zipPath = zipPath;
            this.unzipDir = unzipDir;
            this.activeInfos = activeInfos;
            this.onDone = onDone;
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onSuccess(String uri) {
            Logger.debugWithTag(LOG_TAG, "FullPkgCallback onSuccess() url=" + uri);
            // The zip is unzipped first and only then moved, so a failed unzip leaves no package
            // file at the package path.
            if (FileUtils.unzip(zipPath, unzipDir)) {
                LocalOfflineInfo info = OfflineInfoBuilder.fromRemote(remoteInfo);

                File pkgPath = new File(PathHelper.getPkgPath(remoteInfo));
                // The zip is kept at the package path, which is where applyPatch later reads the
                // old package bytes for a diff update.
                if (new File(zipPath).renameTo(pkgPath)) {
                    OfflinePkg pkg = OfflinePkg.from(info);
                    Utils.processDir(new File(pkg.getDir()));

                    // Only after unzip and rename both succeed is the info counted as active.
                    activeInfos.add(info);
                    OfflineEventManager.getInstance().onDownloadSuccess(remoteInfo);
                    Logger.debugWithTag(LOG_TAG, "FullPkgCallback onSuccess() activeOfflineInfoList.add");
                    TrackUtils.trackUnzipSuccess(remoteInfo);
                    TrackUtils.trackFinish(remoteInfo);
                    onDone.run();
                } else {
                    // A failed rename is tracked as finished before onFailed, which also deletes
                    // the unzip dir.
                    TrackUtils.trackFinish(remoteInfo);
                    onFailed(uri, new Exception("rename failed:"));
                }
            } else {
                TrackUtils.trackUnzipFailed(remoteInfo);
                TrackUtils.trackFinish(remoteInfo);
                onFailed(uri, new Exception("unzip failed:"));
            }
        }

        @Override
        public void onFailed(String uri, Throwable e) {
            Logger.debugWithTag(LOG_TAG, "FullPkgCallback onFailed() url=" + uri + " e=" + e.getMessage());
            // Removes any partially unzipped files so no half-written directory remains.
            FileUtils.delete(unzipDir);
            OfflineEventManager.getInstance().onDownloadFailed(remoteInfo);
            TrackUtils.trackDownloadFailed(remoteInfo, e == null ? "" : e.getMessage());
            onDone.run();
        }
    }

    class DiffCallback implements FileDownloader.Callback {
        private final RemoteOfflineInfo remoteInfo;
        private final String patchPath;
        private final String targetPath;
        private final FileDownloader.Callback nextCallback;

        DiffCallback(RemoteOfflineInfo remoteInfo, String patchPath, String targetPath,
                     FileDownloader.Callback nextCallback) {
            this.remoteInfo = remoteInfo;
            this.patchPath = patchPath;
            this.targetPath = targetPath;
            this.nextCallback = nextCallback;
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onSuccess(String uri) {
            Logger.debugWithTag(LOG_TAG, "DiffCallback onSuccess() url=" + uri);
            try {
                // The diff's source guid selects which installed package serves as the patch base.
                String guid = remoteInfo.getDiffInfo().getFromGuid();
                OfflinePkg oldPkg = controller.getOfflinePkg(guid);
                boolean result = false;
                // With no installed base package the result stays false and the update is treated
                // as a failed patch, leaving the patch file in place.
                if (oldPkg != null && oldPkg.getLocalInfo() != null) {
                    result = applyPatch(oldPkg.getLocalInfo(), patchPath, targetPath);
                    new File(patchPath).delete();
                }
                if (result) {
                    OfflineEventManager.getInstance().onDiffResult(remoteInfo, true);
                    // Hands the rebuilt zip to the full-package callback, which unzips it from the
                    // zip path.
                    nextCallback.onSuccess(uri);
                    TrackUtils.trackPatchSuccess(remoteInfo);
                } else {
                    OfflineEventManager.getInstance().onDiffResult(remoteInfo, false);
                    onFailed(uri, new Exception("bspatch failed:"));
                    TrackUtils.trackPatchFailed(remoteInfo, "bspatch failed");
                }
            } catch (Throwable throwable) {
                // Any throwable, including one raised inside the next callback, is routed to the
                // failure path.
                onFailed(uri, throwable);
                TrackUtils.trackPatchFailed(remoteInfo, throwable.getMessage());
            }
        }

        @Override
        public void onFailed(String uri, Throwable e) {
            Logger.debugWithTag(LOG_TAG, "DiffCallback onFailed() url=" + uri);
            // Delegating lets the full-package callback delete the unzip dir and count the latch
            // down.
            nextCallback.onFailed(uri, e);
            TrackUtils.trackFinish(remoteInfo);
        }

        /**
         * Reads the whole old package and the whole patch into memory and writes the patched
         * result to targetPath; it returns true unless an exception is thrown.
         */
        private boolean applyPatch(LocalOfflineInfo localInfo, String patchPath, String targetPath) throws Exception {
            File file = new File(targetPath);
            // The target's parent directory is created in case the zip directory does not exist
            // yet.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            byte[] oldBuf = FileUtils.readBytes(PathHelper.getPkgPath(localInfo));
            byte[] patchBuf = FileUtils.readBytes(patchPath);
            BufferedOutputStream os = null;
            try {
                os = new BufferedOutputStream(new FileOutputStream(file));
                Patch.apply(oldBuf, patchBuf, os);
                // Closing inside the try lets a flush error propagate as a patch failure;
                // closeQuietly in the finally block handles the paths where an exception was
                // already thrown.
                os.close();
            } finally {
                FileUtils.closeQuietly(os);
            }
            return true;
        }

    }
}

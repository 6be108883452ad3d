/*
 * Downloads an APK through the system DownloadManager and reports its progress and outcome to an
 * optional listener. run enqueues the request, then registers a content observer whose every
 * change notification triggers queryDownloadProgress, and a broadcast receiver for
 * ACTION_DOWNLOAD_COMPLETE that reads the final status, calls the listener and starts installation
 * on success. The listener is held both here and in the receiver, so setListener and clearListener
 * update both copies. onCancel reports failure, drops the observer and, while the receiver is
 * still registered, unregisters it and removes the download.
 */
package com.cytavel.userbundle.business.versionupdate.command;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.util.BroadcastUtils;
import com.cytavel.corebundle.net.command.impl.AbstractIOCommand;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.userbundle.utils.UserUtils;

import java.io.File;

public class DownloadFileCommandImpl extends AbstractIOCommand implements DownloadFileCommand {

    private static final String TAG = "DownloadFileCommandImpl";

    private String title;
    private String description;
    private String fileName;
    private String url;
    private DownloadManager downloadManager;
    /**
     * Id returned by enqueue, 0 until run succeeds; the progress query and onCancel's remove both
     * filter on it.
     */
    private long downloadId;
    private OnDownloadUpdateListener listener;
    /**
     * Built in the constructor with a Handler on the constructing thread's Looper, so onChange and
     * the progress callbacks run on that thread; the constructor therefore needs a thread that has
     * a Looper.
     */
    private DownloadProgressObserver observer;
    /**
     * Stays null until run has enqueued the download; onCancel checks it before unregistering.
     */
    private DownloadCompleteReceiver receiver;

    public DownloadFileCommandImpl(Context context, String title, String description, String fileName, String url) {
        super(context);
        this.title = title;
        this.description = description;
        this.fileName = fileName;
        this.url = url;
        observer = new DownloadProgressObserver(new Handler());
    }

    @Override
    public void run() {
        // A null or empty url does nothing at all: nothing is enqueued, nothing is registered and
        // the listener gets no callback.
        if (!TextUtils.isEmpty(url)) {
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri downloadUri = Uri.parse(url);

            DownloadManager.Request request = new DownloadManager.Request(downloadUri);
            request.setMimeType("application/vnd.android.package-archive");
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            request.setTitle(title);
            request.setDescription(description);
            //下载过程和下载完成后通知栏有图标展示
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            try {
                // Failures here or in the two registrations that follow are caught below and
                // reported to the listener as a failed download.
                downloadId = downloadManager.enqueue(request);

                registerObserver();

                // The receiver takes the listener present at this moment; a later setListener
                // reaches it through the receiver's own field.
                receiver = new DownloadCompleteReceiver(downloadId, listener);
                BroadcastUtils.registerReceiverWithPermission(context,
                        receiver,
                        new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                        "android.permission.ACCESS_DOWNLOAD_MANAGER"
                );
            } catch (Exception e) {
                Logger.warnWithThrowable(TAG, "download file error", e);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDownloadFailed();
                        }
                    }
                });
            }
        }
    }

    /**
     * May be called before or after run; when the receiver already exists, its copy is replaced as
     * well.
     */
    public void setListener(OnDownloadUpdateListener listener) {
        this.listener = listener;
        if (receiver != null) {
            receiver.listener = listener;
        }
    }

    /**
     * Detaches the listener from both the command and the receiver, so neither progress nor
     * completion reaches it; the observer and the download itself keep running.
     */
    public void clearListener() {
        if (listener != null) {
            listener = null;
        }
        if (receiver != null) {
            receiver.listener = null;
        }
    }

    /**
     * Reads the single row for downloadId, stops observing once the status is failed or successful
     * or progress hits 100, and sends bytes, total and percent to the listener. Rows whose total
     * size is not positive, such as before the size is known, report nothing.
     */
    private void queryDownloadProgress() {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);

            if (cursor != null && cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                // The observer is dropped here but the row is still read below, so the final
                // progress is still reported.
                if (status == DownloadManager.STATUS_FAILED || status == DownloadManager.STATUS_SUCCESSFUL) {
                    unregisterObserver();
                }
                int currentDownload = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int totalSize = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                if (currentDownload >= 0 && totalSize > 0) {
                    // Float division avoids integer truncation to 0: 2,500,000 of 10,000,000 bytes
                    // gives 0.25 × 100 = 25.
                    int progress = (int) ((float) currentDownload / totalSize * 100);
                    if (listener != null) {
                        listener.onDownloadProgress(currentDownload, totalSize, progress);
                    }

                    if (progress >= 100) {
                        unregisterObserver();
                    }
                }
            }
        } catch (Exception e) {
            Logger.warnWithThrowable(TAG, "queryDownloadProgress error", e);
        } finally {
            // The cursor is closed on every path, including when reading a column throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Fires on any change under the downloads URI, not just this download, and each time
     * re-queries only downloadId.
     */
    class DownloadProgressObserver extends ContentObserver {
        public DownloadProgressObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            queryDownloadProgress();
        }
    }

    private void registerObserver() {
        try {
            if (observer != null) {
                // notifyForDescendants is true, so changes to child URIs of each download also
                // reach the observer.
                context.getContentResolver().registerContentObserver(
                        Uri.parse("content://downloads/my_downloads"), true, observer);
            }
        } catch (Exception e) {
            Logger.debugWithTagThrowable("registerDownloadContentObserver error!", e);
        }
    }

    private void unregisterObserver() {
        try {
            if (observer != null) {
                context.getContentResolver().unregisterContentObserver(observer);
            }
        } catch (Exception e) {
            Logger.debugWithTagThrowable("unRegisterDownLoadContentObserver error!", e);
        }
    }

    public interface OnDownloadUpdateListener {
        void onDownloadSuccess(File apkFile);

        void onDownloadProgress(int currentDownload, int totalSize, int progress);

        void onDownloadFailed();
    }

    @Override
    public void onCancel() {
        super.onCancel();
        // A cancel is reported to the listener as a failed download before any cleanup.
        if (listener != null) {
            listener.onDownloadFailed();
        }
        unregisterObserver();
        if (receiver != null) {
            // The receiver unregisters itself once the download completed, so only a download
            // still running is removed here.
            try {
                context.unregisterReceiver(receiver);
                downloadManager.remove(downloadId);
            } catch (Exception e) {
                Logger.warnWithThrowable(TAG, "cancel download error", e);
            }
        }
    }

    /**
     * Static, so it keeps no reference to the command; the command still writes its listener field
     * directly.
     */
    private static class DownloadCompleteReceiver extends BroadcastReceiver {
        private long downloadId;
        private OnDownloadUpdateListener listener;

        public DownloadCompleteReceiver(long downloadId) {
            this.downloadId = downloadId;
        }

        public DownloadCompleteReceiver(long downloadId, OnDownloadUpdateListener listener) {
            this.downloadId = downloadId;
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Falls back to -1 when the broadcast carries no id.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                handleDownloadComplete(context, id);
            }
        }

        private void handleDownloadComplete(Context context, Long id) {
            // The long field is compared with the unboxed id; broadcasts for other downloads
            // return here and leave the receiver registered.
            if (downloadId != id) {
                return;
            }

            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(id);
            Cursor cursor = downloadManager.query(query);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    String path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    // Statuses other than failed or successful give no callback, yet the receiver
                    // is still unregistered below.
                    switch (downloadStatus) {
                        case DownloadManager.STATUS_FAILED:
                            if (listener != null) {
                                listener.onDownloadFailed();
                            }
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            String apkFile = Uri.parse(path).getPath();
                            if (listener != null) {
                                listener.onDownloadSuccess(new File(apkFile));
                            }
                            // Installation starts whether or not a listener is attached.
                            installApk(context, apkFile);
                            break;
                        default:
                            break;
                    }
                } else {
                    // No row for the id is reported as a failure.
                    if (listener != null) {
                        listener.onDownloadFailed();
                    }
                }
                cursor.close();
            }
            // Reached for every matching broadcast, even when the query returns no cursor, so the
            // receiver handles at most one completion.
            context.unregisterReceiver(this);
        }


        private void installApk(Context context, String apkFile) {
            UserUtils.installApk(context, new File(apkFile));
        }

    }

}

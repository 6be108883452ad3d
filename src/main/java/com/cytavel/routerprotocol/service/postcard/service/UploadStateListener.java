package com.cytavel.routerprotocol.service.postcard.service;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/** Progress and result of a file upload to the object store. */
public interface UploadStateListener {
    /** The remote URL of the uploaded file. */
    void uploadSuccess(String path);

    void uploadFailure(Exception e);

    /** The upload started; the task can cancel it. */
    default void asyncTaskLaunched(OSSAsyncTask<PutObjectResult> task) {
    }

    default void onUploadProgress(long currentSize, long totalSize, int progress) {
    }

    /** Bytes sent so far, passed on with the percentage. */
    default void uploadProgress(long currentSize, long totalSize) {
        onUploadProgress(currentSize, totalSize, totalSize > 0 ? (int) (currentSize * 100 / totalSize) : 0);
    }
}

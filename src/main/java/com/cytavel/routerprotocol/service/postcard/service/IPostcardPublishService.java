package com.cytavel.routerprotocol.service.postcard.service;

import android.content.Context;

/** Uploads a local file to the object store under a folder; the listener gets its remote URL. */
public interface IPostcardPublishService {
    void uploadFileToOSS(Context context, String dir, String filePath, UploadStateListener listener);
}

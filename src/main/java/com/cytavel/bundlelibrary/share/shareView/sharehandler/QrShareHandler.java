/*
 * Share handler for type 6 that saves a QR image built from the stored content and file name
 * through QrShareHelper, and reports the save outcome to the result listener as type 6. The
 * content can be set at construction or replaced with updateContent before the click.
 */
package com.cytavel.bundlelibrary.share.shareView.sharehandler;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.share.helper.QrShareHelper;
import com.cytavel.bundlelibrary.share.shareView.BaseShareItemHandler;

public class QrShareHandler extends BaseShareItemHandler {

    private String content;
    private String fileName;
    private QrShareHelper qrShareHelper;

    public QrShareHandler(Context context) {
        this(context, null, null);
    }

    public QrShareHandler(Context context, String content, String fileName) {
        this.qrShareHelper = new QrShareHelper(context);
        this.content = content;
        this.fileName = fileName;
    }

    public void updateContent(String content, String fileName) {
        this.content = content;
        this.fileName = fileName;
    }

    @Override
    public boolean canHandle(int shareType) {
        return shareType == 6;
    }

    @Override
    public boolean handle(int shareType) {
        if (!canHandle(shareType)) {
            return false;
        }
        // The outcome goes to the result listener set up in saveQrCode, not to this return value.
        saveQrCode();
        return false;
    }

    private void saveQrCode() {
        // Null or empty content skips the save and calls no listener, so no result is reported.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        qrShareHelper.setContent(content, fileName);
        // Set again on every save. It reads shareResultListener only when the helper calls back,
        // so a listener set after the click still gets the result.
        qrShareHelper.setOnQrSaveListener(new QrShareHelper.OnQrSaveListener() {
            @Override
            public void onSaveSuccess() {
                if (shareResultListener != null) {
                    shareResultListener.OnShareResult(6, true);
                }
            }

            @Override
            public void onSaveFailed() {
                if (shareResultListener != null) {
                    shareResultListener.OnShareResult(6, false);
                }
            }
        });
        qrShareHelper.save();
    }

    @Override
    public void close() {
        // nothing to do
    }
}

/*
 * Receives each recording's cover bitmap and its finished file, keyed by recording id.
 */
package com.hello.pet.media.recorder;

import android.graphics.Bitmap;

public interface IPetRecordCallback {
    void onCoverImage(String id, Bitmap bitmap);
    void onRecordFinish(String id, String url, int beforeAppendTime, int recordTime);
}

/*
 * Callbacks for a video job's start, its progress, an error code and its finish.
 */
package com.hello.pet.media.convert;

public interface OnVideoProcessListener {

    void onStart();

    void onProgress(float percent);

    void onError(int errorCode);

    void onFinish();

}

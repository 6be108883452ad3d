/*
 * Callbacks through which a video trim reports its start, finished path and range, cancellation,
 * and failure.
 */
package com.pet.circle.main.utils.interfaces;

public interface VideoTrimListener {

    void onStartTrim();

    void onFinishTrim(String url, long startPositionMs, long endPositionMs);

    void onCancel();

    void onFailed();

}

package com.hello.pet.media.convert.callback;

/**
 * Callbacks for a recording session: progress, final result and status changes.
 */
public interface RecordProgressCallback {
    /**
     * 进度回调
     *
     * @param recordTimeS 已录制时长
     * @param totalTimeS  最大录制时长
     */
    void onProgress(int recordTimeS, int totalTimeS);

    /**
     * 录制结果回调
     *
     * @param retCode     录制结果
     * @param descMsg     录制结果描述
     * @param videoWidth  视频宽度
     * @param videoHeight 视频高度
     */
    void onResult(int retCode, String descMsg, int videoWidth, int videoHeight);

    /**
     * 录制状态改变回调
     *
     * @param status 录制状态
     */
    void onStatus(int status);
}

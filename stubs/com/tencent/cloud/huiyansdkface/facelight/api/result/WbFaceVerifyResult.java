package com.tencent.cloud.huiyansdkface.facelight.api.result;

/** Stand-in for the Tencent face SDK's verify result (SDK not served). */
public class WbFaceVerifyResult {
    private final boolean success;
    private final WbSimpleModeResult simpleModeResult;
    private final WbFaceError error;

    public WbFaceVerifyResult(boolean success, WbSimpleModeResult simpleModeResult, WbFaceError error) {
        this.success = success;
        this.simpleModeResult = simpleModeResult;
        this.error = error;
    }

    public boolean isSuccess() { return success; }

    public WbSimpleModeResult getSimpleModeResult() { return simpleModeResult; }

    public WbFaceError getError() { return error; }
}

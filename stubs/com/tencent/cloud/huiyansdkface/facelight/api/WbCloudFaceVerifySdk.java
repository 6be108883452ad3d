package com.tencent.cloud.huiyansdkface.facelight.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import java.io.Serializable;

/**
 * Stand-in for the Tencent cloud face-verify SDK (not served). The real SDK logs in with the order
 * the server signed, has its licence checked by its vendor's server, films the user's face and
 * returns an encrypted result for the server to judge. Here init checks the signed order is
 * complete; the licence check cannot reach the vendor's server, so every verification is refused
 * with the licence error (whatever licence is given), before any camera is used.
 */
public class WbCloudFaceVerifySdk {
    /** The error every verification ends in: the licence could not be checked with the vendor. */
    public static final WbFaceError LICENCE_REFUSED = new WbFaceError("WBFaceErrorDomainLicence", "41101",
            "人脸识别授权(licence)校验失败", "the vendor's licence server cannot be reached");
    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();
    private InputData input;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context, Bundle bundle, WbCloudFaceVerifyLoginListener listener) {
        Object data = bundle == null ? null : bundle.getSerializable("inputData");
        input = data instanceof InputData ? (InputData) data : null;
        if (input == null || TextUtils.isEmpty(input.orderNo) || TextUtils.isEmpty(input.appId)
                || TextUtils.isEmpty(input.sign)) {
            listener.onLoginFailed(new WbFaceError("WBFaceErrorDomainParams", "11000", "传入参数有误", "order incomplete"));
            return;
        }
        listener.onLoginSuccess();
    }

    public void startWbFaceVerifySdk(Context context, WbCloudFaceVerifyResultListener listener) {
        if (input == null) {
            listener.onFinish(new WbFaceVerifyResult(false, null,
                    new WbFaceError("WBFaceErrorDomainNativeProcess", "41000", "用户取消", "not initialised")));
            return;
        }
        listener.onFinish(new WbFaceVerifyResult(false, null, LICENCE_REFUSED));
    }

    public static class InputData implements Serializable {
        public final String orderNo;
        public final String appId;
        public final String version;
        public final String nonce;
        public final String userId;
        public final String sign;
        public final FaceVerifyStatus.Mode mode;
        public final String licence;

        public InputData(String orderNo, String appId, String version, String nonce, String userId,
                         String sign, FaceVerifyStatus.Mode mode, String licence) {
            this.orderNo = orderNo;
            this.appId = appId;
            this.version = version;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
            this.mode = mode;
            this.licence = licence;
        }
    }
}

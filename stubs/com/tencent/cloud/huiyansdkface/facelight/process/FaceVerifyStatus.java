package com.tencent.cloud.huiyansdkface.facelight.process;

/** Stand-in for the Tencent face SDK's liveness modes (SDK not served). */
public class FaceVerifyStatus {
    public enum Mode { ACT, NUM, GRADE, REFLECTION }
}

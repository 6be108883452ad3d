package com.tencent.cloud.huiyansdkface.facelight.api.result;

/** Stand-in for the Tencent face SDK's simple-mode payload (SDK not served). */
public class WbSimpleModeResult {
    private final String userImageString;
    private final String encryptAESKey;
    private final String identifyStr;
    private final String userVideoString;
    private final String userEncryptKey;

    public WbSimpleModeResult(String userImageString, String encryptAESKey, String identifyStr,
                              String userVideoString, String userEncryptKey) {
        this.userImageString = userImageString;
        this.encryptAESKey = encryptAESKey;
        this.identifyStr = identifyStr;
        this.userVideoString = userVideoString;
        this.userEncryptKey = userEncryptKey;
    }

    public String getUserImageString() { return userImageString; }

    public String getEncryptAESKey() { return encryptAESKey; }

    public String getIdentifyStr() { return identifyStr; }

    public String getUserVideoString() { return userVideoString; }

    public String getUserEncryptKey() { return userEncryptKey; }
}

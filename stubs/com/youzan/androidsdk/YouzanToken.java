/* Stand-in for the Youzan shop SDK (not served): the shop session of a logged-in user. */
package com.youzan.androidsdk;

public class YouzanToken {
    private final String yzOpenId;
    private final String accessToken;

    public YouzanToken(String yzOpenId, String accessToken) {
        this.yzOpenId = yzOpenId;
        this.accessToken = accessToken;
    }

    public String getYzOpenId() { return yzOpenId; }

    public String getAccessToken() { return accessToken; }
}

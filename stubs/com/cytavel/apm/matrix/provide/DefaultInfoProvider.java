// Stand-in for the APM SDK's info provider (the SDK is not served): the app, user and place data
// its reports would carry; the app overrides what it knows.
package com.cytavel.apm.matrix.provide;

public abstract class DefaultInfoProvider {
    public String appKey() { return ""; }
    public String buildCode() { return ""; }
    public String userId() { return ""; }
    public String userNewId() { return ""; }
    public String channelId() { return ""; }
    public double latitude() { return 0; }
    public double longtitude() { return 0; }
    public String cityCode() { return ""; }
    public String cityName() { return ""; }
    public String adCode() { return ""; }
}

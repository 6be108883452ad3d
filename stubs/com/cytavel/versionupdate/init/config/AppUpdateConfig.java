// Stand-in for the app-update SDK's settings (not served): the Retrofit its version check posts
// through and the app info it sends.
package com.cytavel.versionupdate.init.config;

import retrofit2.Retrofit;

public class AppUpdateConfig {
    private Retrofit retrofit;
    private IAppInfo appInfo;

    public Retrofit getRetrofit() { return retrofit; }
    public void setRetrofit(Retrofit retrofit) { this.retrofit = retrofit; }
    public IAppInfo getAppInfo() { return appInfo; }
    public void setAppInfo(IAppInfo appInfo) { this.appInfo = appInfo; }
}

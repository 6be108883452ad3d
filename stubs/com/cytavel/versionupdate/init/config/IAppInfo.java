// Stand-in for the app-update SDK (not served): the user's place and channel its version check posts.
package com.cytavel.versionupdate.init.config;

public interface IAppInfo {
    String getCityGuid();
    String getCityCode();
    String getAdCode();
    String getSourceId();
    String getSystemCode();
}

package com.cheyaoshi.ckshare.intf;

/** Stands in for the share SDK's result callback (not served): status 0 is success. */
public interface IShareCallback {
    void callback(int shareChannel, int shareStatus);
}

/* Stand-in for the Youzan shop SDK (not served): shop login result. */
package com.youzan.androidsdk;

public interface YzLoginCallback {
    void onSuccess(YouzanToken token);

    void onFail(String message);
}

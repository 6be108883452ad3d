/* Stand-in for the Youzan shop SDK (not served): init result callback. */
package com.youzan.androidsdk;

public interface InitCallBack {
    void readyCallBack(boolean ready, String msg);
}

/* Stand-in for the Alibaba Baichuan (Taobao trade/login) SDK, not served: login result callback. */
package com.alibaba.alibcprotocol.callback;

public interface AlibcLoginCallback {
    void onSuccess(String userId, String nick);

    void onFailure(int code, String msg);
}

/* Stand-in for the Alibaba Baichuan (Taobao trade/login) SDK, not served: trade page result callback. */
package com.alibaba.alibcprotocol.callback;

public interface AlibcTradeCallback {
    void onSuccess(int code, Object result);

    void onFailure(int code, String msg);
}

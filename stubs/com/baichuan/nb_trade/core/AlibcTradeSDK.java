/* Stand-in for the Alibaba Baichuan (Taobao trade/login) SDK, not served: SDK init; state 2 means initialised. */
package com.baichuan.nb_trade.core;

import android.app.Application;

import com.baichuan.nb_trade.callback.AlibcTradeInitCallback;

import java.util.Map;

public class AlibcTradeSDK {
    private static volatile int initState = 0;

    public static void asyncInit(Application application, Map<String, Object> params, AlibcTradeInitCallback callback) {
        if (application == null) {
            if (callback != null) callback.onFailure(-1, "application is null");
            return;
        }
        initState = 2;
        if (callback != null) callback.onSuccess();
    }

    public static int getInitState() { return initState; }
}

package com.tencent.live2;

import android.os.Bundle;

/** Stand-in for the live SDK's (Tencent LiteAV) pusher events; every method does nothing here. */
public abstract class V2TXLivePusherObserver {
    public void onError(int code, String msg, Bundle extraInfo) { }

    public void onWarning(int code, String msg, Bundle extraInfo) { }

    public void onPushStatusUpdate(V2TXLiveDef.V2TXLivePushStatus status, String msg, Bundle extraInfo) { }
}

package com.tencent.live2.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.live2.V2TXLiveCode;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.live2.V2TXLivePusherObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Stand-in for the live SDK's (Tencent LiteAV) pusher. It has no encoder or network: it keeps the
 * camera, microphone and push state, accepts an rtmp:// (RTMP mode) or trtc:// (RTC mode) address
 * and reports connecting then connected to the observer on the main thread.
 */
public class V2TXLivePusherImpl implements V2TXLivePusher {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final V2TXLiveDef.V2TXLiveMode mode;
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private V2TXLivePusherObserver observer;
    private TXCloudVideoView renderView;
    private boolean cameraOn;
    private boolean microphoneOn;
    private boolean pushing;

    public V2TXLivePusherImpl(Context context, V2TXLiveDef.V2TXLiveMode mode) {
        this.mode = mode;
    }

    @Override
    public void setObserver(V2TXLivePusherObserver observer) { this.observer = observer; }

    @Override
    public int setRenderView(TXCloudVideoView view) {
        renderView = view;
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int startCamera(boolean frontCamera) {
        // This only records the flag, so no camera opens and the render view stays empty, whereas
        // the SDK starts capture and previews into that view.
        cameraOn = true;
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int stopCamera() {
        cameraOn = false;
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int startMicrophone() {
        microphoneOn = true;
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int stopMicrophone() {
        microphoneOn = false;
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int startPush(String url) {
        String scheme = mode == V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTC ? "trtc://" : "rtmp://";
        if (url == null || !url.startsWith(scheme)) return V2TXLiveCode.V2TXLIVE_ERROR_INVALID_PARAMETER;
        if (!cameraOn && !microphoneOn) return V2TXLiveCode.V2TXLIVE_ERROR_REFUSED;
        pushing = true;
        main.post(() -> status(V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusConnecting, "connecting"));
        main.post(() -> status(V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusConnectSuccess, "connected"));
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    private void status(V2TXLiveDef.V2TXLivePushStatus status, String msg) {
        if (observer != null && pushing) observer.onPushStatusUpdate(status, msg, new Bundle());
    }

    @Override
    public int stopPush() {
        if (pushing && observer != null) {
            observer.onPushStatusUpdate(V2TXLiveDef.V2TXLivePushStatus.V2TXLivePushStatusDisconnected, "stopped", new Bundle());
        }
        pushing = false;
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int isPushing() { return pushing ? 1 : 0; }

    /**
     * The pause and resume calls change nothing here, whereas the SDK stops or restarts sending
     * that track.
     */
    @Override
    public int pauseAudio() { return V2TXLiveCode.V2TXLIVE_OK; }

    @Override
    public int resumeAudio() { return V2TXLiveCode.V2TXLIVE_OK; }

    @Override
    public int pauseVideo() { return V2TXLiveCode.V2TXLIVE_OK; }

    @Override
    public int resumeVideo() { return V2TXLiveCode.V2TXLIVE_OK; }

    @Override
    public TXBeautyManager getBeautyManager() { return beautyManager; }
}

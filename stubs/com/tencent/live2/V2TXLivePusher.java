package com.tencent.live2;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

/** Stand-in for the live SDK's (Tencent LiteAV) pusher interface: the calls the app makes. */
public interface V2TXLivePusher {
    void setObserver(V2TXLivePusherObserver observer);

    int setRenderView(TXCloudVideoView view);

    int startCamera(boolean frontCamera);

    int stopCamera();

    int startMicrophone();

    int stopMicrophone();

    int startPush(String url);

    int stopPush();

    int isPushing();

    int pauseAudio();

    int resumeAudio();

    int pauseVideo();

    int resumeVideo();

    TXBeautyManager getBeautyManager();
}

package com.tencent.live2;

import android.graphics.Bitmap;
import android.os.Bundle;

/** Stand-in for the live SDK's (Tencent LiteAV) player events; every method does nothing here. */
public abstract class V2TXLivePlayerObserver {
    public void onError(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) { }

    public void onWarning(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) { }

    public void onVideoResolutionChanged(V2TXLivePlayer player, int width, int height) { }

    public void onConnected(V2TXLivePlayer player, Bundle extraInfo) { }

    public void onVideoPlaying(V2TXLivePlayer player, boolean firstPlay, Bundle extraInfo) { }

    public void onAudioPlaying(V2TXLivePlayer player, boolean firstPlay, Bundle extraInfo) { }

    public void onVideoLoading(V2TXLivePlayer player, Bundle extraInfo) { }

    public void onAudioLoading(V2TXLivePlayer player, Bundle extraInfo) { }

    public void onPlayoutVolumeUpdate(V2TXLivePlayer player, int volume) { }

    public void onStatisticsUpdate(V2TXLivePlayer player, V2TXLiveDef.V2TXLivePlayerStatistics statistics) { }

    public void onSnapshotComplete(V2TXLivePlayer player, Bitmap image) { }

    public void onRenderVideoFrame(V2TXLivePlayer player, V2TXLiveDef.V2TXLiveVideoFrame videoFrame) { }

    public void onPlayoutAudioFrame(V2TXLivePlayer player, V2TXLiveDef.V2TXLiveAudioFrame audioFrame) { }

    public void onReceiveSeiMessage(V2TXLivePlayer player, int payloadType, byte[] data) { }
}

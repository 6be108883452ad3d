/*
 * Bridges Tencent SDK player events to the app's PetMediaLivePlayerObserver. Each override first
 * runs the SDK base implementation, then forwards the same event to the stored listener. In doing
 * so it substitutes the wrapping TencentMediaLivePlayer for the SDK player argument, so listeners
 * only see the app abstraction. Eleven events pass their arguments through unchanged; statistics,
 * video frames and audio frames are first rebuilt as PetMediaLiveDef objects, with Utils
 * translating enums and textures. TencentMediaLivePlayer.setObserver creates one instance per
 * listener and installs it on the SDK player.
 */
package com.hello.pet.media.live.custom.tencent;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.hello.pet.media.live.PetMediaLiveDef;
import com.hello.pet.media.live.PetMediaLivePlayerObserver;
import com.hello.pet.media.live.util.Utils;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;

public class TencentObserver extends V2TXLivePlayerObserver {
    /**
     * Fixed at construction and never reassigned here; every forwarded call dereferences this
     * listener.
     */
    PetMediaLivePlayerObserver observer;
    /**
     * Reported to the listener as the event source in place of the SDK's own player argument.
     */
    TencentMediaLivePlayer mediaPlayer;

    public TencentObserver(TencentMediaLivePlayer mediaPlayer, PetMediaLivePlayerObserver observer) {
        this.observer = observer;
        this.mediaPlayer = mediaPlayer;
    }

    /**
     * 直播播放器错误通知
     */
    @Override
    public void onError(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
        // super runs before forwarding in every override, so any base-class handling happens
        // before the listener sees the event.
        super.onError(player, code, msg, extraInfo);
        // code, msg and extraInfo pass through untouched, so the listener sees the SDK's own error
        // codes, not translated ones.
        observer.onError(mediaPlayer, code, msg, extraInfo);
    }

    /**
     * 直播播放器警告通知
     */
    @Override
    public void onWarning(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
        super.onWarning(player, code, msg, extraInfo);
        observer.onWarning(mediaPlayer, code, msg, extraInfo);
    }

    /**
     * 直播播放视频分辨率发生变化回调
     */
    @Override
    public void onVideoResolutionChanged(V2TXLivePlayer player, int width, int height) {
        super.onVideoResolutionChanged(player, width, height);
        observer.onVideoResolutionChanged(mediaPlayer, width, height);
    }

    /**
     * 直播连接成功回调
     *
     * @param extraInfo 事件数据
     */
    @Override
    public void onConnected(V2TXLivePlayer player, Bundle extraInfo) {
        super.onConnected(player, extraInfo);
        observer.onConnected(mediaPlayer, extraInfo);
    }

    /**
     * 视频播放状态回调
     * <p>
     * Video playback status callback
     *
     * @param isFirst   第一次视频播放回调
     * @param extraInfo 事件数据
     */
    @Override
    public void onVideoPlaying(V2TXLivePlayer player, boolean isFirst, Bundle extraInfo) {
        super.onVideoPlaying(player, isFirst, extraInfo);
        observer.onVideoPlaying(mediaPlayer, isFirst, extraInfo);
    }

    /**
     * 音频播放状态回调
     * <p>
     * Audio playback status callback
     *
     * @param isFirst   第一次音频播放回调
     * @param extraInfo 事件数据
     */
    @Override
    public void onAudioPlaying(V2TXLivePlayer player, boolean isFirst, Bundle extraInfo) {
        super.onAudioPlaying(player, isFirst, extraInfo);
        observer.onAudioPlaying(mediaPlayer, isFirst, extraInfo);
    }

    /**
     * 视频加载状态回调
     * <p>
     * Video loading status callback
     *
     * @param extraInfo 事件数据
     */
    @Override
    public void onVideoLoading(V2TXLivePlayer player, Bundle extraInfo) {
        super.onVideoLoading(player, extraInfo);
        observer.onVideoLoading(mediaPlayer, extraInfo);
    }

    /**
     * 音频加载状态回调
     * <p>
     * Audio loading status callback
     */
    @Override
    public void onAudioLoading(V2TXLivePlayer player, Bundle extraInfo) {
        super.onAudioLoading(player, extraInfo);
        observer.onAudioLoading(mediaPlayer, extraInfo);
    }

    /**
     * 已经播放的音量大小回调
     *
     * @param volume 音量大小
     */
    @Override
    public void onPlayoutVolumeUpdate(V2TXLivePlayer player, int volume) {
        super.onPlayoutVolumeUpdate(player, volume);
        observer.onPlayoutVolumeUpdate(mediaPlayer, volume);
    }

    /**
     * 播放器统计数据回调
     *
     * @param statistics 状态数据
     */
    @Override
    public void onStatisticsUpdate(V2TXLivePlayer player, V2TXLiveDef.V2TXLivePlayerStatistics statistics) {
        super.onStatisticsUpdate(player, statistics);
        // The SDK statistics object is turned into a new PetLivePlayerStatistics by a
        // field-by-field copy before forwarding.
        observer.onStatisticsUpdate(mediaPlayer, Utils.toPetPlayerStatistics(statistics));
    }

    /**
     * 视频播放截图回调
     *
     * @param image 截图数据
     */
    @Override
    public void onSnapshotComplete(V2TXLivePlayer player, Bitmap image) {
        super.onSnapshotComplete(player, image);
        // The Bitmap is handed on as is; no copy is made here.
        observer.onSnapshotComplete(mediaPlayer, image);
    }

    /**
     * 视频帧数据回调
     *
     * @param videoFrame 视频数据
     */
    @Override
    public void onRenderVideoFrame(V2TXLivePlayer player, V2TXLiveDef.V2TXLiveVideoFrame videoFrame) {
        super.onRenderVideoFrame(player, videoFrame);
        // A new frame object is built for each callback; pixel format and buffer type go through
        // Utils, where unmatched values become Unknown.
        PetMediaLiveDef.PetLiveVideoFrame mediaFrame = new PetMediaLiveDef.PetLiveVideoFrame();
        mediaFrame.pixelFormat = Utils.toPetPixelFormat(videoFrame.pixelFormat);
        mediaFrame.bufferType = Utils.toPetBufferType(videoFrame.bufferType);
        // toPetTexture reads the texture's fields, so this line expects videoFrame.texture to be
        // non-null for every frame that reaches it.
        mediaFrame.texture = Utils.toPetTexture(videoFrame.texture);
        // data and buffer are assigned directly, with no copy made here, so the listener receives
        // what the SDK delivered; width, height and rotation are carried over as they are.
        mediaFrame.data = videoFrame.data;
        mediaFrame.buffer = videoFrame.buffer;
        mediaFrame.width = videoFrame.width;
        mediaFrame.height = videoFrame.height;
        mediaFrame.rotation = videoFrame.rotation;
        observer.onRenderVideoFrame(mediaPlayer, mediaFrame);
    }

    /**
     * 播放音频数据回调
     *
     * @param audioFrame 音频数据
     */
    @Override
    public void onPlayoutAudioFrame(V2TXLivePlayer player, V2TXLiveDef.V2TXLiveAudioFrame audioFrame) {
        super.onPlayoutAudioFrame(player, audioFrame);
        // Only data, channel, sampleRate and timestamp are carried into the new audio frame, and
        // data is assigned without a copy.
        PetMediaLiveDef.PetLiveAudioFrame mediaFrame = new PetMediaLiveDef.PetLiveAudioFrame();
        mediaFrame.data = audioFrame.data;
        mediaFrame.channel = audioFrame.channel;
        mediaFrame.sampleRate = audioFrame.sampleRate;
        mediaFrame.timestamp = audioFrame.timestamp;
        observer.onPlayoutAudioFrame(mediaPlayer, mediaFrame);
    }

    /**
     * 收到 SEI 信息回调
     *
     * @param payloadType 接收的 SEI 索引
     * @param data        收到的 SEI 消息
     */
    @Override
    public void onReceiveSeiMessage(V2TXLivePlayer player, int payloadType, byte[] data) {
        super.onReceiveSeiMessage(player, payloadType, data);
        // payloadType and data pass through unchanged, byte array included.
        observer.onReceiveSeiMessage(mediaPlayer, payloadType, data);
    }
}

/*
 * Abstract base for live players, so callers drive every implementation through one set of calls.
 * The calls cover setting an observer and render target, starting, switching or stopping a stream,
 * pausing and resuming audio and video, and tuning cache, volume, frame and SEI callbacks. Most
 * methods return an int status whose meaning each subclass defines. onDestroy does nothing by
 * default, and getBrand falls back to getProductor.
 */
package com.hello.pet.media.live;

import android.view.SurfaceView;
import android.view.TextureView;

import com.hello.pet.media.live.widget.PetMediaLiveVideoView;

import java.util.ArrayList;

/**
 * 媒体播放器 客户端 · 接口
 */
public abstract class PetMediaLivePlayer {

    /**
     * 释放资源
     */
    public void onDestroy() {

    }

    /**
     * 获取生产商：即播放器种类 或者 播放器版本
     */
    public abstract String getProductor();


    /**
     * 获取品牌
     */
    public String getBrand() {
        // A subclass that overrides only getProductor reports that same string as its brand.
        return getProductor();
    }


    /**
     * 设置回调观察者
     */
    public abstract void setObserver(PetMediaLivePlayerObserver observer);

    /**
     * 设置渲染窗口
     */
    public abstract int setRenderView(SurfaceView surfaceView);

    /**
     * Each subclass must supply all three setRenderView overloads: SurfaceView, this module's
     * PetMediaLiveVideoView and TextureView.
     */
    public abstract int setRenderView(PetMediaLiveVideoView mediaLiveVideoView);

    /**
     * TextureView target for the same render setup.
     */
    public abstract int setRenderView(TextureView textureView);

    /**
     * 设置渲染模式
     */
    public abstract int setRenderFillMode(PetMediaLiveDef.PetLiveFillMode mode);

    /**
     * 设置渲染角度
     */
    public abstract int setRenderRotation(PetMediaLiveDef.PetLiveRotation rotation);

    /**
     * 停止播放资源
     */
    public abstract int stopPlay();

    /**
     * 是否展示调试窗口
     */
    public abstract void showDebugView(boolean show);

    /**
     * 开始直播
     */
    public abstract int startLivePlay(String url);

    /**
     * 切换直播流
     */
    public abstract int switchStream(String source);

    /**
     * 截屏快照
     */
    public abstract int snapshot();

    /**
     * 恢复视频播放
     */
    public abstract int resumeVideo();

    /**
     * 暂停视频播放
     */
    public abstract int pauseVideo();

    /**
     * 恢复音频播放
     */
    public abstract int resumeAudio();

    /**
     * 暂停音频播放
     */
    public abstract int pauseAudio();

    /**
     * 设置音量
     */
    public abstract int setPlayoutVolume(int volume);

    /**
     * 设置属性
     */
    public abstract int setProperty(String key, Object value);

    /**
     * 设置缓存区间
     */
    public abstract int setCacheParams(float minCacheTime, float maxCacheTime);

    /**
     * 启用或禁用观察音频数据回调
     */
    public abstract int enableObserveAudioFrame(boolean enable);

    /**
     * 启用或禁用观察视频数据回调
     */
    public abstract int enableObserveVideoFrame(boolean enable,
                                                PetMediaLiveDef.PetLivePixelFormat pixelFormat,
                                                PetMediaLiveDef.PetLiveBufferType bufferType);

    /**
     * 启用音量大小提示
     */
    public abstract int enableVolumeEvaluation(int intervalMs);


    /**
     * 是否开启SEI消息接收
     */
    public abstract int enableReceiveSeiMessage(boolean enable, int payloadType);


    /**
     * 获取当前播放状态
     */
    public abstract int isPlaying();


    /**
     * 获取播放流列表
     */
    public abstract ArrayList<PetMediaLiveDef.PetLiveStreamInfo> getStreamList();


}

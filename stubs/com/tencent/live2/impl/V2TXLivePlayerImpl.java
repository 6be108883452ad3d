package com.tencent.live2.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.tencent.live2.V2TXLiveCode;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;

/**
 * Stand-in for the live SDK's (Tencent LiteAV) player: plays the stream URL with the platform
 * MediaPlayer into the render view's surface and reports connect, loading, playing, resolution,
 * snapshot and error events to the observer on the main thread.
 */
public class V2TXLivePlayerImpl implements V2TXLivePlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private V2TXLivePlayerObserver observer;
    private MediaPlayer mediaPlayer;
    private View renderView;
    private SurfaceHolder surfaceHolder;
    private String url;
    private boolean playing;
    private boolean videoPaused;
    private float volume = 1f;
    private int width;
    private int height;

    public V2TXLivePlayerImpl(Context context) {
    }

    @Override
    public void setObserver(V2TXLivePlayerObserver observer) {
        this.observer = observer;
    }

    @Override
    public int setRenderView(TXCloudVideoView view) {
        renderView = view;
        return view == null ? V2TXLiveCode.V2TXLIVE_OK : setRenderView(view.getSurfaceView());
    }

    @Override
    public int setRenderView(TextureView view) {
        renderView = view;
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int setRenderView(SurfaceView view) {
        if (renderView == null || renderView instanceof SurfaceView) renderView = view;
        surfaceHolder = view == null ? null : view.getHolder();
        if (mediaPlayer != null && surfaceHolder != null) mediaPlayer.setDisplay(surfaceHolder);
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation) {
        if (renderView != null && rotation != null) renderView.setRotation(rotation.ordinal() * 90f);
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode mode) {
        // The fill mode is ignored here, whereas the SDK applies it to how the picture fills the
        // render view.
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int startLivePlay(String url) {
        if (TextUtils.isEmpty(url)) return V2TXLiveCode.V2TXLIVE_ERROR_INVALID_PARAMETER;
        stopPlay();
        this.url = url;
        MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        playing = true;
        try {
            mp.setDataSource(url);
            if (surfaceHolder != null) mp.setDisplay(surfaceHolder);
            mp.setVolume(volume, volume);
            mp.setOnPreparedListener(p -> {
                if (p != mediaPlayer) return;
                width = p.getVideoWidth();
                height = p.getVideoHeight();
                if (observer != null) observer.onConnected(this, new Bundle());
                if (!videoPaused) p.start();
                if (observer != null) {
                    observer.onVideoResolutionChanged(this, width, height);
                    observer.onVideoPlaying(this, true, new Bundle());
                    observer.onAudioPlaying(this, true, new Bundle());
                }
            });
            mp.setOnInfoListener((p, what, extra) -> {
                if (observer != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    observer.onVideoLoading(this, new Bundle());
                } else if (observer != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    observer.onVideoPlaying(this, false, new Bundle());
                }
                return false;
            });
            mp.setOnErrorListener((p, what, extra) -> {
                fail(what, "play error " + what + "/" + extra);
                return true;
            });
            mp.setOnCompletionListener(p -> playing = false);
            if (observer != null) observer.onVideoLoading(this, new Bundle());
            mp.prepareAsync();
        } catch (Exception e) {
            fail(V2TXLiveCode.V2TXLIVE_ERROR_FAILED, String.valueOf(e.getMessage()));
            return V2TXLiveCode.V2TXLIVE_ERROR_FAILED;
        }
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    private void fail(int code, String msg) {
        playing = false;
        main.post(() -> {
            if (observer != null) observer.onError(this, code, msg, new Bundle());
        });
    }

    @Override
    public int stopPlay() {
        playing = false;
        if (mediaPlayer != null) {
            MediaPlayer mp = mediaPlayer;
            mediaPlayer = null;
            try {
                mp.stop();
            } catch (IllegalStateException ignored) {
            }
            mp.release();
        }
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int isPlaying() {
        return playing ? 1 : 0;
    }

    @Override
    public int pauseAudio() {
        if (mediaPlayer != null) mediaPlayer.setVolume(0f, 0f);
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int resumeAudio() {
        if (mediaPlayer != null) mediaPlayer.setVolume(volume, volume);
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int pauseVideo() {
        videoPaused = true;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.pause();
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int resumeVideo() {
        videoPaused = false;
        if (mediaPlayer != null && playing) mediaPlayer.start();
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int setPlayoutVolume(int volume) {
        this.volume = Math.max(0, Math.min(100, volume)) / 100f;
        if (mediaPlayer != null) mediaPlayer.setVolume(this.volume, this.volume);
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int setCacheParams(float minTime, float maxTime) {
        // This stub only checks the range, whereas the SDK uses the two times to tune its playback
        // cache.
        return minTime < 0 || maxTime < minTime ? V2TXLiveCode.V2TXLIVE_ERROR_INVALID_PARAMETER : V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int switchStream(String url) {
        return startLivePlay(url);
    }

    @Override
    public ArrayList<V2TXLiveDef.V2TXLiveStreamInfo> getStreamList() {
        ArrayList<V2TXLiveDef.V2TXLiveStreamInfo> list = new ArrayList<>();
        if (url != null) {
            V2TXLiveDef.V2TXLiveStreamInfo info = new V2TXLiveDef.V2TXLiveStreamInfo();
            info.url = url;
            info.width = width;
            info.height = height;
            list.add(info);
        }
        return list;
    }

    @Override
    public int enableVolumeEvaluation(int intervalMs) {
        // No volume reports are scheduled, so this stub never calls onPlayoutVolumeUpdate, whereas
        // the SDK reports at the given interval.
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int snapshot() {
        if (!playing) return V2TXLiveCode.V2TXLIVE_ERROR_REFUSED;
        main.post(() -> {
            Bitmap image = null;
            if (renderView instanceof TextureView) image = ((TextureView) renderView).getBitmap();
            if (image == null) {
                // With a SurfaceView, or a TextureView that gives no bitmap, the snapshot is a
                // blank bitmap of the video size instead of the frame the SDK would capture.
                image = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
            }
            if (observer != null) observer.onSnapshotComplete(this, image);
        });
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int enableObserveVideoFrame(boolean enable, V2TXLiveDef.V2TXLivePixelFormat pixelFormat,
                                       V2TXLiveDef.V2TXLiveBufferType bufferType) {
        // Enabling frame observation is refused here, whereas the SDK delivers frames through
        // onRenderVideoFrame.
        return enable ? V2TXLiveCode.V2TXLIVE_ERROR_NOT_SUPPORTED : V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int enableObserveAudioFrame(boolean enable) {
        return enable ? V2TXLiveCode.V2TXLIVE_ERROR_NOT_SUPPORTED : V2TXLiveCode.V2TXLIVE_OK;
    }

    @Override
    public int enableReceiveSeiMessage(boolean enable, int payloadType) {
        return enable ? V2TXLiveCode.V2TXLIVE_ERROR_NOT_SUPPORTED : V2TXLiveCode.V2TXLIVE_OK;
    }

    /**
     * This does nothing here, whereas the SDK shows its debug overlay on the render view.
     */
    @Override
    public void showDebugView(boolean show) {
    }

    @Override
    public int setProperty(String key, Object value) {
        return V2TXLiveCode.V2TXLIVE_OK;
    }
}

/*
 * Adapts the Tencent live player SDK to the app's PetMediaLivePlayer abstraction. It holds one
 * V2TXLivePlayerImpl and delegates each playback, rendering and capture call to it, returning the
 * SDK's int result unchanged. Where the two APIs use different types, it translates rotation, fill
 * mode, pixel format, buffer type and stream info between the app's PetMediaLiveDef forms and the
 * SDK's V2TXLiveDef forms. Events flow the other way through a TencentObserver installed by
 * setObserver, which re-reports SDK callbacks with this wrapper as the source.
 */
package com.hello.pet.media.live.custom.tencent;

import android.content.Context;
import android.view.SurfaceView;
import android.view.TextureView;

import com.hello.pet.media.live.PetMediaLiveDef;
import com.hello.pet.media.live.PetMediaLivePlayer;
import com.hello.pet.media.live.PetMediaLivePlayerObserver;
import com.hello.pet.media.live.PetMediaLivePlayerType;
import com.hello.pet.media.live.util.Utils;
import com.hello.pet.media.live.widget.PetMediaLiveVideoView;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;

/**
 * Each instance owns one SDK player, created in the constructor and never reassigned, so every
 * delegated call acts on that same player object.
 */
public class TencentMediaLivePlayer extends PetMediaLivePlayer {
    protected Context context;
    protected V2TXLivePlayerImpl player;
    protected PetMediaLivePlayerObserver observer;
    /**
     * Rebuilt on every setObserver call and handed to the SDK player.
     */
    private TencentObserver tencentObserver;
    /**
     * Set only by the PetMediaLiveVideoView overload of setRenderView; the TextureView and
     * SurfaceView overloads leave it untouched.
     */
    private TXCloudVideoView renderView;

    public TencentMediaLivePlayer(Context context) {
        // The application context outlives activities and is what setRenderView later passes to
        // initRenderView; the SDK player itself is built from the caller's context.
        this.context = context.getApplicationContext();
        player = new V2TXLivePlayerImpl(context);
    }

    @Override
    public void setObserver(PetMediaLivePlayerObserver observer) {
        this.observer = observer;
        // A fresh adapter pairs this wrapper with the listener, so SDK callbacks reach the
        // listener with this wrapper as the source player; calling again replaces the previous
        // adapter on the SDK player.
        tencentObserver = new TencentObserver(this, this.observer);
        player.setObserver(tencentObserver);
    }

    @Override
    public int setRenderView(PetMediaLiveVideoView petMediaLiveVideoView) {
        // initRenderView must run first, with the Tencent type, because the cast below expects
        // getRenderView to return a TXCloudVideoView; any other view type throws
        // ClassCastException.
        petMediaLiveVideoView.initRenderView(context, PetMediaLivePlayerType.Tencent);
        renderView = (TXCloudVideoView) petMediaLiveVideoView.getRenderView();
        return player.setRenderView(renderView);
    }

    @Override
    public int setRenderView(TextureView textureView) {
        return player.setRenderView(textureView);
    }

    @Override
    public int setRenderView(SurfaceView surfaceView) {
        return player.setRenderView(surfaceView);
    }

    @Override
    public int setRenderRotation(PetMediaLiveDef.PetLiveRotation rotation) {
        // Defaults to no rotation, so a null or unmatched rotation renders at 0 degrees; e.g.
        // PetLiveRotation180 skips the 90 branch, selects V2TXLiveRotation180, and the separate
        // 270 check does not match it.
        V2TXLiveDef.V2TXLiveRotation type = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0;
        if (rotation == PetMediaLiveDef.PetLiveRotation.PetLiveRotation90) {
            type = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation90;
        } else if (rotation == PetMediaLiveDef.PetLiveRotation.PetLiveRotation180) {
            type = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation180;
        }

        if (rotation == PetMediaLiveDef.PetLiveRotation.PetLiveRotation270) {
            type = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation270;
        }
        return player.setRenderRotation(type);
    }

    @Override
    public int setRenderFillMode(PetMediaLiveDef.PetLiveFillMode fillMode) {
        // Starts as null, so a fillMode matching none of the three branches, including null,
        // reaches the SDK as null.
        V2TXLiveDef.V2TXLiveFillMode type = null;
        if (fillMode == PetMediaLiveDef.PetLiveFillMode.PetLiveFillModeFill) {
            type = V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFill;
        } else if (fillMode == PetMediaLiveDef.PetLiveFillMode.PetLiveFillModeFit) {
            type = V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFit;
        } else if (fillMode == PetMediaLiveDef.PetLiveFillMode.PetLiveFillModeScaleFill) {
            type = V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeScaleFill;
        }
        return player.setRenderFillMode(type);
    }

    @Override
    public int startLivePlay(String url) {
        return player.startLivePlay(url);
    }

    @Override
    public int stopPlay() {
        return player.stopPlay();
    }

    @Override
    public int isPlaying() {
        return player.isPlaying();
    }

    @Override
    public int pauseAudio() {
        return player.pauseAudio();
    }

    @Override
    public int resumeAudio() {
        return player.resumeAudio();
    }

    @Override
    public int pauseVideo() {
        return player.pauseVideo();
    }

    @Override
    public int resumeVideo() {
        return player.resumeVideo();
    }

    @Override
    public int setPlayoutVolume(int volume) {
        return player.setPlayoutVolume(volume);
    }

    @Override
    public int setCacheParams(float minTime, float maxTime) {
        return player.setCacheParams(minTime, maxTime);
    }

    @Override
    public int switchStream(String url) {
        return player.switchStream(url);
    }

    @Override
    public ArrayList<PetMediaLiveDef.PetLiveStreamInfo> getStreamList() {
        // A null SDK list yields null rather than an empty list, while an empty SDK list yields an
        // empty list; each entry is copied, in order, into a new PetLiveStreamInfo carrying only
        // width, height and url.
        ArrayList<V2TXLiveDef.V2TXLiveStreamInfo> tencentList = player.getStreamList();
        if (tencentList == null) {
            return null;
        }
        ArrayList<PetMediaLiveDef.PetLiveStreamInfo> mediaList = new ArrayList<>();
        for (V2TXLiveDef.V2TXLiveStreamInfo tencentStream : tencentList) {
            PetMediaLiveDef.PetLiveStreamInfo mediaStream = new PetMediaLiveDef.PetLiveStreamInfo(tencentStream.width, tencentStream.height, tencentStream.url);
            mediaList.add(mediaStream);
        }
        return mediaList;
    }

    @Override
    public int enableVolumeEvaluation(int intervalMs) {
        return player.enableVolumeEvaluation(intervalMs);
    }

    @Override
    public int snapshot() {
        return player.snapshot();
    }

    @Override
    public int enableObserveVideoFrame(boolean enable, PetMediaLiveDef.PetLivePixelFormat pixelFormat, PetMediaLiveDef.PetLiveBufferType bufferType) {

        // Utils maps both enums by exact match and turns anything else, such as null, into the
        // SDK's Unknown value before it reaches the player.
        return player.enableObserveVideoFrame(enable, Utils.toTencentPixelFormat(pixelFormat), Utils.toTencentBufferType(bufferType));
    }

    @Override
    public int enableObserveAudioFrame(boolean enable) {
        return player.enableObserveAudioFrame(enable);
    }

    @Override
    public int enableReceiveSeiMessage(boolean enable, int payloadType) {
        return player.enableReceiveSeiMessage(enable, payloadType);
    }

    @Override
    public void showDebugView(boolean showType) {
        player.showDebugView(showType);
    }

    @Override
    public int setProperty(String script, Object data) {
        return player.setProperty(script, data);
    }

    @Override
    public String getProductor() {
        // A fixed tag identifying this backend, independent of the SDK player's state.
        return "tencent";
    }

}

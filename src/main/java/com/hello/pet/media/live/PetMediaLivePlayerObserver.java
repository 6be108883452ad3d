/*
 * Base class for live-player event listeners: every callback is empty, so a subclass overrides
 * only the events it handles. Each callback receives the reporting player first, so one observer
 * can tell several players apart.
 */
package com.hello.pet.media.live;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Events of a live player. Every method does nothing here, so a listener overrides only what it
 * needs.
 */
public abstract class PetMediaLivePlayerObserver {
    public void onError(PetMediaLivePlayer player, int code, String msg, Bundle extraInfo) {
    }

    public void onWarning(PetMediaLivePlayer player, int code, String msg, Bundle extraInfo) {
    }

    public void onVideoResolutionChanged(PetMediaLivePlayer player, int width, int height) {
    }

    public void onConnected(PetMediaLivePlayer player, Bundle extraInfo) {
    }

    public void onVideoPlaying(PetMediaLivePlayer player, boolean firstPlay, Bundle extraInfo) {
    }

    public void onAudioPlaying(PetMediaLivePlayer player, boolean firstPlay, Bundle extraInfo) {
    }

    public void onVideoLoading(PetMediaLivePlayer player, Bundle extraInfo) {
    }

    public void onAudioLoading(PetMediaLivePlayer player, Bundle extraInfo) {
    }

    public void onPlayoutVolumeUpdate(PetMediaLivePlayer player, int volume) {
    }

    /**
     * Statistics arrive as one PetLivePlayerStatistics object per update.
     */
    public void onStatisticsUpdate(PetMediaLivePlayer player, PetMediaLiveDef.PetLivePlayerStatistics statistics) {
    }

    public void onSnapshotComplete(PetMediaLivePlayer player, Bitmap image) {
    }

    /**
     * Video frames and audio blocks use the PetMediaLiveDef value types rather than any player's
     * own types.
     */
    public void onRenderVideoFrame(PetMediaLivePlayer player, PetMediaLiveDef.PetLiveVideoFrame videoFrame) {
    }

    public void onPlayoutAudioFrame(PetMediaLivePlayer player, PetMediaLiveDef.PetLiveAudioFrame audioFrame) {
    }

    /**
     * Receives an SEI payload type and its raw bytes.
     */
    public void onReceiveSeiMessage(PetMediaLivePlayer player, int payloadType, byte[] data) {
    }
}

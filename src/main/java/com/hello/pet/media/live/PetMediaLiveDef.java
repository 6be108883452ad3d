package com.hello.pet.media.live;

import java.nio.ByteBuffer;

/**
 * Value types of the live players: fill mode, rotation, frame formats, frames, textures, stream
 * info and playback statistics. Every player implementation converts its own types to these.
 */
public class PetMediaLiveDef {

    public enum PetLiveFillMode {
        PetLiveFillModeFill,
        PetLiveFillModeFit,
        PetLiveFillModeScaleFill
    }

    public enum PetLiveRotation {
        PetLiveRotation0,
        PetLiveRotation90,
        PetLiveRotation180,
        PetLiveRotation270
    }

    public enum PetLivePixelFormat {
        PetLivePixelFormatUnknown,
        PetLivePixelFormatI420,
        PetLivePixelFormatTexture2D
    }

    public enum PetLiveBufferType {
        PetLiveBufferTypeUnknown,
        PetLiveBufferTypeByteBuffer,
        PetLiveBufferTypeByteArray,
        PetLiveBufferTypeTexture
    }

    /** An OpenGL texture and the EGL context it lives in. */
    public static class PetLiveTexture {
        public int textureId;
        public javax.microedition.khronos.egl.EGLContext eglContext10;
        public android.opengl.EGLContext eglContext14;
    }

    /** One decoded video frame, as bytes, a buffer or a texture. */
    public static class PetLiveVideoFrame {
        public PetLivePixelFormat pixelFormat = PetLivePixelFormat.PetLivePixelFormatUnknown;
        public PetLiveBufferType bufferType = PetLiveBufferType.PetLiveBufferTypeUnknown;
        public PetLiveTexture texture;
        public byte[] data;
        public ByteBuffer buffer;
        public int width;
        public int height;
        public int rotation;
    }

    /** One block of played-out PCM audio. */
    public static class PetLiveAudioFrame {
        public byte[] data;
        public int sampleRate;
        public int channel;
        public long timestamp;
    }

    /** One stream a player can switch to. */
    public static class PetLiveStreamInfo {
        public int width;
        public int height;
        public String url;

        public PetLiveStreamInfo(int width, int height, String url) {
            this.width = width;
            this.height = height;
            this.url = url;
        }

        @Override
        public String toString() {
            return "PetLiveStreamInfo{" + width + "x" + height + ", " + url + "}";
        }
    }

    /** Playback statistics reported by a player. */
    public static class PetLivePlayerStatistics {
        public int appCpu;
        public int systemCpu;
        public int width;
        public int height;
        public int fps;
        public int videoBitrate;
        public int audioBitrate;
        public int audioPacketLoss;
        public int videoPacketLoss;
        public int jitterBufferDelay;
        public int audioTotalBlockTime;
        public int audioBlockRate;
        public int videoTotalBlockTime;
        public int videoBlockRate;
        public int rtt;
        public int cpuUsage;
        public int networkDelay;
        public int decodeTime;
        public int blockDuration;
        public int blockRate;
        public int packetLossRate;
    }
}

/*
 * Static converters that translate between the Tencent SDK's V2TXLiveDef types and the app's
 * PetMediaLiveDef types. Pixel format and buffer type convert in both directions by exact enum
 * comparison, and any unmatched value, including null, maps to the target's Unknown constant.
 * Statistics and texture are copied field by field into newly created objects. TencentObserver
 * uses the SDK-to-Pet direction for callbacks, and TencentMediaLivePlayer uses the Pet-to-SDK
 * direction for enableObserveVideoFrame.
 */
package com.hello.pet.media.live.util;

import com.hello.pet.media.live.PetMediaLiveDef;
import com.tencent.live2.V2TXLiveDef;

public class Utils {
    public static final String SHARED_PREFS_NAME = "sp_miaowa_shareinfo";
    /**
     * 是否安全关闭的key
     */
    public static final String SAFE_CLOSE_KEY = "PET_HELLO_PLAYER_SAFE_CLOSE";

    /**
     * Dereferences statistics at once, so a null argument throws NullPointerException; fifteen
     * fields are copied, and any further fields of the result stay as the no-argument constructor
     * left them.
     */
    public static PetMediaLiveDef.PetLivePlayerStatistics toPetPlayerStatistics(V2TXLiveDef.V2TXLivePlayerStatistics statistics){
        PetMediaLiveDef.PetLivePlayerStatistics petMediaLive = new PetMediaLiveDef.PetLivePlayerStatistics();
        petMediaLive.appCpu = statistics.appCpu;
        petMediaLive.systemCpu = statistics.systemCpu;
        petMediaLive.width = statistics.width;
        petMediaLive.height = statistics.height;
        petMediaLive.fps = statistics.fps;
        petMediaLive.videoBitrate = statistics.videoBitrate;
        petMediaLive.audioBitrate = statistics.audioBitrate;

        petMediaLive.audioPacketLoss = statistics.audioPacketLoss;
        petMediaLive.videoPacketLoss = statistics.videoPacketLoss;
        petMediaLive.jitterBufferDelay = statistics.jitterBufferDelay;

        petMediaLive.audioTotalBlockTime = statistics.audioTotalBlockTime;
        petMediaLive.audioBlockRate = statistics.audioBlockRate;
        petMediaLive.videoTotalBlockTime = statistics.videoTotalBlockTime;
        petMediaLive.videoBlockRate = statistics.videoBlockRate;
        petMediaLive.rtt = statistics.rtt;

        return petMediaLive;
    }

    /**
     * Example: I420 maps to I420 and Texture2D to Texture2D, while the SDK's Unknown and null both
     * fall through to PetLivePixelFormatUnknown.
     */
    public static PetMediaLiveDef.PetLivePixelFormat toPetPixelFormat(V2TXLiveDef.V2TXLivePixelFormat format){
        PetMediaLiveDef.PetLivePixelFormat pixelFormat;
        if (format == V2TXLiveDef.V2TXLivePixelFormat.V2TXLivePixelFormatI420){
            pixelFormat = PetMediaLiveDef.PetLivePixelFormat.PetLivePixelFormatI420;
        } else if (format == V2TXLiveDef.V2TXLivePixelFormat.V2TXLivePixelFormatTexture2D){
            pixelFormat = PetMediaLiveDef.PetLivePixelFormat.PetLivePixelFormatTexture2D;
        }else {
            pixelFormat = PetMediaLiveDef.PetLivePixelFormat.PetLivePixelFormatUnknown;
        }
        return pixelFormat;
    }

    /**
     * Three buffer kinds map one to one; anything else, including null, becomes
     * PetLiveBufferTypeUnknown.
     */
    public static PetMediaLiveDef.PetLiveBufferType toPetBufferType(V2TXLiveDef.V2TXLiveBufferType type){
        PetMediaLiveDef.PetLiveBufferType bufferType;
        if (type == V2TXLiveDef.V2TXLiveBufferType.V2TXLiveBufferTypeByteBuffer){
            bufferType = PetMediaLiveDef.PetLiveBufferType.PetLiveBufferTypeByteBuffer;
        } else if (type == V2TXLiveDef.V2TXLiveBufferType.V2TXLiveBufferTypeByteArray){
            bufferType = PetMediaLiveDef.PetLiveBufferType.PetLiveBufferTypeByteArray;
        } else if (type == V2TXLiveDef.V2TXLiveBufferType.V2TXLiveBufferTypeTexture){
            bufferType = PetMediaLiveDef.PetLiveBufferType.PetLiveBufferTypeTexture;
        }else {
            bufferType = PetMediaLiveDef.PetLiveBufferType.PetLiveBufferTypeUnknown;
        }
        return bufferType;
    }

    /**
     * Copies the texture id and both EGL context fields into a new PetLiveTexture; a null texture
     * throws NullPointerException on the first field read.
     */
    public static PetMediaLiveDef.PetLiveTexture toPetTexture(V2TXLiveDef.V2TXLiveTexture texture){
        PetMediaLiveDef.PetLiveTexture petTexture = new PetMediaLiveDef.PetLiveTexture();
        petTexture.textureId = texture.textureId;
        petTexture.eglContext10 = texture.eglContext10;
        petTexture.eglContext14 = texture.eglContext14;
        return petTexture;
    }

    /**
     * Inverse of toPetPixelFormat for I420 and Texture2D; e.g. a null format fails both
     * comparisons and yields V2TXLivePixelFormatUnknown, which is what reaches the SDK.
     */
    public static V2TXLiveDef.V2TXLivePixelFormat toTencentPixelFormat(PetMediaLiveDef.PetLivePixelFormat format){
        V2TXLiveDef.V2TXLivePixelFormat pixelFormat;
        if (format == PetMediaLiveDef.PetLivePixelFormat.PetLivePixelFormatI420){
            pixelFormat = V2TXLiveDef.V2TXLivePixelFormat.V2TXLivePixelFormatI420;
        } else if (format == PetMediaLiveDef.PetLivePixelFormat.PetLivePixelFormatTexture2D){
            pixelFormat = V2TXLiveDef.V2TXLivePixelFormat.V2TXLivePixelFormatTexture2D;
        }else {
            pixelFormat = V2TXLiveDef.V2TXLivePixelFormat.V2TXLivePixelFormatUnknown;
        }
        return pixelFormat;
    }

    /**
     * Mirror of toPetBufferType, so a round trip through both methods returns any of the three
     * known buffer kinds unchanged and turns every other value into Unknown.
     */
    public static V2TXLiveDef.V2TXLiveBufferType toTencentBufferType(PetMediaLiveDef.PetLiveBufferType type){
        V2TXLiveDef.V2TXLiveBufferType bufferType;
        if (type == PetMediaLiveDef.PetLiveBufferType.PetLiveBufferTypeByteBuffer){
            bufferType = V2TXLiveDef.V2TXLiveBufferType.V2TXLiveBufferTypeByteBuffer;
        } else if (type == PetMediaLiveDef.PetLiveBufferType.PetLiveBufferTypeByteArray){
            bufferType = V2TXLiveDef.V2TXLiveBufferType.V2TXLiveBufferTypeByteArray;
        } else if (type == PetMediaLiveDef.PetLiveBufferType.PetLiveBufferTypeTexture){
            bufferType = V2TXLiveDef.V2TXLiveBufferType.V2TXLiveBufferTypeTexture;
        }else {
            bufferType = V2TXLiveDef.V2TXLiveBufferType.V2TXLiveBufferTypeUnknown;
        }
        return bufferType;
    }
}

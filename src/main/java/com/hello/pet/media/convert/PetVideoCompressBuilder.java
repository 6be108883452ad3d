/*
 * Chooses a video compressor for a file path. A file that the platform MediaPlayer cannot open
 * gets the third-party compressor. A playable file gets the proxy when the convert config reports
 * support. It also gets the proxy when the module's convert switch is on and probing finds that
 * its video stream codec is hevc; in that case the probed metadata is passed along. Every other
 * case falls back to the third-party compressor.
 */
package com.hello.pet.media.convert;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.hello.pet.media.PetMediaModule;
import com.hello.pet.media.convert.config.PetConvertConfig;
import com.hello.pet.media.convert.inter.IPetVideoCompress;
import com.hello.pet.media.model.PetMediaMetaInfo;
import com.hello.pet.media.tool.PetMediaTool;

public class PetVideoCompressBuilder {

    public static IPetVideoCompress create(Context context, String filePath) {
        if (isValidMediaFile(context, filePath)) {
            if (PetConvertConfig.Companion.isSupported()) {
                // Null metadata is passed here because this branch does no probing.
                return new PetVideoCompressProxy(context, filePath, null);
            } else if (PetMediaModule.INSTANCE.isConvertEnabled()) {
                // Any exception while probing, such as a missing video stream, is swallowed and
                // leads to the third-party return below.
                try {
                    PetMediaMetaInfo meta = PetMediaTool.getMediaMetaInfo(filePath);
                    String codec = meta.findVideoStream().getCodec_name();
                    if (codec != null && codec.equals("hevc")) {
                        Log.d("pet", "the raw video is hevc, for switch to pet convert");
                        return new PetVideoCompressProxy(context, filePath, meta);
                    }
                } catch (Exception e) {
                    // Fall back to the third-party compressor
                }
            }
        }
        return new VideoCompressThirdParty(context, filePath);
    }

    /**
     * Creates a MediaPlayer for the parsed Uri and releases it at once. A null player or an
     * exception means invalid, and an exception is also uploaded with the path and stack trace.
     * The creation time is logged only on success.
     */
    public static boolean isValidMediaFile(Context context, String filePath) {
        long startTime = System.currentTimeMillis();
        try {
            MediaPlayer mp = MediaPlayer.create(context, Uri.parse(filePath));
            if (mp != null) {
                mp.release();
                Log.d("pet", "checkMediaFileValid = duration = " + (System.currentTimeMillis() - startTime));
                return true;
            }
        } catch (Exception e) {
            String msg = Log.getStackTraceString(e);
            PetMediaModule.INSTANCE.uploadRecordInfoAll("invalidurl", filePath + "\n" + msg);
        }

        return false;
    }

}

package com.daasuu.mp4compose.composer;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.daasuu.mp4compose.VideoFormatMimeType;

import java.nio.ByteBuffer;

/**
 * Stand-in for mp4compose's composer. It has no encoder: start() copies every track of the source
 * into a new MP4 on a worker thread (MediaExtractor to MediaMuxer), reporting progress, written
 * time, completion or failure. The requested size, bitrate and format are kept but not applied.
 */
public class Mp4Composer {
    public interface Listener {
        void onProgress(double progress);

        void onCurrentWrittenVideoTime(long timeUs);

        void onCompleted();

        void onCanceled();

        void onFailed(Exception exception);
    }

    private final String srcPath;
    private final String destPath;
    private int width;
    private int height;
    private int bitrate = -1;
    private VideoFormatMimeType mimeType = VideoFormatMimeType.AUTO;
    private Listener listener;
    private volatile boolean canceled;

    public Mp4Composer(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public Mp4Composer size(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public Mp4Composer videoBitrate(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public Mp4Composer videoFormatMimeType(VideoFormatMimeType mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public Mp4Composer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public Mp4Composer start() {
        new Thread(this::compose, "mp4composer").start();
        return this;
    }

    public void cancel() {
        canceled = true;
    }

    private void compose() {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(srcPath);
            muxer = new MediaMuxer(destPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int count = extractor.getTrackCount();
            int[] map = new int[count];
            long duration = 0;
            int maxInput = 256 * 1024;
            for (int i = 0; i < count; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    duration = Math.max(duration, format.getLong(MediaFormat.KEY_DURATION));
                }
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    maxInput = Math.max(maxInput, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
                // Each track is added with the source's own format and its samples are copied
                // unchanged, so the output keeps the source codec and frame size. mp4compose
                // instead decodes the video and re-encodes it with MediaCodec.
                map[i] = muxer.addTrack(format);
                extractor.selectTrack(i);
            }
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(maxInput);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (!canceled) {
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) break;
                long time = extractor.getSampleTime();
                info.set(0, size, time, extractor.getSampleFlags());
                muxer.writeSampleData(map[extractor.getSampleTrackIndex()], buffer, info);
                if (listener != null) {
                    listener.onCurrentWrittenVideoTime(time);
                    if (duration > 0) listener.onProgress(Math.min(1d, time / (double) duration));
                }
                extractor.advance();
            }
            muxer.stop();
            if (listener == null) return;
            if (canceled) {
                listener.onCanceled();
            } else {
                listener.onProgress(1d);
                listener.onCompleted();
            }
        } catch (Exception e) {
            if (listener != null) listener.onFailed(e);
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
        }
    }
}

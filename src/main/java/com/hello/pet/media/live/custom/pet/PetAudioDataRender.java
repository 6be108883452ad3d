/*
 * Plays raw 16-bit PCM through a streaming AudioTrack that the constructor builds once from a
 * sample rate and channel count. write feeds data from a worker thread and keeps it only while the
 * track is playing, so audio that arrives while paused is dropped rather than queued. pause and
 * resume switch the track and the paused flag from other threads, and release detaches the track
 * before stopping and freeing it.
 */
package com.hello.pet.media.live.custom.pet;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class PetAudioDataRender {
    // volatile : 播放在工作线程，初始化、暂停、恢复在其他线程，所以需要使用volatile
    private volatile AudioTrack audioTrack;
    private int channelConfig; //声道配置
    private int sampleRate; //采样率
    private int bufferSize; //初始化AudioTrack时 缓冲区的大小
    private int channelCount; //通道数
    private boolean paused = false;

    /**
     * A channel count other than 1 or 2 falls back to mono: 6 gives CHANNEL_OUT_MONO while
     * channelCount keeps 6. mute decides whether the new track starts paused.
     */
    public PetAudioDataRender(boolean mute,int sampleRateInHz, int channels) {
        if (channels == 1) {
            channelConfig = AudioFormat.CHANNEL_OUT_MONO;  //单声道
        } else if (channels == 2) {
            channelConfig = AudioFormat.CHANNEL_OUT_STEREO; //立体声
        } else {
            channelConfig = AudioFormat.CHANNEL_OUT_MONO;  //单声道
        }
        sampleRate = sampleRateInHz;
        channelCount = channels;
        paused = mute;
        initTrack();
    }

    private void initTrack() {
        if (audioTrack == null) {
            // The buffer is the platform minimum for this rate, channel layout and 16-bit
            // encoding.
            bufferSize = AudioTrack.getMinBufferSize(sampleRate,
                    channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack(
                    AudioManager.STREAM_MUSIC, // 参数1 声音的类型 为音乐音量
                    sampleRate, //参数2 采样率
                    channelConfig,//参数3 声道
                    AudioFormat.ENCODING_PCM_16BIT, // 采样方式
                    bufferSize,//所需的缓冲区大小
                    AudioTrack.MODE_STREAM);//流模式
            try {
                // A track that failed to initialise is neither played nor paused, so it never
                // reaches the playing state and write ignores every buffer.
                if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                    if (paused) {
                        audioTrack.pause();
                    } else {
                        audioTrack.play();
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    public void write(byte[] payload, int length) {
        try {
            // Because of this play-state check, audio that arrives while paused is discarded, so
            // resuming starts from fresh data instead of a backlog.
            if (audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                audioTrack.write(payload, 0, length);
            }
        } catch (Exception e) {
        }
    }

    public void pause() {
        try {
            paused = true;
            if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                audioTrack.pause();
            }
        } catch (Exception e) {
        }
    }

    public void resume() {
        try {
            paused = false;
            if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                audioTrack.play();
            }
        } catch (Exception e) {
        }

    }

    public void release() {
        // The field is cleared before the track is freed, so later write, pause and resume calls
        // find null and skip.
        AudioTrack track = audioTrack;
        audioTrack = null;
        releaseTrack(track);
    }

    /** Stops and releases a track; a track that cannot stop is still released. */
    public static void releaseTrack(AudioTrack track) {
        if (track != null) {
            try {
                track.stop();
            } catch (Exception e) {
            }
            track.release();
        }
    }
}

/*
 * Plays a live stream through native methods, using one worker thread to order surface events,
 * start and stop requests, and PCM writes to an AudioTrack. Playback begins only when both a URL
 * and a surface are present: startLivePlay and onSurfaceReady each post a task that creates the
 * native object if needed, then calls prepare and playVideo. A stop is sent as a message delayed
 * by one second, and a new startLivePlay removes it first. onMediaPlayStateFromJni turns native
 * events into observer callbacks, some posted to the main thread. onDestroy quits the worker
 * thread after one last stop.
 */
package com.hello.pet.media.live.custom.hello;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.hello.pet.media.PetMediaModule;
import com.hello.pet.media.live.PetMediaLiveDef;
import com.hello.pet.media.live.PetMediaLivePlayer;
import com.hello.pet.media.live.PetMediaLivePlayerObserver;
import com.hello.pet.media.live.PetMediaLivePlayerType;
import com.hello.pet.media.live.PetMediaSecurityMaster;
import com.hello.pet.media.live.custom.pet.PetAudioDataRender;
import com.hello.pet.media.live.inter.IPetMediaLiveViewCallback;
import com.hello.pet.media.live.widget.PetMediaLiveVideoView;
import com.cytavel.publicbundle.logger.Logger;

import java.util.ArrayList;

public class HelloMediaLivePlayer extends PetMediaLivePlayer implements IPetMediaLiveViewCallback {

    /**
     * Event codes compared against the event argument of onMediaPlayStateFromJni.
     */
    public static final int PET_PLAYER_STATE_OPEN_SUCCESS = 4;
    public static final int PET_PLAYER_STATE_PLAY = 8;
    public static final int PET_PLAYER_STATE_STOP = 9;
    public static final int PET_PLAYER_STATE_PAUSE = 10;
    public static final int PET_PLAYER_STATE_DESTROY = 11;
    public static final int PET_PLAYER_STATE_ERROR = -1;

    public static final int PET_PLAYER_STATE_VIDEOFRAME = 20;
    public static final int PET_PLAYER_STATE_AUDIOFRAME = 21;

    /**
     * initNativeObj calls init only while this is 0, and goStopPlay sets it back to 0 so the next
     * start calls init again.
     */
    private volatile long mObjPtr = 0;
    private volatile SurfaceHolder mSurfaceHolder;
    private volatile long mRenderObjPtr = 0;

    private Boolean isPrepared = false;
    private PetMediaLivePlayerObserver mObserver;
    /**
     * Connection, first-frame and snapshot callbacks are posted here; error, loading and frame
     * callbacks run on the thread that calls onMediaPlayStateFromJni.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private boolean isAudioPaused = false;

    private Context context;
    private String playerName = "";
    private Bundle extraData = new Bundle();

    private boolean enableVideoFrame = false;
    private boolean enableAudioFrame = false;

    /**
     * Created on demand by getRenderWindow. onSurfaceReady sets it to 0 so the next
     * getRenderWindow builds a window for the new surface.
     */
    private volatile long nativeWindowPtr = 0;
    /**
     * Set when startLivePlay is called; the first PLAY event logs the time elapsed since then.
     */
    private long startPlayTime = 0;

    private static final int MSG_REQUEST_CLOSE = 99;

    /**
     * Play, stop, surface changes and PCM writes all run as tasks on this thread's looper, so they
     * never overlap.
     */
    private HandlerThread handlerThread;
    private Handler workHandler;

    /**
     * Allows one onVideoPlaying callback per start. Each start or stop path sets it back to true.
     */
    private boolean isFirstVideoPlay = true;

    /**
     * The worker thread starts here, so workHandler can take tasks before any other method is
     * called.
     */
    public HelloMediaLivePlayer(Context context) {
        this.context = context;
        PetMediaSecurityMaster.INSTANCE.onSdkCreate(context);
        Log.d("pet", "HelloMediaLivePlayer New --- init = " + this + ", ptr = " + mObjPtr);

        // This bundle goes to the observer with connection, first-frame, loading and error
        // callbacks.
        extraData.putString("liveType", "cynoRex");

        handlerThread = new HandlerThread("petliveplayer");
        handlerThread.start();
        workHandler = new StopMessageHandler(handlerThread.getLooper());
    }

    @Override
    public int setRenderView(TextureView view) {
        return 0;
    }

    @Override
    public int setRenderView(SurfaceView view) {
        return 0;
    }

    @Override
    public void showDebugView(boolean show) {

    }

    /**
     * Playback can begin from either this method or startLivePlay, whichever runs second, because
     * doPlayUrl returns early until both the URL and the surface are set.
     */
    @Override
    public void onSurfaceReady(SurfaceHolder holder, SurfaceView surfaceView) {
        workHandler.post(() -> {
            Log.d("live", playerName + ": onSurfaceReady = " + mObjPtr + ", surface = " + holder.getSurface());
            mSurfaceHolder = holder;
            nativeWindowPtr = 0;

            initNativeObj();
            doPlayUrl();
            isFirstVideoPlay = true;
        });
    }

    @Override
    public void onSurfaceDestroy(SurfaceHolder surfaceHolder) {
        mSurfaceHolder = null;
        workHandler.post(() -> {
            Logger.debugWithTag(playerName, playerName + ": onSurfaceDestroy = " + mObjPtr + ", surface = " + surfaceHolder.getSurface());
            stopPlay();
            isFirstVideoPlay = true;
        });
    }

    @Override
    public void setObserver(PetMediaLivePlayerObserver observer) {
        mObserver = observer;
    }

    /**
     * Registering this object as the view's callback is how onSurfaceReady and onSurfaceDestroy
     * get called.
     */
    @Override
    public int setRenderView(PetMediaLiveVideoView petMediaLiveVideoView) {
        petMediaLiveVideoView.initRenderView(context, PetMediaLivePlayerType.Hello);
        petMediaLiveVideoView.setCallback(this);
        return 0;
    }

    @Override
    public int setRenderFillMode(PetMediaLiveDef.PetLiveFillMode mode) {
        return 0;
    }

    @Override
    public int setRenderRotation(PetMediaLiveDef.PetLiveRotation rotation) {
        return 0;
    }

    @Override
    public int setCacheParams(float min, float max) {
        return 0;
    }

    private String playUrl;

    /**
     * Example: after stopPlay at 0 ms, a startLivePlay at 500 ms with the same URL removes the
     * pending close. No goStopPlay runs, and doPlayUrl calls prepare and playVideo again on the
     * existing native object. With a different URL, the old stream is stopped first.
     */
    @Override
    public int startLivePlay(String playUrl) {
        Log.d("live", playerName + ": startLivePlay = " + playUrl + ", " + mObjPtr);
        startPlayTime = System.currentTimeMillis();
        if (workHandler.hasMessages(MSG_REQUEST_CLOSE)) {
            workHandler.removeMessages(MSG_REQUEST_CLOSE);
        }

        workHandler.post(() -> {
            if (!TextUtils.isEmpty(this.playUrl) && !this.playUrl.equals(playUrl)) {
                goStopPlay();
            }
            this.playUrl = playUrl;

            initNativeObj();
            doPlayUrl();
            // The frame-observer flags are applied again because init may have just created a new
            // native object.
            enableVideoFrame(enableVideoFrame);
            enableAudioFrame(enableAudioFrame);
            isFirstVideoPlay = true;
        });

        return 0;
    }

    private void initNativeObj() {
        // needRender is true unless PetMediaModule reports isYuvSelfModel.
        if (mObjPtr == 0) {
            init(2, !PetMediaModule.INSTANCE.isYuvSelfModel());
        }
    }

    private void goStopPlay() {
        // Releasing and dropping the track makes queued playTrack writes skip, and the next
        // createTrack builds a new one for the next stream's format.
        AudioTrack track = audioTrack;
        audioTrack = null;
        PetAudioDataRender.releaseTrack(track);
        // The native video stops before the pointer is set to 0, so the next initNativeObj creates
        // a fresh object.
        stopPlayVideo();
        mObjPtr = 0;
        isFirstVideoPlay = true;
    }

    /**
     * Returns without doing anything until both a URL and a surface exist; the other trigger calls
     * it again later.
     */
    private void doPlayUrl() {
        Logger.debugWithTag("live", playerName + ", do play url = " + playUrl);
        if (TextUtils.isEmpty(playUrl)) {
            return;
        }

        if (mSurfaceHolder == null) {
            return;
        }

        if (isPrepared) {

        }
        isPrepared = true;
        prepare(playUrl);
        playVideo();
    }

    public void startPlay(String url) {

    }

    @Override
    public int stopPlay() {
        // Each call queues another close message. The removeMessages call in startLivePlay drops
        // all of them at once.
        Log.d("live", playerName + ": request stopPlay, ptr = " + mObjPtr);
        // the actual stop runs after a delay so a quick restart can cancel it
        workHandler.sendEmptyMessageDelayed(MSG_REQUEST_CLOSE, 1000);
        return 0;
    }

    @Override
    public int pauseAudio() {
        // Exceptions from the track's state are swallowed. The flag is still set, so a track
        // created later by createTrack starts out paused.
        try {
            if (audioTrack != null) {
                audioTrack.pause();
            }
        } catch (Exception e) {

        }
        isAudioPaused = true;
        return 0;
    }

    @Override
    public int resumeAudio() {
        // Clears the flag so that the next track created starts playing right away.
        try {
            if (audioTrack != null) {
                audioTrack.play();
            }
        } catch (Exception e) {

        }

        isAudioPaused = false;
        return 0;
    }

    @Override
    public int pauseVideo() {
        Logger.debugWithTag("live", "pauseVideo");
        return 0;
    }

    @Override
    public int resumeVideo() {
        Logger.debugWithTag("live", "resumeVideo");
        return 0;
    }

    @Override
    public int snapshot() {
        nativeSnapshot();
        return 0;
    }

    /**
     * The flag is kept so that startLivePlay can apply it again to a new native object. It also
     * takes effect now. The format and bufferType arguments are not used.
     */
    @Override
    public int enableObserveVideoFrame(boolean enable, PetMediaLiveDef.PetLivePixelFormat format, PetMediaLiveDef.PetLiveBufferType bufferType) {
        this.enableVideoFrame = enable;
        enableVideoFrame(enable);
        return 0;
    }

    @Override
    public int enableObserveAudioFrame(boolean enable) {
        this.enableAudioFrame = enable;
        enableAudioFrame(enable);
        return 0;
    }

    @Override
    public String getProductor() {
        return "hello";
    }

    @Override
    public ArrayList<PetMediaLiveDef.PetLiveStreamInfo> getStreamList() {
        // TODO: 预留接口
        return null;
    }

    @Override
    public int switchStream(String url) {
        return 0;
    }

    @Override
    public int isPlaying() {
        return 0;
    }

    @Override
    public int setPlayoutVolume(int volume) {
        return 0;
    }

    @Override
    public int enableReceiveSeiMessage(boolean enable, int payloadType) {
        return 0;
    }

    @Override
    public int enableVolumeEvaluation(int intervalMs) {
        return 0;
    }

    /**
     * Only the "playerName" key is recognized; its value is used as a log tag and prefix.
     */
    @Override
    public int setProperty(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null && key.equals("playerName")) {
            playerName = value.toString();
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        if (workHandler != null && handlerThread != null && handlerThread.isAlive()) {
            workHandler.post(() -> {
                workHandler = null;
                handlerThread.quit();
                handlerThread = null;

                goStopPlay();
                Logger.debugWithTag("live", "live player ondestroy " + playerName);
            });
        }
    }

    //初始化 audiotrack
    public void createTrack(int iSimpleRate, int iChannelsNum) {
        // Does nothing if a track already exists. Channel counts other than 1 and 2 fall back to
        // mono. Example: 2 channels selects CHANNEL_OUT_STEREO, and the buffer is the minimum size
        // for that rate and layout in 16-bit PCM.
        if (audioTrack == null) {
            int iChannelCount = AudioFormat.CHANNEL_OUT_MONO;
            if (iChannelsNum == 1) {
                iChannelCount = AudioFormat.CHANNEL_OUT_MONO;
            } else if (iChannelsNum == 2) {
                iChannelCount = AudioFormat.CHANNEL_OUT_STEREO;
            }

            audioBuffersize = AudioTrack.getMinBufferSize(iSimpleRate, iChannelCount, AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, iSimpleRate, iChannelCount, AudioFormat.ENCODING_PCM_16BIT, audioBuffersize, AudioTrack.MODE_STREAM);
            try {
                // The new track starts in the pause state last chosen by pauseAudio or
                // resumeAudio.
                if (isAudioPaused) {
                    audioTrack.pause();
                } else {
                    audioTrack.play();
                }
            } catch (Exception e) {

            }
        }
    }

    public void playTrack(byte[] pcm, int length) {
        // The field is read once into a local because onDestroy can set it to null on the worker.
        // The write runs on the worker, after any goStopPlay queued earlier. PCM that arrives
        // while the track is missing or not playing is dropped, not buffered.
        Handler workHandler = this.workHandler;
        if (workHandler != null) {
            workHandler.post(() -> {
                if (audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    // 将直播音频数据传入audiotrack 进行播放
                    audioTrack.write(pcm, 0, length);
                }
            });
        }
    }

    public native void playVideo();

    public native void stopPlayVideo();

    /**
     * Native events are turned into observer calls here. A snapshot Bitmap arrives with a PLAY
     * event, so one event can report both a snapshot and the first frame.
     */
    public void onMediaPlayStateFromJni(int event, Object info, int width, int height) {
        if (mObserver == null) {
            return;
        }

        if (event == PET_PLAYER_STATE_PLAY) {
            {
                if (info instanceof Bitmap) {
                    Logger.debugWithTag("live", "onMediaPlayStateFromJni, snapshot result = " + info);
                    final Bitmap bitmap = (Bitmap) info;
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mObserver.onSnapshotComplete(HelloMediaLivePlayer.this, bitmap);
                        }
                    });
                }
            }
            if (isFirstVideoPlay) {
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("live2", "first start time = " + (System.currentTimeMillis() - startPlayTime));
                        mObserver.onVideoPlaying(HelloMediaLivePlayer.this, true, extraData);
                    }
                });
                // The flag is cleared as soon as the post is made, so later PLAY events send no
                // more onVideoPlaying until a start path sets it back to true.
                isFirstVideoPlay = false;
            }


        } else if (event == PET_PLAYER_STATE_OPEN_SUCCESS) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    mObserver.onConnected(HelloMediaLivePlayer.this, extraData);
                }
            });

        } else if (event == PET_PLAYER_STATE_ERROR) {
            // "2105" is reported as loading. Any other string is parsed as an integer error code,
            // and a non-numeric string only prints a stack trace.
            if (info instanceof String) {
                try {
                    String eventName = (String) info;
                    if (eventName.equals("2105")) {
                        mObserver.onVideoLoading(HelloMediaLivePlayer.this, extraData);
                    } else {
                        int eventId = Integer.parseInt(eventName);
                        mObserver.onError(HelloMediaLivePlayer.this, eventId, "", extraData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (event == PET_PLAYER_STATE_AUDIOFRAME) {
            if (info instanceof byte[] && mObserver != null) {
                byte[] data = (byte[]) info;
                PetMediaLiveDef.PetLiveAudioFrame audioFrame = new PetMediaLiveDef.PetLiveAudioFrame();
                audioFrame.data = data;
                mObserver.onPlayoutAudioFrame(this, audioFrame);
            }

        } else if (event == PET_PLAYER_STATE_VIDEOFRAME) {
            if (info instanceof byte[] && mObserver != null) {
                byte[] data = (byte[]) info;
                PetMediaLiveDef.PetLiveVideoFrame videoFrame = new PetMediaLiveDef.PetLiveVideoFrame();
                videoFrame.width = width;
                videoFrame.height = height;
                videoFrame.data = data;
                mObserver.onRenderVideoFrame(this, videoFrame);
            }
        } else if (event == PET_PLAYER_STATE_DESTROY) {
            // This stop runs right away on the calling thread, not through the worker or the
            // delayed close message.
            Log.d("live", "destroy media player by network disconnect, " + mObjPtr);
            goStopPlay();
        }
    }

    private volatile AudioTrack audioTrack;
    private int audioBuffersize;

    private native void init(int nVideoOutputMode, boolean needRender);

    public native void prepare(String playUrl);

    public native void nativePauseVideo();

    public native void nativeSnapshot();

    private native void enableAudioFrame(boolean enable);

    private native void enableVideoFrame(boolean enable);

    public native long renderCreate(Surface surface);

    private native void renderDestroy(long renderPtr);

    /**
     * Returns the native window for the current surface, creating it only once. If the surface is
     * gone, it destroys the existing window and returns 0, so a stale window is never handed out.
     */
    public long getRenderWindow() {
        Log.d(playerName, "getRenderWindow = " + mSurfaceHolder+", nativeWindowPtr = "+nativeWindowPtr);
        if (mSurfaceHolder != null) {
            if (nativeWindowPtr == 0) {
                nativeWindowPtr = renderCreate(mSurfaceHolder.getSurface());
            }
        } else if (nativeWindowPtr != 0) {
            renderDestroy(nativeWindowPtr);
            nativeWindowPtr = 0;
        }
        return nativeWindowPtr;
    }

    /**
     * Runs on the worker looper and handles only the delayed close message, which is where
     * stopPlay's request finally calls goStopPlay.
     */
    class StopMessageHandler extends Handler {
        StopMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_REQUEST_CLOSE) {
                Log.d("live", playerName + ": real stopPlay, ptr = " + mObjPtr);
                goStopPlay();
            }
        }
    }

}

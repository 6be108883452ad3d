/*
 * Java side of a native live-stream player: it starts and stops the native player, receives audio
 * parameters, PCM buffers and state events from it, and forwards events to the observer on the
 * main thread. Audio goes through a PetAudioDataRender, and each write is posted to the
 * "petliveplayer" worker thread. Video is drawn on the GL thread by GlRenderer using two native
 * handles, mObjPtr for the player and mRenderObjPtr for the renderer. Stopping and drawing both
 * lock on this instance, so a stop cannot clear the player handle in the middle of a frame.
 */
package com.hello.pet.media.live.custom.pet;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.TextureView;

import com.alibaba.fastjson.JSONObject;
import com.hello.pet.R;
import com.hello.pet.media.PetMediaModule;
import com.hello.pet.media.live.PetMediaLiveDef;
import com.hello.pet.media.live.PetMediaLivePlayer;
import com.hello.pet.media.live.PetMediaLivePlayerObserver;
import com.hello.pet.media.live.PetMediaLivePlayerType;
import com.hello.pet.media.live.widget.PetMediaLiveVideoView;
import com.hello.pet.support.opengl.ResReadUtils;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PetMediaLivePlayerMain extends PetMediaLivePlayer {
    private PetMediaLiveVideoView renderView;
    private Context appContext;
    /**
     * Handle of the native player; nativeInit calls init only while this is zero, and realStopPlay
     * resets it to zero.
     */
    private volatile long mObjPtr = 0;
    /**
     * Handle of the native renderer, created on the GL thread in onSurfaceCreated and destroyed
     * either there or on the main thread after a stop.
     */
    private volatile long mRenderObjPtr = 0;

    private GlRenderer petRender = new GlRenderer();
    private PetMediaLivePlayerObserver petMediaLivePlayerObserver;
    private String currentPlayUrl;
    private PetAudioDataRender audioDataRender;
    private boolean isMute = false;

    /**
     * Passed to the native init together with the two config strings; it can be changed by the
     * predetect config, setProperty or error -100.
     */
    private boolean needStreamPretect = true; // 默认保持开启
    private String audioStreamConfig = "";
    private String videoStreamConfig = "";

    private Handler mainThreadHandler;

    private Bundle extraData = new Bundle();
    private HandlerThread handlerThread;
    private Handler workHandler;

    public PetMediaLivePlayerMain(Context context) {
        appContext = context.getApplicationContext();

        // Every observer callback except the video-frame and the -8/-7/2105 error paths is posted
        // through this main-thread handler.
        mainThreadHandler = new Handler(Looper.getMainLooper());

        // Config is read before nativeInit so the first init already receives the parsed flag and
        // strings.
        initPreDetectStream();

        nativeInit();

        Log.d("pet", "optimzie - PetMediaLivePlayerMain --- init = " + this + ", ptr = " + mObjPtr);

        handlerThread = new HandlerThread("petliveplayer");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
    }

    private void nativeInit() {
        if (mObjPtr == 0) {
            init(needStreamPretect, audioStreamConfig, videoStreamConfig);
        }
    }

    /**
     * Reads the remote predetect config as JSON, for example
     * {"enable":false,"audio":"a","video":"v"}, which sets needStreamPretect to false and both
     * config strings. With no config or no "enable" key, the defaults (true and empty strings)
     * stay; any parse error restores them.
     */
    private void initPreDetectStream() {
        try {
            // 是否需要开启
            String preDetectConfig = PetMediaModule.INSTANCE.getPredetectConfig();
            if (TextUtils.isEmpty(preDetectConfig)) {
                return;
            }
            JSONObject jsonObject = JSONObject.parseObject(preDetectConfig);
            Boolean enable = jsonObject.getBoolean("enable");
            if (enable == null) {
                return;
            }
            needStreamPretect = enable;

            String audioConfig = jsonObject.getString("audio");
            String videoConfig = jsonObject.getString("video");
            if (!TextUtils.isEmpty(audioConfig)) {
                audioStreamConfig = audioConfig;
            }

            if (!TextUtils.isEmpty(videoConfig)) {
                videoStreamConfig = videoConfig;
            }

            Log.d("pet", "pre detect audio stream config = " + audioStreamConfig + ", needStreamPretect = " + needStreamPretect);
            Log.d("pet", "video stream config = " + videoStreamConfig);
        } catch (Exception e) {
            needStreamPretect = true;
            videoStreamConfig = "";
            audioStreamConfig = "";
        }

        if (audioStreamConfig == null) {
            audioStreamConfig = "";
        }

        if (videoStreamConfig == null) {
            videoStreamConfig = "";
        }
    }

    @Override
    public void setObserver(PetMediaLivePlayerObserver tagPetMediaLivePlayerObserver) {
        petMediaLivePlayerObserver = tagPetMediaLivePlayerObserver;
    }


    @Override
    public int setRenderView(PetMediaLiveVideoView petMediaRenderView) {
        // Prepares the view for the Pet player type and attaches this player's GL renderer; it
        // always returns 0.
        petMediaRenderView.initRenderView(appContext, PetMediaLivePlayerType.Pet);
        petMediaRenderView.setGlSurfaceRender(petRender);
        renderView = petMediaRenderView;
        return 0;
    }

    @Override
    public int startLivePlay(String playUrl) {

        // An empty URL does nothing and still returns 0.
        if (TextUtils.isEmpty(playUrl)) {
            return 0;
        }

        Log.d("open", this + "startLivePlay = " + playUrl.replace("http", ""));
        // Only a different URL stops the current stream, and it passes false so the GL surface
        // view is kept. Replaying the same URL goes straight to prepare.
        if (!TextUtils.isEmpty(currentPlayUrl) && !currentPlayUrl.equals(playUrl)) {
            realStopPlay(false);
        }

        // Re-creates the native player if a previous stop cleared mObjPtr.
        nativeInit();

        prepare(playUrl);

        // GL surface 尚未创建时，在主线程重新初始化渲染视图
        if (renderView != null) {
            // The check is made inside the post because the surface may be created, or a queued
            // removal may run, before this runs.
            mainThreadHandler.post(() -> {
                // 在主线程再次检查
                if (!renderView.hasGlSurfaceViewCreated()) {
                    renderView.initRenderView(appContext, PetMediaLivePlayerType.Pet);
                    renderView.setGlSurfaceRender(petRender);
                }
            });
        }

        // Remembered so error -100 can restart the same stream and a later call can tell whether
        // the URL changed.
        currentPlayUrl = playUrl;
        return 0;
    }

    @Override
    public int stopPlay() {
        Log.d("live", "stop play = ");
        realStopPlay(true);
        return 0;
    }

    private void realStopPlay(boolean updateUi) {
        // Shares the lock with onDrawFrame, so close and the reset of mObjPtr never run while a
        // frame is being drawn.
        synchronized (this) {
            close();
            if (updateUi) {
                // Only a full stop removes the surface view. The render handle is destroyed on the
                // main thread afterwards, and onSurfaceCreated builds a new one when a surface is
                // created again.
                mainThreadHandler.post(() -> {
                    PetMediaLiveVideoView view = renderView;
                    if (view != null) {
                        view.removeGlSurfaceView();
                        if (mRenderObjPtr != 0) {
                            destroyRender(mRenderObjPtr);
                            mRenderObjPtr = 0;
                        }
                    }
                });
            }
            // 底层 release
            mObjPtr = 0;
            // Releasing and clearing this makes the next createTrack build a new track, and audio
            // writes still queued are dropped.
            if (audioDataRender != null) {
                audioDataRender.release();
            }
            audioDataRender = null;
        }
    }

    @Override
    public int pauseAudio() {
        // The flag is kept so that a track created after this call starts paused, because
        // createTrack passes isMute into the render.
        isMute = true;
        PetAudioDataRender render = audioDataRender;
        if (render != null) {
            render.pause();
        }
        return 0;
    }

    @Override
    public int resumeAudio() {
        isMute = false;
        PetAudioDataRender render = audioDataRender;
        if (render != null) {
            render.resume();
        }
        return 0;
    }

    @Override
    public int snapshot() {
        nativeSnapshot();
        return 0;
    }

    @Override
    public int setProperty(String key, Object object) {
        try {
            // Only "preDetectStream" is handled; a non-Boolean value throws on the cast and is
            // ignored. The new value reaches native code at the next init, that is, after a stop.
            if (key.equals("preDetectStream")) {
                needStreamPretect = (Boolean) object;
                Log.d("pet", "setProperty = preDetectStream = " + needStreamPretect);
            }
        } catch (Exception e) {

        }
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("live", "live onDestroy");
        // With workHandler cleared, playTrack drops all later audio instead of posting to a thread
        // that has quit.
        handlerThread.quit();
        workHandler = null;
    }

    public void createTrack(int sampleRateInHz, int channels) {
        Log.d("live", "999 - createTrack, sampleRateInHz = " + sampleRateInHz + ", channels = " + channels);
        // Only the first call creates a track; later calls with another rate or channel count are
        // ignored until a stop clears audioDataRender.
        if (audioDataRender == null) {
            audioDataRender = new PetAudioDataRender(isMute, sampleRateInHz, channels);
        }
    }

    public void playTrack(byte[] payload, int length) {
        if (audioDataRender == null) {
            return;
        }
        Handler handler = workHandler;
        if (handler == null) {
            return;
        }

        // The posted task holds the same array, not a copy, and reads audioDataRender again when
        // it runs, so a track released by a stop in between is skipped.
        handler.post(() -> {
            PetAudioDataRender render = audioDataRender;
            if (render != null) {
                render.write(payload, length);
            }
        });
    }

    /**
     * Dispatches a state code from the native player. Code 7 starts native playback, 4 reports a
     * connection, -1 carries an error code as a string, 22 carries a snapshot Bitmap and 20
     * carries raw video bytes with their size. Any other code is ignored.
     */
    public void onMediaPlayStateFromJni(int ffpInfo, Object arg1, int width, int height) {
        if (ffpInfo == 7) {
            start();
        } else if (ffpInfo == 4) {
            // PET_PLAYER_STATE_OPEN_SUCCESS
            Log.d("live", "9 " + "PET_PLAYER_STATE_OPEN_SUCCESS," + "type = " + ffpInfo);
            mainThreadHandler.post(() -> {
                petMediaLivePlayerObserver.onConnected(PetMediaLivePlayerMain.this, extraData);
            });
        } else if (ffpInfo == -1) {
            // 底层接受到错误回调
            if (arg1 instanceof String) {
                String errString = (String) arg1;
                handlePlayerError(errString);
            }
        } else if (ffpInfo == 22) {
            // 截图完成
            if (arg1 instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) arg1;
                mainThreadHandler.post(() -> {
                    petMediaLivePlayerObserver.onSnapshotComplete(PetMediaLivePlayerMain.this, bitmap);
                });
            }
        } else if (ffpInfo == 20) {
            // 视频帧数据
            if (arg1 instanceof byte[]) {
                byte[] data = ((byte[]) arg1);
                if (petMediaLivePlayerObserver != null) {
                    // Unlike the other events, the video frame is handed to the observer on the
                    // calling thread, not posted to the main thread.
                    PetMediaLiveDef.PetLiveVideoFrame petMediaLiveFrame = new PetMediaLiveDef.PetLiveVideoFrame();
                    petMediaLiveFrame.width = width;
                    petMediaLiveFrame.height = height;
                    petMediaLiveFrame.data = data;
                    petMediaLivePlayerObserver.onRenderVideoFrame(this, petMediaLiveFrame);
                }
            }
        }
    }

    private void handlePlayerError(String errString) {
        Log.d("error", "9 " + "handlePlayerError," + "type = " + errString);

        try {
            // A string that is not an integer throws NumberFormatException, which the catch below
            // prints; codes without a case are ignored.
            int error = Integer.parseInt(errString);
            switch (error) {
                case -8:
                case -7:
                    // These two errors reach the observer directly on the calling thread, with an
                    // empty message.
                    petMediaLivePlayerObserver.onError(this, error, "", extraData);
                    break;
                case -100:
                    // 关闭流预检测后重新播放
                    stopPlay();
                    needStreamPretect = false;
                    mainThreadHandler.post(() -> {
                        startLivePlay(currentPlayUrl);
                    });
                    break;
                case 2105: // 卡顿回调
                    Log.d("live", "9 " + "handlePlayerError," + " --- 卡顿");
                    petMediaLivePlayerObserver.onVideoLoading(this, extraData);
                    break;
                case 23:// 渲染第一帧完成
                    mainThreadHandler.post(() -> {
                        petMediaLivePlayerObserver.onVideoPlaying(PetMediaLivePlayerMain.this, true, extraData);
                    });
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class GlRenderer implements GLSurfaceView.Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {

            // A handle left over from an earlier surface is destroyed first, so only one native
            // renderer exists at a time.
            if (mRenderObjPtr != 0) {
                destroyRender(mRenderObjPtr);
                mRenderObjPtr = 0;
            }

            // Zero means no renderer was created; the size and draw calls check for it and skip or
            // clear the screen.
            mRenderObjPtr = initRender();
            Log.d("gles", "onSurfaceCreated = " + mRenderObjPtr);
            if (mRenderObjPtr != 0) {
                // Both shader sources are read from raw resources and compiled by the native
                // renderer for this surface.
                surfaceCreated(mRenderObjPtr,
                        ResReadUtils.readRawResource(R.raw.pet_vertex_shader), ResReadUtils.readRawResource(R.raw.pet_fragment_shader));
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl10, int width, int height) {
            Log.d("gles", "onSurfaceChanged = " + mRenderObjPtr);
            if (mRenderObjPtr != 0) {
                surfaceChanged(mRenderObjPtr, width, height);
            }
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // A stopped player or a missing renderer leads to a plain colour-buffer clear instead
            // of a native draw.
            synchronized (PetMediaLivePlayerMain.this) {
                if (mObjPtr != 0 && mRenderObjPtr != 0) {
                    surfaceDrawFrame(mObjPtr, mRenderObjPtr);
                } else {
                    // 清屏
                    gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
                }
            }
        }
    }

    //-------------------------
    @Override
    public int enableObserveAudioFrame(boolean mixed) {
        // This override and the ones below it, up to setRenderView(TextureView), have no effect
        // here and report success with 0; getStreamList returns null and showDebugView does
        // nothing.
        return 0;
    }

    @Override
    public int enableObserveVideoFrame(boolean mixed, PetMediaLiveDef.PetLivePixelFormat glEs2, PetMediaLiveDef.PetLiveBufferType applicationBuffer) {
        return 0;
    }

    @Override
    public int switchStream(String mixed) {
        return 0;
    }

    @Override
    public int isPlaying() {
        return 0;
    }

    @Override
    public int setRenderFillMode(PetMediaLiveDef.PetLiveFillMode renderMode) {
        return 0;
    }

    @Override
    public int setRenderRotation(PetMediaLiveDef.PetLiveRotation rotation) {
        return 0;
    }

    @Override
    public void showDebugView(boolean showDebugView) {

    }

    @Override
    public int pauseVideo() {
        return 0;
    }

    @Override
    public int resumeVideo() {
        return 0;
    }

    @Override
    public String getBrand() {
        // Brand and producer are fixed strings for this implementation.
        return "pet";
    }

    @Override
    public String getProductor() {
        return "hello";
    }

    @Override
    public int setPlayoutVolume(int volume) {
        return 0;
    }

    @Override
    public int setRenderView(SurfaceView view) {
        return 0;
    }

    @Override
    public int setRenderView(TextureView view) {
        return 0;
    }

    @Override
    public int setCacheParams(float minTime, float maxTime) {
        return 0;
    }

    @Override
    public int enableReceiveSeiMessage(boolean enable, int payloadType) {
        return 0;
    }

    @Override
    public ArrayList<PetMediaLiveDef.PetLiveStreamInfo> getStreamList() {
        return null;
    }

    @Override
    public int enableVolumeEvaluation(int intervalMS) {
        return 0;
    }

    // --------------------- native -------------------

    /**
     * 打开播放器
     *
     * @param needStream 是否开启流预检测
     */
    private native void init(boolean needStream, String audioStreamConfig, String videoStreamConfig);

    /**
     * Returns a native renderer handle, or 0 if none could be created.
     */
    private native long initRender();

    private native void destroyRender(long renderPtr);

    private native void nativeEnableAudioFrame(boolean enable);

    private native void nativeEnableVideoFrame(boolean enable);

    private native void surfaceCreated(long renderPtr, String vertexSource, String fragmentSource);

    private native void surfaceChanged(long renderPtr, int width, int height);

    // 在 GL 线程渲染一帧
    private native void surfaceDrawFrame(long objPtr, long renderPtr);

    /**
     * Called on every startLivePlay after nativeInit; playback itself begins when state code 7
     * arrives and start is called.
     */
    private native void prepare(String url);

    private native void start();

    private native void stop();

    /**
     * Called under the instance lock by realStopPlay, just before mObjPtr is reset to zero.
     */
    private native void close();

    /**
     * 截图，快照
     */
    private native void nativeSnapshot();
}

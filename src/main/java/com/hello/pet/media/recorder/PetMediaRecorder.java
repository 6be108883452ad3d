/*
 * Records the attached live player's video frames and audio to an MP4 file through native methods,
 * adding a watermark filter, an optional tail clip and a cover snapshot. requestRecord creates and
 * initialises the native context and starts recording. A ControlHandler on a shared background
 * thread then polls the record time every 100 ms. When the time reaches maxRecordTime, the
 * recording ends, either at once or after appending the tail clip. stopRecord never stops
 * directly: it lowers maxRecordTime to zero, now or after a delay, so the next poll finishes the
 * recording. initRecorder must run before requestRecord or stopRecord.
 */
package com.hello.pet.media.recorder;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.hello.pet.media.PetMediaModule;
import com.hello.pet.media.live.PetMediaLiveDef;
import com.hello.pet.media.live.PetMediaLivePlayer;
import com.hello.pet.media.tool.PetMediaUtils;
import com.hello.pet.media.tool.PetWaterMarkHelper;
import com.hello.pet.support.config.PetBaseConfig;
import com.cytavel.networking.utils.NetworkUtil;

import java.io.File;

public class PetMediaRecorder {
    private static final int CHECK_DELAY = 100;
    private static final String TAG = "PetMediaRecorder";
    private static final int PCM_DATA_DELAY = 20;

    private static final int MSG_CHECK_RECORD_APPEND_FINISH = 88;
    private static final int MSG_CHECK_RECORD_TIME = 89;
    private static final int MSG_SEND_EMPTY_PCMDATA = 90;
    private static final int MSG_SEND_DELAY_STOP = 91;
    /**
     * A single background thread is shared by all recorder instances; each instance posts to it
     * through its own ControlHandler.
     */
    private static HandlerThread workHandler;
    private ControlHandler controlHandler;

    private PetMediaLivePlayer attachedMediaPlayer;
    private long mNativeContextHandle;

    /**
     * Empty or null means no tail clip, and the deadline poll then stops straight away instead of
     * appending.
     */
    private String tailPath = "";
    /**
     * Size of the latest preview frame; requestRecord uses it as the output size, so a frame
     * should arrive before recording starts.
     */
    private int frameWidth = 0;
    private int frameHeight = 0;
    private boolean isRecording = false;
    /**
     * Deadline compared with native_getRecordTime on every poll; setting it to 0 makes the next
     * poll end the recording.
     */
    private int maxRecordTime = 0;
    private String currentRecordUrl = "";//当前录制记录文件路径
    private int beforeAppendTime =0;//追加前的录制时间
    private boolean isAutoStoped = false;//是否已经自动停止
    private boolean isAppendTailVideo = false;//正在追加片尾
    /**
     * Wall-clock time of the latest audio frame, used by requestRecord to decide whether real
     * audio is flowing.
     */
    private long lastAudioFrameUpdate = 0;
    /**
     * Set to 0 when no recent audio was seen and silent PCM is fed, and to 2 otherwise.
     */
    private int currentRecordType = 2;
    private long lastPrintTime = 0;
    private boolean isAutoStopWhileNetWorkDisable = false;
    private String currentRecordId;
    private int currentRecordSource;
    /**
     * When false, the finished file is deleted and a null url is reported.
     */
    private boolean isNormalStop = true;
    /**
     * Guards isRecording and isAppendTailVideo together with the native feed, so stopWitchCallback
     * cannot clear them while a frame is being passed to native code.
     */
    private final Object frameLock = new Object();

    public boolean isAutoStoped() {
        return isAutoStoped;
    }

    /**
     * Names the file video_<current millis> plus the given suffix; returns null when the cache
     * directory does not exist.
     */
    private File getOutFile(String fileType) {
        File targetDir = PetMediaModule.INSTANCE.getRecordCacheDir();
        if (targetDir.exists()) {
            long current = System.currentTimeMillis();
            return new File(targetDir, "video_" + current + fileType);
        }
        return null;
    }

    /**
     * Arms the network check in the time poll; nothing in this class clears it, so it stays set
     * for later recordings.
     */
    public void autoStopWhileNetWorkDisable() {
        isAutoStopWhileNetWorkDisable = true;
    }

    protected native void native_CreateContext();

    protected native void native_DestroyContext();

    protected native void native_setFilterDesc(String desc);

    protected native void native_appendTailVideo(String url);

    protected native int native_Init();

    protected native int native_UnInit();

    protected native int native_StartRecord(int recordType, String url, int width, int height, long videoBitrate, int fps, int maxDurationS);

    protected native int native_StopRecord();

    protected native void native_OnPreviewFrame(int srcFmt, byte[] data, int width, int height);

    protected native void native_OnAudioData(byte[] data, int size);

    protected native int native_getRecordTime();

    protected native int native_getRecordState();

    public static final int PET_RECORD_STATE_FINISH = 3;//录制结束

    /**
     * Runs on the control thread. It first clears the feed flags under frameLock, so no more data
     * reaches native code. It reads the record time before the native stop, then stops,
     * uninitialises and destroys the native context in that order. The finish callback is posted
     * to the main thread, then the result is reported and uploaded, with any exception from that
     * step ignored.
     */
    private void stopWitchCallback() {
        Log.d("live", "stopWitchCallback --");
        synchronized (frameLock) {
            isRecording = false;
            isAppendTailVideo = false;
        }
        try {
            Thread.sleep(1L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        int currentTime = native_getRecordTime();
        native_StopRecord();
        native_UnInit();
        native_DestroyContext();
        if (recordCallback != null) {
            String url = isNormalStop ? currentRecordUrl : null;
            if (!isNormalStop) {
                File file = new File(currentRecordUrl);
                if (file.exists()) {
                    file.delete();
                }
            }
            String finalUrl = url;
            // finalUrl and currentTime are captured for the lambda, but currentRecordId and
            // beforeAppendTime are read only when the main thread runs it.
            mainHandler.post(() -> recordCallback.onRecordFinish(currentRecordId, finalUrl, beforeAppendTime, currentTime));
        }
        // 1: success, 2: failure
        int status = 1;
        // Source 1 reports only successes and source 2 reports both outcomes; any other source
        // reports nothing and uploads status 1.
        try {
            if (currentRecordSource == 1) {
                if (isNormalStop) {
                    PetMediaUtils.INSTANCE.reportRecordResult(currentRecordId, currentTime, 1, currentRecordSource);
                } else {
                    status = 2;
                }
            } else if (currentRecordSource == 2) {
                if (!isNormalStop) {
                    PetMediaUtils.INSTANCE.reportRecordResult(currentRecordId, currentTime, 2, currentRecordSource);
                    status = 2;
                } else {
                    PetMediaUtils.INSTANCE.reportRecordResult(currentRecordId, currentTime, 1, currentRecordSource);
                    status = 1;
                }
            }
            String detail = "id : " + currentRecordId + " time: " + currentTime + " status: " + status + ", source : " + currentRecordSource;
            PetMediaModule.INSTANCE.uploadRecordInfo("recorddetail", detail);
        } catch (Exception e) {

        }

    }


    private class ControlHandler extends Handler {
        ControlHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // While the tail is being appended, polls the native state every 100 ms until it
            // reaches PET_RECORD_STATE_FINISH, then finishes.
            if (msg.what == MSG_CHECK_RECORD_APPEND_FINISH) {
                int state = native_getRecordState();
                //追加进行中
                if (state == PET_RECORD_STATE_FINISH) {
                    stopWitchCallback();
                } else {
                    sendEmptyMessageDelayed(MSG_CHECK_RECORD_APPEND_FINISH, CHECK_DELAY);
                }
            } else if (msg.what == MSG_CHECK_RECORD_TIME) {
                int time = native_getRecordTime();
                long current = time;
                // Logging and the network check happen at most once per 1000 of record time: with
                // lastPrintTime 0, a time of 950 skips and 1020 logs and sets lastPrintTime to
                // 1020. If the network drop calls stopRecord(false, 0), maxRecordTime becomes 0
                // and tailPath null, so the check below stops in this same message.
                if (current - lastPrintTime >= 1000) {
                    Log.d("live", "current record time = " + time);
                    lastPrintTime = current;
                    if (isAutoStopWhileNetWorkDisable && !NetworkUtil.isNetworkAvailable(PetBaseConfig.appContext)) {
                        stopRecord(false, 0);
                    }
                }
                if (time >= maxRecordTime) {
                    // isAutoStoped marks only a stop at a positive deadline; a stop forced by
                    // lowering maxRecordTime to 0 leaves it false.
                    if (maxRecordTime > 0) {
                        isAutoStoped = true;
                    }
                    Log.d("live", "stop record, time = " + time);
                    if (TextUtils.isEmpty(tailPath)) {
                        stopWitchCallback();
                    } else {
                        // Keeps the length before the append for the finish callback;
                        // isAppendTailVideo stops live frames and audio from being fed while the
                        // tail clip is appended.
                        beforeAppendTime = time;
                        isAppendTailVideo = true;
                        native_appendTailVideo(tailPath);
                        sendEmptyMessageDelayed(MSG_CHECK_RECORD_APPEND_FINISH, CHECK_DELAY);
                    }
                } else {
                    // Rescheduling happens only on this branch, so polling ends once the stop or
                    // append path is taken.
                    sendEmptyMessageDelayed(MSG_CHECK_RECORD_TIME, CHECK_DELAY);
                }
            } else if (msg.what == MSG_SEND_EMPTY_PCMDATA) {
                // Feeds one silent buffer every 20 ms while the record time is below
                // maxRecordTime. A null or empty buffer, or a stop that lowers maxRecordTime, ends
                // the loop.
                byte[] data = PetMediaModule.INSTANCE.getEmptyAudio();
                if (data != null && data.length > 0 && native_getRecordTime() < maxRecordTime) {
                    native_OnAudioData(data, data.length);
                    sendEmptyMessageDelayed(MSG_SEND_EMPTY_PCMDATA, PCM_DATA_DELAY);
                }
            } else if (msg.what == MSG_SEND_DELAY_STOP) {
                // Delayed normal stop: zeroing the deadline lets the next time poll finish the
                // recording.
                maxRecordTime =0;
            }

        }
    }

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * Call before requestRecord; the id and source label the callbacks, the result report and the
     * upload.
     */
    public void setRecordId(String id, int recordSource) {
        currentRecordId = id;
        currentRecordSource = recordSource;
    }

    /**
     * Ignored while a recording is running. The native context is created and initialised before
     * startRecord, and the snapshot for the cover is requested. Then the watermark filter is set
     * and the time poll is scheduled.
     */
    public void requestRecord(int maxDuration/*ms*/, Boolean needAppendTailVideo, IPetRecordCallback callback ) {
        if (isRecording) {
            Log.d("live","requestRecord -- isRecording = " + isRecording);
            return;
        }
        if (needAppendTailVideo) {
            File file = PetWaterMarkHelper.Companion.getInstance().getRecorderTailFile();
            // A missing tail file leaves any earlier tailPath in place.
            if (file.exists()) {
                tailPath = file.getAbsolutePath();
            }
        } else {
            tailPath = null;
        }
        Log.d("live", "native_CreateContext");
        native_CreateContext();
        Log.d("live", "native_Init");

        native_Init();
        recordCallback = callback;
        isNormalStop = true;
        int frameRate = DEFAULT_FPS_VALUE;
        isRecording = true;
        lastPrintTime = 0;

        maxRecordTime = maxDuration;
        isAutoStoped = false;
        attachedMediaPlayer.snapshot();
        int width = frameWidth;
        int height = frameHeight;
        // Bitrate is width × height × 24 × 0.05; for 1280×720 that is 921600 × 24 × 0.05 =
        // 1105920.
        int videoBitRate = (int) (width * height * DEFAULT_FPS_VALUE * 0.05);
        currentRecordUrl = getOutFile(".mp4").getAbsolutePath();
        // no recent audio frames: record video only and feed empty audio
        if (System.currentTimeMillis() - lastAudioFrameUpdate > 100) {
            currentRecordType  = 0;
        } else {
            currentRecordType = 2;
        }
        // maxDuration is passed in whole seconds, so 15000 ms becomes 15.
        startRecord(2, currentRecordUrl, width, height, videoBitRate, frameRate, maxDuration / 1000);
        PetWaterMarkHelper waterMarkHelper = PetWaterMarkHelper.Companion.getInstance();
        File waterMarkFile = waterMarkHelper.getWaterMarkFile(width, frameHeight);
        setWaterMarkerImage(waterMarkFile);
        controlHandler.sendEmptyMessageDelayed(MSG_CHECK_RECORD_TIME, CHECK_DELAY);
        if (currentRecordType == 0) {
            controlHandler.sendEmptyMessage(MSG_SEND_EMPTY_PCMDATA);
        }
        Log.d("live", "requestRecord record type = " + currentRecordType);
    }

    public void setWaterMarkerImage(File file) {
        Log.d("live", "setWaterMarkerImage = " + file.getAbsolutePath() + ", exist = " + file.exists());
        if (file.exists()) {
            // An FFmpeg filter graph that overlays the image at the bottom-right corner of each
            // frame; nothing is set when the file is missing.
            String waltermarkStr = "movie=" +file.getAbsolutePath() +"[watermark];[in][watermark]overlay=main_w-overlay_w:main_h-overlay_h[out]";
            native_setFilterDesc(waltermarkStr);
        }
    }

    /**
     * Changes the clip appended at the deadline poll, but requestRecord assigns tailPath itself
     * when a recording starts.
     */
    public void setRecordAppendVideo(File file) {
        if (file.exists()) {
            tailPath = file.getAbsolutePath();
        }
    }


    private IPetRecordCallback recordCallback;

    public PetMediaRecorder() {

    }

    /**
     * Starts the shared thread on first use and asks the player for I420 byte-array video frames
     * and for audio frames.
     */
    public void initRecorder(PetMediaLivePlayer player) {
        if (workHandler == null) {
            workHandler = new HandlerThread("pet_record_control");
            workHandler.start();
        }
        controlHandler = new ControlHandler(workHandler.getLooper());
        attachedMediaPlayer = player;
        attachedMediaPlayer.enableObserveVideoFrame(true, PetMediaLiveDef.PetLivePixelFormat.PetLivePixelFormatI420, PetMediaLiveDef.PetLiveBufferType.PetLiveBufferTypeByteArray);
        attachedMediaPlayer.enableObserveAudioFrame(true);
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Posts the cover only while recording; recordCallback is checked again on the main thread.
     */
    public void onSnapshotComplete(Bitmap bitmap) {
        Log.d("live", "onSnapshotComplete = " + bitmap + ", isRecording = " + isRecording);
        if (bitmap != null && isRecording) {
            mainHandler.post(() -> {
                if (recordCallback != null) {
                    recordCallback.onCoverImage(currentRecordId, bitmap);
                }
            });
        }
    }

    public int getRecordTime() {
        return native_getRecordTime();
    }

    public void startRecord(int recorderType, String outUrl, int frameWidth, int frameHeight, long videoBitRate, int fps, int fpsOffset) {
        Log.d(TAG, "startRecord() called with: recorderType = [" + recorderType + "], outUrl = [" + outUrl + "], frameWidth = [" + frameWidth + "], frameHeight = [" + frameHeight + "], videoBitRate = [" + videoBitRate + "], fps = [" + fps + "]");
        native_StartRecord(recorderType, outUrl, frameWidth, frameHeight, videoBitRate, fps, fpsOffset);
    }
    private static final int DEFAULT_FPS_VALUE = 24;

    /**
     * The frame size is stored even when not recording, so requestRecord can use it.
     */
    public void onPreviewFrame(int srcFmt, byte[] data, int width, int height) {
        frameWidth = width;
        frameHeight = height;
        synchronized (frameLock) {
            if (isRecording && !isAppendTailVideo) {
                native_OnPreviewFrame(srcFmt, data, width, height);
            }
        }
    }

    /**
     * The timestamp updates even when not recording, feeding the audio check in requestRecord.
     */
    public void onAudioData(byte[] data, int size) {
        lastAudioFrameUpdate = System.currentTimeMillis();
        synchronized (frameLock) {
            if (isRecording && !isAppendTailVideo) {
                native_OnAudioData(data, size);
            }
        }
    }

    /**
     * An abnormal stop clears the tail and any pending delayed stop, so it ends at the next poll
     * with the file deleted. A normal stop with delay > 0 keeps recording for delay ms before
     * MSG_SEND_DELAY_STOP zeroes the deadline.
     */
    public void stopRecord(boolean isNormalStop, int delay) {
        Log.d(TAG, "stopRecord() called");
        this.isNormalStop = isNormalStop;
        if (!isNormalStop) {
            tailPath = null;
            if (controlHandler.hasMessages(MSG_SEND_DELAY_STOP)) {
                controlHandler.removeMessages(MSG_SEND_DELAY_STOP);
            }
            maxRecordTime = 0;
        } else  {
            if (delay > 0) {
                controlHandler.sendEmptyMessageDelayed(MSG_SEND_DELAY_STOP, delay);
            } else {
                maxRecordTime = 0;
            }
        }
    }
}

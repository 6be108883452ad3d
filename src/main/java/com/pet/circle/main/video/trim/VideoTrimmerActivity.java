/*
 * Runs a video trimming screen. The caller's file path arrives in the intent and is loaded into a
 * VideoTrimmerView, which reports back through the VideoTrimListener methods. A finished trim is
 * passed to a compressor built by PetVideoCompressBuilder; if trimming fails, the original file is
 * passed instead. A successful conversion returns its output path to the caller with RESULT_OK. A
 * non-cancelable loading dialog appears when trimming starts. Conversion statistics are collected
 * in the static convertDetailMap, merged with the tracking map given to open, and sent through
 * PostCardUBT when the media config's record-rate switch is on.
 */
package com.pet.circle.main.video.trim;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.hello.pet.R;
import com.hello.pet.media.PetMediaModule;
import com.hello.pet.media.convert.PetVideoCompressBuilder;
import com.hello.pet.media.convert.inter.IPetVideoCompress;
import com.hello.pet.media.convert.inter.IPetVideoCompressCallback;
import com.hello.pet.media.model.PetMediaMetaInfo;
import com.hello.pet.media.tool.PetMediaTool;
import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.ui.app.dialog.HMUILoadingDialog;
import com.pet.circle.main.ubt.PostCardUBT;
import com.pet.circle.main.utils.Util;
import com.pet.circle.main.utils.interfaces.VideoTrimListener;
import com.pet.circle.main.video.widget.VideoTrimmerView;

import java.io.File;
import java.util.HashMap;

public class VideoTrimmerActivity extends BaseActivity implements VideoTrimListener {

    /**
     * Request code used by open; the opener's onActivityResult gets it together with the
     * compressed path stored under VIDEO_COMPRESS_PATH_KEY.
     */
    public final static int VIDEO_TRIM_REQUEST_CODE = 1;
    private static final String VIDEO_PATH_KEY = "video-file-path";
    public static final String VIDEO_COMPRESS_PATH_KEY = "video-Compress-file-path";
    /**
     * Tracking fields passed to open, kept statically so the new activity instance can read them.
     * They are merged into every conversion report and win over keys of the same name from
     * convertDetailMap.
     */
    private static HashMap<String, String> originUbtMap = new HashMap<>();

    private VideoTrimmerView trimmerView;
    /**
     * Statistics for the current conversion; static, and cleared at the start of each
     * compressVideo call, so a new run overwrites the previous one's entries.
     */
    public static HashMap<String, String> convertDetailMap = new HashMap<String, String>();

    /**
     * Current loading dialog, or null once hideLoadingCustom has dismissed it; showLoading builds
     * a new one whenever none is showing.
     */
    private HMUILoadingDialog loadingDialog = null;

    private String videoOriginPath = "";


    /**
     * The activity starts only for a non-empty path, yet the tracking map is replaced whenever map
     * is non-null. A null map leaves the previous call's entries in place.
     */
    public static void open(Activity activity, String filePath, HashMap<String, String> map) {
        if (!TextUtils.isEmpty(filePath)) {
            Bundle mBundle = new Bundle();
            mBundle.putString(VIDEO_PATH_KEY, filePath);

            Intent mIntent = new Intent(activity, VideoTrimmerActivity.class);
            mIntent.putExtras(mBundle);
            activity.startActivityForResult(mIntent, VIDEO_TRIM_REQUEST_CODE);
        }
        if (map != null) {
            originUbtMap.clear();
            originUbtMap.putAll(map);
        }

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_video_trim;
    }

    @Override
    protected void init() {
        super.init();

        trimmerView = findViewById(R.id.trimmer_view);
        trimmerView.setOnTrimVideoListener(this);

        // Without an extras bundle the path stays empty, and the existence check below receives an
        // empty string.
        Bundle extras = getIntent().getExtras();
        videoOriginPath = "";
        if (extras != null) {
            videoOriginPath = extras.getString(VIDEO_PATH_KEY);
        }
        // On either failure below a toast is shown and the activity finishes without calling
        // setResult, so the opener sees RESULT_CANCELED rather than RESULT_OK.
        if(!Util.fileIsExists(videoOriginPath))
        {
            toast("文件不存在！");
            finish();
            return;
        }
        try {
            trimmerView.initVideoByURI(Uri.parse(videoOriginPath));

        }
        catch (Exception e)
        {
            toast("文件解析异常！");
            finish();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        trimmerView.onVideoPause();
        trimmerView.setRestoreState(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        trimmerView.onDestroy();

    }

    @Override
    public void onStartTrim() {

        Log.d("pet", "onStartTrim");
        showLoading(getString(R.string.video_handing));
        // The compression callback measures compressDuration from this moment, so the reported
        // duration includes the trimming time as well as the compression.
        startCompressTime = System.currentTimeMillis();
    }

    @Override
    public void onFinishTrim(String url, long startPostitionMS, long endPositionMS) {
        Log.d("pet", "onFinishTrim " + url);

        // An empty result only hides the dialog; the screen stays open and no result is set.
        if (TextUtils.isEmpty(url)) {
            hideLoadingCustom();
            return;
        }
        HiLogger.debug("裁剪完成:" + url);
        compressVideo(url, startPostitionMS, endPositionMS);
    }

    @Override
    public void onCancel() {
        hideLoadingCustom();
        trimmerView.onDestroy();
        finish();
    }

    @Override
    public void onFailed() {
        hideLoadingCustom();
        showMessage("裁剪失败");
        // This compression runs with no loading dialog, because the dialog was hidden two lines
        // above.
        compressVideo(videoOriginPath, 0, 0);//裁剪失败了，直接转码原视频
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading(String message) {
        // Nothing is shown on a finishing activity. A dialog that is already showing is shown
        // again with its old message, so message only takes effect when a new dialog is built.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            if (isDestroyed()) {
                return;
            }
            loadingDialog.show();
        } else {
            final HMUILoadingDialog.Builder builder = new HMUILoadingDialog.Builder(this);
            builder.setMessage(message);

            loadingDialog = builder.create();
            loadingDialog.setCanceledOnTouchOutside(false);
            // Neither a back press nor a touch outside closes it, so only hideLoadingCustom
            // dismisses it.
            loadingDialog.setCancelable(false);
            if (isDestroyed()) {
                return;
            }
            loadingDialog.show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The dialog is dismissed and dropped only if it is showing; a dialog that is not showing
     * keeps its reference.
     */
    private void hideLoadingCustom() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Wall-clock milliseconds set in onStartTrim and read when compression completes.
     */
    private long startCompressTime = 0;

    private void compressVideo(String inputVideoPath, long specifyPostitionMS, long specifyEndPositionMS) {
        convertDetailMap.clear();
        // Input size in bytes for the size diff; File.length gives 0 for a file that does not
        // exist.
        final long oldSize=new File(inputVideoPath).length();
        HiLogger.debugWithTag("pet-v","压缩原视频："+inputVideoPath+", size = "+oldSize);
        convertDetailMap.put("compressFailed", "0");
        long videoBitRate = 0;
        // The compressor is given convertDetailMap as extra params before any bitrate entry is
        // added to it.
        IPetVideoCompress video = PetVideoCompressBuilder.create(this, inputVideoPath);
        video.setExtraParams(convertDetailMap);
        try {
            // The bitrate is probed only when the config's record-rate switch is on. Any exception
            // is swallowed, so a failed probe never stops compression.
            if(PetMediaModule.INSTANCE.getSafeConfig().getConvert().getRecordRate()){
                PetMediaMetaInfo mediaMetaInfo = PetMediaTool.getMediaMetaInfo(inputVideoPath);
                if(mediaMetaInfo != null && mediaMetaInfo.findVideoStream() != null){
                    videoBitRate = mediaMetaInfo.findVideoStream().getBit_rate();
                    convertDetailMap.put("originVideoBitRate", videoBitRate + "");
                    Logger.debugWithTag("转码后--原始","信息:转码前码率" + videoBitRate );
                }
            }
        }
        catch (Exception e)
        {

        }


        video.setCallback(new IPetVideoCompressCallback() {

            @Override
            public void onComplete(String outputPath) {
                long compressEndTime = System.currentTimeMillis();
                long costTime = compressEndTime - startCompressTime;
                long newSize=new File(outputPath).length();
                // The diff is positive when the output is smaller: 10,000,000 bytes in and
                // 4,000,000 out gives 6,000,000.
                long diffSize=oldSize-newSize;
                convertDetailMap.put("compressDuration", "" + costTime);
                convertDetailMap.put("compressDiffSize", ""+diffSize);

                HiLogger.debugWithTag("pet-v","视频压缩处理完成");
                HiLogger.debugWithTag("pet-v","压缩后视频："+outputPath+", diff size = "+diffSize);

                try {
                    // The report is sent only when record-rate is on. Origin keys are added after
                    // the conversion keys, so they win on a clash.
                    if(PetMediaModule.INSTANCE.getSafeConfig().getConvert().getRecordRate()){
                        PetMediaMetaInfo mediaMetaInfo = PetMediaTool.getMediaMetaInfo(outputPath);
                        if(mediaMetaInfo != null && mediaMetaInfo.findVideoStream() != null){
                            long videoBitRate = mediaMetaInfo.findVideoStream().getBit_rate();
                            convertDetailMap.put("compressVideoBitRate", videoBitRate + "");
                            Logger.debugWithTag("转码后","信息:转码后码率" + videoBitRate );
                        }
                        convertDetailMap.put("code", "0");
                        HashMap<String, String> map = new HashMap<>();
                        map.putAll(convertDetailMap);
                        map.putAll(originUbtMap);
                        map.put("compressSize", newSize + "");
                        try {
                            String srcSize = originUbtMap.get("srcSize");
                            if(!TextUtils.isEmpty(srcSize)){
                                // Output size as a percentage of the caller's srcSize: 2,000,000
                                // bytes against "8000000" gives 25.0. A non-numeric srcSize
                                // throws, and the ratio is simply left out.
                                map.put("ratio",  (newSize / Float.valueOf(srcSize) * 100f) + "");
                            }
                        }
                        catch (Exception e)
                        {

                        }
                        PostCardUBT.INSTANCE.submitTrackConvertVideo(map);
                    }
                }
                catch (Exception e)
                {

                }


                // These run even when the reporting above threw, so the dialog is hidden and the
                // result is still returned.
                hideLoadingCustom();
                compressVideoFinish(outputPath);
            }

            @Override
            public void onPrepare() {
            }

            @Override
            public void onFail(String info) {
                // On failure the dialog is hidden but the activity stays open with no result set;
                // code 1 is reported only if record-rate is on.
                hideLoadingCustom();
                HiLogger.debug("视频压缩处理失败:" + info);

                try {
                    if(PetMediaModule.INSTANCE.getSafeConfig().getConvert().getRecordRate()){
                        convertDetailMap.put("code", "1");
                        HashMap<String, String> map = new HashMap<>();
                        map.putAll(convertDetailMap);
                        map.putAll(originUbtMap);
                        PostCardUBT.INSTANCE.submitTrackConvertVideo(map);
                    }
                }catch (Exception e)
                {

                }
            }

            @Override
            public void progress(int percent, int totalSeconds) {
                HiLogger.debug("视频正在处理中:" + percent);
            }
        });

        // The range is in milliseconds, or 0 and 0 when this is called from onFailed.
        video.setClipRange(specifyPostitionMS, specifyEndPositionMS);
    }


    /**
     * Hands the output path back to the opener under VIDEO_COMPRESS_PATH_KEY and closes the
     * screen.
     */
    private void compressVideoFinish(String outputPath) {
        Intent intent = new Intent();
        intent.putExtra(VIDEO_COMPRESS_PATH_KEY, outputPath);

        setResult(Activity.RESULT_OK, intent);

        finish();
    }
}

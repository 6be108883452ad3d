/*
 * startMs and endMs hold the chosen clip and are shared by everything here. setRange writes them,
 * playback restarts at startMs, and trim cuts that span. The duration comes from
 * MediaMetadataRetriever as soon as a video is set, or from the player's prepared callback if that
 * read fails. setDuration then sizes both bars, picks the first range and builds the frame strip.
 * A listener has to be set before "finish" does anything.
 */
package com.pet.circle.main.video.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.hello.pet.R;
import com.pet.circle.main.utils.interfaces.VideoTrimListener;
import com.pet.circle.main.video.trim.VideoTrimmerUtil;

/**
 * The trimming screen's view: plays the picked video, shows a strip of its frames and lets the
 * user choose the start and end of the clip (at most {@link VideoTrimmerUtil#MAX_SHOOT_DURATION}).
 * "完成" cuts the chosen range through {@link VideoTrimmerUtil#trim}, "取消" gives up.
 */
public class VideoTrimmerView extends FrameLayout {

    private final VideoView videoView;
    private final LinearLayout framesLayout;
    private final SeekBar startBar;
    private final SeekBar endBar;
    private final TextView rangeText;
    private VideoTrimListener onTrimVideoListener;
    private Uri sourceUri;
    /**
     * Stays 0 until a duration is known; the prepared callback checks for 0 so it does not reset a
     * range that the retriever already set up.
     */
    private long durationMs;
    /**
     * Clip start and end in ms, always written together by setRange.
     */
    private long startMs;
    private long endMs;
    /**
     * When true, the next time the window becomes visible playback starts again from startMs, and
     * only once.
     */
    private boolean restoreState;

    public VideoTrimmerView(Context context) {
        this(context, null);
    }

    public VideoTrimmerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_trimmer_view, this, true);
        videoView = findViewById(R.id.video_loader);
        framesLayout = findViewById(R.id.video_frames_layout);
        startBar = findViewById(R.id.trim_start_bar);
        endBar = findViewById(R.id.trim_end_bar);
        rangeText = findViewById(R.id.video_shoot_tip);
        // One listener serves both bars. Only user drags reshape the range, because setRange's own
        // setProgress calls arrive with fromUser false and would otherwise call setRange again.
        SeekBar.OnSeekBarChangeListener rangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // seekBar == startBar tells setRange which end the user holds, so it adjusts
                    // the other one.
                    setRange(startBar.getProgress(), endBar.getProgress(), seekBar == startBar);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback pauses during a drag; on release it only seeks to the new start and
                // stays paused until the next prepare or restore.
                videoView.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                videoView.seekTo((int) startMs);
            }
        };
        startBar.setOnSeekBarChangeListener(rangeListener);
        endBar.setOnSeekBarChangeListener(rangeListener);
        findViewById(R.id.cancelBtn).setOnClickListener(v -> {
            if (onTrimVideoListener != null) {
                onTrimVideoListener.onCancel();
            }
        });
        findViewById(R.id.finishBtn).setOnClickListener(v -> trim());
    }

    public void setOnTrimVideoListener(VideoTrimListener listener) {
        onTrimVideoListener = listener;
    }

    /**
     * The duration is read on the calling thread so the bars and frames can be set up before the
     * player is prepared.
     */
    public void initVideoByURI(Uri videoUri) {
        sourceUri = videoUri;
        videoView.setVideoURI(videoUri);
        videoView.setOnPreparedListener(mp -> {
            // A second setDuration would reset the user's range and rebuild the frame strip, so it
            // runs only when the retriever gave no duration.
            if (durationMs == 0) {
                setDuration(mp.getDuration());
            }
            // Every prepare restarts playback at the chosen start rather than at 0.
            videoView.seekTo((int) startMs);
            videoView.start();
        });
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            retriever.setDataSource(getContext(), videoUri);
            // The duration comes back as a decimal string of milliseconds, or null when the file
            // has none.
            String duration = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                setDuration(Long.parseLong(duration));
            }
        } catch (RuntimeException e) {
            // the player's prepared callback gives the duration instead
        } finally {
            // release() declares IOException on newer API levels, so the broad catch lets this
            // compile; a failed release is ignored.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Both bars span the whole video in ms, and the first range covers at most the maximum length:
     * a 60 000 ms video with a 15 000 ms maximum gets bars of 60 000 and a range of 0 to 15 000.
     */
    private void setDuration(long duration) {
        durationMs = duration;
        int max = (int) Math.min(duration, VideoTrimmerUtil.MAX_SHOOT_DURATION);
        startBar.setMax((int) duration);
        endBar.setMax((int) duration);
        endBar.setProgress(max);
        setRange(0, max, true);
        // Removes the frames of any earlier video before the new thumbnails arrive.
        framesLayout.removeAllViews();
        if (duration > 0) {
            // Asks for MAX_COUNT_RANGE thumbnails spread over 0..duration; each bitmap is posted
            // to the UI thread before it is added to the strip.
            VideoTrimmerUtil.shootVideoThumbInBackground(getContext(), sourceUri, VideoTrimmerUtil.MAX_COUNT_RANGE, 0, duration,
                    (Bitmap bitmap, Integer interval) -> post(() -> {
                        ImageView frame = new ImageView(getContext());
                        frame.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        frame.setImageBitmap(bitmap);
                        // Width 0 with weight 1 splits the strip's width equally among the frames
                        // that have arrived so far.
                        framesLayout.addView(frame, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    }));
        }
    }

    /** Keeps the clip between the minimum and maximum lengths, moving the end the user did not touch. */
    private void setRange(long start, long end, boolean startMoved) {
        // Moving the start pushes the end out to the minimum length, but not past the video's end,
        // and pulls it back within the maximum. With start 10 000, end 12 000, a 3 000 ms minimum
        // and a long video, end becomes max(12 000, 13 000) = 13 000.
        if (startMoved) {
            // Near the video's end the cap at durationMs can leave a clip shorter than the
            // minimum: start 59 000 in a 60 000 ms video gives end 60 000, a 1 000 ms clip that
            // trim then rejects.
            end = Math.max(end, Math.min(start + VideoTrimmerUtil.MIN_SHOOT_DURATION, durationMs));
            end = Math.min(end, start + VideoTrimmerUtil.MAX_SHOOT_DURATION);
        } else {
            // Moving the end pulls the start back to keep the minimum length, no lower than 0, and
            // forward so the clip stays within the maximum.
            start = Math.min(start, Math.max(end - VideoTrimmerUtil.MIN_SHOOT_DURATION, 0));
            start = Math.max(start, end - VideoTrimmerUtil.MAX_SHOOT_DURATION);
        }
        startMs = start;
        endMs = end;
        // The touched bar keeps its value and only the other thumb jumps; these writes come back
        // to the listener with fromUser false.
        startBar.setProgress((int) start);
        endBar.setProgress((int) end);
        // Shows the length in seconds as a float, so a range of 0 to 12 500 ms shows 12.5.
        rangeText.setText(getContext().getString(R.string.video_trim_range, (endMs - startMs) / 1000f));
    }

    private void trim() {
        if (sourceUri == null || onTrimVideoListener == null) {
            return;
        }
        videoView.pause();
        // A duration of 0 means no length was ever read; that case and a range under the minimum
        // are reported through onFailed without starting a cut.
        if (durationMs == 0 || endMs - startMs < VideoTrimmerUtil.MIN_SHOOT_DURATION) {
            onTrimVideoListener.onFailed();
            return;
        }
        // The cut receives the uri's path part and a fixed name, and reports its result through
        // the listener passed here.
        VideoTrimmerUtil.trim(getContext(), sourceUri.getPath(), "small_video", startMs, endMs, onTrimVideoListener);
    }

    /**
     * Pauses only a video that is playing, so calling it again has no effect.
     */
    public void onVideoPause() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    public void setRestoreState(boolean restoreState) {
        this.restoreState = restoreState;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The flag is cleared first, so later visibility changes do not restart playback.
        if (visibility == VISIBLE && restoreState) {
            restoreState = false;
            videoView.seekTo((int) startMs);
            videoView.start();
        }
    }

    public void onDestroy() {
        // Stops playback and releases the player's resources.
        videoView.stopPlayback();
    }
}

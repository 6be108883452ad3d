/*
 * Helpers that produce Bitmaps from the screen or from video. One takes the video frame at a
 * MediaPlayer's current position, and another draws a ViewGroup onto a new bitmap. Two crop the
 * window decor view's drawing cache to a view's on-screen rectangle, and one copies a single
 * view's drawing cache.
 */
package com.hello.pet.livefeed.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

public class PetCaptureUtils {

    public static Bitmap getVideoFrameAtPlayback(Context context, Uri videoUri, MediaPlayer mediaPlayer) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
        retriever.setDataSource(context, videoUri);

        // parseLong throws if the duration metadata is missing; the finally block below still
        // releases the retriever.
        long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000; // 毫秒转微秒
        int currentPosition = mediaPlayer.getCurrentPosition();
        // Scales the player's position onto the retriever's timeline: 10,000 ms gives 10,000,000
        // µs, and a player at 2,500 of 10,000 ms yields frameTime 2,500,000 µs. A player duration
        // of 0 makes this long division throw ArithmeticException.
        long frameTime = duration * currentPosition / mediaPlayer.getDuration();

        // 取当前播放位置对应的帧
        Bitmap frame = null;
        // A position of 0 gives frameTime 0, which yields the first frame.
        if (frameTime >= 0) {
            // OPTION_CLOSEST returns the frame nearest frameTime, not only a sync frame.
            frame = retriever.getFrameAtTime(frameTime, MediaMetadataRetriever.OPTION_CLOSEST);
        }
        return frame;
        } finally {
            // Releasing in finally frees the retriever on both the return and the exception paths;
            // errors from release itself are ignored.
            try { retriever.release(); } catch (Exception ignored) { }
        }
    }

    public static Bitmap captureGroupBitmap(ViewGroup group) {
        // Bitmap.createBitmap throws when the width or height is 0, as for a group that has not
        // been laid out yet.
        Bitmap bitmap = Bitmap.createBitmap(group.getWidth(), group.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        group.draw(canvas);
        return bitmap;
    }

    public static Bitmap captureActivityGroupArea(Activity activity, ViewGroup group) {
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // getDrawingCache can return null, in which case null is returned with no crop.
        Bitmap bmp = view.getDrawingCache();
        if(bmp!=null) {
            int width = group.getWidth();
            int height = group.getHeight();
            int[] location = new int[2];
            group.getLocationOnScreen(location);
            // Uses screen coordinates as offsets into the decor view's bitmap; createBitmap throws
            // if the view's rectangle extends past that bitmap.
            bmp =  Bitmap.createBitmap(bmp, location[0], location[1], width,height);
        }
        // The drawing cache is turned off again on both paths, with or without a crop.
        view.setDrawingCacheEnabled(false);
        return bmp;
    }

    public static Bitmap captureViewBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        // Passing true builds the cache with auto-scaling.
        view.buildDrawingCache(true);
        Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bmp;
    }

    /**
     * Same decor-view crop as captureActivityGroupArea, but for any View rather than only a
     * ViewGroup.
     */
    public static Bitmap captureActivityViewArea(Activity activity, View itemView) {
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bmp = view.getDrawingCache();
        if(bmp!=null) {
            int width = itemView.getWidth();
            int height = itemView.getHeight();
            int[] location = new int[2];
            itemView.getLocationOnScreen(location);
            bmp =  Bitmap.createBitmap(bmp, location[0], location[1], width,height);
        }
        view.setDrawingCacheEnabled(false);
        return bmp;
    }
}

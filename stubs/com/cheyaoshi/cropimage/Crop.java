package com.cheyaoshi.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stands in for the crop-image library (not served): builds the crop request and starts
 * {@link CropImageActivity} for result code {@link #REQUEST_CROP}.
 */
public final class Crop {
    public static final int REQUEST_CROP = 6709;
    static final String EXTRA_ASPECT_X = "aspect_x";
    static final String EXTRA_ASPECT_Y = "aspect_y";
    static final String EXTRA_MAX_X = "max_x";
    static final String EXTRA_MAX_Y = "max_y";

    private Uri source;
    private Uri output;
    private int aspectX;
    private int aspectY;
    private int maxX;
    private int maxY;

    public static Crop getInstance() {
        return new Crop();
    }

    public Crop with(Uri source) {
        this.source = source;
        return this;
    }

    public Crop output(Uri output) {
        this.output = output;
        return this;
    }

    public Crop withAspect(int x, int y) {
        aspectX = x;
        aspectY = y;
        return this;
    }

    public Crop withMaxSize(int width, int height) {
        maxX = width;
        maxY = height;
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(activity, CropImageActivity.class)
                .setData(source)
                .putExtra(android.provider.MediaStore.EXTRA_OUTPUT, output)
                .putExtra(EXTRA_ASPECT_X, aspectX).putExtra(EXTRA_ASPECT_Y, aspectY)
                .putExtra(EXTRA_MAX_X, maxX).putExtra(EXTRA_MAX_Y, maxY);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }
}

package com.cheyaoshi.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stands in for the crop-image library's crop screen (not served). It has no interactive frame:
 * it takes the largest centred part of the source with the asked aspect, scales it down to the
 * max size, writes it as PNG to the output and returns RESULT_OK with the output URI
 * (RESULT_CANCELED when the image cannot be read or written).
 */
public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri output = in.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (InputStream is = getContentResolver().openInputStream(in.getData())) {
            Bitmap src = BitmapFactory.decodeStream(is);
            if (src == null || output == null) throw new IllegalArgumentException("no image");
            int ax = in.getIntExtra(Crop.EXTRA_ASPECT_X, 0), ay = in.getIntExtra(Crop.EXTRA_ASPECT_Y, 0);
            int w = src.getWidth(), h = src.getHeight();
            if (ax > 0 && ay > 0) {
                if ((long) w * ay > (long) h * ax) w = h * ax / ay; else h = w * ay / ax;
            }
            Bitmap cropped = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
            int mx = in.getIntExtra(Crop.EXTRA_MAX_X, 0), my = in.getIntExtra(Crop.EXTRA_MAX_Y, 0);
            if (mx > 0 && my > 0 && (w > mx || h > my)) {
                float s = Math.min(mx / (float) w, my / (float) h);
                cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, (int) (w * s)), Math.max(1, (int) (h * s)), true);
            }
            try (OutputStream os = getContentResolver().openOutputStream(output)) {
                cropped.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output).setData(output));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}

/*
 * Reads a picture's size with a bounds-only decode, decodes it with a power-of-two sample size
 * near maxSize, scales the longer side down to exactly maxSize, then JPEG-compresses and
 * Base64-encodes it without line breaks. The two image methods differ only in JPEG quality; a
 * missing path or an undecodable file ends in IOException.
 */
package com.cytavel.bundlelibrary.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Picture to upload text: the picture scaled down so its longer side is at most maxSize px,
 * JPEG-compressed, Base64-encoded.
 */
public final class Base64 {

    private Base64() {
    }

    public static String encodeImage(String filePath, int maxSize) throws IOException {
        return encode(filePath, maxSize, 90);
    }

    /** Like {@link #encodeImage}, compressed harder. */
    public static String encodeCompressedImage(String filePath, int maxSize) throws IOException {
        return encode(filePath, maxSize, 70);
    }

    /** Base64 text (no line breaks) of part of a byte array. */
    public static String encode(byte[] bytes, int offset, int length) {
        return android.util.Base64.encodeToString(bytes, offset, length, android.util.Base64.NO_WRAP);
    }

    private static String encode(String filePath, int maxSize, int quality) throws IOException {
        if (filePath == null) throw new IOException("no picture");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new IOException("not a picture: " + filePath);
        // The sample doubles while halving again still leaves the longer side at least maxSize:
        // 3000x2000 with maxSize 1280 gives sample 2 (1500 ≥ 1280, then 750 < 1280), so the decode
        // comes out near 1500x1000.
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSize) sample *= 2;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) throw new IOException("cannot read " + filePath);
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // The sampled decode can still exceed maxSize; continuing the example, scale 1280/1500
        // gives 1280x853.
        if (longer > maxSize) {
            float scale = maxSize / (float) longer;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can hand back the same bitmap, which must not be recycled while
            // it is still in use.
            if (scaled != bitmap) bitmap.recycle();
            bitmap = scaled;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        bitmap.recycle();
        return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP);
    }
}

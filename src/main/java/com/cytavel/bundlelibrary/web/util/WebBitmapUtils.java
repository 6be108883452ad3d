package com.cytavel.bundlelibrary.web.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

/** Pictures a page hands over as base64 text (with or without a "data:image/...;base64," prefix). */
public final class WebBitmapUtils {
    private WebBitmapUtils() {
    }

    /** The picture as base64 JPEG text (no prefix), or null without a picture. */
    public static String bitmapToString(Bitmap bitmap) {
        if (bitmap == null) return null;
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** The decoded picture, or null when the text is empty or not a picture. */
    public static Bitmap base64ToBitmap(String base64) {
        if (TextUtils.isEmpty(base64)) return null;
        int comma = base64.indexOf(',');
        String data = base64.startsWith("data:") && comma > 0 ? base64.substring(comma + 1) : base64;
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}

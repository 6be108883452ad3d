/*
 * Call setContent, and optionally setOnQrSaveListener, before save. save renders the content into
 * a black-and-white bitmap on a new thread. It writes the bitmap as a PNG to the file getFile
 * names in the app's external pictures folder, then posts the outcome to the main thread.
 */
package com.cytavel.bundlelibrary.share.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Draws a QR code of the shared content (zxing) and saves it as a PNG picture of the app's
 * pictures folder, telling its listener on the main thread.
 */
public class QrShareHelper {

    public interface OnQrSaveListener {
        void onSaveSuccess();

        void onSaveFailed();
    }

    /**
     * Side length in pixels of both the encoded matrix and the bitmap.
     */
    private static final int SIZE = 512;

    private final Context context;
    private String content;
    private String fileName;
    private OnQrSaveListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public QrShareHelper(Context context) {
        // Keeps only the application context, so the background thread doesn't hold on to a
        // passed-in activity.
        this.context = context.getApplicationContext();
    }

    public void setContent(String content, String fileName) {
        this.content = content;
        this.fileName = fileName;
    }

    public void setOnQrSaveListener(OnQrSaveListener listener) {
        this.listener = listener;
    }

    /** The file the picture is saved to: the given name, or one made from the content. */
    public File getFile() {
        // Without a file name, the name comes from the content's hash, e.g. qr_ followed by its
        // hex digits, so the same content maps to the same file.
        String name = TextUtils.isEmpty(fileName) ? "qr_" + Integer.toHexString(content.hashCode()) : fileName;
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name + ".png");
    }

    public void save() {
        // The listener is captured when save starts, so setting another one afterwards doesn't
        // change who hears this result.
        final OnQrSaveListener target = listener;
        new Thread(() -> {
            boolean saved;
            try {
                BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE);
                Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
                for (int y = 0; y < SIZE; y++) {
                    for (int x = 0; x < SIZE; x++) {
                        bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                    }
                }
                File file = getFile();
                // Creates the pictures folder if it is missing, before the stream opens.
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            } catch (Exception e) {
                // Any failure, from encoding to writing, is reported as onSaveFailed instead of
                // being thrown.
                saved = false;
            }
            final boolean ok = saved;
            main.post(() -> {
                if (target == null) {
                    return;
                }
                if (ok) {
                    target.onSaveSuccess();
                } else {
                    target.onSaveFailed();
                }
            });
        }).start();
    }
}

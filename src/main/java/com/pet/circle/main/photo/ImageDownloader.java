/*
 * Downloads an image by URL through Glide, has Glide deliver it as a byte array, and writes those
 * bytes to a timestamped .jpg in a subfolder of the app's external files directory. When the file
 * has been written, the caller's listener receives its full path.
 */
package com.pet.circle.main.photo;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cytavel.android.component.logger.core.HiLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageDownloader {

    /**
     * Used both as the subfolder name and as the file-name prefix, so changing it changes both.
     */
    public static String cacheImgPath = "schemeimage";

    public interface DownloadFinishListener {
        void downloadFinish(String path);
    }

    /**
     * 传入一个网络url进行图片下载并保存
     */
    public static void downloadImage(final Context context, String url, final DownloadFinishListener listener) {
        Glide.with(context).load(url).asBitmap().toBytes().into(new SimpleTarget<byte[]>() {
            @Override
            public void onResourceReady(byte[] bytes, GlideAnimation<? super byte[]> glideAnimation) {
                // Names look like schemeimage_<millis>.jpg; two images saved in the same
                // millisecond get the same name, and the later one overwrites the earlier.
                String imgName = cacheImgPath + "_" + System.currentTimeMillis() + ".jpg";
                savaBitmap(context, imgName, bytes, listener);
            }
        });
    }

    /**
     * 保存image到本地
     */
    public static void savaBitmap(Context context, String imgName, byte[] data, DownloadFinishListener listener) {

        // 判断sd卡是否存在
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Declared outside try so the finally block can close it whatever happened while
            // writing.
            FileOutputStream fos = null;
            try {

                String mAlbumPath = context.getExternalFilesDir("").getAbsolutePath()
                        + "/" + cacheImgPath;
                File albumfile = new File(mAlbumPath);
                if (!albumfile.exists()) {
                    // The return value of mkdirs is not checked; if the folder can't be made,
                    // opening the stream below throws and the IOException branch handles it.
                    albumfile.mkdirs();
                }

                String fileName = mAlbumPath + "/" + imgName;
                fos = new FileOutputStream(fileName);
                fos.write(data);
                if (listener != null) {
                    // Runs only after every byte has been written; on an IOException, or when
                    // storage isn't mounted, the listener is never called.
                    listener.downloadFinish(fileName);
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else
            HiLogger.e("sd 卡不可用");
    }
}

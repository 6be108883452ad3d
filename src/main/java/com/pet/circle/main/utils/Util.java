/*
 * Stateless helpers for screen-unit conversion, display size, list emptiness, readable byte sizes,
 * mapping upload exceptions to publish error codes, file-existence checks and MIME subtype
 * extraction. Only the byte-size formatter uses the shared DecimalFormat field.
 */
package com.pet.circle.main.utils;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.cytavel.routerprotocol.service.postcard.service.OssConfigInValidException;
import com.pet.circle.main.publishtask.PublishCode;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class Util {

    /**
     * Always prints two decimals, so a value of 1.5 becomes 1.50.
     */
    private static DecimalFormat sFormat = new DecimalFormat("###.00");

    public static int dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 10dp at
        // density 2.75 is 27.5, which becomes 28.
        return (int) (dp * scale + 0.5f);
    }

    public static int px2Sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Rounds the same way as dp2Px, dividing by the font scale: 42px at scale 2.0 gives 21.
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isEmpty(List list) {
        return list == null || list.size() == 0;
    }

    public static String getSize(long size) {
        StringBuffer bytes = new StringBuffer();
        // Picks the largest unit the size reaches: 1536 gives 1.50KB, 1073741824 gives 1.00GB and
        // 500 gives 500B.
        if (size >= 1024 * 1024 * 1024) {
            double i = (size / (1024.0 * 1024.0 * 1024.0));
            bytes.append(sFormat.format(i)).append("GB");
        } else if (size >= 1024 * 1024) {
            double i = (size / (1024.0 * 1024.0));
            bytes.append(sFormat.format(i)).append("MB");
        } else if (size >= 1024) {
            double i = (size / (1024.0));
            bytes.append(sFormat.format(i)).append("KB");
        } else if (size < 1024) {
            // Zero and negative sizes both print as 0B.
            if (size <= 0) {
                bytes.append("0B");
            } else {
                bytes.append((int) size).append("B");
            }

        }
        return bytes.toString();
    }

    public static int getVideoUploadExceptionCode(Exception exception) {
        // Checked in order and the first match wins; anything unmatched falls through to the
        // generic video upload code.
        if (exception instanceof ClientException) {
            return PublishCode.Companion.getCODE_CLIENT_EXCEPTION_ERROR();
        } else if (exception instanceof ServiceException) {
            return PublishCode.Companion.getCODE_SERVICE_EXCEPTION_ERROR();
        } else if (exception instanceof OssConfigInValidException) {
            return PublishCode.Companion.getCODE_OSS_CONFIG_INVALID_EXCEPTION_ERROR();
        } else {
            return PublishCode.Companion.getCODE_UPLOAD_VIDEO_ERROR();
        }

    }

    public static int getImageUploadExceptionCode(Exception exception) {
        // Same mapping as getVideoUploadExceptionCode except for the fallback, which is the image
        // upload code.
        if (exception instanceof ClientException) {
            return PublishCode.Companion.getCODE_CLIENT_EXCEPTION_ERROR();
        } else if (exception instanceof ServiceException) {
            return PublishCode.Companion.getCODE_SERVICE_EXCEPTION_ERROR();
        } else if (exception instanceof OssConfigInValidException) {
            return PublishCode.Companion.getCODE_OSS_CONFIG_INVALID_EXCEPTION_ERROR();
        } else {
            return PublishCode.Companion.getCODE_UPLOAD_IMG_ERROR();
        }
    }

    /**
     * 判断文件是否存在
     */
    public static boolean fileIsExists(String strFile) {
        // A null path throws when the File is built, and that case also returns false.
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }


    public static String imgVideoType(String s) {
        // Returns the part after the first slash, so image/jpeg gives jpeg and video/mp4 gives
        // mp4; a string with no slash is returned unchanged.
        String[] s1 = s.split("/");
        if (s1.length > 1){
            return s1[1];
        }else {
            return s;
        }
    }

}

/*
 * Assorted helpers for the offline packages: detecting the main process, naming the app's cache
 * folder, flattening an unzipped package that sits in one top folder, and choosing a MIME type and
 * whether a URI or type can be served.
 */
package com.cytavel.h5offline.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.cytavel.h5offline.HBOffline;

import java.io.File;

/** Helpers of the offline packages. */
public final class Utils {

    private Utils() {
    }

    public static boolean isMainProcess(Context context) {
        // A name that cannot be found stays null and counts as the main process.
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) name = info.processName;
                }
            }
        }
        // The main process is named after the package, so a process such as "<package>:remote"
        // gives false.
        return name == null || TextUtils.equals(name, context.getPackageName());
    }

    /** This app's folder under the packages root: the config's app id, else the package name. */
    public static String getCacheDirName(Context context) {
        if (HBOffline.getConfig() != null && !TextUtils.isEmpty(HBOffline.getConfig().appId)) {
            return HBOffline.getConfig().appId;
        }
        return context.getPackageName();
    }

    /**
     * A package zipped with one top folder is served from inside it: its content is moved up
     * into the package directory.
     */
    public static void processDir(File dir) {
        File[] children = dir.listFiles();
        // Only a folder whose sole child is a directory is flattened; anything else is left alone.
        if (children == null || children.length != 1 || !children[0].isDirectory()) return;
        if (new File(dir, "index.html").exists()) return;
        File inner = children[0];
        File[] files = inner.listFiles();
        if (files == null) return;
        for (File file : files) {
            // Each entry keeps its name, so inner/index.html becomes dir/index.html.
            file.renameTo(new File(dir, file.getName()));
        }
        inner.delete();
    }

    public static String getMimeType(Uri uri) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        // When the platform finds no extension, the text after the last dot of the path is used
        // instead.
        if (TextUtils.isEmpty(extension) && uri.getPath() != null) {
            int dot = uri.getPath().lastIndexOf('.');
            if (dot >= 0) extension = uri.getPath().substring(dot + 1);
        }
        // Lower-casing makes "app.JS" map like "app.js". Common web types are fixed here, others
        // come from the platform table, and unknown ones fall back to application/octet-stream.
        String lower = extension == null ? "" : extension.toLowerCase();
        switch (lower) {
            case "html":
            case "htm":
                return "text/html";
            case "js":
                return "application/javascript";
            case "css":
                return "text/css";
            case "json":
                return "application/json";
            case "svg":
                return "image/svg+xml";
            case "webp":
                return "image/webp";
            default:
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(lower);
                return type == null ? "application/octet-stream" : type;
        }
    }

    /** Pictures may be fetched through the CDN path. */
    public static boolean isSupportedMimeType(String mimeType) {
        return mimeType != null && mimeType.startsWith("image/");
    }

    public static boolean isSupportedUri(Uri uri) {
        // Only http and https are served; null or any other scheme gives false.
        return uri != null && ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()));
    }
}

/*
 * Wipes and measures the app's storage areas: internal cache, external cache, databases, shared
 * preferences and files, plus any extra paths the caller names. Every clear method funnels into
 * deleteRecursively, which empties a directory depth-first before deleting it, and the size
 * methods add up file lengths with getFolderSize.
 */
package com.cytavel.atlas.utils;

import android.content.Context;
import android.os.Environment;
import android.text.format.Formatter;

import java.io.File;

public class DataCleanUtil {

    private DataCleanUtil() {
    }

    public static void clearCache(Context context) {
        deleteRecursively(context.getCacheDir());
    }

    public static void clearDatabases(Context context) {
        // databases and shared_prefs sit beside the files directory under the app's data
        // directory, so their paths are built from the files directory's parent.
        deleteRecursively(new File(context.getFilesDir().getParent() + "/databases"));
    }

    public static void clearSharedPrefs(Context context) {
        deleteRecursively(new File(context.getFilesDir().getParent() + "/shared_prefs"));
    }

    public static void clearFiles(Context context) {
        deleteRecursively(context.getFilesDir());
    }

    public static void clearExternalCache(Context context) {
        // The external cache is touched only while external storage reports the "mounted" state.
        if (Environment.getExternalStorageState().equals("mounted")) {
            deleteRecursively(context.getExternalCacheDir());
        }

    }

    public static void deleteByPath(String path) {
        deleteRecursively(new File(path));
    }

    /**
     * The app's own areas are cleared first, then each extra path in order; a null varargs array
     * skips the extra paths.
     */
    public static void clearAll(Context context, String... extraPaths) {
        clearCache(context);
        clearExternalCache(context);
        clearDatabases(context);
        clearSharedPrefs(context);
        clearFiles(context);
        if(extraPaths == null) {
            return;
        }

        String[] paths = extraPaths;
        int length = extraPaths.length;

        for(int i = 0; i < length; ++i) {
            String item = paths[i];
            deleteByPath(item);
        }

    }

    /**
     * The total covers the cache, databases, shared_prefs and files directories; the external
     * cache is not counted, although clearAll deletes it.
     */
    public static long getTotalCacheSize(Context context) {
        Long total = Long.valueOf(0L);
         total = total + getFolderSize(context.getCacheDir());
         total = total + getFolderSize(new File(context.getFilesDir().getParent() + "/databases"));
         total = total + getFolderSize(new File(context.getFilesDir().getParent() + "/shared_prefs"));
         total = total + getFolderSize(context.getFilesDir());
        
        return total.longValue();
    }

    public static String getTotalCacheSizeText(Context context) {
        return Formatter.formatFileSize(context, getTotalCacheSize(context));
    }

    /**
     * Children are deleted before their directory because File.delete fails on a non-empty
     * directory; delete results are ignored, so a file that cannot be removed is left behind
     * without any signal.
     */
    public static void deleteRecursively(File file) {
        if(file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles() returns null when the directory cannot be read
            if (files != null) {
                File[] children = files;
                int count = files.length;

                for(int i = 0; i < count; ++i) {
                    File child = children[i];
                    deleteRecursively(child);
                }
            }

            file.delete();
        } else {
            file.delete();
        }

    }

    /**
     * A plain file or an unreadable directory makes listFiles return null, giving 0; only file
     * lengths are summed, directory entries themselves add nothing.
     */
    public static long getFolderSize(File dir) {
        long size = 0L;
        File[] files = dir.listFiles();
        if(files == null) {
            return 0L;
        } else {
            File[] children = files;
            int count = files.length;

            for(int i = 0; i < count; ++i) {
                File child = children[i];
                if(child.isDirectory()) {
                    size += getFolderSize(child);
                } else {
                    size += child.length();
                }
            }

            return size;
        }
    }
}

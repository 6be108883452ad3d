/*
 * Holds the process-wide state of the offline package module in static fields: the config, a
 * three-thread executor, an OkHttpClient with a disk cache, and an initialized flag. init must run
 * before the getters return anything useful. Heavy setup happens only in the main process, while
 * debug logging and the initialized flag are set in every process. In other processes,
 * getHttpClient and getExecutor therefore stay null. With preload on, the pool obtains
 * OfflineManager and then removes cache folders of other app ids.
 */
package com.cytavel.h5offline;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.h5offline.core.OfflineManager;
import com.cytavel.h5offline.core.PathHelper;
import com.cytavel.h5offline.core.event.OfflineEventManager;
import com.cytavel.h5offline.track.GlobalOfflineEventListener;
import com.cytavel.h5offline.utils.FileUtils;
import com.cytavel.h5offline.utils.OfflineLog;
import com.cytavel.h5offline.utils.Utils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class HBOffline {
    public static final String VERSION = "1.0.0";

    private static OfflineConfig config;
    private static boolean initialized;
    private static ExecutorService executor;
    private static OkHttpClient okHttpClient;

    public static void init(Context context, OfflineConfig config) {
        if (Utils.isMainProcess(context)) {
            ContextHolder.setContext(context);

            HBOffline.config = config;

            executor = Executors.newFixedThreadPool(3);

            OfflineEventManager.getInstance().addListener(new GlobalOfflineEventListener(), true);

            // Falls back to the external cache dir when the internal one is null. The HTTP cache
            // lives in an hbofflinecache subfolder, sized by config.cacheSize.
            File cacheDir = context.getCacheDir() == null ? context.getExternalCacheDir() : context.getCacheDir();
            Cache cache = new Cache(new File(cacheDir, "hbofflinecache"), config.cacheSize);

            // A caller-supplied client keeps its own timeouts and only gains this cache.
            // Otherwise, connect and read time out after 10 seconds.
            OkHttpClient.Builder clientBuilder = config.okHttpClient != null ? config.okHttpClient.newBuilder().cache(cache) : new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .cache(cache);


            okHttpClient = clientBuilder.build();
            // Package initialisation runs on the pool only when downloadOnInit is true.
            if (config.downloadOnInit) {
                executor.execute(() -> initOfflinePkgs());
            }
        }

        if (config.debug) {
            OfflineLog.enabled = true;
            OfflineEventManager.getInstance().addListener(new DebugOfflineEventListener(), true);
        }

        initialized = true;
    }

    private static void initOfflinePkgs() {
        try {
            // Obtains the OfflineManager singleton before old caches are cleared. Any failure in
            // either step is only printed, so init itself is unaffected.
            OfflineManager.getInstance();

            clearOtherCaches();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static OkHttpClient getHttpClient() {
        return okHttpClient;
    }

    public static OfflineConfig getConfig() {
        return config;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    /**
     * 清理其他缓存目录
     */
    public static void clearOtherCaches() {
        // Keeps only the entry named after this app's cache dir under the root path. For example,
        // with entries appA and appB and an appId of appA, appB is deleted. A missing root makes
        // listFiles return null, so nothing is removed.
        String appId = Utils.getCacheDirName(ContextHolder.getContext());

        File root = new File(PathHelper.getRootPath());

        File files[] = root.listFiles();
        if (files != null) {
            for (File f : files) {
                if (!TextUtils.equals(appId, f.getName())) {
                    FileUtils.delete(f.getAbsolutePath());
                }
            }
        }

    }
}

/*
 * Keeps the set of installed offline H5 packages and decides which package serves a page address.
 * The singleton's first use loads local.json and activates the packages whose folders exist, then
 * runs update on HBOffline's executor. update asks the server for the current list, downloads what
 * changed, deletes what was dropped or replaced, rewrites local.json and activates the result. The
 * active map is swapped whole, so route and PkgMatcher read either the old set or the new one.
 * ModeManager separately records, per WebView, whether packages are used at all.
 */
package com.cytavel.h5offline.core;

import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import com.cytavel.h5offline.HBOffline;
import com.cytavel.h5offline.core.event.OfflineEventManager;
import com.cytavel.h5offline.core.vo.LocalOfflineInfo;
import com.cytavel.h5offline.core.vo.OfflinePkg;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;
import com.cytavel.h5offline.core.vo.RouterResponse;
import com.cytavel.h5offline.utils.FileUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The installed offline packages: read from local.json at start, then brought up to date with
 * the package list the config server gives for this app (action "h5.offline.pkg.list"): new or
 * changed packages are downloaded (whole or as a patch), dropped ones removed. Pages then get
 * their files from the package whose address prefix they are under.
 */
public final class OfflineManager implements OfflineController {

    public static final String ACTION_PKG_LIST = "h5.offline.pkg.list";
    private static final String TAG = "H5Offline";
    private static volatile OfflineManager instance;

    private final Gson gson = new Gson();
    private volatile Map<String, OfflinePkg> pkgs = Collections.emptyMap();
    private final PkgMatcher pkgMatcher = new PkgMatcher();
    private final ModeManager modeManager = new ModeManager();

    public static OfflineManager getInstance() {
        if (instance == null) {
            synchronized (OfflineManager.class) {
                if (instance == null) {
                    instance = new OfflineManager();
                    // start runs inside the lock after the field is set, activating the local
                    // packages there; the network update runs later on the executor, or never when
                    // HBOffline has none.
                    instance.start();
                }
            }
        }
        return instance;
    }

    /** Drops the instance (its packages stay on disk); the next getInstance reads them again. */
    public static synchronized void reset() {
        instance = null;
    }

    private OfflineManager() {
    }

    private void start() {
        activate(readLocal());
        if (HBOffline.getExecutor() != null) {
            HBOffline.getExecutor().execute(this::update);
        }
    }

    public PkgMatcher getPkgMatcher() {
        return pkgMatcher;
    }

    public ModeManager getModeManager() {
        return modeManager;
    }

    @Override
    public OfflinePkg getOfflinePkg(String guid) {
        // Linear search by build id; a null or unknown guid gives null.
        for (OfflinePkg pkg : pkgs.values()) {
            if (guid != null && guid.equals(pkg.getInfo().getGuid())) return pkg;
        }
        return null;
    }

    public List<OfflinePkg> getPkgs() {
        // A copy, so the caller can't change the active set.
        return new ArrayList<>(pkgs.values());
    }

    /** The package file answering the address, or null (not under a package, or no such file). */
    public RouterResponse route(Uri uri) {
        OfflinePkg pkg = pkgMatcher.match(uri.toString());
        if (pkg == null) return null;
        File file = pkg.fileFor(uri);
        return file == null ? null : new RouterResponse(pkg, file);
    }

    /** Fetches the server's package list and installs what changed; blocks until done. */
    public synchronized void update() {
        try {
            List<RemoteOfflineInfo> remote = fetchRemoteList();
            if (remote == null) return;
            List<LocalOfflineInfo> active = new ArrayList<>();
            List<RemoteOfflineInfo> toFetch = new ArrayList<>();
            // Worked case: installed are a(guid 1), b(5) and c(3), and the server offers a(2) and
            // b(5). b matches and stays as is, a goes to the fetcher, and c, which is no longer
            // offered, has its folder deleted below.
            for (RemoteOfflineInfo info : remote) {
                OfflinePkg current = pkgs.get(info.getName());
                if (current != null && current.getInfo().getGuid() != null
                        && current.getInfo().getGuid().equals(info.getGuid())) {
                    active.add(current.getInfo());
                } else {
                    toFetch.add(info);
                }
            }
            // A package the fetcher does not return counts as failed here.
            if (!toFetch.isEmpty()) {
                active.addAll(new RemoteOfflinePkgFetcher(this).fetchAll(toFetch));
            }
            for (OfflinePkg old : pkgs.values()) {
                LocalOfflineInfo now = null;
                for (LocalOfflineInfo info : active) {
                    if (info.getName().equals(old.getInfo().getName())) now = info;
                }
                // In the example, if a's download fails, a(1) stays active because a is still
                // offered; if it succeeds, a(1)'s folder is deleted because its guid differs from
                // a(2).
                if (now == null && isOffered(remote, old.getInfo().getName())) {
                    active.add(old.getInfo()); // its new version failed: the old one stays
                } else if (now == null || !old.getInfo().getGuid().equals(now.getGuid())) {
                    FileUtils.delete(old.getDir()); // dropped by the server, or replaced
                }
            }
            // local.json is written before activation; if writing throws, the catch below only
            // logs and the old set stays active.
            writeLocal(active);
            activate(active);
        } catch (Exception e) {
            Log.w(TAG, "offline update failed", e);
        }
    }

    private static boolean isOffered(List<RemoteOfflineInfo> remote, String name) {
        for (RemoteOfflineInfo info : remote) {
            if (info.getName().equals(name)) return true;
        }
        return false;
    }

    /**
     * An entry whose folder is not a directory on disk is left out of the active set.
     */
    private void activate(List<LocalOfflineInfo> infos) {
        Map<String, OfflinePkg> map = new LinkedHashMap<>();
        for (LocalOfflineInfo info : infos) {
            OfflinePkg pkg = OfflinePkg.from(info);
            if (new File(pkg.getDir()).isDirectory()) map.put(info.getName(), pkg);
        }
        // The volatile field gets a new map instead of being changed in place, so readers never
        // see a partly built set.
        pkgs = map;
        pkgMatcher.setPkgs(new ArrayList<>(map.values()));
        // The event is skipped when nothing is listed, for example at a first start with no
        // local.json.
        if (!infos.isEmpty()) OfflineEventManager.getInstance().onActive(infos);
    }

    private List<RemoteOfflineInfo> fetchRemoteList() throws Exception {
        // Null here, on an HTTP error, on an empty body or on a non-zero code means no update; a
        // reply without a code field is taken as success.
        if (HBOffline.getConfig() == null) return null;
        JsonObject body = new JsonObject();
        body.addProperty("action", ACTION_PKG_LIST);
        body.addProperty("appId", HBOffline.getConfig().appId);
        // Tells the server each installed package's name and guid.
        JsonArray installed = new JsonArray();
        for (OfflinePkg pkg : pkgs.values()) {
            JsonObject item = new JsonObject();
            item.addProperty("name", pkg.getInfo().getName());
            item.addProperty("guid", pkg.getInfo().getGuid());
            installed.add(item);
        }
        body.add("installed", installed);
        OkHttpClient client = HBOffline.getHttpClient() != null ? HBOffline.getHttpClient() : new OkHttpClient();
        Request request = new Request.Builder().url(HBOffline.getConfig().apiUrl)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        // try-with-resources closes the response on every path, including the early returns.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) return null;
            JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
            if (reply.has("code") && reply.get("code").getAsInt() != 0) return null;
            return gson.fromJson(reply.get("data"), new TypeToken<List<RemoteOfflineInfo>>() {
            }.getType());
        }
    }

    private List<LocalOfflineInfo> readLocal() {
        try {
            File file = PathHelper.getLocalInfoFile();
            // A missing, unreadable or malformed local.json, or one holding JSON null, yields an
            // empty list instead of an error.
            if (!file.isFile()) return new ArrayList<>();
            List<LocalOfflineInfo> list = gson.fromJson(FileUtils.readText(file),
                    new TypeToken<List<LocalOfflineInfo>>() {
                    }.getType());
            return list == null ? new ArrayList<>() : list;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    private void writeLocal(List<LocalOfflineInfo> infos) throws java.io.IOException {
        FileUtils.writeText(PathHelper.getLocalInfoFile(), gson.toJson(infos));
    }

    /** Finds the package serving an address: the one with the longest matching prefix. */
    public static class PkgMatcher {
        private volatile List<OfflinePkg> pkgs = Collections.emptyList();

        void setPkgs(List<OfflinePkg> pkgs) {
            this.pkgs = pkgs;
        }

        /**
         * Among the packages that accept the address, picks the one with the longest package URL.
         * If packages at /app/ and /app/shop/ both accept a page under /app/shop/, the second
         * wins. On equal lengths the first in activation order is kept.
         */
        public OfflinePkg match(String url) {
            if (url == null) return null;
            Uri uri = Uri.parse(url);
            OfflinePkg best = null;
            int bestLength = -1;
            for (OfflinePkg pkg : pkgs) {
                if (pkg.matches(uri) && pkg.getInfo().getUrl().length() > bestLength) {
                    best = pkg;
                    bestLength = pkg.getInfo().getUrl().length();
                }
            }
            return best;
        }
    }

    /** How each WebView is served: 0 offline package first, 1 network only. */
    public static class ModeManager {
        /**
         * Weak keys let a WebView be collected without being removed here; the synchronized
         * wrapper allows calls from several threads.
         */
        private final Map<WebView, Integer> modes = Collections.synchronizedMap(new WeakHashMap<>());

        public int getMode(WebView webView) {
            Integer mode = modes.get(webView);
            // A WebView that was never set gets mode 0.
            return mode == null ? 0 : mode;
        }

        public void setMode(WebView webView, int mode) {
            modes.put(webView, mode);
        }
    }
}

package com.cytavel.h5offline.core.vo;

import android.net.Uri;
import android.text.TextUtils;

import com.cytavel.h5offline.core.PathHelper;

import java.io.File;

/**
 * An installed package ready to serve: the files under its directory answer the page addresses
 * under its prefix (prefix path + file path).
 */
public class OfflinePkg {
    private final LocalOfflineInfo info;
    private final String dir;

    private OfflinePkg(LocalOfflineInfo info, String dir) {
        this.info = info;
        this.dir = dir;
    }

    public static OfflinePkg from(LocalOfflineInfo info) {
        return new OfflinePkg(info, PathHelper.getUnzipDir(info));
    }

    public LocalOfflineInfo getInfo() {
        return info;
    }

    public LocalOfflineInfo getLocalInfo() {
        return info;
    }

    public String getDir() {
        return dir;
    }

    /** Whether the address is under this package's prefix (same host, path below it). */
    public boolean matches(Uri uri) {
        if (info.getUrl() == null || uri == null || uri.getHost() == null) return false;
        Uri prefix = Uri.parse(info.getUrl());
        String prefixPath = prefix.getPath() == null ? "/" : prefix.getPath();
        String path = uri.getPath() == null ? "/" : uri.getPath();
        return TextUtils.equals(prefix.getHost(), uri.getHost()) && path.startsWith(prefixPath);
    }

    /** The local file for the address, or null when the package has none ("/" means index.html). */
    public File fileFor(Uri uri) {
        if (!matches(uri)) return null;
        String prefixPath = Uri.parse(info.getUrl()).getPath();
        String relative = uri.getPath().substring(prefixPath == null ? 0 : prefixPath.length());
        if (relative.isEmpty() || relative.endsWith("/")) relative = relative + "index.html";
        File root = new File(dir);
        File file = new File(root, relative);
        try {
            if (!file.getCanonicalPath().startsWith(root.getCanonicalPath())) return null;
        } catch (java.io.IOException e) {
            return null;
        }
        return file.isFile() ? file : null;
    }
}

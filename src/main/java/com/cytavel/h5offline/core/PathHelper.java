/*
 * Builds the absolute paths of the offline-package store under the app's internal files directory.
 * Every path goes through getAppPath, which reads the context from ContextHolder on each call, so
 * that context must be set before any method here runs. Only getPkgPath creates a directory;
 * callers of the other paths create their own parents.
 */
package com.cytavel.h5offline.core;

import com.cytavel.h5offline.ContextHolder;
import com.cytavel.h5offline.core.vo.LocalOfflineInfo;
import com.cytavel.h5offline.utils.Utils;

import java.io.File;

/**
 * Where packages live: files/hboffline/&lt;app&gt;/ holds pkgs/&lt;name&gt;/&lt;guid&gt;/ (unpacked),
 * zips/ (the installed zips, base of patches), tmp/ (downloads) and local.json (installed list).
 */
public final class PathHelper {

    private PathHelper() {
    }

    public static String getRootPath() {
        // ContextHolder.getContext() must already return a context here, or this throws before any
        // path exists.
        return new File(ContextHolder.getContext().getFilesDir(), "hboffline").getAbsolutePath();
    }

    public static String getAppPath() {
        // The per-app folder name comes from Utils.getCacheDirName and is recomputed on every
        // call.
        return new File(getRootPath(), Utils.getCacheDirName(ContextHolder.getContext())).getAbsolutePath();
    }

    public static String getUnzipDir(LocalOfflineInfo info) {
        // The guid is its own folder, so two builds of one package, e.g. pkgs/pet/a1 and
        // pkgs/pet/b2, can coexist.
        return new File(getAppPath(), "pkgs" + File.separator + info.getName() + File.separator + info.getGuid())
                .getAbsolutePath();
    }

    public static String getPkgPath(LocalOfflineInfo info) {
        File file = new File(getAppPath(), "zips" + File.separator + info.getName() + "_" + info.getGuid() + ".zip");
        // This creates zips/ so a later write to the returned path has a parent.
        file.getParentFile().mkdirs();
        return file.getAbsolutePath();
    }

    public static String getZipPath(String name) {
        // tmp/ is not created here; FileDownloader.download creates the parent of its target path.
        return new File(getAppPath(), "tmp" + File.separator + name + ".zip").getAbsolutePath();
    }

    public static String getPatchPath(String name) {
        return new File(getAppPath(), "tmp" + File.separator + name + ".patch").getAbsolutePath();
    }

    public static File getLocalInfoFile() {
        return new File(getAppPath(), "local.json");
    }
}

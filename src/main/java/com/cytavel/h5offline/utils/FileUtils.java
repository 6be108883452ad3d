/*
 * Helpers for the offline package folders on disk. unzip empties the target folder with delete,
 * recreates it and writes each zip entry under it. It refuses any entry whose canonical path falls
 * outside the folder, and on an I/O error it deletes the folder again. The other methods read and
 * write whole files as bytes or UTF-8 text, copy streams, and close resources without reporting
 * close errors.
 */
package com.cytavel.h5offline.utils;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** File helpers of the offline packages. */
public final class FileUtils {

    private FileUtils() {
    }

    /** Unpacks a zip into dir (replacing what was there); false on any error or unsafe entry. */
    public static boolean unzip(String zipPath, String dir) {
        File target = new File(dir);
        delete(dir);
        // mkdirs returns false when the folder already exists, for example when delete could not
        // remove it, so the folder is still accepted as long as it is a directory.
        if (!target.mkdirs() && !target.isDirectory()) return false;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            String root = target.getCanonicalPath() + File.separator;
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                // Canonical paths resolve "..", so an entry named "../x" lands outside root and
                // stops the unzip with false.
                if (!out.getCanonicalPath().startsWith(root)) return false;
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created for each file because a zip need not list directory
                // entries before the files inside them.
                out.getParentFile().mkdirs();
                try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
                    int n;
                    while ((n = zip.read(buffer)) > 0) os.write(buffer, 0, n);
                }
            }
            return true;
        } catch (IOException e) {
            delete(dir);
            return false;
        }
    }

    public static boolean delete(String path) {
        return path != null && deleteFile(new File(path));
    }

    /**
     * Children are deleted first and their results are ignored; a file that does not exist counts
     * as deleted.
     */
    public static boolean deleteFile(File file) {
        if (!file.exists()) return true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteFile(child);
        }
        return file.delete();
    }

    public static byte[] readBytes(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }

    public static String readText(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    public static void writeText(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing to do
        }
    }
}

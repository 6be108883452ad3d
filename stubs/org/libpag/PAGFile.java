package org.libpag;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for libpag's PAGFile: the served libpag needs its native renderer, which the host
 * cannot load. The stand-in keeps the file's bytes; it does not decode or render the animation,
 * whose length it takes as one second. A remote (http/https) path is fetched; when the host cannot
 * reach it, the file is missing art: a placeholder composition with no bytes, of the same length.
 */
public class PAGFile {
    private static final long DEFAULT_DURATION_US = 1_000_000L;
    private final byte[] data;
    private final String path;

    private PAGFile(byte[] data, String path) {
        this.data = data;
        this.path = path;
    }

    /** Null when the asset cannot be read. */
    public static PAGFile Load(AssetManager manager, String fileName) {
        try (InputStream in = manager.open(fileName)) {
            return new PAGFile(read(in), "assets://" + fileName);
        } catch (IOException e) {
            return null;
        }
    }

    /** Null when the file cannot be read; a remote path always gives a composition. */
    public static PAGFile Load(String path) {
        if (path == null) return null;
        if (path.startsWith("http://") || path.startsWith("https://")) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(path).openConnection();
                c.setConnectTimeout(5000);
                c.setReadTimeout(5000);
                try (InputStream in = c.getInputStream()) {
                    return new PAGFile(read(in), path);
                }
            } catch (IOException e) {
                return new PAGFile(new byte[0], path);
            }
        }
        File f = new File(path);
        if (!f.isFile()) return null;
        try (InputStream in = new FileInputStream(f)) {
            return new PAGFile(read(in), path);
        } catch (IOException e) {
            return null;
        }
    }

    public static PAGFile Load(byte[] bytes) {
        return bytes == null || bytes.length == 0 ? null : new PAGFile(bytes, null);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Length in microseconds. */
    public long duration() {
        return DEFAULT_DURATION_US;
    }

    public String path() {
        return path;
    }

    public byte[] getData() {
        return data;
    }
}

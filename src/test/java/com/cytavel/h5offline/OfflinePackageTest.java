/*
 * Runs a local NanoHTTPD server that answers both the package list API at /api and the zip
 * downloads, and initialises HBOffline against it. The tests then check that OfflineManager.update
 * installs packages so that route and OfflineRequestInterceptor serve pages from them. The first
 * test covers a hit, misses, the hit event and routing after reset; the second checks that a
 * truncated download does not stop another package from installing. After each test, stop shuts
 * the server and resets OfflineManager. events collects the names reported to the tracker.
 */
package com.cytavel.h5offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.cytavel.h5offline.core.OfflineManager;
import com.cytavel.h5offline.core.vo.RouterResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import fi.iki.elonen.NanoHTTPD;

@RunWith(RobolectricTestRunner.class)
public class OfflinePackageTest {

    private NanoHTTPD server;
    private final List<String> events = new ArrayList<>();

    @After
    public void stop() {
        // server is still null if a test failed before creating it.
        if (server != null) server.stop();
        // Resets OfflineManager so this test's in-memory instance is not reused by the next test's
        // getInstance.
        OfflineManager.reset();
    }

    /**
     * Builds one zip entry under "dist/" plus the name, holding the text as UTF-8. Closing the
     * stream in the try finishes the archive before the bytes are taken.
     */
    private static byte[] zip(String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("dist/" + name));
            zip.write(text.getBytes("UTF-8"));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    @Test
    public void packageFromTheServerIsInstalledAndServesItsPages() throws Exception {
        final byte[] pkg = zip("index.html", "<html>offline cat page</html>");
        // Port 0 lets the system choose a free port, which is read back with getListeningPort.
        server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                if (session.getUri().equals("/api")) {
                    try {
                        // Reads the POST body; if that fails the server answers 400 with an empty
                        // body.
                        session.parseBody(new java.util.HashMap<>());
                    } catch (Exception e) {
                        return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", "");
                    }
                    String base = "http://127.0.0.1:" + getListeningPort();
                    // The list has code 0 and one package, petH5. Its url prefix is the one routed
                    // below, and its downloadUrl points back to this server's /petH5.zip.
                    return newFixedLengthResponse("{\"code\":0,\"data\":[{\"name\":\"petH5\",\"guid\":\"g1\",\"version\":\"1.0\","
                            + "\"url\":\"https://m.app.example/pet/\",\"downloadUrl\":\"" + base + "/petH5.zip\"}]}");
                }
                // Any path other than /api gets the whole zip with its exact length.
                return newFixedLengthResponse(Response.Status.OK, "application/zip", new ByteArrayInputStream(pkg), pkg.length);
            }
        };
        // The second argument makes the server threads daemons, so they cannot keep the JVM alive.
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        OfflineConfig config = new OfflineConfig.Builder().setAppId("pet")
                .setApiUrl("http://127.0.0.1:" + server.getListeningPort() + "/api")
                .setEventTracker((name, props) -> events.add(name)).build();
        HBOffline.init(RuntimeEnvironment.getApplication(), config);

        // Routes are checked right after update with no waiting, so update is expected to download
        // and install before it returns.
        OfflineManager.getInstance().update();

        // The package's root URL is expected to serve the content of dist/index.html.
        RouterResponse hit = OfflineManager.getInstance().route(Uri.parse("https://m.app.example/pet/"));
        assertNotNull(hit);
        try (InputStream in = hit.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            assertEquals("<html>offline cat page</html>", s.useDelimiter("\\A").next());
        }
        // Misses give null: a file the package lacks, and a URL outside any package's prefix.
        assertNull(OfflineManager.getInstance().route(Uri.parse("https://m.app.example/pet/missing.js")));
        assertNull(OfflineManager.getInstance().route(Uri.parse("https://m.app.example/other/")));

        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        OfflineRequestInterceptor interceptor = new OfflineRequestInterceptor(webView);
        // The page is started before its request is intercepted. The answer must be text/html, and
        // the tracker must record "h5offline_hit".
        interceptor.onPageStart(webView, "https://m.app.example/pet/index.html");
        WebResourceResponse response = interceptor.shouldInterceptRequest(webView, "https://m.app.example/pet/index.html");
        assertEquals("text/html", response.getMimeType());
        assertEquals(true, events.contains("h5offline_hit"));

        // the installed list survives a restart
        OfflineManager.reset();
        // A fresh instance after reset still routes the page, so the install list is read back
        // from storage.
        assertNotNull(OfflineManager.getInstance().route(Uri.parse("https://m.app.example/pet/index.html")));
    }

    @Test
    public void aPackageCutShortDoesNotLeaveTheOtherUninstalled() throws Exception {
        final byte[] pkg = zip("index.html", "<html>cat page</html>");
        server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                String base = "http://127.0.0.1:" + getListeningPort();
                if (session.getUri().equals("/api")) {
                    try {
                        session.parseBody(new java.util.HashMap<>());
                    } catch (Exception e) {
                        return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", "");
                    }
                    return newFixedLengthResponse("{\"code\":0,\"data\":["
                            + "{\"name\":\"cutH5\",\"guid\":\"g2\",\"version\":\"1.0\",\"url\":\"https://m.app.example/cut/\",\"downloadUrl\":\"" + base + "/cut.zip\"},"
                            + "{\"name\":\"catH5\",\"guid\":\"g3\",\"version\":\"1.0\",\"url\":\"https://m.app.example/cat/\",\"downloadUrl\":\"" + base + "/cat.zip\"}]}");
                }
                if (session.getUri().equals("/cut.zip")) {
                    // Sends only the first 40 bytes with a declared length of 40. The download
                    // completes, but the archive is broken.
                    return newFixedLengthResponse(Response.Status.OK, "application/zip", new ByteArrayInputStream(pkg, 0, 40), 40);
                }
                try {
                    Thread.sleep(500); // the whole package comes after the cut one
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return newFixedLengthResponse(Response.Status.OK, "application/zip", new ByteArrayInputStream(pkg), pkg.length);
            }
        };
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        HBOffline.init(RuntimeEnvironment.getApplication(), new OfflineConfig.Builder().setAppId("pet")
                .setApiUrl("http://127.0.0.1:" + server.getListeningPort() + "/api")
                .setEventTracker((name, props) -> events.add(name)).build());

        OfflineManager.getInstance().update();

        // The broken package is not installed, while the whole one listed after it is.
        assertNull(OfflineManager.getInstance().route(Uri.parse("https://m.app.example/cut/index.html")));
        assertNotNull(OfflineManager.getInstance().route(Uri.parse("https://m.app.example/cat/index.html")));
    }
}

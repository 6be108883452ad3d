/*
 * Starts GameWebServer inside Robolectric and checks it over real HTTP: the root path returns the
 * game page, and any other path returns 404. get builds a connection to the port the server
 * actually bound. The @After hook stops any started server so that its port is freed between
 * tests.
 */
package com.hello.game.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hello.game.container.httpservice.GameWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class GameWebServerTest {
    private GameWebServer server;

    private HttpURLConnection get(String path) throws Exception {
        URL url = new URL("http://127.0.0.1:" + server.getListeningPort() + path);
        return (HttpURLConnection) url.openConnection();
    }

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    @Test
    public void servesTheGamePageAtRootAndNotFoundElsewhere() throws Exception {
        // Port 0 asks for any free port, which get reads back through getListeningPort.
        server = new GameWebServer(RuntimeEnvironment.getApplication(), 0);
        server.start();

        HttpURLConnection root = get("/");
        assertEquals(200, root.getResponseCode());
        // With the \A delimiter, next() returns the whole response body as a single token.
        try (InputStream in = root.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            String body = s.next();
            assertTrue(body.contains("refreshMapData"));
        }

        assertEquals(404, get("/other.js").getResponseCode());
    }
}
